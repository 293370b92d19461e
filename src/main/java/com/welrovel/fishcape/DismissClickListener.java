/*
 * Closes the dialog it holds when its view is clicked, after playing the game's select sound.
 */
package com.welrovel.fishcape;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	
	final FameDialog dialog;
	
	DismissClickListener(FameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
    	this.dialog.gameData.playSelectSound();
    	this.dialog.dismiss();
	}
}
