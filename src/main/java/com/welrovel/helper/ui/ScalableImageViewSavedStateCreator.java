/*
 * Rebuilds ScalableImageView.SavedState from a parcel, with superclass state then the saved matrix
 * values, and allocates typed arrays of it.
 */
package com.welrovel.helper.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for ScalableImageView.SavedState, creating single instances or arrays.
 */
final class ScalableImageViewSavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new ScalableImageView.SavedState(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ScalableImageView.SavedState[size];
    }
}
