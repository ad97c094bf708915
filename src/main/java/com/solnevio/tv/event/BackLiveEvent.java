package com.solnevio.tv.event;

/**
 * 退出直播
 */

public class BackLiveEvent {
}
