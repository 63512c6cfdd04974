/*
 * Wraps one page of course entries together with a total count.
 */
package com.ke.libcore.support.net.bean.main.study;

import java.util.List;

/**
 * @describe 课程列表数据格式
 */

public class EssayList {
    public int total;
    public List<EssayItem> list;
}
