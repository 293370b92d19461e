/*
 * Runs a scripted tutorial board of 5 stages, or 13 in hard mode, where stage / 2 is the level. On
 * an even stage it shows intro text and a next button. On an odd stage it lays out preset tiles
 * and loops a pointer from a chosen stone to a target cell. The last stage shows a finish banner
 * with an exit button. Pressing next calls resetChain, which advances the stage and rebuilds the
 * board through setupEffects. The pointer loop runs between launchPointer and
 * ChallengeTickHandler, while update keeps the pointer's start on the moving stone.
 */
package com.welrovel.fishcape;

import com.welrovel.tween.Tween;
import com.welrovel.game.KeyEvent;
import com.welrovel.game.TouchEvent;
import com.welrovel.game.impl.GLGame;
import com.welrovel.game.impl.ImageFile;
import com.welrovel.game.impl.gl.ImageTexture;
import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.Texture;
import com.welrovel.game.impl.gl.TextureFrameSet;
import com.welrovel.game.impl.gl.TextureRegion;
import com.welrovel.game.a.Vector2;

public final class ChallengeScreen extends BoardScreen {
    /**
     * One shared rule is installed as rules on every stage setup; its evaluate is nonzero only on
     * odd stages.
     */
    public static final SpawnConfig rule = new ChallengeRule();
    public static Texture atlas;
    public static TextureRegion helpLabel;
    public static TextureRegion closeIcon;
    public static TextureRegion hintBar;
    public static TextureRegion buttonUp;
    public static TextureRegion buttonHover;
    public static TextureRegion buttonDown;
    public static TextureRegion titlePlate;
    public static TextureRegion bannerFrame;
    public static TextureFrameSet digits;
    public static TextureRegion panelLarge;
    public static TextureRegion warningBar;
    public static TextureRegion errorBar;
    public static TextureRegion finishBanner;
    /**
     * Bobbing title drawn at the top of the screen; its bobbing and sway values offset the
     * helpLabel draw in present.
     */
    protected WaterMotion titleBanner = new WaterMotion();
    /**
     * Vertical offset added to every line of the stage text. It jumps to 10 on intro stages and 11
     * on the finish stage, and on task stages it tweens to 6.
     */
    protected final Tween shakeTimer = new Tween(0.0f);
    /**
     * The hint, error and warning bars are each drawn only while their value is above 0;
     * setupEffects zeroes all three and raises them as needed, and onEvent raises them too.
     */
    protected final Tween hintTimer = new Tween(0.0f);
    protected final Tween errorTimer = new Tween(0.0f);
    protected final Tween warnTimer = new Tween(0.0f);
    /**
     * Passed to every stage-text draw; it jumps to 0 and rises to 1 over one second on intro and
     * finish stages, and onEvent fades it back to 0.
     */
    protected final Tween fadeTimer = new Tween(0.0f);
    /**
     * Pointer sprite, drawn only while motion.value is above 0 and relaunched lap after lap by
     * launchPointer.
     */
    protected final TimedSprite animator = new TimedSprite();
    /**
     * Start of the pointer's path, kept on the selected stone by update; toPos is the target cell,
     * fixed per setTargets call.
     */
    protected final Vector2 fromPos = new Vector2();
    protected final Vector2 toPos = new Vector2();
    /**
     * Stone the pointer starts from; applyTileAction clears it once that stone is acted on.
     */
    protected Stone selected = null;
    /**
     * Actor spawned on an intro stage of levels 2 to 5. pendingFlag lets it survive exactly one
     * setupEffects, so the following task stage reuses it instead of spawning another.
     */
    protected Stone pendingItem = null;
    protected boolean pendingFlag = false;
    /**
     * Index handed to spawnRandomTile by the retry button; -1 makes a retry press fall through to
     * the board.
     */
    protected int selectedIndex = -1;
    /**
     * Listener set on the pointer after each launch; it calls launchPointer again to keep the loop
     * going.
     */
    protected final SelectionListener ticker;
    /**
     * Current stage, -1 until the constructor runs startStage(0); the level shown is stage / 2.
     */
    protected int stage = -1;
    boolean hardMode;
    /**
     * 5 stages give levels 0 to 2 with stage 4 as the finish; 13 give levels 0 to 6 with stage 12
     * as the finish.
     */
    int stageCount;
    /**
     * Holds the three buttons; onTouch gives it the first chance at each touch, and present draws
     * it with the title atlas.
     */
    public final Stage panelGroup;
    public final Slot exitButton;
    public final Slot nextButton;
    public final Slot centerButton;
    static {
        // Every region below is cut from this one atlas, so present can draw all the stage text
        // within a single batch begun on atlas.
        atlas = new ImageTexture(new ImageFile("help"), 512.0f);
        helpLabel = atlas.createRegion(0.0f, 0.0f, 384.0f, 64.0f);
        closeIcon = atlas.createRegion(448.0f, 0.0f, 64.0f, 64.0f);
        hintBar = atlas.createRegion(0.0f, 289.0f, 192.0f, 32.0f);
        buttonUp = atlas.createRegion(0.0f, 64.0f, 192.0f, 30.0f);
        buttonHover = atlas.createRegion(0.0f, 94.0f, 192.0f, 34.0f);
        buttonDown = atlas.createRegion(0.0f, 130.0f, 192.0f, 30.0f);
        titlePlate = atlas.createRegion(0.0f, 160.0f, 112.0f, 32.0f);
        bannerFrame = atlas.createRegion(0.0f, 192.0f, 240.0f, 32.0f);
        // The seven {x, width} pairs make seven frames. present draws frames 0, 1 and level + 1,
        // so level must stay at or below 5 there.
        digits = atlas.createAnimationFromRows(new float[][]{{0.0f, 18.0f}, {28.0f, 18.0f}, {57.0f, 18.0f}, {84.0f, 21.0f}, {113.0f, 21.0f}, {142.0f, 21.0f}, {173.0f, 21.0f}}, 223.0f, 32.0f, 20.0f);
        panelLarge = atlas.createRegion(0.0f, 256.0f, 186.0f, 32.0f);
        warningBar = atlas.createRegion(0.0f, 321.0f, 266.0f, 32.0f);
        errorBar = atlas.createRegion(0.0f, 353.0f, 160.0f, 32.0f);
        finishBanner = atlas.createRegion(0.0f, 384.0f, 208.0f, 32.0f);
    }

