/*
 * Holds one course entry from the course list reply: its id, name, read and share counts, cover
 * address and scheme string.
 */
package com.ke.libcore.support.net.bean.main.study;

import com.ke.libcore.core.ui.interactive.adapter.BaseItemDto;

/**
 * @describe 课程项数据格式
 */

public class EssayItem extends BaseItemDto {
    public String Id;
    public String name;
    public String readcount;
    public String sharecount;
    public String coverurl;
    public String scheme;
}
