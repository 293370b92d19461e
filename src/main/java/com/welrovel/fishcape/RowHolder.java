package com.welrovel.fishcape;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class RowHolder {
	final ImageView image;
	final TextView name;
	final TextView score;
	final TextView position;

	/**
	 * Stored as the view's tag, so reused rows skip these lookups. Each id must name a view of the
	 * cast type.
	 */
	RowHolder(View view) {
		view.setTag(this);
		// cache references to the specific views inside our template layout
		// file for improved performance.
		image = (ImageView) view.findViewById(R.id.image);
		name = (TextView) view.findViewById(R.id.name);
		score = (TextView) view.findViewById(R.id.score);
		position = (TextView) view.findViewById(R.id.position);
	}
}
