/*
 * STAND-IN for Play services' ImageManager, which can't be had here. It fetches nothing from the
 * network: a local (content or file) uri is shown, anything else leaves the view empty.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public final class ImageManager {
	public static ImageManager create(Context context) {
		return new ImageManager();
	}

	public void loadImage(ImageView view, Uri uri) {
		if (uri != null && ("content".equals(uri.getScheme()) || "file".equals(uri.getScheme())))
			view.setImageURI(uri);
		else
			view.setImageDrawable(null);
	}
}