    public ChallengeScreen(GLGame game, GameScreen screen, boolean hard) {
        super(game, screen);
        this.ticker = new ChallengeTickHandler(this);
        this.hardMode = hard;
        this.stageCount = (this.hardMode ? 13 : 5);
        game.hasFeature(atlas);
        float left = getLeft();
        float right = getRight();
        float top = getTop();
        this.titleBanner.setPosition((left + right) / 2.0f, top - 3.0f);
        // The title's motion is started from 0 toward 1 at construction.
        this.titleBanner.motion.startFrom(0.0f, 1.0f, 1.0f);
        this.titleBanner.setupWaves();
        this.panelGroup = new Stage(game);
        // exitButton and nextButton share the centre spot; setupEffects raises at most one of them
        // for any stage.
        this.exitButton = this.panelGroup.addSlotSized((right + left) / 2.0f, 4.0f, 2.0f, 2.0f);
        this.nextButton = this.panelGroup.addSlotSized((left + right) / 2.0f, 4.0f, 2.0f, 2.0f);
        this.centerButton = this.panelGroup.addSlotSized(right - 3.0f, 4.0f, 2.0f, 2.0f);
        // All three buttons start hidden. They rise only when setupEffects or onEvent calls moveTo
        // with 1.
        this.exitButton.motion.jumpTo(0.0f);
        this.nextButton.motion.jumpTo(0.0f);
        this.centerButton.motion.jumpTo(0.0f);
        this.exitButton.setTexture(GameScreen.homeSprite);
        this.nextButton.setTexture(GameScreen.goSprite);
        this.centerButton.setTexture(GameScreen.retrySprite);
        // Each button gets the same looping pulse from GameScreen.pulseShrink.
        this.exitButton.animator.tweenToWithMode(1.25f, 0.25f, GameScreen.pulseShrink);
        this.nextButton.animator.tweenToWithMode(1.25f, 0.25f, GameScreen.pulseShrink);
        this.centerButton.animator.tweenToWithMode(1.25f, 0.25f, GameScreen.pulseShrink);
        // This must run last, because setupEffects moves the buttons and spawns tiles, and those
        // fields are only assigned above.
        startStage(0);
    }

