package com.drabefen.fastmeetingcloud.edu.webpage.bean;

public class UserSchoolInfo {
    public String school;//学校
    public String grade;//年级
    public String userId;//用户id
    public String deptId;

    @Override
    public String toString() {
        return "UserSchoolInfo{" +
                "school='" + school + '\'' +
                ", grade='" + grade + '\'' +
                ", userId='" + userId + '\'' +
                ", deptId='" + deptId + '\'' +
                '}';
    }

    public String getSchoolInfo() {
        // userId is left out. A null field is written as the text null inside quotes, e.g.
        // "grade":"null".
        return "{\"school\":" + "\"" + school + "\",\"grade\":" + "\"" + grade + "\",\"deptId\":" + "\"" + deptId + "\"" + "}";
    }

}
