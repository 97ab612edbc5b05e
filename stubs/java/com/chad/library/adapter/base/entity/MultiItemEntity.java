// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, served on JitPack only; Maven
// Central has 3.x/4.x with another API): the members this app calls.
package com.chad.library.adapter.base.entity;

/** A list row that tells a multi-type adapter which layout it takes. */
public interface MultiItemEntity {
    int getItemType();
}
