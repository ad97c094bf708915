/*
 * Each getter reads its system property at every call and falls back to a built-in default. A
 * property set later takes effect for requests built after that.
 */
package com.welnotix.android.cloudapi.config;

/** The live platform's base URLs, read from settings (system properties). */
public final class ApiUrls {

    private ApiUrls() {
    }

    public static String getApiUrl() {
        return System.getProperty("live.api.url", "https://live.example/api");
    }

    public static String getAuthUrl() {
        return System.getProperty("live.auth.url", "https://live.example/auth");
    }

    public static String getBaseUrl() {
        return System.getProperty("live.base.url", "https://live.example/base");
    }
}
