package com.xh.simple.stu.model;

/**
 * Model of the image answer screen. The presenter uploads through the shared managers, so the
 * model has no operations yet, like the keyboard model.
 */
public interface ISimpleImageModel {
}
