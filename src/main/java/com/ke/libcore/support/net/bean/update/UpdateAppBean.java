/*
 * Carries the update check reply: an id, version, content text and download url.
 */
package com.ke.libcore.support.net.bean.update;

/**
 * @describe 检测更新接口数据格式
 */

public class UpdateAppBean {
    public String id;
    public String version; // 版本
    public String content;
    public String url;
}
