/*
 * Empty implementation of ISimpleKeyboardModel with no state or behaviour.
 */
package com.xh.simple.stu.model.impl;

import com.xh.simple.stu.model.ISimpleKeyboardModel;

public class SimpleKeyboardModel implements ISimpleKeyboardModel {
}
