/*
 * One answer under a QuestionItem. Unlike the other items here, its Id is an int rather than a
 * String.
 */
package com.ke.libcore.support.net.bean.main.qa;

import com.ke.libcore.core.ui.interactive.adapter.BaseItemDto;

public class AnswerItem extends BaseItemDto {

    public int Id; // 答案id
    public String content; // 答案
    public String headurl; // 回答者头像
    public int praisecount; // 点赞
    public int tramplecount; // 踩
    public String username; // 回答者
    public String createtime; // 回答时间
}
