/*
 * Shared response status. errno starts at 0, so a response that never sets it counts as a success
 * in isSuccess.
 */
package com.ke.libcore.support.net.bean.base;

public class BaseResultInfo {
        public int errno = 0;
        public String errmsg;
}
