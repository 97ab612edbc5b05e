/*
 * Declares an empty class with no fields or methods; its instances carry no state.
 */
package com.xh.commbean;

public class StudyingBean {
}
