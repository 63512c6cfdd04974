/*
 * Single-field bean whose vcode is described by its field comment.
 */
package com.ke.libcore.support.net.bean.login;

public class VCodeBean {

    /**
     * 图片的base64图形
     */
    public String vcode;
}
