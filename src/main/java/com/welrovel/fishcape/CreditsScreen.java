package com.welrovel.fishcape;

import android.util.Log;
import com.welrovel.game.Input;
import com.welrovel.game.KeyEvent;
import com.welrovel.game.TouchEvent;
import com.welrovel.game.impl.AssetFile;
import com.welrovel.game.impl.GLGame;
import com.welrovel.game.impl.gl.ImageTexture;
import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.Texture;
import com.welrovel.game.impl.gl.TextureFrameSet;
import com.welrovel.game.impl.gl.TextureRegion;

import java.util.List;

/**
 * About screen: scrolls the about text with a bitmap font and hosts a memory
 * mini-game played with a tappable cursor fish and four tiles.
 */
public final class CreditsScreen extends GameGlView implements StoneEffectListener, SelectionListener {
    // ── Scroll geometry ──

    /** Scroll speed in world units per second */
    protected final float scrollSpeed = 1.0f;
    /** Fractional scroll position within current line */
    protected float scrollOffset = 0.0f;
    /** Index of the first visible line */
    protected int scrollIndex = 0;

    // ── Mini-game stones ──

    Stone cursor;
    /**
     * Stone held by the current touch; releaseGrab clears its bit 0 again. Only the cursor fish is
     * ever stored here.
     */
    Stone grabbedSprite = null;

    /** 0=cursor fish, 1=playing sequence, 2=player turn, 3=tiles entering, 4=round lost */
    int phase = 0;
    /** Counts finished tile effects before the next step */
    int tapCount = 0;
    /** Generic spare-time timer (seconds) */
    float phaseTimer = 0.0f;

    /** 4 stone buttons the player presses to repeat the sequence */
    final Stone[] tiles = new Stone[4];

    // ── Memory sequence state ──

    int tapeCapacity = 100;
    /**
     * Tile indices 0-3 of the sequence to repeat; only the first tapeCount entries count.
     */
    byte[] tape = new byte[tapeCapacity];
    /** Next index in tape to play or to check */
    int playIndex = 0;
    /** Number of valid entries in tape[] */
    int tapeCount = 0;

    /** Animated title holder */
    protected WaterMotion sceneRoot;

    /** Texture holding the title and the bitmap font glyphs. */
    public static Texture aboutFont = new ImageTexture(new AssetFile("about"), 256.0f);
    /** Title image region. */
    public static TextureRegion titleRegion = CreditsScreen.aboutFont.createRegion(0.0F, 0.0F, 168.0F, 64.0F);
    /** Glyph table of the bitmap font */
    public static TextureFrameSet glyphTable = null;
    /** Scrollable about text (the last three lines may be replaced by the best score). */
    String[] lines;
    /** Back navigation button */
    public final Slot backButton;
    /** Touch input manager */
    public final Stage stage;

    static {
        // Glyph rows: A-Z, a-z, then 0-9 and punctuation
        glyphTable = CreditsScreen.aboutFont.createAnimation(new float[][] {
            {1,68,22},{24,68,19},{44,68,19},{66,68,20},{87,68,17},{105,68,17},{123,68,21},{145,68,21},{167,68,8},{176,68,10},
            {188,68,19},{208,68,16},{224,68,23},{248,68,21},{270,68,22},{293,68,19},{313,68,22},{336,68,18},{354,68,13},{368,68,16},
            {386,68,20},{406,68,20},{427,68,27},{455,68,18},{475,68,19},{495,68,16},
            {1,128,19},{20,128,17},{39,128,14},{53,128,19},{72,128,15},{88,128,13},{102,128,17},{120,128,17},{137,128,9},{147,128,10},{157,128,19},{176,128,9},{186,128,25},{211,128,17},{229,128,17},{247,128,18},{265,128,18},{284,128,13},{297,128,12},{309,128,14},{323,128,18},{341,128,18},{359,128,25},{384,128,17},{401,128,19},{420,128,17},
            {1,189,21},{25,189,12},{39,189,18},{60,189,15},{78,189,17},{99,189,16},{118,189,17},{139,189,16},{158,189,16},{177,189,18},
            {197,189,21},{221,189,13},{237,189,10}
        }, 32.0f, 15.0f);
    }

