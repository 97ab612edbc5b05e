/*
 * Integer tags 1 to 4 for the like, collect, bad-show and good-show menu items.
 */
package com.xh.comm.inter;

public interface IMenuItemTag {


    int TAG_LIKE = 1;

    int TAG_COLLECT = 2;

    int TAG_BAD_SHOW = 3;

    int TAG_GOOD_SHOW = 4;



}
