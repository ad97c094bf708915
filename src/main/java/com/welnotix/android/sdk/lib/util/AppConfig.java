package com.welnotix.android.sdk.lib.util;

import android.provider.Settings;

import com.welnotix.android.framework.base.BaseApplication;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The SDK's build settings: the channel it runs in ("pjly": embedded in the partner TV app). */
public final class AppConfig {
    public static String channel = "pjly";

    private AppConfig() {
    }

    /** The channel parameters sent with requests ("f": the channel) and the device identity. */
    public static final class ChannelInfo {

        public static Map<String, String> getChannelParams() {
            Map<String, String> params = new HashMap<>();
            params.put("f", channel);
            return params;
        }

        public static String getDeviceId() {
            return Settings.Secure.getString(BaseApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        /** The hardware address of the first interface that has one, as aa:bb:..; empty when none. */
        public static String getMacAddress() {
            try {
                for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    byte[] mac = face.getHardwareAddress();
                    if (mac != null && mac.length > 0) {
                        StringBuilder text = new StringBuilder();
                        for (byte b : mac) {
                            text.append(text.length() > 0 ? ":" : "").append(String.format("%02x", b));
                        }
                        return text.toString();
                    }
                }
            } catch (Exception e) {
                Logger2.warn("AppConfig", "mac: " + e);
            }
            return "";
        }
    }
}
