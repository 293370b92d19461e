package com.welrovel.helper.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

/**
 * A class for getting some of the screen's properties.
 */
public final class ScreenUtils {

    /**
     * Raw bytes of a minimal WebP image.
     */
    private static final byte[] encodedBytes = {
    0x52, 0x49, 0x46, 0x46, 0x26, 0x00, 0x00, 0x00, 0x57, 0x45, 0x42, 0x50, 0x56, 0x50, 0x38, 0x20, 0x1a, 0x00, 0x00, 0x00, 0x30,
            0x01, 0x00, (byte) 0x9d, 0x01, 0x2a, 0x01, 0x00, 0x01, 0x00, 0x0e, (byte) 0xc0, (byte) 0xfe, 0x00, 0x09, (byte) 0xd0, 0x05, 0x00,
            0x00, (byte) 0xfe, (byte) 0xc0, (byte) 0xb6, (byte) 0xd7, 0x2a, 0x00, 0x00 };

    /**
     * @return 0 for small or normal screens, 1 for large screens, 2 for larger screens
     */
    public static int getScreenSizeClass(Context context) {
        // The mask keeps only the size bits. Undefined, small and normal map to 0, large to 1, and
        // xlarge to 2.
        int screenLayout = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        return screenLayout < Configuration.SCREENLAYOUT_SIZE_LARGE ? 0
                : screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 2;
    }

    /**
     * On API 19 and later, sets the given {@link View} to immersive mode. On API 12 to 18, when
     * {@code immersive} is false, sets the view to low profile mode and sets it again two seconds
     * after the system UI becomes visible.
     * 
     * @param view
     *            The view to be set immersive.
     * @param immersive
     *            On API 12 to 18, false to use low profile mode.
     */
    @SuppressLint("InlinedApi")
    public static void setImmersive(View view, boolean immersive) {
        // Any Throwable from the calls below is swallowed, so this method never throws.
        try {
            // Strictly above HONEYCOMB means API 12 or later; older versions get no change.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                // Below KITKAT, passing true does nothing; only false applies low profile.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    if (!immersive) {
                        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        view.setOnSystemUiVisibilityChangeListener(new SystemUiListener(view));
                    }
                } else {
                    // Sticky immersive: the bars hide, reappear temporarily on a swipe, and the
                    // layout stays stable while they do.
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        } catch (Throwable t) {
        }
    }

}
