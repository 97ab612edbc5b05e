/*
 * Model interface that declares no methods; SimpleKeyboardModel implements it empty.
 */
package com.xh.simple.stu.model;

public interface ISimpleKeyboardModel {
}