    /** Maps a character to its glyph index in the atlas.
     *  Layout: A-Z (0-25), a-z (26-51), 0-9 (52-61), - (63), . (64); anything else is -1. */
    private static int glyphIndexOf(char ch) {
        // Worked example: 'C' gives 2, 'c' gives 28, '7' gives 59. A -1 result goes unchanged to
        // measure and drawFrame.
        if (ch >= 'A' && ch <= 'Z') return ch - 'A';
        if (ch >= 'a' && ch <= 'z') return 26 + (ch - 'a');
        if (ch >= '0' && ch <= '9') return 52 + (ch - '0');
        switch (ch) {
            case '-': return 63;
            case '.': return 64;
            default: return -1;
        }
    }

    /** Replaces the last three text lines with the stored best score, if there is one. */
    private void fillBestScoreLine() {
        // Needs at least three lines. Example: with 20 lines, entries 17, 18 and 19 are
        // overwritten.
        int index = lines.length;
        long bestScore = super.screen.scoreStore.getBestScore();
        // A best score of -1 means none is stored, so the text stays as loaded.
        if (bestScore > -1L) {
            lines[index - 3] = super.glGame.getResources().getString(R.string.mimic);
            lines[index - 2] = super.glGame.getResources().getString(R.string.best_score);
            lines[index - 1] = Long.toString(bestScore);
        }
    }

    // ═══════════════════ Constructor ═══════════════════

    public CreditsScreen(GLGame game, GameScreen gameScreen) {
        super(game, gameScreen);

        float left  = this.getLeft();
        float right = this.getRight();
        float cx    = (left + right) / 2.0f;
        this.getBottom();
        float top   = this.getTop();

        // With this offset, present puts the first baseline at top - 6 - offset = 5, the lowest
        // row drawn, so the text enters at the bottom and rises.
        this.scrollOffset = top - 6.0f - 5.0f;
        this.sceneRoot = new WaterMotion();
        this.sceneRoot.setPosition(cx, top - 3.0f);
        // motion.value also scales the alpha of every text line in present.
        this.sceneRoot.motion.startFrom(0.0f, 1.0f, 1.0f);
        this.sceneRoot.setupWaves();

        this.stage = new Stage(game);

        this.backButton = this.stage.addSlot(left + 2.0f, 22.0f);
        GameScreen.startBobbing(this.backButton, 3.5f);

        // fillBestScoreLine writes into this array, so it has to be loaded first.
        this.lines = game.getResources().getStringArray(R.array.arr_about);
        this.fillBestScoreLine();

        super.accept(CreditsScreen.aboutFont);
        // startRound clears any stones and spawns the cursor fish, so the screen opens in phase 0.
        this.startRound();
    }

    // ═══════════════════ Mini-game helpers ═══════════════════

    /** Clears the grab flag of the currently grabbed stone and forgets it. */
    private void releaseGrab() {
        if (this.grabbedSprite != null) {
            // -2 has every bit set except bit 0, so only the grab flag is cleared.
            this.grabbedSprite.flags = this.grabbedSprite.flags & -2;
            this.grabbedSprite = null;
        }
    }

    /** Plays the press animation of a tile; each of the four tiles has its own animation. */
    private void pressTile(int t) {
        // Any index other than 0-2 takes the last branch.
        if (t == 0) {
            this.tiles[t].startEffect(this, 0);
        } else if (t == 1) {
            this.tiles[t].startFlip(this);
        } else if (t == 2) {
            this.tiles[t].startShortEffect(this);
        } else {
            this.tiles[t].startFlipFor(this, 0);
        }
    }

    /** Removes and recycles all game actors (cursor + tiles), then resets the scene. */
    private void clearTiles() {
        if (this.cursor != null) {
            super.screen.recycleFish(this.cursor);
            this.cursor = null;
        }
        for (int i = 0; i < 4; i++) {
            if (this.tiles[i] != null) {
                super.screen.recycleFish(this.tiles[i]);
                this.tiles[i] = null;
            }
        }
        super.screen.clearFish();
        // Callers that need phase 3 set it after this call, as onEffectEnd does.
        this.phase = 0;
    }

    /** Starts a new round of the mini-game with a fresh cursor fish in the middle. */
    private void startRound() {
        this.clearTiles();
        this.phase = 0;

        float left       = this.getLeft();
        float right      = this.getRight();
        float midX       = (left + right) / 2.0f;
        this.cursor = super.screen.spawnFishAtEdge(-1, 0, -1);
        // minRow counts finished cursor effects; onEffectEnd compares it against 4 and 12.
        this.cursor.column   = -1;
        this.cursor.minRow   = 0;
        this.cursor.bounceOff(midX, 10.0f, 10.0f);
        this.cursor.setPendingTime(0.5f);

        // Brings the text back to full opacity, since present multiplies its alpha by this value.
        this.sceneRoot.motion.tweenTo(1.0f, 1.0f);
    }

