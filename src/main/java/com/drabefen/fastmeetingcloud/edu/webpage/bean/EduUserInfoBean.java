package com.drabefen.fastmeetingcloud.edu.webpage.bean;

/**
 * user.cache 中的用户信息（由 Gson 解析，目前没有字段被读取）
 */
public class EduUserInfoBean {
}
