/*
 * Thin wrapper over the Context's asset manager that opens files by path relative to the app's
 * assets.
 */
package com.welrovel.game.impl;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class AndroidAssets {
	public final Context context;

	public AndroidAssets(Context context) {
		this.context = context;
	}

	public final InputStream open(String path) throws IOException {
		return this.context.getAssets().open(path);
	}
}
