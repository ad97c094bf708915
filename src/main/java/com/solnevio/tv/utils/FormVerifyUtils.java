package com.solnevio.tv.utils;

/**
 * 表单校验
 */
public class FormVerifyUtils {

    /** 昵称: 2-16 letters, digits, _ or Chinese characters. */
    public static boolean checkUserName(String name) {
        return name != null && name.matches("[\\w\\u4e00-\\u9fa5]{2,16}");
    }

    /** 密码: 6-16 characters without spaces. */
    public static boolean checkPassword(String password) {
        return password != null && password.matches("\\S{6,16}");
    }

    /** 手机号: 11 digits starting with 1. */
    public static boolean checkMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
