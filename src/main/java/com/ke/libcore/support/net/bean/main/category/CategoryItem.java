/*
 * Category entry with a category key, a display name and a selection flag, na_selected.
 */
package com.ke.libcore.support.net.bean.main.category;

import com.ke.libcore.core.ui.interactive.adapter.BaseItemDto;

public class CategoryItem extends BaseItemDto {
    public String category; // basemodels
    public String name; // 家电数码

    public boolean na_selected;
}
