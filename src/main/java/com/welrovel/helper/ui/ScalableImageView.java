/*
 * Shows a drawable through two matrices: a base matrix that fits it into the view by the chosen
 * scale type, and a supplementary matrix holding zoom and pan on top of that. computeDrawMatrix
 * combines them into what ImageView draws, which is why ImageView itself is kept in MATRIX mode
 * and the public setImageMatrix is blocked. Layout, new images and scale type changes rebuild or
 * reset these matrices and re-clamp the translation; on touch release, zoom outside
 * minZoom..maxZoom is animated back by MatrixAnimator, while FlingRunnable pans through the same
 * matrices. Only the supplementary matrix is saved and restored.
 */
package com.welrovel.helper.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * An {@link ImageView} whose image can be zoomed. The zoom state is kept when the instance state is
 * saved and restored.
 */
public final class ScalableImageView extends ImageView {

    /**
     * Scratch buffer for getZoom, reused so touch handling does not allocate.
     */
    private float[] matrixValues = new float[9];
    /**
     * Null only while the ImageView constructor runs, since field initializers execute after super
     * returns.
     */
    private Matrix baseMatrix = new Matrix();
    /**
     * suppMatrix holds zoom and pan relative to the base fit; drawMatrix is a shared output buffer
     * overwritten by computeDrawMatrix and MatrixAnimator, so its contents hold only until the
     * next such call.
     */
    Matrix suppMatrix = new Matrix(), drawMatrix = new Matrix();
    /**
     * Reused by mapDisplayRect, so callers must not keep the returned rect across calls.
     */
    private RectF displayRect = new RectF();

    // edge flags: 1 left, 2 right, 4 top, 8 bottom
    private int edgeFlags;

    /**
     * The fling in progress, if any; FlingRunnable clears it when it stops and ACTION_DOWN cancels
     * it.
     */
    FlingRunnable flinger;
    /**
     * Both start at 0, so setMaxZoom must come before setMinZoom: setMinZoom(1) with maxZoom still
     * 0 throws, while setMaxZoom(4) then setMinZoom(1) succeeds.
     */
    private float maxZoom, minZoom;

    /**
     * This view's own scale type, never MATRIX; ImageView's scale type stays MATRIX.
     */
    private ScaleType scaleType;
    private boolean allowParentEdgeHandling;
    private boolean allowZoom;

    private boolean dragging;
    /**
     * Asked on every zoom-enabled touch event whether to swallow it.
     */
    private TouchGuard touchGuard;


    /**
     * Updates the base matrix of this view's image.
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();

            // Starting from identity makes each case build the whole mapping rather than adding to
            // the previous fit.
            baseMatrix.reset();

            // For a 1000x500 view and a 200x200 drawable, widthScale is 5 and heightScale 2.5.
            float widthScale = viewWidth / drawableWidth;
            float heightScale = viewHeight / drawableHeight;
            float scale;

            if (scaleType == ScaleType.CENTER) {
                // No scaling; the drawable is centered at intrinsic size and overflows if larger
                // than the view.
                baseMatrix.postTranslate((viewWidth - drawableWidth) / 2F, (viewHeight - drawableHeight) / 2F);
            } else if (scaleType == ScaleType.CENTER_CROP) {
                // The larger scale fills both axes and crops the rest: with 5, the drawable
                // becomes 1000x1000 and is shifted by (0, -250).
                scale = Math.max(widthScale, heightScale);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - (drawableWidth * scale)) / 2F, (viewHeight - (drawableHeight * scale)) / 2F);
            } else if (scaleType == ScaleType.CENTER_INSIDE) {
                // The smaller scale fits entirely, capped at 1 so the drawable is never enlarged;
                // with 5 and 2.5 the scale stays 1.
                scale = Math.min(1F, Math.min(widthScale, heightScale));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - (drawableWidth * scale)) / 2F, (viewHeight - (drawableHeight * scale)) / 2F);
            } else {
                // FIT_CENTER, FIT_START, FIT_END, FIT_XY
                final RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
                final RectF dst = new RectF(0, 0, viewWidth, viewHeight);

                // MATRIX is rejected by setScaleType and the centering types are handled above, so
                // only these four remain.
                switch (scaleType) {
                case FIT_CENTER:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    break;
                case FIT_END:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                    break;
                case FIT_START:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                    break;
                case FIT_XY:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                    break;
                }
            }
        }
    }

    /**
     * Zooms in/out with an animation.
     * 
     * @param scale
     *            Zoom scale.
     * @param focusX
     *            Touch point's X coordinate.
     * @param focusY
     *            Touch point's Y coordinate.
     */
    private void zoomTo(float scale, float focusX, float focusY) {
        // Start values come from the matrix ImageView is drawing now, so an animation already
        // running continues from its current frame.
        Matrix supp = super.getImageMatrix();
        float[] startValues = new float[9];
        supp.getValues(startValues);

        // Turns the absolute target into a relative factor: at zoom 3 with target 2, localScale is
        // about 0.667, bringing suppMatrix's scale to 2 around the focus point.
        float localScale = scale / getZoom();

        this.suppMatrix.postScale(localScale, localScale, focusX, focusY);
        clampTranslation(suppMatrix);

        // drawMatrix is shared, so its values are copied into endValues before MatrixAnimator
        // starts overwriting it.
        supp = computeDrawMatrix(suppMatrix);
        float[] endValues = new float[9];
        supp.getValues(endValues);

        // suppMatrix already holds the final state; the animator only moves the drawn matrix
        // toward it over about 0.1 seconds.
        post(new MatrixAnimator(this, startValues, endValues));
    }

