/*
 * Tags the view with itself and holds it as a TextView.
 */
package com.welrovel.fishcape;

import android.view.View;
import android.widget.TextView;

final class LabelHolder {

	final TextView label;

	LabelHolder(View view) {
		view.setTag(this);
		label = (TextView) view;
	}
}
