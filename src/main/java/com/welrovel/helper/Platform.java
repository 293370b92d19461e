package com.welrovel.helper;

import android.os.Build;

/**
 * Checks of the Android version the code runs on.
 */
public final class Platform {

    private Platform() {
    }

    /**
     * @return True on API 16 (Jelly Bean) or later.
     */
    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
