/*
 * Whenever a view's system bars become fully visible, schedules a SystemUiRestorer two seconds
 * later to dim them again.
 */
package com.welrovel.helper.ui;

import android.os.Handler;
import android.view.View;

final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {

    private final View view;

    SystemUiListener(View view) {
        this.view = view;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // Only the exact value 0 triggers; any other flag combination is ignored.
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            SystemUiRestorer restorer = new SystemUiRestorer(this, view);
            new Handler().postDelayed(restorer, 2000);
        }
    }

}
