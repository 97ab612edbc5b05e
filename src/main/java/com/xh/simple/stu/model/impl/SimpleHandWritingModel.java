/*
 * Empty implementation of ISimpleHandWritingModel with no state or behaviour.
 */
package com.xh.simple.stu.model.impl;

import com.xh.simple.stu.model.ISimpleHandWritingModel;

public class SimpleHandWritingModel implements ISimpleHandWritingModel {
}
