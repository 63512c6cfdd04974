/*
 * One comment entry: author name and avatar, text, praise and trample counts, creation time, and
 * its nested ReplyItem replies.
 */
package com.ke.libcore.support.net.bean.comment;

import com.ke.libcore.core.ui.interactive.adapter.BaseItemDto;

import java.util.List;

public class CommentItem extends BaseItemDto {
    public String Id;
    public String username;
    public String headurl;
    public String content;
    public String icon;
    public int praisecount;
    public int tramplecount;
    public String createtime;

    public List<ReplyItem> reply;
}
