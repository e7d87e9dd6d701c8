package com.drabefen.fastmeetingcloud.edu.webpage.bean;

import com.google.gson.JsonObject;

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
        // userId is left out. Values are escaped, and a null field is written as JSON null.
        JsonObject json = new JsonObject();
        json.addProperty("school", school);
        json.addProperty("grade", grade);
        json.addProperty("deptId", deptId);
        return json.toString();
    }

}
