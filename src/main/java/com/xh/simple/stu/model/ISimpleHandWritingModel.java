/*
 * Model interface that declares no methods; SimpleHandWritingModel implements it empty.
 */
package com.xh.simple.stu.model;

public interface ISimpleHandWritingModel {

}
