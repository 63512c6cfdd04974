// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (a list-adapter library not served by
// any registry): own code written from this app's callers, with only the members they use.
package com.chad.library.adapter.base.entity;

/**
 * An item that tells the adapter which row type it is.
 */
public interface MultiItemEntity {

    int getItemType();
}