    /** Appends a random tile (0-3) to the tape buffer, growing it if needed.
     *  Returns true on success; on failure the tape is left unchanged. */
    private boolean appendRandomTile() {
        int growth = 100;
        // The buffer grows only when full, by 100 entries: at 100 entries it becomes 200.
        if (this.tapeCount == this.tapeCapacity) {
            try {
                byte[] newBuffer = new byte[this.tapeCapacity + growth];
                // The old buffer stays in place until the copy is complete, so tape never holds a
                // half-filled array.
                System.arraycopy(this.tape, 0, newBuffer, 0, this.tapeCapacity);
                this.tapeCapacity += growth;
                this.tape = newBuffer;
            } catch (Exception ex) {
                Log.e("Screen_GameInfo", "Unable to grow memory tape " + ex.toString());
                return false;
            }
        }
        // nextInt(4) yields 0-3, one value per tile index.
        this.tape[this.tapeCount] = (byte) GameScreen.random.nextInt(4);
        this.tapeCount += 1;
        return true;
    }

    // ═══════════════════ Update ═══════════════════

    /** Main update tick — processes input, advances mini-game state machine,
     *  scrolls the text, updates sub-components, and handles back navigation. */
    @Override
    public final void update(float deltaTime) {
        Input input = super.glGame.getInput();
        List<TouchEvent> touches = input.consumeTouchEvents(super.mapper);
        List<KeyEvent>   keys    = input.getKeyEvents();

        for (TouchEvent t : touches) {
            // Result 2 on the back button leaves the screen; any other result 2 falls through and
            // is handled like 0, so the touch still reaches the mini-game. Other results are
            // ignored.
            switch (this.stage.onTouch(t)) {
                case 2:
                    if (this.stage.current == this.backButton) {
                        this.onVisibilityChanged(3);
                        return;
                    }
                    // fall through to case 0
                case 0:
                    // Type 0 grabs the cursor or presses a tile, type 1 completes a tap on the
                    // grabbed stone, type 2 drops the grab once the touch moves off it.
                    switch (t.type) {
                        case 0:
                            // A hit on the cursor wins over the tiles.
                            if (this.cursor != null && this.cursor.overlapsBounds(t)) {
                                this.releaseGrab();
                                this.grabbedSprite = this.cursor;
                                this.grabbedSprite.flags |= 1;
                            } else if (this.phase == 2) {
                                for (int i = 0; i < 4; i++) {
                                    if (this.tiles[i].overlapsBounds(t)) {
                                        this.pressTile(i);
                                        break;
                                    }
                                }
                            }
                            break;
                        case 1:
                            if (this.grabbedSprite != null) {
                                if (this.grabbedSprite.overlapsBounds(t)) {
                                    if (this.grabbedSprite == this.cursor) {
                                        // Multiples of 4 start the effect and other counts a flip;
                                        // both report back with slot -1, which onEffectEnd treats
                                        // as the cursor.
                                        if ((this.cursor.minRow & 3) != 0) {
                                            this.cursor.startFlipFor(this, -1);
                                        } else {
                                            this.cursor.startEffect(this, -1);
                                        }
                                    } else {
                                        this.grabbedSprite.startEffect(this, this.grabbedSprite.column);
                                    }
                                }
                                // The grab ends on every release, whether or not it lands on the
                                // stone.
                                this.releaseGrab();
                            }
                            break;
                        case 2:
                            if (this.grabbedSprite != null && !this.grabbedSprite.overlapsBounds(t)) {
                                this.releaseGrab();
                            }
                            break;
                    }
                    break;
            }
        }

        for (KeyEvent k : keys) {
            // Same exit as the back button.
            if (k.type == 1 && k.keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                this.onVisibilityChanged(3);
                return;
            }
        }

        // Mini-game phase state machine
        if (this.phase == 1 && this.tapCount > 1) {
            // A step waits until two slot-0 effect ends are counted, then another 0.5 s.
            this.phaseTimer += deltaTime;
            if (this.phaseTimer > 0.5f) {
                // Reset so the step just started needs two more ends before the next one.
                this.tapCount = 0;
                Stone stone;
                if (this.playIndex == -1) {
                    this.playIndex = 0;
                    // playIndex -1 means the all-tile flash: starting at 1 lets the single end
                    // reported by tile 0 complete the count.
                    this.tapCount = 1;
                    for (int i = 0; i < 4; i++) {
                        stone = this.tiles[i];
                        // Only tile 0 reports back, so the four effects count as one.
                        StoneEffectListener listener = i == 0 ? this : null;
                        stone.startEffect(listener, 0);
                    }
                } else if (this.playIndex < this.tapeCount) {
                    this.pressTile(this.tape[this.playIndex]);
                    this.playIndex += 1;
                } else {
                    // Whole sequence played: the player's turn begins. These effects have no
                    // listener, so they add nothing to tapCount.
                    this.playIndex = 0;
                    this.phase = 2;
                    for (int i = 0; i < 4; i++) {
                        stone = this.tiles[i];
                        stone.startEffect(null, 0);
                    }
                }
            }
        } else if (this.phase == 4) {
            // Round lost: a new round with a fresh cursor fish starts 0.5 s later.
            this.phaseTimer += deltaTime;
            if (this.phaseTimer > 0.5f) {
                this.startRound();
            }
        }

        this.scrollOffset -= this.scrollSpeed * deltaTime;
        // A long frame may cross several lines; the loop stops after wrapping round.
        while (this.scrollOffset < 0.0f) {
            float advance;
            // Same spacing rule as present: 1.0 after a non-empty line, 1.15 for the first line or
            // after an empty one. Changing one without the other puts the scroll out of step with
            // the drawing.
            if (this.scrollIndex != 0 && this.lines[this.scrollIndex - 1].length() != 0) {
                advance = 1.0f;
            } else {
                advance = 1.15f;
            }
            this.scrollOffset += advance;
            this.scrollIndex++;
            if (this.scrollIndex >= this.lines.length) {
                // Back to the constructor's start position.
                this.scrollOffset = this.getTop() - 6.0f - 5.0f;
                this.scrollIndex = 0;
                break;
            }
        }

        super.update(deltaTime);
        this.stage.update(deltaTime);
        this.sceneRoot.update(deltaTime);
    }

