package com.welrovel.fishcape;


import com.welrovel.game.Input;
import com.welrovel.game.KeyEvent;
import com.welrovel.game.TouchEvent;
import com.welrovel.game.impl.GLGame;
import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.TextureRegion;

import java.util.List;

/**
 * Base class for the FishCape menu screens: back and next buttons, optional extra buttons
 * and an optional sign-in button tied to the activity's game helper.
 */
public abstract class BaseMenuScreen extends GameGlView implements com.google.a.a.b {

    /**
     * Shared by every menu screen. InterstitialTask adds 3 per screen built and resets it only
     * when an interstitial is shown; from 0, the tenth screen reaches 30 and tries one.
     */
    public static int adCooldown = 0;
    public BoardScreen navigator;
    public final Stage uiLayer;
    public final WaterMotion backdrop;
    public final Slot homeButton;
    public final Slot retryButton;
    public final Slot signInButton;
    public Slot nextButton;
    public Slot fameButton;
    public Slot moreButton;
    /**
     * Three rows of the title atlas; setStyle indexes this array, so styles are 0-2.
     */
    public static TextureRegion[] backgroundRegions = {
        GameScreen.titleAtlas.createRegion(0.0f, 64.0f, 320.0f, 64.0f),
        GameScreen.titleAtlas.createRegion(0.0f, 129.0f, 320.0f, 64.0f),
        GameScreen.titleAtlas.createRegion(0.0f, 192.0f, 320.0f, 64.0f)
    };
    public TextureRegion buttonRegion;
    public com.google.a.a.a gameHelper;

    public boolean signInReported = false;
    final boolean hasSignIn;
    public int styleIndex = 0;

    /** Initializes the base menu screen: backdrop, back/next buttons, the optional
     *  sign-in button and the water layer row chosen from the navigator's phase. */
    public BaseMenuScreen(GLGame game, GameScreen gameScreen, BoardScreen navigator, boolean hasSignIn) {
        super(game, gameScreen);

        float left  = this.getLeft();
        float right = this.getRight();

        SMGActivity activity = (SMGActivity) super.glGame;
        this.hasSignIn = hasSignIn;
        this.gameHelper = activity.gameHelper;
        this.navigator = navigator;

        this.uiLayer = new Stage(game);
        this.backdrop = new WaterMotion((byte) 0);
        this.backdrop.glide(7.5f, 18.0f, 0.5f);
        this.backdrop.brake();
        this.backdrop.setupWaves();

        this.homeButton = this.uiLayer.addSlot(left + 3.0f, 3.0f);
        this.retryButton  = this.uiLayer.addSlot(right - 3.0f, 3.0f);

        if (this.hasSignIn) {
            this.signInButton = this.uiLayer.addSlot(right - 2.5f, 22.0f);
            this.signInButton.setTexture(GameScreen.signInSprite);
        } else {
            // signInButton is null without sign-in; update and resume use it only when hasSignIn is set.
            this.signInButton = null;
        }

        // Row 4 when the navigator is in phase 3, row 3 otherwise.
        super.screen.waterLayer.setPhase(this.navigator.phase == 3 ? 4 : 3);
        GameScreen.startBobbing(this.homeButton, 1.5f);
        GameScreen.startBobbing(this.retryButton, 2.5f);

        // Runs 1.5 s later on the game's handler.
        super.glGame.getHandler().postDelayed(new InterstitialTask(this, activity), 1500L);

        super.glGame.getAudio().setMusic(null);
        // styleIndex is 0 here, so the first background row is used until setStyle is called
        // again.
        this.setStyle(this.styleIndex);
    }

    /** Starts the pulse of a button's flasher. */
    protected static void flashButton(Slot sprite) {
        // Null is ignored so optional buttons can be passed.
        if (sprite != null) {
            sprite.animator.tweenToWithMode(1.25f, 0.25f, GameScreen.pulseShrink);
        }
    }

    /** Accumulates ad availability cooldown time. */
    public static void addAdTime(int seconds) {
        adCooldown += seconds;
    }

    /** Calls onSignedIn once, as soon as the game helper reports it is ready. */
    private void reportSignIn() {
        // signInReported makes onSignedIn run at most once per screen.
        if (this.gameHelper != null && !this.signInReported && this.gameHelper.o) {
            this.signInReported = true;
            this.onSignedIn();
        }
    }

    @Override
    public final void a() {
        this.signInButton.fadeIn();
    }

