/*
 * Sorts PPRecognizeSelectBean items in ascending order of their index using compareValues.
 */
package com.xh.photoplus.widget

import com.xh.photoplus.bean.PPRecognizeSelectBean

class RecognizeSelectedComparator : Comparator<PPRecognizeSelectBean> {
    override fun compare(first: PPRecognizeSelectBean, second: PPRecognizeSelectBean) = compareValues(first.index, second.index)
}
