package com.welrovel.helper.ui;

import android.widget.Scroller;

final class FlingRunnable implements Runnable {

    private Scroller scroller;
    private int lastX, lastY;
    ScalableImageView view;

    /**
     * Drops the view's reference and stops the scroller, so the next run ends.
     */
    public final void cancel() {
        view.flinger = null;
        scroller.forceFinished(true);
    }

    @Override
    public final void run() {
        if (scroller.computeScrollOffset()) {
            // compute the differentials from the scroller and apply them to matrix
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            // Applies the step since the last frame, negated. If the scroller moves from 100 to
            // 130, the image pans by -30.
            view.suppMatrix.postTranslate(lastX - newX, lastY - newY);
            view.applyImageMatrix(view.computeDrawMatrix(view.suppMatrix));
            lastX = newX;
            lastY = newY;
            // continue fling on the next frame
            Scheduler.post(view, this);
        } else { // clear fling if the scroller stops
            // Only clears the reference while this is still the active fling, so a newer fling is
            // kept.
            if (view.flinger == this) {
                view.flinger = null;
            }
        }
    }

}
