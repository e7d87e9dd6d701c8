/*
 * Login data for H5 pages: the LoginInfo fields plus a user name, password and interactUser. It
 * can also be written as JSON with the user name and password left out.
 */
package com.drabefen.fastmeetingcloud.edu.webpage.bean;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.edu.LoginInfo;

/**
 * 描述: H5转场login 中的info部分
 */
public class H5LoginInfo extends LoginInfo {
    public String userName;
    public String userPwd;
    public String interactUser;

    @Override
    public String toString() {
        return "H5LoginInfo{" +
                "userName='" + userName + '\'' +
                ", userPwd='" + userPwd + '\'' +
                ", interactUser='" + interactUser + '\'' +
                ", accesskey='" + accesskey + '\'' +
                ", deptId='" + deptId + '\'' +
                ", userId='" + userId + '\'' +
                ", userType='" + userType + '\'' +
                '}';
    }

    /**
     * 不含用户名和密码的登录信息json
     */
    public String getLoginInfoWithoutNameAndPwd() {
        // Serializing a plain LoginInfo instead of this object means the three fields declared
        // here are not LoginInfo fields, so Gson cannot write them. Only the four fields copied
        // here are set.
        LoginInfo info = new LoginInfo();
        info.accesskey = this.accesskey;
        info.deptId = this.deptId;
        info.userId = this.userId;
        info.userType = this.userType;
        return new Gson().toJson(info);
    }
}
