/*
 * Recreates FlickableLayout$SavedState objects from a parcel and allocates typed arrays of them,
 * as Android's Parcelable.Creator contract requires.
 */
package com.welrovel.helper.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class FlickableLayoutSavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new FlickableLayout$SavedState(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FlickableLayout$SavedState[size];
    }
}
