/*
 * Posts each task to the view after a fixed 10 millisecond delay, approximating per-frame
 * scheduling.
 */
package com.welrovel.helper.ui;

import android.view.View;

final class DelayedScheduler extends Scheduler {

    DelayedScheduler() {
    }

    @Override
    protected final void schedule(View view, Runnable r) {
        view.postDelayed(r, 10);
    }
}