    /**
     * The motion is reset and retargeted before launchPointer, which does nothing while its target is
     * 0.
     */
    private void setTargets(float fromX, float fromY, float toX, float toY) {
        this.fromPos.set(fromX, fromY);
        this.toPos.set(toX, toY);
        this.animator.motion.jumpTo(0.0f);
        this.animator.moveTo(0.1f, 0.9f);
        launchPointer();
    }

    private void startStage(int stageIndex) {
        // The stage is stored first because setupEffects derives the level, text and tile layout
        // from it.
        this.stage = stageIndex;
        setupEffects();
    }

    /**
     * With the target at 0, launchPointer stops relaunching the pointer.
     */
    private void hidePointer() {
        this.animator.moveTo(0.0f, 0.5f);
    }

    @Override
    public final void update(float delta) {
        super.update(delta);
        this.panelGroup.update(delta);
        // Follows the selected stone as it moves, so the next lap of launchPointer starts from its
        // current spot rather than from where it spawned.
        if (this.selected != null && (this.fromPos.x != this.selected.position.x || this.fromPos.y != this.selected.position.y)) {
            this.fromPos.x = this.selected.position.x;
            this.fromPos.y = this.selected.position.y;
        }
        this.animator.update(delta);
        this.shakeTimer.update(delta);
        this.fadeTimer.update(delta);
        this.hintTimer.update(delta);
        this.errorTimer.update(delta);
        this.warnTimer.update(delta);
        this.titleBanner.update(delta);
    }

    @Override
    public final void applyTileAction(Stone stone, int action, float delay) {
        // Once the selected stone is acted on, the pointer vanishes at once: with motion at 0,
        // present stops drawing it.
        if (stone == this.selected) {
            this.selected = null;
            this.animator.motion.jumpTo(0.0f);
        }
        super.applyTileAction(stone, action, delay);
    }

    @Override
    public final void onTouch(TouchEvent event) {
        // Buttons see a touch only outside mode 1 and when this pointer holds no tile, so a drag
        // already in progress stays with the board.
        if (this.mode != 1 && this.heldTiles[event.pointerId] == null) {
            // Result 0 passes the touch on to the board, 2 is a completed press, and any other
            // result is swallowed by the panel.
            switch (this.panelGroup.onTouch(event)) {
                case 0:
                    break;
                case 2:
                    if (this.panelGroup.current == this.exitButton) {
                        onVisibilityChanged(4);
                        return;
                    }
                    if (this.panelGroup.current == this.nextButton) {
                        // Next calls resetChain, which advances to the following stage and
                        // rebuilds the board.
                        resetChain();
                        return;
                    }
                    // Retry only works after onEvent has set selectedIndex; before that the press
                    // breaks out and reaches the board.
                    if (this.panelGroup.current == this.centerButton && this.selectedIndex != -1) {
                        this.selected = spawnRandomTile(this.selectedIndex, 3, false);
                        return;
                    }
                    break;
                default:
                    return;
            }
        }
        super.onTouch(event);
    }

    @Override
    public final boolean checkEnded() {
        // The board never ends by itself; the player leaves through the exit button or the back
        // key, both of which call onVisibilityChanged(4).
        return false;
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        switch (event.type) {
            case 0:
            case 2:
            default:
                break;
            case 1:
                switch (event.keyCode) {
                    case android.view.KeyEvent.KEYCODE_BACK:
                        // Back on a type-1 key event acts like the exit button, and the event is
                        // not passed to super.
                        onVisibilityChanged(4);
                        return false;
                }
                break;
        }
        return super.onKeyEvent(event);
    }

