/*
 * Holds three TextView references passed in at construction; the fields are final, so they cannot
 * be reassigned afterwards.
 */
package com.welrovel.fishcape;

import android.widget.TextView;

final class ThreeLabelHolder {
	final TextView firstText;
	final TextView secondText;
	final TextView thirdText;

	public ThreeLabelHolder(TextView firstText, TextView secondText,
			TextView thirdText) {
		super();
		this.firstText = firstText;
		this.secondText = secondText;
		this.thirdText = thirdText;
	}
}
