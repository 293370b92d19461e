package com.welrovel.fishcape;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.welrovel.billing.util.BillingHelper;
import com.welrovel.billing.util.QueryInventoryListener;
import com.welrovel.game.Audio;
import com.welrovel.game.Screen;
import com.welrovel.game.impl.ConfigChooser;
import com.welrovel.game.impl.GLGame;

import javax.microedition.khronos.egl.EGL10;

/**
 * The game's activity. It starts what the screens share (the game scene, the quest progress, the
 * audio settings, sign-in, billing and ads), shows the dialogs and takes the codes 7 (buy the
 * arcade) and 9 (the short lesson) that no screen handles.
 */
public class SMGActivity extends GLGame implements com.google.a.a.b {

	/**
	 * EGL attribute lists tried in order: RGB888, then RGB565; no depth buffer.
	 */
	static final int[][] CONFIG_SPECS = {
			{ EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_NONE },
			{ EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5, EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_NONE } };

	/**
	 * Request code of the purchase flow.
	 */
	static final int PURCHASE_REQUEST = 10001;

	public com.google.a.a.a gameHelper;
	public BillingHelper billingHelper;
	public QueryInventoryListener queryListener;
	public GameScreen gameScene;

	/**
	 * The banner at the bottom of the game view. It shows while ads are on: from when billing
	 * can't confirm that the arcade is owned until it is owned.
	 */
	AdView banner;

	InterstitialAd interstitial;

	public SMGActivity() {
		// The shaders are GLSL ES 1.00, so the GLES20 renderer is picked in onCreate.
		glVersion = 2;
	}

	@Override
	public View createView() {
		View view = super.createView();
		// Both must come before onCreate sets the renderer.
		glView.setEGLContextClientVersion(2);
		glView.setEGLConfigChooser(new ConfigChooser(this, CONFIG_SPECS));
		banner = new AdView(this);
		banner.setVisibility(View.GONE);
		interstitial = new InterstitialAd(this);
		FrameLayout frame = new FrameLayout(this);
		frame.addView(view);
		frame.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		return frame;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuestScene.loadProgress(this);

		// GameScreen writes these settings when the menu toggles change.
		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_MULTI_PROCESS);
		Audio audio = getAudio();
		audio.setSoundEnabled(settings.getBoolean("soundEnabled", true));
		audio.setMusicEnabled(settings.getBoolean("musicEnabled", true));

		// Registered so its sounds and music load with the GL resources.
		gameScene = new GameScreen(this);
		hasFeature(gameScene);

		gameHelper = new com.google.a.a.a(this);
		gameHelper.a(this);

		queryListener = new InventoryListener(this);
		billingHelper = new BillingHelper(this);
		billingHelper.startSetup(new InventoryCheckListener(this));
	}

	@Override
	public Screen getStartScreen() {
		return new MapScreen(this, gameScene);
	}

	@Override
	public void onVisibilityChanged(int visibility) {
		if (visibility == 7) {
			billingHelper.launchPurchaseFlow(this, "arcade", PURCHASE_REQUEST,
					new PurchaseListener(this));
		} else if (visibility == 9) {
			// The lesson screens build GL resources, so they are made on the GL thread.
			glView.queueEvent(new ShowLessonTask(this));
		} else {
			super.onVisibilityChanged(visibility);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new FameDialog(this, this, gameScene);
		case 2:
			return new LockedArcDialog(this, this, gameScene);
		case 3:
			return new TutorialDialog(this, this, gameScene);
		case 4:
			return new QuestHelpDialog(this, this, gameScene);
		case 5:
			return new MessageDialog(this, this, gameScene);
		default:
			return null;
		}
	}

	/**
	 * Dialog 5 is kept between shows, so its title and text are set from the Bundle each time.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		if (id == 5 && args != null) {
			dialog.setTitle(args.getInt("title"));
			((MessageDialog) dialog).setMessage(args.getString("msgTxt"));
		}
	}

	/**
	 * Called with whether the arcade is owned: it unlocks the arcade and turns ads off, else ads
	 * stay on.
	 */
	public void setAdsVisible(boolean arcadeOwned) {
		GameScreen.musicEnabledFlag = arcadeOwned;
		if (arcadeOwned) {
			banner.setVisibility(View.GONE);
		} else {
			showAds();
		}
		// Refreshes the map's lock badge.
		onVisibilityChanged(8);
	}

	/**
	 * Turns ads on: the banner shows and interstitials may be shown.
	 */
	public void showAds() {
		banner.setVisibility(View.VISIBLE);
		if (!interstitial.isLoaded())
			interstitial.loadAd();
	}

	/**
	 * Shows an interstitial if ads are on.
	 * 
	 * @return Whether one was shown.
	 */
	public boolean showInterstitial() {
		if (banner.getVisibility() != View.VISIBLE || !interstitial.show())
			return false;
		// The next one is made ready at once.
		interstitial.loadAd();
		return true;
	}

	/**
	 * Sign-in failed.
	 */
	@Override
	public void a() {
		gameScene.clearListeners();
	}

	/**
	 * Signed in: awards are sent to the games service from now on.
	 */
	@Override
	public void b() {
		gameScene.setGameHelper(gameHelper);
	}

	/**
	 * Signed out.
	 */
	@Override
	public void c() {
		gameScene.clearListeners();
	}

	@Override
	public void onPause() {
		super.onPause();
		gameScene.saveProgress();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		billingHelper.dispose();
		super.onDestroy();
	}
}
