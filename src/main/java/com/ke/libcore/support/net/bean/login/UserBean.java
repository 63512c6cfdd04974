/*
 * User record that LoginManager stores; getToken returns its token field.
 */
package com.ke.libcore.support.net.bean.login;

public class UserBean {
    public String createtime;
    public String headurl;
    public String mobile;
    public String name;
    public String token;
    public String userid;
}
