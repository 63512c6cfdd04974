/*
 * Holds a total count and the ProductItem entries.
 */
package com.ke.libcore.support.net.bean.main.product;

import java.util.List;

public class ProductList {

    public int total;
    public List<ProductItem> list; // 商品集合
}
