/*
 * Process-wide mutable settings read by other classes. The device and app identifiers start empty
 * and must be filled before PJHttpRequest is first loaded, because it copies them only once.
 */
package com.solnevio.tv;

/**
 * 全局变量
 */
public class Global {

    public static boolean DEBUG = false;

    public static String IMEI = "";
    public static String MAC = "";
    public static String CHANNEL_NO = "";
    public static String UDID = "";
    public static String APP_VERSION = "";

    public static String TOKEN = "";

    public static int SCREEN_WIDTH = 720;
    public static int SCREEN_HEIGHT = 1280;

    public static boolean FIRST_STROLL_REQUEST_DATA = false;  //第一次请求列表数据

}