    @Override
    public final void resetChain() {
        super.resetChain();
        // startStage runs setupEffects, which empties every cell, so each new stage starts from a
        // rebuilt board whatever the chain left behind.
        startStage(this.stage + 1);
    }

    @Override
    public final void present(float delta) {
        super.present(delta);
        // Mode 1 shows only the base board: no buttons, stage text or pointer.
        if (this.mode == 1) return;
        this.panelGroup.drawTexture(screen.batch, GameScreen.titleAtlas);
        float left = getLeft();
        float right = getRight();
        float top = getTop();
        float centerX = (left + right) / 2.0f;
        SpriteBatch batcher = screen.batch.begin(atlas);
        batcher.draw(this.titleBanner.position.x + this.titleBanner.bobbing.value, this.titleBanner.position.y + this.titleBanner.swayX.value, 12.0f, 2.0f, this.titleBanner.swayY.value, this.titleBanner.motion.value, helpLabel);
        // The pointer is offset right by 0.8 and down by 1 from the animator's position.
        if (this.animator.motion.value > 0.0f) {
            batcher.draw(this.animator.position.x + 0.8f, this.animator.position.y - 1.0f, 2.0f, 2.0f, this.animator.motion.value, closeIcon);
        }
        if (this.hintTimer.value > 0.0f) {
            batcher.draw(centerX, top - 5.25f, 6.0f, 1.0f, this.hintTimer.value, hintBar);
        }
        if (this.warnTimer.value > 0.0f) {
            batcher.draw(centerX, top - 5.25f, 8.3f, 1.0f, this.warnTimer.value, warningBar);
        }
        if (this.errorTimer.value > 0.0f) {
            batcher.draw(centerX, top - 5.25f, 5.0f, 1.0f, this.errorTimer.value, errorBar);
        }
        // Picks the text block for the level; for example stage 3 is level 1 and stage 8 is level
        // 4.
        int level = this.stage / 2;
        if (level == 0) {
            batcher.draw(centerX, 4.0f + this.shakeTimer.value, 6.0f, 1.0f, this.fadeTimer.value, buttonUp);
            batcher.draw(centerX, 2.0f + this.shakeTimer.value, 6.0f, 1.06f, this.fadeTimer.value, buttonHover);
            batcher.draw(centerX, this.shakeTimer.value, 6.0f, 0.94f, this.fadeTimer.value, buttonDown);
        } else if (this.stage == this.stageCount - 1) {
            batcher.draw(centerX, this.shakeTimer.value, 6.5f, 1.0f, this.fadeTimer.value, finishBanner);
        } else if (level == 1) {
            batcher.draw(centerX, 4.0f + this.shakeTimer.value, 3.5f, 1.0f, this.fadeTimer.value, titlePlate);
            batcher.drawFrame(0.3f + centerX, this.shakeTimer.value + 1.5f, 1.0f, this.fadeTimer.value, digits, 0);
            batcher.draw(centerX, this.shakeTimer.value, 7.5f, 1.0f, this.fadeTimer.value, bannerFrame);
        } else {
            batcher.draw(centerX, 4.0f + this.shakeTimer.value, 5.8f, 1.0f, this.fadeTimer.value, panelLarge);
            batcher.drawFrame(centerX - 2.0835f, this.shakeTimer.value + 1.5f, 1.0f, this.fadeTimer.value, digits, 1);
            // The frame index follows the level: stage 11 gives level 5 and frame 6, the last of
            // the seven.
            batcher.drawFrame(centerX - 1.5165f, this.shakeTimer.value + 1.5f, 1.0f, this.fadeTimer.value, digits, level + 1);
            batcher.draw(centerX - 0.7495f + 1.75f - 0.667f, this.shakeTimer.value + 2.0f, 3.5f, 1.0f, this.fadeTimer.value, titlePlate);
            batcher.drawFrame(centerX + 2.7505f, this.shakeTimer.value + 1.5f, 1.0f, this.fadeTimer.value, digits, 0);
        }
        batcher.end();
    }