    // ═══════════════════ Event handlers ═══════════════════

    /** Routes visibility state to navigate back to map when triggered. */
    @Override
    public final void onVisibilityChanged(int state) {
        // The scene is reset for every state, even ones that change nothing else.
        super.screen.startAllEffects();
        switch (state) {
            case 3:
                super.glGame.setScreen(new MapScreen(super.glGame, super.screen));
                break;
            default:
                break;
        }
    }

    /** Assigns the back button's texture the first time the screen is shown. */
    @Override
    public final void resume() {
        super.resume();
        if (this.backButton.texture == null) {
            this.backButton.setTexture(GameScreen.homeSprite);
        }
    }

    /** Always returns true. */
    @Override
    public final boolean onBackPressed() {
        return true;
    }

    // ═══════════════════ Stone callbacks ═══════════════════

    /** Called when a stone's effect finishes — feeds the cursor fish, starts the memory game,
     *  checks the player's taps against the tape and advances the sequence. */
    @Override
    public final void onEffectEnd(Stone stone, int effectId, int slotIndex) {
        if (slotIndex == -1 && this.cursor != null) {
            // The first four ends play chomp sounds 0-3 and glide the fish; later ends restart its
            // own effect.
            if (this.cursor.minRow >= 12) {
                // clearTiles recycles the cursor and sets phase 0, so phase 3 has to be set after
                // it.
                this.clearTiles();
                this.phase = 3;
                this.tapCount = 0;
                this.phaseTimer = 0.0f;
                for (int i = 0; i < 4; i++) {
                    this.tiles[i] = super.screen.spawnFishAtEdge(i, 0, i);
                    this.tiles[i].column = i;
                    // Tiles line up at x = 2.25, 5.75, 9.25 and 12.75.
                    this.tiles[i].bounceOff(i * 3.5f + 2.25f, 10.0f, 10.0f);
                    this.tiles[i].setPendingTime(0.5f);
                    // Each arrival comes back as onSelected event 0.
                    this.tiles[i].setListener(this, 0);
                }
                // Every game starts with a one-tile sequence.
                this.tapeCount = 0;
                this.playIndex = 0;
                this.appendRandomTile();
                // Fades the text out while the game runs.
                this.sceneRoot.motion.tweenTo(0.0f, 1.0f);
                return;
            }
            this.cursor.minRow++;
            // Past 4 the fish restarts its own effect with slot -1, so the count climbs without
            // taps: effects at 8 and 12 with the fifth chomp sound, flips otherwise, and the end
            // after 12 starts the game. Five taps take it to 5; it runs on to 12 alone.
            if (this.cursor.minRow > 4) {
                if ((this.cursor.minRow & 3) != 0) {
                    this.cursor.startFlipFor(this, -1);
                } else {
                    this.cursor.startEffect(this, -1);
                    super.glGame.getAudio().playSound(GameScreen.chompSounds[4]);
                }
            } else {
                // minRow is 1-4 here, so sound indices are 0-3.
                super.glGame.getAudio().playSound(GameScreen.chompSounds[this.cursor.minRow - 1]);
                // Random spot with x in 2-12 and y in 3-17.
                float rx = GameScreen.random.nextFloat() * 10.0f + 2.0f;
                float ry = GameScreen.random.nextFloat() * 14.0f + 3.0f;
                this.cursor.slideTo(rx, ry, 0.5f);
            }
            return;
        }

        if (slotIndex == 0) {
            // A tile step reports two ends: the first replays the same tile, the second is checked
            // against the tape or, in phase 1, arms the timer.
            this.tapCount++;
            if (this.tapCount > 1) {
                if (this.phase == 1) {
                    // Timer -1 makes the wait before the first tile of a playback 1.5 s instead of
                    // 0.5 s.
                    this.phaseTimer = this.playIndex == 0 ? -1.0f : 0.0f;
                } else {
                    int idx = stone.column;
                    this.tapCount = 0;
                    if (this.playIndex < this.tapeCount) {
                        // Wrong tile: the score is the number of completed rounds, e.g. 4 when the
                        // sequence had 5 tiles.
                        if (this.tape[this.playIndex] != idx) {
                            this.phase = 4;
                            this.phaseTimer = 0.0f;
                            for (int i = 0; i < 4; i++) {
                                this.tiles[i].markSettled();
                            }
                            super.screen.scoreStore.submitScore(this.tapeCount - 1);
                            fillBestScoreLine();
                            return;
                        }

                        this.playIndex += 1;
                        if (this.playIndex == this.tapeCount) {
                            // The score pops up at the last tile of the sequence.
                            Stone tile = this.tiles[this.tape[this.playIndex - 1]];
                            super.screen.showNumber(this.tapeCount, tile.position.x, tile.position.y);
                            // If the tape cannot grow, the full length counts as the score and a
                            // new round begins.
                            if (!this.appendRandomTile()) {
                                super.screen.scoreStore.submitScore(this.tapeCount);
                                fillBestScoreLine();
                                super.screen.awardManager.reportProgress(20, 1);
                                for (int i = 0; i < 4; i++) {
                                    if (this.tiles[i] != null) {
                                        super.screen.sinkFish(this.tiles[i]);
                                        this.tiles[i] = null;
                                    }
                                }
                                this.startRound();
                                return;
                            }
                            // tapeCount already includes the new tile here: 2 after the first
                            // round, 16 after the fifteenth.
                            if (this.tapeCount == 2) {
                                super.screen.awardManager.reportProgress(18, 1);
                            } else if (this.tapeCount > 10) {
                                if (this.tapeCount == 16) {
                                    super.screen.awardManager.reportProgress(19, 1);
                                } else if (this.tapeCount == 14) {
                                    this.sceneRoot.motion.tweenTo(1.0f, 1.0f);
                                }
                                // Beyond 10 tiles, every cleared round adds a drifting fish.
                                Stone spare = super.screen.spawnRandomFish();
                                // Inset by 4 units from each side in x and 6 in y; e.g. bounds
                                // 0-20 give x in 4-16.
                                float spareX = GameScreen.random.nextFloat() * (super.screen.boundMaxX - super.screen.boundMinX - 8.0f) + super.screen.boundMinX + 4.0f;
                                float spareY = GameScreen.random.nextFloat() * (super.screen.boundMaxY - super.screen.boundMinY - 12.0f) + super.screen.boundMinY + 6.0f;
                                spare.bounceOff(spareX, spareY, GameScreen.random.nextFloat() * 5.0f + 2.0f);
                                spare.setPendingTime(-0.5f - GameScreen.random.nextFloat());
                                spare.setListener(this, 3);
                            }
                            // playIndex -1 makes the next step flash all four tiles before the
                            // replay; tapCount 2 lets update start timing at once.
                            this.playIndex = -1;
                            this.tapCount = 2;
                            this.phase = 1;
                            this.phaseTimer = 0.0f;
                        }
                    }
                }
            } else {
                this.pressTile(stone.column);
            }
        }
    }

