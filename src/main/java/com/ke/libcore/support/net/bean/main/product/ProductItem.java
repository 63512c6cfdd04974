/*
 * Product card data. price is kept as a String, so any arithmetic needs it parsed first; feature
 * holds short tag strings.
 */
package com.ke.libcore.support.net.bean.main.product;

import com.ke.libcore.core.ui.interactive.adapter.BaseItemDto;

import java.util.List;

public class ProductItem extends BaseItemDto {

    public String Id; // 商品id
    public String name; // 商品名称
    public String coverurl; // 封面图地址
    public String scheme; // 跳转scheme
    public List<String> feature; // ['摩擦力强','去污力强']
    public String price; // 12.30

}
