/*
 * Shows the tutorial dialog with menu and tutorial buttons, reporting visibility code 1 to the
 * game on start and 2 on stop. Every click plays the select sound; the tutorial button reports 9
 * first and falls through to dismiss like the menu button.
 */
package com.welrovel.fishcape;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.welrovel.game.Game;

public final class TutorialDialog extends Dialog implements View.OnClickListener {
	final Game game;
	final GameScreen gameScreen;

	public TutorialDialog(Context context, Game game, GameScreen gameScreen) {
		super(context, R.style.dialog);
		setContentView(R.layout.tut_d);
		setTitle(R.string.msg_tutorial);

		this.game = game;
		this.gameScreen = gameScreen;

		((ImageButton) findViewById(R.id.menu)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.tutorial)).setOnClickListener(this);
	}

	@Override
	public final void onClick(View view) {
		gameScreen.playSelectSound();

		switch (view.getId()) {

		case R.id.tutorial:

			this.game.onVisibilityChanged(9);
		default:
			dismiss();
		}
	}

	@Override
	protected final void onStart() {
		super.onStart();
		this.game.onVisibilityChanged(1);
	}

	@Override
	protected final void onStop() {
		// Reported before super.onStop, mirroring onStart, which reports after super.onStart.
		this.game.onVisibilityChanged(2);
		super.onStop();
	}
}