    /** Handles input: menu buttons, the sign-in button and the back key. */
    @Override
    public void update(float deltaTime) {
        Input input = super.glGame.getInput();
        List<TouchEvent> touches = input.consumeTouchEvents(super.mapper);
        List<KeyEvent> keys = input.getKeyEvents();

        for (TouchEvent t : touches) {
            if (this.uiLayer.onTouch(t) == 2) {
                // Buttons are checked in this order; the first match handles the touch and ends
                // the tick.
                if (this.uiLayer.current == this.moreButton) {
                    this.onMorePressed();
                    return;
                }
                if (this.uiLayer.current == this.homeButton) {
                    this.onVisibilityChanged(3);
                    return;
                }
                if (this.uiLayer.current == this.retryButton) {
                    this.onVisibilityChanged(5);
                    return;
                }
                // The null check stops an absent button from matching when current is null.
                if (this.uiLayer.current == this.nextButton && this.nextButton != null) {
                    this.onVisibilityChanged(6);
                    return;
                }
                if (this.uiLayer.current == this.fameButton && this.fameButton != null) {
                    super.glGame.getHandler().post(new ShowResultFameTask(this));
                    return;
                }
                // hasSignIn stops the null signInButton from matching.
                if (this.hasSignIn && this.uiLayer.current == this.signInButton) {
                    this.signInButton.moveTo(0.0f, 0.5f);
                    // The helper call runs on the game's handler, outside this update tick.
                    super.glGame.getHandler().post(new ResultSignInTask(this));
                }
            }
        }

        for (KeyEvent k : keys) {
            // The back key does what the home button does.
            if (k.type == 1 && k.keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                this.onVisibilityChanged(3);
                return;
            }
        }

        super.update(deltaTime);
        this.backdrop.update(deltaTime);
        this.uiLayer.update(deltaTime);
    }

    /** Routes visibility state — navigates to map or hands off to the navigator. */
    @Override
    public void onVisibilityChanged(int state) {
        // Only states 3 and 5 act here; others, such as 6 from the next button, do nothing in
        // this class.
        switch (state) {
            case 3:
                super.screen.startAllEffects();
                super.glGame.setScreen(new MapScreen(super.glGame, super.screen));
                break;
            case 5:
                super.screen.startAllEffects();
                this.navigator.onVisibilityChanged(5);
                break;
            default:
                break;
        }
    }

    /** Shows the sign-in button and checks the helper state. */
    @Override
    public final void b() {
        this.signInButton.moveTo(0.0f, 0.5f);
        this.reportSignIn();
    }

    /** Main render: base, stage, backdrop region and overlay. */
    @Override
    public final void present(float deltaTime) {
        super.present(deltaTime);
        this.uiLayer.drawTexture(super.screen.batch, GameScreen.titleAtlas);
        // The plain texture shader has to be set before begin.
        super.screen.applyShader(ShaderPrograms.plainTexProgram);
        SpriteBatch dc = super.screen.batch.begin(GameScreen.titleAtlas);
        dc.drawRotated(this.backdrop.position.x + this.backdrop.bobbing.value,
                this.backdrop.position.y + this.backdrop.getStretchY() * 2.0f + this.backdrop.swayX.value,
                12.0f * this.backdrop.scale.x, this.backdrop.scale.y * 2.0f,
                this.backdrop.swayY.value, this.buttonRegion);
        dc.end();
        super.screen.renderOverlay();
    }

    @Override
    public final void c() {
        this.signInButton.fadeIn();
    }

    /** Selects the background region by index. */
    protected final void setStyle(int style) {
        this.styleIndex = style;
        this.buttonRegion = backgroundRegions[style];
    }

    /** Wires buttons to sprites on first show and registers with the game helper. */
    @Override
    public final void resume() {
        super.resume();
        // homeButton's texture marks whether this first-show setup has already run.
        if (this.homeButton.texture == null) {
            this.homeButton.setTexture(GameScreen.homeSprite);
            this.retryButton.setTexture(GameScreen.retrySprite);
            if (this.nextButton != null) {
                this.nextButton.setTexture(GameScreen.goSprite);
            }
            if (this.fameButton != null) {
                this.fameButton.setTexture(GameScreen.fameSprite);
            }
            if (this.moreButton != null) {
                this.moreButton.setTexture(GameScreen.moreSprite);
            }
        }
        // The registration here is matched in dispose; both happen only with sign-in.
        if (this.hasSignIn) {
            com.google.a.a.a helper = ((SMGActivity) super.glGame).gameHelper;
            if (helper.o) {
                this.signInButton.moveTo(0.0f, 0.5f);
            } else {
                this.signInButton.fadeIn();
            }
            this.reportSignIn();
            helper.a(this);
        }
    }

    /** Unregisters from the game helper on disposal. */
    @Override
    public final void dispose() {
        super.dispose();
        if (this.hasSignIn) {
            ((SMGActivity) super.glGame).gameHelper.b(this);
        }
    }

    /**
     * Hook called once from reportSignIn; empty by default.
     */
    public void onSignedIn() {
    }

    /**
     * Hook for the more button; empty by default.
     */
    public void onMorePressed() {
    }

    @Override
    public final boolean onBackPressed() {
        return true;
    }
}
