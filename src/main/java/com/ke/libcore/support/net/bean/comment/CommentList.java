/*
 * Holds a total count and the CommentItem entries.
 */
package com.ke.libcore.support.net.bean.comment;

import java.util.List;

public class CommentList {

    public int total;
    public List<CommentItem> list;
}
