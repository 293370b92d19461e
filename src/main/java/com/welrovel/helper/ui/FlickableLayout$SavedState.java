package com.welrovel.helper.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * The saved state of a FlickableLayout; it holds no more than the superclass state.
 */
class FlickableLayout$SavedState extends View.BaseSavedState {

    public static final Parcelable.Creator CREATOR = new FlickableLayoutSavedStateCreator();

    FlickableLayout$SavedState(Parcel in) {
        super(in);
    }
}