    /**
     * Validates the translation of current supplementary matrix, by applying a post-translation if
     * needed.
     * 
     * @param supp
     *            Matrix to check.
     */
    private void clampTranslation(Matrix supp) {
        RectF rect = mapDisplayRect(computeDrawMatrix(suppMatrix));
        if (rect != null) {
            float width = rect.width();
            float height = rect.height();

            int viewWidth = getWidth();
            int viewHeight = getHeight();

            float diffX = 0;
            float diffY = 0;

            // Content no wider than the view is aligned by scale type and counts as touching both
            // side edges. Example: view width 1000, content 600 wide at left 100, FIT_CENTER gives
            // diffX = 200 - 100 = 100.
            if (width <= viewWidth) {
                switch (scaleType) {
                case FIT_END:
                    diffX = viewWidth - width - rect.left;
                    break;
                case FIT_START:
                    diffX = -rect.left;
                    break;
                default:
                    diffX = (viewWidth - width) / 2F - rect.left;
                    break;
                }

                edgeFlags = 3;
            } else if (rect.left >= 0) {
                diffX = -rect.left;
                edgeFlags = 1;
            } else if (rect.right <= viewWidth) {
                diffX = viewWidth - rect.right;
                edgeFlags = 2;
            } else {
                // Both sides overflow, so no shift and no horizontal edge bit.
                edgeFlags = 0;
            }

            // Same rules vertically, with the bits OR'ed onto the horizontal result.
            if (height <= viewHeight) {
                switch (scaleType) {
                case FIT_END:
                    diffY = viewHeight - height - rect.top;
                    break;
                case FIT_START:
                    diffY = -rect.top;
                    break;
                default:
                    diffY = (viewHeight - height) / 2F - rect.top;
                    break;
                }

                edgeFlags |= 0xc;
            } else if (rect.top >= 0) {
                diffY = -rect.top;
                edgeFlags |= 4;
            } else if (rect.bottom <= viewHeight) {
                diffY = viewHeight - rect.bottom;
                edgeFlags |= 8;
            }

            // Shifts the passed matrix; both values stay 0 when the content already meets the
            // rules.
            supp.postTranslate(diffX, diffY);
        }
    }

    /**
     * Maps the drawable's intrinsic bounds through the given matrix; returns the shared
     * displayRect, or null without a drawable.
     */
    private RectF mapDisplayRect(Matrix supp) {
        final Drawable d = getDrawable();
        if (d != null) {
            displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            supp.mapRect(displayRect);

            return displayRect;
        }
        return null;
    }

    /**
     * Clears zoom and pan and redraws at the base fit. The null check covers overridden setters
     * called from the ImageView constructor. Without allowZoom the base matrix is not rebuilt here
     * and keeps its value until the next layout.
     */
    private void resetMatrix() {
        if (baseMatrix != null) {
            if (allowZoom) {
                updateBaseMatrix();
            }

            this.suppMatrix.reset();
            super.setImageMatrix(computeDrawMatrix(suppMatrix));
        }
    }

    /**
     * Returns a {@link Matrix} which applies base & supplementary transformation at the same time.
     * 
     * @param supp
     *            Supplementary matrix.
     * @return Draw matrix.
     */
    final Matrix computeDrawMatrix(Matrix supp) {
        // postConcat applies supp after the base fit, so zoom and pan act in view coordinates; the
        // result is drawMatrix itself.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(supp);
        return drawMatrix;
    }

    private RectF getDisplayRect() {
        // Clamps suppMatrix as a side effect before measuring.
        clampTranslation(suppMatrix);
        return mapDisplayRect(computeDrawMatrix(suppMatrix));
    }

    public final boolean getAllowParentEdgeHandling() {
        return allowParentEdgeHandling;
    }

    public final boolean getAllowZoom() {
        return allowZoom;
    }

