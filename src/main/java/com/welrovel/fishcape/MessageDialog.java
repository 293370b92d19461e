/*
 * Dialog that shows one message and a button; the button plays the screen's select sound and
 * dismisses the dialog. Start and stop are reported to the Game listener as codes 1 and 2.
 */
package com.welrovel.fishcape;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welrovel.game.Game;

public final class MessageDialog extends Dialog implements View.OnClickListener {

	final Game listener;
	final GameScreen game;
	public MessageDialog(Context context, Game listener, GameScreen game) {
		super(context, R.style.dialog);
		// The layout has to be set before findViewById, which otherwise finds none of the views
		// looked up here.
		setContentView(R.layout.msg_d);
		this.listener = listener; 
		this.game = game;  
		((ImageButton) findViewById(R.id.menu)).setOnClickListener(this);
	}

	public final void setMessage(String msg) {
		((TextView) findViewById(R.id.msg)).setText(msg);
	}


	@Override
	public final void  onClick (View view) {
		game.playSelectSound();
		dismiss();
	}


	@Override
	protected final void onStart() {
		super.onStart();
		// 1: dialog shown
		listener.onVisibilityChanged(1);
	}

	@Override
	protected final void onStop() {
		// 2: dialog hidden
		listener.onVisibilityChanged(2);
		// The listener hears of the hide before the dialog's own stop handling runs.
		super.onStop();
	}
}