    @Override
    public final void onEvent(int event) {
        super.onEvent(event);
        int level = this.stage / 2;
        // Only boards of levels 2 to 5 react to events; easy mode's finish (stage 4, level 2) does not.
        if ((level < 2) || (level > 5) || (this.stage == this.stageCount - 1)) return;
        // Every handled event first removes the intro actor kept for this level, then fades out
        // the stage text and hint bar.
        if (this.pendingItem != null) {
            screen.destroyFish(this.pendingItem);
            this.pendingItem = null;
        }
        this.fadeTimer.tweenTo(0.0f, 0.25f);
        this.hintTimer.tweenTo(0.0f, 0.25f);
        // Events 2 and 3 show the warning, spawn a new selected stone and settled tiles, and aim
        // the pointer at row 3. Events 4 and 5 show the error and hide the pointer. All four raise
        // the retry and next buttons.
        if (event == 2) {
            this.warnTimer.tweenTo(1.0f, 1.0f);
            this.selectedIndex = 4;
            this.selected = spawnRandomTile(this.selectedIndex, 3, false);
            spawnTile(1, 0, 0, 4, false).markSettled();
            spawnTile(1, 0, 0, 5, false).markSettled();
            spawnTile(1, 0, 0, 6, false).markSettled();
            // Target x 11.5 is column 5 under the column * 2 + 1.5 mapping; event 3's 9.5 is
            // column 4.
            setTargets(this.selected.column * 2 + 1.5f, rowY(this.selected.row), 11.5f, rowY(3));
            this.centerButton.moveTo(1.0f, 1.0f);
            this.nextButton.moveTo(1.0f, 1.0f);
        } else if (event == 3) {
            this.warnTimer.tweenTo(1.0f, 1.0f);
            this.selectedIndex = 3;
            this.selected = spawnRandomTile(this.selectedIndex, 3, false);
            spawnTile(1, 0, 0, 3, false).markSettled();
            spawnTile(1, 0, 0, 4, false).markSettled();
            spawnTile(1, 0, 0, 5, false).markSettled();
            spawnTile(1, 0, 0, 5, false).markSettled();
            spawnTile(1, 0, 0, 5, false).markSettled();
            setTargets(this.selected.column * 2 + 1.5f, rowY(this.selected.row), 9.5f, rowY(3));
            this.centerButton.moveTo(1.0f, 1.0f);
            this.nextButton.moveTo(1.0f, 1.0f);
        } else if (event == 4) {
            this.errorTimer.tweenTo(1.0f, 1.0f);
            this.selectedIndex = 0;
            // This stone is not stored as selected, so update leaves fromPos alone, and
            // hidePointer lets the loop stop.
            spawnRandomTile(this.selectedIndex, 3, false);
            hidePointer();
            spawnTile(0, 0, 0, 0, false).markSettled();
            spawnTile(0, 0, 0, 0, false).markSettled();
            spawnTile(0, 0, 0, 0, false).markSettled();
            spawnTile(0, 0, 0, 1, false).markSettled();
            spawnTile(0, 0, 0, 1, false).markSettled();
            spawnTile(1, 0, 0, 2, false).markSettled();
            spawnTile(1, 0, 0, 2, false).markSettled();
            spawnTile(1, 0, 0, 2, false).markSettled();
            spawnTile(1, 0, 0, 4, false).markSettled();
            spawnTile(1, 0, 0, 4, false).markSettled();
            spawnTile(2, 0, 0, 5, false).markSettled();
            spawnTile(2, 0, 0, 5, false).markSettled();
            spawnTile(2, 0, 0, 6, false).markSettled();
            spawnTile(2, 0, 0, 6, false).markSettled();
            spawnTile(2, 0, 0, 6, false).markSettled();
            this.centerButton.moveTo(1.0f, 1.0f);
            this.nextButton.moveTo(1.0f, 1.0f);
        } else if (event == 5) {
            this.errorTimer.tweenTo(1.0f, 1.0f);
            spawnTile(1, 1, 0, 1, false).markSettled();
            spawnTile(2, 0, 0, 2, false).markSettled();
            spawnTile(3, 1, 0, 4, false).markSettled();
            spawnTile(4, 0, 0, 4, false).markSettled();
            spawnTile(5, 1, 0, 5, false).markSettled();
            spawnTile(5, 1, 0, 5, false).markSettled();
            this.selectedIndex = 5;
            spawnRandomTile(this.selectedIndex, 3, false);
            hidePointer();
            this.centerButton.moveTo(1.0f, 1.0f);
            this.nextButton.moveTo(1.0f, 1.0f);
        }
    }

