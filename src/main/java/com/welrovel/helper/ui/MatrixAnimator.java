package com.welrovel.helper.ui;

/**
 * A runnable that animates the image matrix of a {@link ScalableImageView}. It calculates a linear
 * interpolation between start values and end values of a matrix.
 */
final class MatrixAnimator implements Runnable {

    private final long durationNanos;
    final ScalableImageView view;
    private final long startTime;
    private final float[] currentValues, startValues, endValues;
    private final long endTime;

    /**
     *
     * @param view
     *            The view which owns this animator.
     * @param startValues
     *            Start values array.
     * @param endValues
     *            End values array.
     */
    public MatrixAnimator(ScalableImageView view, float[] startValues, float[] endValues) {
        this.view = view;
        this.currentValues = new float[9];

        // Both arrays are stored by reference and must hold nine values.
        this.startValues = startValues;
        this.endValues = endValues;
        // Roughly 100 ms.
        this.durationNanos = 100000001L;
        this.startTime = System.nanoTime();
        this.endTime = startTime + durationNanos;
    }

    @Override
    public final void run() {
        // interpolate below the "limit"
        final long now = System.nanoTime();
        if (now < endTime) {
            // Linear fraction from 0 to 1; at 50 ms elapsed it is 0.5.
            float fraction = (float) (now - startTime) / durationNanos;

            for (int i = 0; i < 9; i++) {
                this.currentValues[i] = startValues[i] + (endValues[i] - startValues[i]) * fraction;
            }

            // Writes into the view's shared drawMatrix rather than allocating a new one.
            view.drawMatrix.setValues(currentValues);
            view.applyImageMatrix(view.drawMatrix);
            // Reposts itself every frame until endTime.
            Scheduler.post(view, this);
        } else {
            // The last frame uses the exact end values, so interpolation leaves no drift.
            view.drawMatrix.setValues(endValues);
            view.applyImageMatrix(view.drawMatrix);
        }
    }

}
