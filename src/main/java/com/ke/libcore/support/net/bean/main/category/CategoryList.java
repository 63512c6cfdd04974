/*
 * Holds only the CategoryItem entries, with no total count.
 */
package com.ke.libcore.support.net.bean.main.category;

import java.util.List;

public class CategoryList {

    public List<CategoryItem> list;
}
