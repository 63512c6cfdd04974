/*
 * String key constants for a user, essay item, product item, question id and comment filter; each
 * value matches its name.
 */
package com.ke.libcore.core.config;

public class KeyConfig {

    public static final String KEY_USER = "user";
    public static final String KEY_ESSAY_ITEM = "essay_item";
    public static final String KEY_PRODUCT_ITEM = "product_item";
    public static final String KEY_QUESTION_ID = "question_id";
    public static final String KEY_COMMENT_FILTER_MY = "comment_filter_my";

}
