/*
 * Runs each posted task on the view's next animation frame through postOnAnimation, which exists
 * only from Jelly Bean onward.
 */
package com.welrovel.helper.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN) final class AnimationScheduler extends Scheduler {

    AnimationScheduler() {
    }

    @Override
    protected final void schedule(View view, Runnable r) {
        view.postOnAnimation(r);
    }

}
