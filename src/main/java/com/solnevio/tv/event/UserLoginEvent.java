package com.solnevio.tv.event;

/**
 * 登录，退出登录等触发
 */
public class UserLoginEvent {
}
