package com.welrovel.helper.ui;

import android.view.View;

import com.welrovel.helper.Platform;

/**
 * A {@link Scheduler} posts tasks to a view with a strategy chosen for the current Android version:
 * on the next animation frame where {@link View#postOnAnimation(Runnable)} is available, otherwise
 * with {@link View#postDelayed(Runnable, long)}.
 */
public abstract class Scheduler {

    /**
     * Chosen once, when the class is loaded.
     */
    private static final Scheduler scheduler;

    static {
        if(Platform.isJellyBeanOrLater()) {
            scheduler = new AnimationScheduler();
        }
        else {
            scheduler = new DelayedScheduler();
        }
    }


    /**
     * Each call schedules a single run; animators repost themselves to continue.
     */
    static void post(View view, Runnable runnable) {
        scheduler.schedule(view, runnable);
    }


    /**
     * The default constructor.
     */
    protected Scheduler() {
    }

    /**
     * Post a runnable which would be called some time later using its scheduling strategy.
     *
     * @param view
     *            A view which knows where the stuff should be posted.
     * @param runnable
     *            A runnable to be posted to event pool.
     */
    protected abstract void schedule(View view, Runnable runnable);

}
