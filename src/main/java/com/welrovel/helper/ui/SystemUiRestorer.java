/*
 * Delayed task that puts the view back into low profile mode after SystemUiListener saw the system
 * bars become visible.
 */
package com.welrovel.helper.ui;

import android.view.View;

final class SystemUiRestorer implements Runnable {

    final SystemUiListener listener;

    private final View view;

    SystemUiRestorer(SystemUiListener listener, View v) {
        this.listener = listener;
        this.view = v;
    }

    @Override
    public final void run() {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

}