    @Override
    public final ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Returns the current zoom of this view's image.
     * 
     * @return Zoom.
     */
    public final float getZoom() {
        // Reads only the x scale of suppMatrix, so 1 means the base fit; zoomTo scales both axes
        // equally.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new size means a new base fit; clamping then keeps the current zoom and pan within the
        // new bounds before drawing.
        updateBaseMatrix();
        clampTranslation(this.suppMatrix);
        super.setImageMatrix(computeDrawMatrix(this.suppMatrix));
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState saved = (SavedState) state;
            // Only the supplementary matrix is restored; the base fit is recomputed at the next
            // layout for the current size.
            suppMatrix.set(saved.matrix);
            super.onRestoreInstanceState(saved.getSuperState());
        }
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.matrix.set(suppMatrix);
        return ss;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean processed = false;

        if (this.allowZoom && getDrawable() != null) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parents from intercepting the gesture while the image handles it.
                getParent().requestDisallowInterceptTouchEvent(true);
                this.dragging = false;
                if (flinger != null) {
                    flinger.cancel();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Out-of-range zoom snaps back around the view center; e.g. zoom 5 with maxZoom 4
                // animates to 4.
                if (getZoom() < minZoom) {
                    zoomTo(minZoom, getWidth() / 2, getHeight() / 2);
                    processed = true;
                } else if (getZoom() > maxZoom) {
                    zoomTo(maxZoom, getWidth() / 2, getHeight() / 2);
                    processed = true;
                }
                break;
            }

            // A touchGuard, if one is set, may consume the event.
            if (touchGuard != null && touchGuard.isConsumed()) {
                processed = true;
            }
            // An event consumed by the snap-back or the guard skips ImageView's handling and
            // reports true.
            if (processed) {
                return processed;
            }
        }

        // Reached when zoom is off, no drawable is set, or nothing consumed the event.
        processed = super.onTouchEvent(event);
        return processed;
    }

    public final void setAllowParentEdgeHandling(boolean allow) {
        allowParentEdgeHandling = allow;
    }

    /**
     * Toggling zoom discards any current zoom and pan.
     */
    public final void setAllowZoom(boolean allowZoom) {
        this.allowZoom = allowZoom;

        // force a reset
        resetMatrix();
    }

    @Override
    public final void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Each new image starts unzoomed at its base fit; the other image setters do the same.
        resetMatrix();
    }

    @Override
    public final void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    public final void setImageMatrix(Matrix matrix) {
        // Blocked so outside code cannot replace the matrix this view computes; internal code goes
        // through applyImageMatrix or super.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setImageResource(int id) {
        super.setImageResource(id);
        resetMatrix();
    }

    public final void setMaxZoom(float max) {
        if (max < minZoom) {
            throw new IllegalArgumentException("Max zoom cannot be smaller than min zoom.");
        }
        this.maxZoom = max;
    }

    public final void setTouchGuard(TouchGuard touchGuard) {
        this.touchGuard = touchGuard;
    }

    public final void setMinZoom(float min) {
        if (min > maxZoom) {
            throw new IllegalArgumentException("Min zoom cannot be larger than max zoom.");
        }
        this.minZoom = min;
    }

    @Override
    public final void setScaleType(ScaleType scaleType) {
        // Null is ignored and the current type kept.
        if (scaleType != null) {
            if (scaleType == ScaleType.MATRIX) {
                throw new IllegalArgumentException("Unsupported ScaleType: " + scaleType.name());
            }
            this.scaleType = scaleType;
            resetMatrix();
        }
    }

    public ScalableImageView(Context context) {
        this(context, null);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView draws the matrix this view computes only in MATRIX mode; this view's own
        // scaleType (set from the layout, if given) defaults to FIT_CENTER.
        super.setScaleType(ScaleType.MATRIX);
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }
    }

    /**
     * Applies a matrix to the underlying {@link ImageView}, bypassing the unsupported public setter.
     */
    final void applyImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
    }

    /**
     * Encapsulates the states of {@link ScalableImageView} which were saved by it into a
     * {@link Parcelable}.
     */
    static class SavedState extends View.BaseSavedState {

        /**
         * Android looks up this static CREATOR field by name when unparceling.
         */
        public static final Parcelable.Creator CREATOR = new ScalableImageViewSavedStateCreator();

        final Matrix matrix = new Matrix();

        SavedState(Parcel in) {
            super(in);
            // Reads the nine floats that writeToParcel writes after the superclass state; read
            // order must match write order.
            matrix.setValues(in.createFloatArray());
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Stored as a nine-float array following ImageView's own state.
            float[] matrixF = new float[9];
            matrix.getValues(matrixF);
            out.writeFloatArray(matrixF);
        }
    }

}