    /** Counts tile arrivals, sends drifting fish off again and removes spent ones. */
    @Override
    public final void onSelected(Body stone, int event) {
        // Phase 1 starts as soon as a second tile has arrived, not after all four.
        if (event == 0) {
            this.tapCount++;
            if (this.tapCount > 1) {
                this.phase = 1;
                this.phaseTimer = 0.0f;
            }
        } else if (event == 3) {
            ((Stone) stone).delayNotify(this, GameScreen.random.nextFloat() * 2.5f + 0.5f);
        } else if (event == 4) {
            Stone fish = (Stone) stone;
            super.screen.recycleFish(fish);
            fish.clearListener();
        }
    }

    // ═══════════════════ Rendering ═══════════════════

    /** Main render pass — draws the title, the scrolling bitmap text lines centred on screen,
     *  the UI stage and the screen overlay. */
    @Override
    public final void present(float deltaTime) {
        super.present(deltaTime);

        float left   = this.getLeft();
        float right  = this.getRight();
        float top    = this.getTop();
        float centerX = (left + right) / 2.0f;

        SpriteBatch dc = super.screen.batch.begin(CreditsScreen.aboutFont);
        dc.draw(this.sceneRoot.position.x + this.sceneRoot.bobbing.value,
                  this.sceneRoot.position.y + this.sceneRoot.swayX.value,
                  5.25f, 2.0f, this.sceneRoot.swayY.value, this.sceneRoot.motion.value,
                  CreditsScreen.titleRegion);

        int idx  = this.scrollIndex;
        /** Height of the fade band at the top and bottom of the text area */
        float charPadding = 1.0f;
        // Baseline of the first visible line; update lowers scrollOffset, so the text rises.
        float baseY = top - 6.0f - this.scrollOffset;
        /** World-unit spacing between consecutive text lines */
        float step  = 1.15f;

        // Lines are drawn downward until a baseline falls below 5 or the text runs out.
        while (baseY >= 5.0f) {
            if (idx != 0 && this.lines[idx - 1].length() != 0) {
                step = 1.0f;
            } else {
                step = 1.15f;
            }

            // Alpha is 1 between 6 and top - 7 and falls to 0 over one unit at each edge, e.g. 0.5
            // at baseY 5.5.
            float fadeTop = top - 6.0f - charPadding;
            float alpha;
            if (baseY > fadeTop) {
                alpha = charPadding - (baseY - fadeTop);
            } else if (baseY < 6.0f) {
                alpha = charPadding - (6.0f - baseY);
            } else {
                alpha = charPadding;
            }
            // Scaled by the title's motion value so the text fades with the title.
            alpha *= this.sceneRoot.motion.value;

            TextureFrameSet font = CreditsScreen.glyphTable;
            String s = this.lines[idx];
            /** Total width of the line; used to centre it at centerX */
            float strX = 0.0f;
            if (s != null && s.length() != 0) {
                // Summed advance of the whole line, used to centre it.
                for (int i = s.length() - 1; i >= 0; i--) {
                    strX += font.measure(CreditsScreen.glyphIndexOf(s.charAt(i)), step);
                }
            }
            // Drawing starts from the last character at centerX plus half the width; drawFrame's
            // return value moves x to the next glyph.
            float x = strX / 2.0f + centerX;
            if (s != null && s.length() != 0) {
                for (int i = s.length() - 1; i >= 0; i--) {
                    x += dc.drawFrame(x, baseY, step, alpha,
                              font, CreditsScreen.glyphIndexOf(s.charAt(i)));
                }
            }

            idx++;
            baseY -= step;
            // Drawing never wraps; only update restarts the text from the first line.
            if (idx >= this.lines.length) {
                break;
            }
        }

        dc.end();

        this.stage.drawTexture(super.screen.batch, GameScreen.titleAtlas);
        super.screen.renderOverlay();
    }
}
