/*
 * STAND-IN for an ad network's full-screen (interstitial) ad, which can't be had here. loadAd()
 * makes an ad ready at once (nothing is fetched); show() uses the ready ad up, showing nothing,
 * and loadAd() must be called again before the next one.
 */
package com.google.ads;

import android.content.Context;

public final class InterstitialAd {
	boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void loadAd() {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows the ready ad; returns false when none was ready. */
	public boolean show() {
		if (!loaded)
			return false;
		loaded = false;
		return true;
	}
}
