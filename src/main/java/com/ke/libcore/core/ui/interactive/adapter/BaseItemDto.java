package com.ke.libcore.core.ui.interactive.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 列表数据基类，itemType 决定 RecyCommonAdapterType 用哪个 RecyBaseViewObtion 绑定该行。
 * The type is transient so it stays out of the JSON of the beans that extend this class.
 */
public class BaseItemDto implements MultiItemEntity {

    private transient int mItemType;

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }
}
