/*
 * Builds and shows one award notice: run inflates awd_t, fills the name from getAwardName and the
 * image from the award's iconRes, then shows it as a long toast.
 */
package com.welrovel.fishcape;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast with information about received achievement (award to be precise).
 */
final class AwardToast implements Runnable {

	private final int awardIndex;

	final AwardManager owner;

	AwardToast(AwardManager owner, int awardIndex) {
		this.owner = owner;
		this.awardIndex = awardIndex;
	}

	@Override
	public final void run() {

		View vv = owner.inflater.inflate(R.layout.awd_t, null);

		ImageView image = (ImageView) vv.findViewById(R.id.image);
		TextView text = (TextView) vv.findViewById(R.id.name);
		text.setText(owner.getAwardName(awardIndex));
		image.setImageDrawable(owner.context.getResources().getDrawable(
				owner.awards[awardIndex].iconRes));

		Toast toast = new Toast(owner.context);
		// Top centre, offset 20 pixels down from the top edge.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 20);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(vv);
		toast.show();
	}

}