    @Override
    public final void setupEffects() {
        super.setupEffects();
        int level = this.stage / 2;
        // The rule is reinstalled on every stage, since each setup begins from super.setupEffects.
        this.rules = rule;
        // Empties all 7 columns, going from row 9 down to row 0 in each one.
        for (int col = 0; col < 7; col++)
            for (int row = 9; row >= 0; row--) {
                removeTileAt(col, row);
            }
        requestState(2);
        // An actor spawned by an intro stage has pendingFlag set, so the next setup only clears
        // the flag and keeps the actor. A second setup then destroys it. For example, stage 4
        // spawns the actor, stage 5 reuses it, and stage 6 destroys it and spawns a new one.
        if ((this.pendingItem != null) && (!this.pendingFlag)) {
            screen.destroyFish(this.pendingItem);
            this.pendingItem = null;
        } else {
            this.pendingFlag = false;
        }
        // Two fresh tiles go into each column after the wipe, before the stage's preset tiles are
        // added.
        for (int col = 0; col < 7; col++)
            for (int n = 0; n < 2; n++)
                spawnNextTile(col);
        // 0 shows exitButton on the finish, 1 shows nextButton on an intro stage, -1 hides
        // both.
        int buttonState = -1;
        int slotX = 0;
        int slotY = 0;
        // No bar carries over from the previous stage; selectedIndex is reset too, which disables
        // retry until onEvent sets it.
        this.hintTimer.jumpTo(0.0f);
        this.warnTimer.jumpTo(0.0f);
        this.errorTimer.jumpTo(0.0f);
        this.selectedIndex = -1;
        if (this.stage == -1) {
            this.selected = null;
        } else if (this.stage == this.stageCount - 1) {
            this.selected = null;
            buttonState = 0;
            this.fadeTimer.jumpTo(0.0f);
            this.fadeTimer.tweenTo(1.0f, 1.0f);
            this.shakeTimer.jumpTo(11.0f);
            screen.awardManager.reportProgress(0, 1);
        } else {
            float centerX;
            // Even stage: intro text at offset 10 plus the next button. Levels 2 to 5 also bring
            // in an actor of type rowTypes[level - 2], which slides down to y 9.5.
            if (level * 2 == this.stage) {
                this.fadeTimer.jumpTo(0.0f);
                this.fadeTimer.tweenTo(1.0f, 1.0f);
                this.shakeTimer.jumpTo(10.0f);
                buttonState = 1;
                this.selected = null;
                if ((level >= 2) && (level <= 5)) {
                    centerX = (getLeft() + getRight()) / 2.0f;
                    this.pendingItem = screen.spawnActor(rowTypes[(level - 2)], centerX, screen.boundMaxY - 3.0f);
                    this.pendingItem.slideTo(centerX, 9.5f, 1.0f);
                    this.pendingFlag = true;
                }
            } else {
                // Odd stage: the text slides from its intro offset to 6 and the hint fades in.
                // fadeTimer is not reset, so it continues from the intro's value. slotX and slotY
                // give the pointer its target.
                this.fadeTimer.tweenTo(1.0f, 1.0f);
                this.shakeTimer.tweenTo(6.0f, 1.0f);
                this.hintTimer.tweenTo(1.0f, 1.0f);
                // Level 0 aims at slot (3, 2), which is x = 3 * 2 + 1.5 = 7.5 at rowY(2).
                if (level == 0) {
                    spawnTile(0, 0, 0, 1, false);
                    spawnTile(0, 0, 0, 2, false);
                    this.selected = spawnTile(0, 1, 0, 5, false);
                    slotX = 3;
                    slotY = 2;
                } else if (level == 1) {
                    spawnTile(0, 1, 0, 2, false).markSettled();
                    spawnTile(0, 0, 0, 3, false).markSettled();
                    this.selected = spawnTile(0, 0, 0, 5, false);
                    spawnTile(1, 0, 0, 0, false).markSettled();
                    spawnTile(1, 0, 0, 1, false).markSettled();
                    spawnTile(1, 0, 0, 2, false).markSettled();
                    spawnTile(1, 1, 0, 3, false).markSettled();
                    slotX = 4;
                    slotY = 2;
                } else if ((level >= 2) && (level <= 5)) {
                    spawnTile(0, 0, 0, 4, false).markSettled();
                    spawnTile(0, 0, 0, 4, false).markSettled();
                    this.selected = spawnTile(0, 1, 0, 6, false);
                    if (level > 1) {
                        spawnTile(1, 0, 0, 3, false).markSettled();
                        spawnTile(1, 0, 0, 3, false).markSettled();
                        spawnTile(1, 1, 0, 4, false).markSettled();
                    }
                    if (level > 2) {
                        spawnTile(2, 0, 0, 2, false).markSettled();
                        spawnTile(2, 0, 0, 2, false).markSettled();
                        spawnTile(2, 1, 0, 3, false).markSettled();
                    }
                    if (level > 3) {
                        spawnTile(1, 0, 0, 1, false).markSettled();
                        spawnTile(1, 0, 0, 1, false).markSettled();
                        spawnTile(1, 1, 0, 2, false).markSettled();
                    }
                    if (level > 4) {
                        spawnTile(2, 0, 0, 0, false).markSettled();
                        spawnTile(2, 0, 0, 0, false).markSettled();
                        spawnTile(2, 1, 0, 1, false).markSettled();
                    }
                    centerX = (getLeft() + getRight()) / 2.0f;
                    // This reuses the actor the intro stage kept through pendingFlag; a new one is
                    // spawned only when none survived.
                    if (this.pendingItem == null) {
                        this.pendingItem = screen.spawnActor(rowTypes[(level - 2)], centerX, screen.boundMaxY - 3.0f);
                    }
                    this.pendingItem.slideTo(centerX, 5.5f, 1.0f);
                    slotX = 5;
                    slotY = 2;
                }
            }
        }
        // buttonState picks which of the two centred buttons rises. The retry button always drops
        // here, and only onEvent raises it again.
        this.exitButton.moveTo(buttonState == 0 ? 1 : 0, 1.0f);
        this.nextButton.moveTo(buttonState == 1 ? 1 : 0, 1.0f);
        this.centerButton.moveTo(0.0f, 1.0f);
        // With a selected stone, the pointer starts a loop toward (slotX, slotY); otherwise it is
        // hidden.
        if (this.selected != null)
            setTargets(this.selected.column * 2 + 1.5f, rowY(this.selected.row), slotX * 2 + 1.5f, rowY(slotY));
        else
            hidePointer();
    }

    protected final void launchPointer() {
        // A target of 0, as set by hidePointer, ends the loop here, and the ticker stops calling
        // back.
        if (this.animator.motion.getTarget() == 0.0f) return;
        // On laps after the first, the motion value is already at or above 0.1, so it is replayed
        // with startFrom(1.0, 0.1, 1.0).
        if (this.animator.motion.value >= 0.1f) {
            this.animator.motion.startFrom(1.0f, 0.1f, 1.0f);
        }
        // Each lap restarts at fromPos, which update keeps on the selected stone, and travels to
        // toPos over 1.0.
        this.animator.setPosition(this.fromPos.x, this.fromPos.y);
        this.animator.launch(this.toPos.x, this.toPos.y, 1.0f);
        // The ticker calls back into launchPointer, which relaunches from the current fromPos.
        this.animator.setListener(this.ticker, 0);
    }

    static {
        // Indexed by level - 2 for levels 2 to 5; entry 2 keeps Java's default value of 0.
        int[] i = new int[4];
        i[0] = 4;
        i[1] = 3;
        i[3] = 5;
        rowTypes = i;
    }
    final static int[] rowTypes;
}
