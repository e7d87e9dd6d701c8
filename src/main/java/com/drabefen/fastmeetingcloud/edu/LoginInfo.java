/*
 * Plain holder of four public string fields, with a toString that prints all four by name, each
 * value in single quotes.
 */
package com.drabefen.fastmeetingcloud.edu;

public class LoginInfo {

    public String accesskey;
    public String deptId;
    public String userId;
    public String userType;

    @Override
    public String toString() {
        return "LoginInfo{" +
                "accesskey='" + accesskey + '\'' +
                ", deptId='" + deptId + '\'' +
                ", userId='" + userId + '\'' +
                ", userType='" + userType + '\'' +
                '}';
    }
}
