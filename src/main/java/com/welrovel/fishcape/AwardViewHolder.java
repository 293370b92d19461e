package com.welrovel.fishcape;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps the icon, title and description views of one award row, so a recycled row needs no
 * repeated view lookups.
 */
final class AwardViewHolder {
	final ImageView icon;
	final TextView title;
	final TextView description;
	
	public AwardViewHolder(ImageView icon, TextView title, TextView description) {
		super();
		this.icon = icon;
		this.title = title;
		this.description = description;
	}
}
