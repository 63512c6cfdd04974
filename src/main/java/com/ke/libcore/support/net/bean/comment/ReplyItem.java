/*
 * Reply under a comment. It has the same fields as CommentItem except for the nested reply list,
 * so replies go only one level deep.
 */
package com.ke.libcore.support.net.bean.comment;

import com.ke.libcore.core.ui.interactive.adapter.BaseItemDto;

public class ReplyItem extends BaseItemDto {
    public String Id;
    public String username;
    public String headurl;
    public String content;
    public String icon;
    public int praisecount;
    public int tramplecount;
    public String createtime;
}
