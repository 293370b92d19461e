package com.welrovel.helper.ui;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Encapsulates the states of {@link ScalableImageView} which were saved by it into a
 * {@link Parcelable}.
 */
class ScalableImageView$SavedState extends View.BaseSavedState {

    /**
     * Parcelable creator; it rebuilds the state through the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new ScalableImageViewSavedStateCreator();

    final Matrix matrix = new Matrix();

    ScalableImageView$SavedState(Parcel in) {
        super(in);
        // Reads the nine values in the order writeToParcel writes them, after the superclass
        // state.
        matrix.setValues(in.createFloatArray());
    }

    public ScalableImageView$SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        float[] matrixF = new float[9];
        matrix.getValues(matrixF);
        out.writeFloatArray(matrixF);
    }
}
