/*
 * Holds a total count and the QuestionItem entries.
 */
package com.ke.libcore.support.net.bean.main.qa;

import java.util.List;

public class QuestionList {

    public int total;
    public List<QuestionItem> list; // 题目集合
}
