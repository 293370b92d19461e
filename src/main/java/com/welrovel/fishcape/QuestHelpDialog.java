/*
 * Help dialog whose construction stores questFirstTime = 1 in the "settings" preferences; its
 * button plays the select sound and dismisses it.
 */
package com.welrovel.fishcape;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.welrovel.game.Game;

public final class QuestHelpDialog extends Dialog implements View.OnClickListener {

	final Game listener;
	final GameScreen game;
	public QuestHelpDialog(Context context, Game listener, GameScreen game) {
		super(context, R.style.dialog);
		// commit writes synchronously on the calling thread, and the value is stored on
		// construction whether or not the dialog is then shown.
		context.
		getSharedPreferences("settings", Context.MODE_MULTI_PROCESS).
		edit().putInt("questFirstTime", 1).commit();

		setContentView(R.layout.qh_d);
		setTitle(R.string.msg_quest_help_title);
		this.listener = listener; 
		this.game = game;  
		((ImageButton) findViewById(R.id.menu)).setOnClickListener(this);
	}


	@Override
	public final void  onClick (View view) {
		game.playSelectSound();
		this.dismiss();
	}

}
