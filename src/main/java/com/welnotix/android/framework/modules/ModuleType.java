package com.welnotix.android.framework.modules;

/** The module a notification on the command bus comes from. */
public enum ModuleType {
    USER_SYSTEM, GLOBAL, FAMILY, LIVE
}
