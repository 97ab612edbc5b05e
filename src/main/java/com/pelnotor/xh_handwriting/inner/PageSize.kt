/*
 * Immutable page width and height pair, with data class value equality.
 */
package com.pelnotor.xh_handwriting.inner

data class PageSize (val pageWidth:Int,val pageHeight:Int)
