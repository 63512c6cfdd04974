/*
 * Question entry with read and follow counts, the viewer's follow state in isfollow, and its
 * AnswerItem list. Its Id is a String, while AnswerItem.Id is an int.
 */
package com.ke.libcore.support.net.bean.main.qa;

import com.ke.libcore.core.ui.interactive.adapter.BaseItemDto;

import java.util.List;

public class QuestionItem extends BaseItemDto {

    public String Id; // 题目id
    public String title; // 题目
    public int followcount; // 关注数
    public String createtime; // 创建时间
    public int readcount; // 阅读数
    public String headurl; // 头像
    public boolean isfollow; // 当前用户是否关注
    public String username; // 用户
    public List<AnswerItem> answer; // 答案

}
