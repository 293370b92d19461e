package com.welrovel.helper.ui;

/**
 * Decides whether a touch event on a {@link ScalableImageView} is consumed.
 */
public abstract class TouchGuard {

    /**
     * @return True if the current touch event is consumed.
     */
    public abstract boolean isConsumed();

}
