/*
 * Pairs an integer type code with an optional untyped value, which defaults to null.
 */
package com.xh.common.action

class LiveAction(val type: Int, val value: Any? = null)
