/*
 * STAND-IN for an ad network's banner view, which can't be had here: a plain placeholder box
 * with the word "Ad". It fetches nothing; show or hide it with setVisibility.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdView extends TextView {
	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
	}
}
