/*
 * Shows the locked-arc dialog with menu and unlock buttons, reporting visibility code 1 to the
 * game on start and 2 on stop. Each click plays the select sound; unlock also reports 7, and then
 * every click dismisses.
 */
package com.welrovel.fishcape;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welrovel.game.Game;

public final class LockedArcDialog extends Dialog implements View.OnClickListener {
	final Game game;
	final GameScreen gameScreen;

	public LockedArcDialog(Context context, Game game, GameScreen gameScreen) {
		super(context, R.style.dialog);
		setContentView(R.layout.ularc_d);
		setTitle(R.string.msg_locked_arc_title);

		this.game = game;
		this.gameScreen = gameScreen;

		((ImageButton) findViewById(R.id.menu)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.unlock)).setOnClickListener(this);
	}

	@Override
	public final void onClick(View view) {
		gameScreen.playSelectSound();

		// The unlock case has no break and falls through, so it dismisses too.
		switch (view.getId()) {

		case R.id.unlock:

			this.game.onVisibilityChanged(7);
		default:
			dismiss();
		}
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// Without GameScreen.soundEnabledFlag the unlock button is set to 8 (View.GONE, where 0 is
		// View.VISIBLE) and the message without in-app wording is shown.
		this.game.onVisibilityChanged(1);
		((ImageButton) findViewById(R.id.unlock)).setVisibility(GameScreen.soundEnabledFlag ? 0 : 8);
		((TextView) findViewById(R.id.msg_locked_arc))
				.setText(GameScreen.soundEnabledFlag ? R.string.msg_locked_arc
						: R.string.msg_locked_arc_no_inapp);
	}

	@Override
	protected final void onStop() {
		this.game.onVisibilityChanged(2);
		super.onStop();
	}
}
