/*
 * Holds custom permission names as string constants in a nested permission class, in the same
 * shape as the platform's Manifest.permission, so code can refer to them without repeating
 * literals.
 */
package com.solnevio.tv;

/**
 * 权限声明
 */

public final class Manifest {


    /**
     * The lowercase name follows the platform convention, giving references like
     * Manifest.permission.ACCESS_DOWNLOAD_MANAGER.
     */
    public static final class permission {

        /**
         * Allows access to the Download Manager
         */
        public static final String ACCESS_DOWNLOAD_MANAGER = "com.welnotix.android.permission.ACCESS_DOWNLOAD_MANAGER";


        /**
         * 高级下载管理权限
         */
        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED = "com.welnotix.android.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";


        /**
         * Allows sending download completed intents
         */
        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS = "com.welnotix.android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";


        /**
         * 极光推送消息权限
         */
        public static final String JPUSH_MESSAGE = "com.solnevio.tv.permission.JPUSH_MESSAGE";
    }

}
