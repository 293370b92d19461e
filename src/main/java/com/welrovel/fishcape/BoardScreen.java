/*
 * Runs a falling-tile board of 7 columns by 10 rows, where each column is a SlotList of Stone
 * tiles. Touches pick up, drag and drop tiles between columns, and a per-frame update resolves
 * matches, scores chains and refills rows. Board changes raise phase through requestState. On the
 * next update with phase 2, same-kind neighbours are labelled into groups with a union-find over
 * groupIndex, groupParent, groupKind and groupCounts; qualifying groups are cleared and fed to
 * addChainScore, free slots are recounted, rules.evaluate decides whether play ends, and new rows
 * may drop. Mode 0 is play, mode 1 is a pause menu driven by touchInput, and phase 3 is a timed
 * sequence that empties the board before the result screen. Subclasses supply checkEnded and may
 * override the onTileAdded, onChainUpdated and onEvent hooks.
 */
package com.welrovel.fishcape;

import com.welrovel.game.Audio;
import com.welrovel.game.Input;
import com.welrovel.game.KeyEvent;
import com.welrovel.game.Music;
import com.welrovel.game.TouchEvent;
import com.welrovel.game.impl.GLGame;
import com.welrovel.game.impl.gl.GlBinding;
import com.welrovel.game.impl.gl.GlMesh;
import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.TextureRegion;

import java.util.List;

public abstract class BoardScreen extends
		GameGlView implements
		StoneEffectListener {
	/**
	 * Count of tiles in the shortest column, recomputed after each phase resolution and compared
	 * with the refill height.
	 */
	public short minColumnHeight;
	/**
	 * 70 minus occupied tiles plus one per timed tile; reaching 0 ends play without asking rules,
	 * and updateBackground picks the background from it.
	 */
	public short remainingSlots;
	/**
	 * Tiles on the board at the last resolution; refilling stops once it reaches (height + 2) * 7.
	 */
	public short occupiedSlots;
	public boolean hasBonusTile;
	public SlotList[] columns = new SlotList[7];
	/**
	 * Tile held by each pointer id; a held tile stores that pointer id in its minRow, and -1 there
	 * means no finger owns it.
	 */
	public Stone[] heldTiles = new Stone[20]; 
	/**
	 * Set for a pointer whose held tile was moved into another column or tapped as a type-one
	 * tile; releasing it then bumps releasedCount and releaseStreak once.
	 */
	public boolean[] heldFlags = new boolean[20];
	/**
	 * Must be non-null before play: resolution, scoring and refill all read it, and reset sets it
	 * back to null.
	 */
	public SpawnConfig rules = null;
	/**
	 * Seconds since the last dropNewRow; in phase 3 it also counts the two-second pause before
	 * tiles are removed.
	 */
	public float dropTimer = 0;
	/**
	 * Seconds since the last dropRandomRow; in phase 3 it paces tile removal in 0.05 s steps.
	 */
	public float pulseTimer = 0;
	/**
	 * While positive after a locked tile was cleared, the multiplier is kept; when it runs out a
	 * new scan is requested.
	 */
	public float comboTimer = 0;
	/**
	 * 0 idle, 1 after a drag crossed columns, 2 match scan pending, 3 end sequence; requestState
	 * only raises it and each resolution sets it back to 0.
	 */
	public int phase = 0;
	public long chainTiles = 0;
	public long chainPoints = 0;
	public long chainBonus = 0;
	public int releaseStreak = 0;
	public long totalTiles = 0;
	public long totalScore = 0;
	public long totalBonus = 0;
	public int releasedCount = 0;
	/**
	 * Scales each cleared tile in addChainScore; grows by the number of newly scored groups and
	 * drops back to 1 when a scan keeps no chain alive.
	 */
	public int multiplier = 1;
	public int currentBackground = 0;
	public int nextBackground = 0;
	/**
	 * Countdown in seconds; when it reaches 0 the update calls switchBackground.
	 */
	public float backgroundFade = 0;
	/**
	 * While true, switchBackground does nothing and updateBackground leaves the countdown alone.
	 */
	public boolean transitioning = false;
	public float fadeSpeed = 2f;
	public FishSprite scoreLabel = null;
	public FishSprite startButton = null;
	/**
	 * 0 play, 1 pause menu, 2 stopped after stopEffects, when update handles neither branch.
	 */
	public int mode = 0;
	// per cell: index into groupParent, or -1 (held/gap), -2 (empty), -3 (not matchable)
	public byte[][] groupIndex = new byte[7][10];
	// union-find links; a negative entry -1 - id marks a root of group id
	public byte[] groupParent = new byte[70];
	/**
	 * The owner of the tiles in each group id, compared by reference so only tiles with the same
	 * owner join one group.
	 */
	public Actor[] groupKind = new Actor[70];
	// low 12 bits: tile count, 0x1000: flagged tile, 0x2000: timed tile, 0x4000: scored
	public char[] groupCounts = new char[70];
	/**
	 * At most one tile effect runs at a time; while set, update feeds it the frame time instead of
	 * handling input.
	 */
	protected Listener pendingAction = null;
	protected Listener reelEffect = new MatchBlastEffect(this);
	protected Listener whirlpoolEffect = new WhirlpoolEffect(this);
	protected SelectionListener spawnHandler = new PieceSettleHandler(this);
	protected SelectionListener releaseHandler = new PieceResetHandler(this);
	protected SelectionListener flashHandler = new PieceIdleHandler(this);
	protected SelectionListener dropHandler = new PieceAddHandler(this);
	protected SelectionListener reserveHandler = new PieceSlideHandler(this);
	protected SelectionListener clearHandler = new BombBlastHandler(this);
	protected SelectionListener bombHandler = new ExplosionHandler(this);
	/**
	 * Banner region drawn under the cursor in the pause menu.
	 */
	public static TextureRegion tintRect = GameScreen.titleAtlas.createRegion(0,
			256, 320,
			64);
	final GlMesh stripMesh;
	final GlBinding textRenderer;
	/**
	 * Holds the pause-menu buttons and counters; only consulted while mode is 1.
	 */
	public final Stage touchInput;
	public final WaterMotion cursor;
	public final Slot leftButton;
	public final Slot middleButton;
	public final Slot rightButton;
	public final ToggleSprite leftCounter;
	public final ToggleSprite rightCounter;
	static final float[] stripRowY = new float[] { 1, 0.9f, 0.6f, 0f,
			-0.6f, -0.9f, -1f };
	static final float[] stripShade = new float[] { 0, 0.1f, 0.7f, 1f,
			0.7f, 0.1f, 0f };

	public BoardScreen(GLGame g,
			final GameScreen screen) {
		super(g, screen);
		stripMesh = new GlMesh(
				g.getGlGraphics(),
				new byte[] { 2, 4 * 13 }, 14, 0,
				null);
		textRenderer = new GlBinding(g.getGlGraphics());
		// reelEffect is started once here, before any tile can reach it through beginTileState.
		reelEffect.onStart();
		for (int i = 0; i < 7; i++)
			columns[i] = new SlotList(this, i);
		touchInput = new Stage(g);
		cursor = new WaterMotion((byte) 0);
		cursor.reset();
		float leftE = getLeft();
		float rightE = getRight();
		// Buttons sit on y 7: one 3 units in from each edge and one at the midpoint.
		leftButton = touchInput.addSlotSized(leftE + 3f, 7f,
				2f, 2f);
		middleButton = touchInput.addSlotSized((rightE + leftE) / 2,
				7f, 2f, 2f);
		rightButton = touchInput.addSlotSized(rightE - 3f, 7f,
				2f, 2f);
		rightButton.animator.tweenToWithMode(1.25f, 0.25f, GameScreen.pulseShrink);
		leftCounter = new ToggleSprite(touchInput, leftE + 2f, 3f);
		rightCounter = new ToggleSprite(touchInput, leftE + 4.5f, 3f);
		// Buttons start at motion 0 and only appear through fadeIn when the pause menu opens.
		leftButton.motion.jumpTo(0);
		middleButton.motion.jumpTo(0);
		rightButton.motion.jumpTo(0);
		GameScreen.startBobbing(leftButton, 1.5f);
		GameScreen.startBobbing(middleButton, 2.5f);
		GameScreen.startBobbing(rightButton, 3.5f);
		GameScreen.startBobbing(leftCounter, 1.5f);
		GameScreen.startBobbing(rightCounter, 2.0f);
	}

	/**
	 * Moves a held tile toward the finger at (x, y) while it stays in cell (slotLayer, inner). x
	 * is clamped to 0.75..14.25 and y to 2..22, and an axis snaps back to the cell centre when the
	 * cell it leans toward is taken. Example: in column 2 idealX is 5.5, so a finger at x 6.2 with
	 * column 3 occupied at that row puts x back at 5.5. A jump of more than 1 unit on either axis
	 * is animated over 0.2 s, with one or two ripples when safe is set; smaller moves are applied
	 * directly.
	 */
	private void slideTile(final Stone hook,
			int slotLayer, int inner, float x,
                           float y, boolean safe) {
		float idealX = columnX(slotLayer);
		float idealY = rowY(inner);
		if (x > idealX) {
			if (x > 14.25f)
				x = 14.25f;
			else if (slotLayer < 6
					&& columns[slotLayer + 1]
                    .find(inner, true) != null)
				x = idealX;
		} else if (x < idealX) {
			if (x < 0.75f)
				x = 0.75f;
			else if (slotLayer > 0
					&& columns[slotLayer - 1]
                    .find(inner, true) != null)
				x = idealX;
		}
		if (y > idealY) {
			if (y > 22f)
				y = 22f;
			else if (columns[slotLayer].find(
					inner - 1,
					true) != null)
				y = idealY;
		} else if (y < idealY) {
			if (y < 2f)
				y = 2f;
			else if (columns[slotLayer].find(
					inner + 1,
					true) != null)
				y = idealY;
		}
		if (Math.abs(hook.position.x - x) > 1.0f
				|| Math.abs(hook.position.y - y) > 1.0f) {
			hook.launch(x, y, 0.2f);
			hook.setAltDraw();
			if (safe) {
				int count = GameScreen.random.nextInt(2);
				while (count >= 0) {
					screen.ripples.emit(
							hook.startPosition.x,
							hook.startPosition.y);
					count--;
				}
			}
		} else {
			hook.kick(x, y);
			hook.stopNow();
		}
	}

	/**
	 * Starts action on a tile and makes it the pending action; a request made while another is
	 * pending is dropped, so effects never overlap.
	 */
	private void beginTileState(Stone flake, Listener action) {
		if (pendingAction != null)
			return;
		action.onItem(flake);
		action.progress(0);

		pendingAction = action;
	}

	/**
	 * Rejects a full column, a column whose last tile already sits on row 9, or a stone with
	 * state 0x100004, and discards the stone in those cases.
	 */
	private boolean placeInColumn(final Stone flake,
			int slotLayer, boolean drop) {
		// row and minRow at -1 mark the stone as off the board and not held until the append
		// succeeds.
		flake.row = -1;
		flake.minRow = -1;
		SlotList column = columns[slotLayer];
		int inner = -1;
		if (column.count == 10) {
		} else if (column.count > 0 && column.items[column.count - 1].row == 9) {
		} else if (flake.state == 0x100004) {
		} else {
			inner = column.count;
			column.items[column.count] = flake;
			// Row 10 is out of range until reindexFrom assigns the real row; a stone left at 10
			// makes the method return false.
			flake.row = 10;
			flake.column = column.capacity;
			column.count++;
			column.reindexFrom(inner);
			if (flake.state == 0x100004)
				inner = -1;
		}
		// Rejected stones sink straight away; only a stone given a row 0..9 is glided into place
		// (when drop is set), gets flashHandler and triggers onTileAdded.
		if (inner == -1)
			screen.sinkFish(flake);
		else if (flake.row >= 0 && flake.row < 10) {
			if (drop) {
				flake.glide(columnX(slotLayer),
						rowY(inner), 1);
				flake.brake();
			}
			flake.setListener(flashHandler, 1);
			onTileAdded(flake);
			return true;
		}

		return false;
	}


	public void onTileAdded(Stone flake) {
	}

	/**
	 * Row 0 maps to y 21 and row 9 to y 3, two units per row; onTouch inverts this with 10 -
	 * (int)(y / 2).
	 */
	protected static float rowY(int inner) {
		return (10 - inner) * 2.0f
                + 1.0f;
	}

	/**
	 * Column 0 is at x 1.5 and column 6 at 13.5, two units apart.
	 */
	protected static float columnX(int slotLayer) {
		return slotLayer * 2 + 1.5f;
	}

	/**
	 * True when the tile has an open side: no tile to its left (unless in column 0), to its right
	 * (unless in column 6), or at row inner + 1 of its own column. Only such tiles can be dragged
	 * into another column. Null gives false, which also makes isIdle false for a missing
	 * neighbour.
	 */
	private boolean isUnsupported(final Stone flake) {
		boolean unsupportedLeft = false, unsupportedRight = false, unsupportedTop = false;
		if (flake == null)
			return false;
		int slotLayer = flake.column;
		int inner = flake.row;
		Stone otherFlakeLeft = slotLayer > 0 ? columns[slotLayer - 1]
				.find(inner, true)
				: null;
		Stone otherFlakeRight = slotLayer < 6 ? columns[slotLayer + 1]
				.find(inner, true)
				: null;
		Stone otherFlakeTop = columns[slotLayer]
				.find(inner + 1, true);
		if (otherFlakeLeft == null && slotLayer != 0)
			unsupportedLeft = true;
		if (otherFlakeRight == null && slotLayer != 6)
			unsupportedRight = true;
		if (otherFlakeTop == null)
			unsupportedTop = true;
		return unsupportedLeft || unsupportedRight
				|| unsupportedTop;
	}

	/**
	 * A tile another touch may take over: it has an open side, canInteract holds, and it is
	 * neither type one nor locked.
	 */
	private boolean isIdle(final Stone flake) {
		return isUnsupported(flake) && flake.canInteract() && !flake.isTypeOne()
				&& !flake.isLocked();
	}

	/**
	 * Applies a tapped or settled type-one tile by its owner's slot. Slots 0 and 5 start the reel
	 * or whirlpool effect, and 67 and 68 report the tile as gone (67 also moves it to layer 1).
	 * Any other slot takes it out of its column, requests a scan, and either sends it to a random
	 * filled cell (slot 1 slides, slot 2 launches) or sinks it. Returns false only for 67 and 68.
	 */
	private boolean applyTileRule(final Stone flake) {
		boolean alive = true, drop = false;
		switch (flake.owner.slot) {
		case 0:
			beginTileState(flake, reelEffect);
			break;
		case 5:
			beginTileState(flake, whirlpoolEffect);
			break;
		case 67:
			flake.layer = 1;
			// falls through
		case 68:
			alive = false;
			break;
		default:
			columns[flake.column].remove(flake);
			switch (flake.owner.slot) {
			case 1:
				flake.layer = 64;
				drop = !moveToRandomColumn(flake, false);
				break;
			case 2:
				drop = !moveToRandomColumn(flake, true);
				break;
			default:
				drop = true;
				break;
			}
			requestState(2);
			// drop is set when slots 1 and 2 find no filled column, and always for other slots.
			if (drop)
				applyTileAction(flake, -4, 0);
			break;
		}
		return alive;
	}

	/**
	 * Score per tile is multiplier * level: 3 tiles with multiplier 2 at level 4 give 24 points.
	 * Chain and total counters grow together, and the bonus raises multiplier only after this step
	 * is scored, so it affects the next chain step. A count of 0 or less changes nothing.
	 */
	public final void addChainScore(int count, int bonus) {
		if (count <= 0)
			return;
		int score = multiplier * count
				* rules.level;
		chainTiles += count;
		chainPoints += score;
		chainBonus += bonus;
		totalTiles += count;
		totalScore += score;
		totalBonus += bonus;
		screen.stats.add(1, bonus);
		screen.stats.add(2, count);
		// The score label animates to the new total over half a second.
		scoreLabel.moveTo(totalScore, 0.5f);
		multiplier += bonus;
		onChainUpdated();
	}

	public void onChainUpdated() {
	}

	/**
	 * Clears only the per-chain counters; totals and multiplier stay.
	 */
	public void resetChain() {
		chainPoints = chainBonus = chainTiles = releaseStreak = 0;
	}

	/**
	 * Bit 2 in flags marks the tile; clearing it plays a burst and counts stat 3.
	 */
	private void clearTileFlag(final Stone flake) {
		screen.backgroundLayer.spawnSmallBurst(
				flake.position.x,
				flake.position.y);
		flake.flags &= ~2;
		screen.stats.add(
				3, 1);
	}


	/**
	 * Ends the hold of one pointer, counting one release if the tile was moved during the hold. A
	 * tile that is still held is reset and its column reindexed from its own index, or from 0 when
	 * it is no longer in the list. The exception is a type-one tile whose owner slot has bit 0x40,
	 * which goes to clearHandler instead. Either way the tile aligns back to its cell, and the
	 * finger's slot is always cleared.
	 */
	private void releaseHeld(int finger) {
		Stone fish = heldTiles[finger];
		if (heldFlags[finger]) {
			releasedCount++;
			releaseStreak++;
			heldFlags[finger] = false;
		}
		if (fish == null || fish.minRow < 0) {
			;
		} else {
			fish.minRow = -1;
			SelectionListener responder = releaseHandler;
			if (!fish.isTypeOne() || (fish.owner.slot & 0x40) == 0) {
				int slotLayer = fish.column;
				SlotList column = columns[slotLayer];
				int selected = column.count - 1;
				while (selected >= 0 && column.items[selected] != fish)
					selected--;
				fish.reset();
				fish.resetState();
				if (selected < 0)
					selected = 0;
				columns[slotLayer].reindexFrom(selected);
			} else
				responder = clearHandler;
			fish.alignToCell(responder);
		}
		heldTiles[finger] = null;
	}

	/**
	 * Spawns one tile per column at y 27, launching it to y 23 over 0.25 s with row -1 so
	 * spawnHandler places it later. The 0.275 s gate on dropTimer keeps rows at least that far
	 * apart. Quality bit 1 comes with odds 1 in maxCount and bit 2 with 1 in spawned, and 0
	 * disables each; maxCount 5 gives bit 1 to about one tile in five.
	 */
	private void dropNewRow() {
		if (dropTimer < 0.275f)
			return;
		dropTimer = 0;
		int weight = rules.typeCount;
		int maxCount = rules.maxCount;
		int spawned = rules.spawned;
		for (int slotLayer = 0; slotLayer < 7; slotLayer++) {
			int fishKind = GameScreen.random.nextInt(weight);
			int quality;
			if (maxCount == 0
					|| GameScreen.random.nextInt(maxCount) != 0)
				quality = 0;
			else
				quality = 1;
			if (spawned != 0
					&& GameScreen.random.nextInt(spawned) == 0)
				quality |= 2;
			float startX = columnX(slotLayer);
			Stone fish = screen.spawnFish(
					fishKind, quality,
					startX,
					27f);
			fish.column = slotLayer;
			fish.row = -1;
			fish.minRow = -1;
			fish.launch(startX, 23f, 0.25f);
			fish.setListener(spawnHandler, -1);
		}
	}

	/**
	 * Same timing rule on pulseTimer, but each tile goes through spawnTile with drop off, so it
	 * appears at boundMaxY - 3 and is placed straight into its column.
	 */
	private void dropRandomRow() {
		if (pulseTimer < 0.275f)
			return;
		pulseTimer = 0;
		glGame.getAudio().playSound(GameScreen.riseSound);
		int weight = rules.typeCount;
		int maxCount = rules.maxCount;
		int spawned = rules.spawned;
		for (int slotLayer = 0; slotLayer < 7; slotLayer++) {
			spawnTile(GameScreen.random.nextInt(weight),
					maxCount,
					spawned, slotLayer, false);
		}
	}

	/**
	 * Picks a non-empty column with equal odds: first counts them, then walks to the rand-th one.
	 * With columns 1, 3 and 4 filled, w is 3 and rand 1 gives column 3. Returns -1 on an empty
	 * board.
	 */
	private int pickFilledColumn() {
		int w = 0;
		for (int i = 0; i < 7; i++) {
			SlotList column = columns[i];
			if (column.count > 0)
				w += 1;
		}
		if (w == 0)
			return -1;
		int rand = GameScreen.random.nextInt(w);
		for (int i = 0; i < 7; i++) {
			SlotList column = columns[i];
			if (column.count > 0)
				if (rand == 0)
					return i;
				else
					rand--;
		}
		return -1;
	}

	/**
	 * Walks every pointer slot so a pause or end sequence leaves no tile held.
	 */
	private void releaseAllHeld() {
		for (int i = heldTiles.length - 1; i >= 0; i--)
			if (heldTiles[i] != null)
				releaseHeld(i);
	}

	/**
	 * Applies nextBackground when the countdown ends, and does nothing while transitioning or when
	 * nothing changed. Music follows the background except in phase 3. The 3 s countdown set here
	 * keeps switches at least that far apart, since updateBackground only raises a countdown that
	 * is at or below 0.25.
	 */
	private void switchBackground() {
		if (transitioning)
			return;
		if (nextBackground == currentBackground)
			return;
		if (phase != 3)
			glGame.getAudio().setMusic(
					GameScreen.musicTracks[nextBackground]);
		currentBackground = nextBackground;
		backgroundFade = 3;
		screen.waterLayer.transitionTo(currentBackground, fadeSpeed);
	}

	/**
	 * Creates a bomb tile for a column and appends it; it starts 25 units above its landing y, so
	 * a column with 4 tiles gives popUpY 12 and a start at 37. Returns null for a negative column
	 * or when the column rejects it.
	 */
	public final Stone spawnBomb(int slotLayer) {
		if (slotLayer < 0)
			return null;
		int inner = columns[slotLayer].count;
		float popUpY = (10 - inner) * 2.0f;
		float origX = columnX(slotLayer);
		final Stone flake = screen.spawnPopEffect(bombHandler, 30, origX,
				popUpY + 25f);
		if (!placeInColumn(flake, slotLayer, true))
			return null;
		return flake;
	}

	/**
	 * Takes a tile off any finger, then acts by code. -8 releases it with val; -7, -3 and -2
	 * destroy it, the first two clearing bit 2 first. -6 clears bit 2 and holds the chain for 0.2
	 * s via comboTimer, -4 sinks the tile, and -5 returns with no ripples. Any other code, such as
	 * a group id from the match scan, starts an effect of that type. Every path except -5 then
	 * emits ripples.
	 */
	public void applyTileAction(final Stone stone, int what,
			float val) {
		detachTile(stone);
		switch (what) {
		case -8:
			if ((stone.flags & 2) != 0)
				clearTileFlag(stone);
			screen.releaseFish(stone, val);
			break;
		case -7:
		case -3:
			if ((stone.flags & 2) != 0)
				clearTileFlag(stone);
			screen.destroyFish(stone);
			break;
		case -6:
			clearTileFlag(stone);
			comboTimer = 0.2f;
			break;
		case -5:
			return;
		case -4:
			screen.sinkFish(stone);
			break;
		case -2:
			screen.destroyFish(stone);
			break;
		default:
			stone.startEffect(this, what);
			break;
		}
		// nextInt(3) + 3 is 3..5 and the loop runs count + 1 times, so four to six ripples.
		int countParts = GameScreen.random.nextInt(3) + 3;
		while (countParts >= 0) {
			screen.ripples.emit(
					stone.position.x,
					stone.position.y);
			countParts--;
		}
	}

	@Override
	public void update(float delta) {
		Input input = glGame
				.getInput();
		List<TouchEvent> touchEvents = input.consumeTouchEvents(mapper);
		List<KeyEvent> keyEvents = input.getKeyEvents();
		if (mode == 0) {
			// A running effect owns the frame: progress 2 skips everything else, 0 ends it and
			// requests a scan, and any other value lets the board update without input.
			if (pendingAction != null) {
				int progress = pendingAction.progress(delta);
				// 2: still running, 0: finished
				if (progress == 2)
					return;
				if (progress == 0) {
					requestState(2);
					pendingAction = null;
				}
			} else {
				// A key that opens the pause menu ends the frame before touches are handled.
				for (KeyEvent key : keyEvents)
					if (!onKeyEvent(key))
						return;
				for (TouchEvent event : touchEvents) {
					onTouch(event);
				}
			}
			// End sequence: after beginBonus zeroes the timers, dropTimer counts a 2 s pause, then
			// every 0.05 s of pulseTimer handles one random tile. A 0.12 s frame runs two steps
			// and keeps 0.02. Type-zero tiles without flag 0x100 are stopped instead of removed.
			if (phase == 3) {
				if (dropTimer < 2) {
					dropTimer += delta;
				} else {
					pulseTimer += delta;
					while (pulseTimer >= 0.05f) {
						pulseTimer -= 0.05f;
						int slotLayer = pickFilledColumn();
						if (slotLayer >= 0) {
							SlotList column = columns[slotLayer];
							int inner = GameScreen.random.nextInt(column.count);
							if (inner >= 0) {
								Stone fish = column.find(inner, false);
								if (fish != null && fish.isTypeZero() && (fish.flags & 0x100) == 0) {
									fish.stopNow();
								} else
									removeTileAt(slotLayer, inner);
								continue;
							}
						}
						// board is empty
						onVisibilityChanged(3);
						return;
					}
				}
				if (backgroundFade > 0) {
					backgroundFade -= delta;
					if (backgroundFade <= 0)
						switchBackground();
				}
				super.update(delta);
			} else {
				// Normal play: tiles update first, then timers, then any requested resolution.
				super.update(delta);
				// A locked-tile clear holds the multiplier for 0.2 s and then asks for another
				// scan.
				if (comboTimer > 0) {
					comboTimer -= delta;
					if (comboTimer <= 0)
						requestState(2);
				}
				dropTimer += delta;
				pulseTimer += delta;
				if (phase != 0) {
					if (phase == 2) {
						// Match scan. Cells are visited column by column and row by row, so only
						// the left neighbour and the one at row inner - 1 are already labelled.
						// Each matchable tile joins the left group, the upper group or a new one.
						// nextCluster and nextParent advance together, so a new group's id equals
						// its parent slot.
						byte nextCluster = 0;
						byte nextParent = 0;
						boolean bigWinMaybe = false;
						boolean skipReset = false;
						comboTimer = 0;
						for (int slotLayer = 0; slotLayer < 7; slotLayer++) {
							SlotList column = columns[slotLayer];
							int lastIdx = column.count - 1;
							int lastInner = 0;
							for (int idx = 0; idx <= lastIdx; idx++) {
								Stone tile = column.items[idx];
								if (tile == null)
									break;
								// Rows skipped between tiles are marked -1 and so break groups.
								if (tile.row > lastInner)
									for (; lastInner < tile.row; lastInner++) {
										groupIndex[slotLayer][lastInner] = -1;
									}
								int inner = tile.row;
								// A held tile is marked -1 and never joins a group.
								if (tile.minRow != -1) {
									groupIndex[slotLayer][inner] = -1;
								} else if (tile.isTypeZero()
										&& !tile.isTimedEffect()) {
									if (inner < 0) {
										lastInner = 0;
										continue;
									}
									// group of the left neighbour, if of the same kind
									byte clusterId;
									byte groupP;
									if (slotLayer > 0) {
										clusterId = groupIndex[slotLayer - 1][inner];
										if (clusterId >= 0) {
											for (groupP = clusterId; groupParent[groupP] >= 0; groupP = groupParent[groupP]) {
											}
											// Root entries store -1 - id: an entry of -3 is the
											// root of group 2.
											byte kindId = (byte) (-1 - groupParent[groupP]);
											if (groupKind[kindId] != tile.owner)
												clusterId = -1;
										} else {
											clusterId = -1;
											groupP = -1;
										}
									} else {
										clusterId = -1;
										groupP = -1;
									}
									// group of the neighbour above, if of the same kind
									byte groupsCount;
									byte upperP;
									if (inner > 0) {
										groupsCount = groupIndex[slotLayer][inner - 1];
										if (groupsCount >= 0) {
											for (upperP = groupsCount; groupParent[upperP] >= 0; upperP = groupParent[upperP]) {
											}
											byte kindId = (byte) (-1 - groupParent[upperP]);
											if (groupKind[kindId] != tile.owner)
												groupsCount = -1;
										} else {
											upperP = -1;
											groupsCount = -1;
										}
									} else {
										upperP = -1;
										groupsCount = -1;
									}
									byte groupId;
									if (clusterId >= 0) {
										groupId = (byte) (-1 - groupParent[groupP]);
										if (groupsCount >= 0) {
											byte nextId = (byte) (-1 - groupParent[upperP]);
											if (groupId != nextId
													&& groupKind[groupId] == groupKind[nextId]) {
												// merge the upper group into the left one
												char merged = groupCounts[nextId];
												// Counts add in the low 12 bits and the flag bits of
												// both groups are combined; then every link on the
												// upper path is pointed at the left root.
												groupCounts[groupId] += merged & 0xfff;
												groupCounts[groupId] = (char) (merged & 0xf000 | groupCounts[groupId]);
												byte nextGroup;
												for (; groupParent[groupsCount] >= 0; groupsCount = nextGroup) {
													nextGroup = groupParent[groupsCount];
													groupParent[groupsCount] = groupP;
												}
												groupParent[groupsCount] = groupP;
											}
										}
									} else if (groupsCount >= 0) {
										groupId = (byte) (-1 - groupParent[upperP]);
										groupP = upperP;
									} else {
										groupKind[nextCluster] = tile.owner;
										groupParent[nextParent] = (byte) (-1 - nextCluster);
										groupCounts[nextCluster] = 0;
										groupP = nextParent;
										nextParent++;
										groupId = nextCluster;
										nextCluster++;
									}
									// Timed and flagged tiles mark their group through bits 0x2000
									// and 0x1000.
									if (tile.timeLeft != 0) {
										groupCounts[groupId] |= 0x2000;
									}
									if ((tile.flags & 1) != 0) {
										groupCounts[groupId] |= 0x1000;
									}
									// A group qualifies once it has a flagged tile and 3 tiles: 3
									// tiles with one flagged give 0x1003. With a timed tile the
									// value reaches 0x3003 or more; such a group is not cleared
									// here but keeps the multiplier.
									char groupInfo = ++groupCounts[groupId];
									groupIndex[slotLayer][inner] = groupP;
									if (groupInfo >= 0x1003
											&& groupInfo < 0x2000) {
										bigWinMaybe = true;
									} else if (groupInfo >= 0x3003)
										skipReset = true;
								} else {
									// -3 marks tiles that fill the cell but cannot match; the
									// clearing pass steps over them.
									groupIndex[slotLayer][inner] = -3;
								}
								lastInner = inner + 1;
							}
							// Cells past the last tile are -2.
							for (; lastInner < 10; lastInner++) {
								groupIndex[slotLayer][lastInner] = -2;
							}
						}
						// Clearing pass: each column is walked from row 0 and stops at the first
						// held, gap or empty cell. Tiles in qualifying groups are taken out of the
						// array and get their group id as effect code. Locked ones stay and only
						// lose their flag.
						if (bigWinMaybe) {
							int bigWin = 0;
							int newGroups = 0;
							int chainBonus = 0;
							for (int slotLayer = 0; slotLayer < 7; slotLayer++) {
								SlotList column = columns[slotLayer];
								boolean columnHit = false;
								for (int inner = 0; inner < 10; inner++) {
									byte real = groupIndex[slotLayer][inner];
									if (real >= 0) {
										for (; real >= 0; real = groupParent[real]) {
										}
										byte clusterId = (byte) (-1 - real);
										// Masking with 0x3fff drops the 0x4000 scored mark, so a
										// group already scored still qualifies for its other
										// tiles.
										char fishCount = (char) (groupCounts[clusterId] & 0x3fff);
										if (fishCount >= 0x1003
												&& fishCount < 0x2000) {
											// indexOf maps a row to the tile's array index.
											int lastInner = column.indexOf(inner);
											Stone bestMatch;
											if (lastInner == -1) {
												bestMatch = null;
											} else {
												bestMatch = column.items[lastInner];
												if (!bestMatch.isLocked())
													column.items[lastInner] = null;
											}
											if (bestMatch.isLocked()) {
												applyTileAction(bestMatch, -6,
														0);
												chainBonus++;
											} else {
												applyTileAction(bestMatch, clusterId,
														0);
												columnHit = true;
											}
											bigWin++;
											// The 0x4000 bit makes each group count once toward
											// newGroups and show the multiplier once,
											// however many of its tiles are visited.
											if ((groupCounts[clusterId]
														& 0x4000) == 0) {
												groupCounts[clusterId] |= 0x4000;
												newGroups++;
												if (multiplier >= 2) {
													screen.showNumber(multiplier,
															bestMatch.position.x,
															bestMatch.position.y);
												}
											}
										}
									} else if (real != -3) {
										break;
									}
								}
								// After any removal the column is compacted; a true result also
								// keeps the multiplier.
								if (columnHit && column.compact())
									skipReset = true;
							}
							if (bigWin > 0) {
								// Sound index grows with multiplier and new groups: multiplier 1
								// with 2 groups gives index 1, clamped to 0..4.
								int count = multiplier + newGroups - 2;
								if (count > 4)
									count = 4;
								if (count < 0)
									count = 0;
								glGame.getAudio().playSound(GameScreen.chompSounds[count]);
							}
							addChainScore(bigWin,
									newGroups);
							// chainBonus here is the local count of locked tiles hit in this pass;
							// 8 or more reports award 13.
							if (chainBonus >= 8)
								screen.awardManager.reportProgress(13, 1);
						}
						// With no timed group, no compaction result and no running comboTimer, the
						// chain ends: onEvent gets multiplier - 1 and the multiplier returns to 1.
						if (!skipReset && comboTimer <= 0) {
							if (multiplier > 1)
								onEvent(multiplier - 1);
							multiplier = 1;
						}
					}
					// From the end of each column, type-two tiles of owner slot 0 are removed and
					// destroyed until a tile reports isPathClear. One removed with holdTime in (0,
					// 0.075] reports award 10.
					if (phase <= 2) {
						int stopped = 0;
						for (int slotLayer = 0; slotLayer < 7; slotLayer++) {
							SlotList column = columns[slotLayer];
							for (int inner = column.count - 1; inner >= 0; inner--) {
								Stone flake = column.items[inner];
								if (flake.isTypeTwo()
										&& flake.owner.slot == 0) {
									stopped++;
									column.remove(flake);
									flake.row = -1;
									if (flake.holdTime > 0
											&& flake.holdTime <= 0.075f) {
										screen.awardManager.reportProgress(10, 1);
									}
									applyTileAction(flake, -3, 0);
								} else if (flake.isPathClear())
									break;
							}
						}
						screen.stats.add(
								4, stopped);
					}
					// Resolution always ends at phase 0 and recounts the board: 30 tiles of which
					// 2 are timed give remainingSlots 70 + 2 - 30 = 42.
					phase = 0;
					occupiedSlots = 0;
					remainingSlots = 70;
					minColumnHeight = 10;
					hasBonusTile = false;
					for (int slotLayer = 0; slotLayer < 7; slotLayer++) {
						SlotList column = columns[slotLayer];
						int lastIdx = column.count;
						occupiedSlots += (lastIdx);
						minColumnHeight = (short) Math.min(column.count,
								minColumnHeight);
						if (lastIdx != 0)
							for (int idx = 0; idx < lastIdx; idx++) {
								Stone tile = column.items[idx];
								if (tile != null
									&& tile.timeLeft != 0) {
									remainingSlots += 1;

									hasBonusTile = true;
								}
							}
					}
					remainingSlots -= occupiedSlots;
					int loopStatus;
					// A full board ends play without asking rules. Status 3 only resets the chain;
					// any other nonzero status hands over to checkEnded and ends the frame.
					loopStatus = remainingSlots == 0 ? 1
							: rules.evaluate(this);
					if (loopStatus != 0) {
						if (loopStatus != 3) {
							checkEnded();
							return;
						}
						resetChain();
					}
					// The sign of rules.refillHeight picks the refill style and its magnitude the height;
					// with 3 or -3 a row is added while the shortest column has fewer than 3 tiles
					// and the board holds fewer than 35.
					if (rules.refillHeight != 0) {
						int lastInner;
						if (rules.refillHeight > 0) {
							lastInner = rules.refillHeight;
						} else
							lastInner = -rules.refillHeight;
						// dropRandomRow and dropNewRow still apply their own 0.275 s gate, so a
						// refill requested here can be skipped this frame.
						if (minColumnHeight < lastInner
								&& occupiedSlots < (lastInner + 2)
	                            * 7) {
							if (rules.refillHeight > 0)
								dropRandomRow();
							else
								dropNewRow();
						}
					}
					updateBackground();
				}
				if (backgroundFade > 0) {
					backgroundFade -= delta;
					if (backgroundFade <= 0)
						switchBackground();
				}
				if (rules != null) {
					// Bonus tiles spawn with probability delta / bonusChance per frame, about one
					// per bonusChance seconds; at 60 frames per second and bonusChance 8 that is
					// about 0.002 per frame.
					if (rules.bonusType != 0
							&& delta
                            / rules.bonusChance >= GameScreen.random
							.nextFloat()) {
						int slot = findOpenColumn();
						int bonusType = rules.bonusType;
						if (slot >= 0) {
							int fishCount = columns[slot].count;
							if (fishCount != 10) {
								// The tile is inserted bonusType rows before the column's end,
								// clamped to 0..9: 6 tiles and bonusType 2 give index 4.
								fishCount -= bonusType;
								if (fishCount < 0)
									fishCount = 0;
								if (fishCount >= 10)
									fishCount = 9;
								float destX = columnX(slot);
								Stone burst = screen.spawnPopEffect(bombHandler, rules.bonusMin, destX,
										25f);
								burst.minRow = -1;
								int placed = columns[slot].insert(burst,
									fishCount);
								// A result of -1 means the tile was not placed, so no glide or
								// listener is set.
								if (placed != -1) {
									burst.glide(destX, rowY(placed),
										0.2f);

									burst.brake();
									burst.setListener(flashHandler,
										1);
									onTileAdded(burst);
								}
							}
						}
					}
					// Timed refills; each drop method also needs its timer past 0.275 s.
					if (rules.dropInterval > 0) {
						if (dropTimer >= rules.dropInterval)
							dropNewRow();
					}
					if (rules.riseInterval > 0)
						if (pulseTimer >= rules.riseInterval)
							dropRandomRow();
				}
			}
		} else if (mode == 1) {
			for (TouchEvent event : touchEvents) {
				switch (touchInput.onTouch(event)) {
				case 2:
					// The counters toggle sound and music from their hidden state and keep the
					// menu open. The buttons fade out and then go home, restart or resume.
					if (touchInput.current == leftCounter) {
						screen.setSoundEnabled(leftCounter.hidden);
						return;
					}
					if (touchInput.current == rightCounter) {
						screen.setMusicEnabled(rightCounter.hidden);
						return;
					}
					screen.fadeB.tweenTo(1.0f, 0.5f);
					if (touchInput.current == leftButton) {
						onVisibilityChanged(4);
						return;
					}
					if (touchInput.current == middleButton) {
						onVisibilityChanged(5);
						// A restart stops a running effect so it cannot outlive the board.
						if (pendingAction != null) {
							fadeToBackground(0);
							pendingAction.onStop();
							pendingAction = null;
						}
						return;
					}
					if (touchInput.current == rightButton) {
						onVisibilityChanged(2);
						return;
					}
				}
			}
			// Back resumes play; other keys and event types are ignored.
			for (KeyEvent key : keyEvents) {
				if (key.type != 1)
					continue;
				switch (key.keyCode) {
				case android.view.KeyEvent.KEYCODE_BACK:
					screen.fadeB.tweenTo(1.0f, 0.5f);
					onVisibilityChanged(2);
					return;
				}
			}
			// Only the menu animations advance here; the board stays frozen.
			screen.fadeB.update(delta);
			cursor.update(delta);
			touchInput.update(delta);
		}
	}

	/**
	 * Spawns a tile of the given kind on top of a column. With drop it starts 25 units above its
	 * landing y and glides down; without, it appears at boundMaxY - 3 with no glide. Returns null
	 * for a negative column or when the column rejects it.
	 */
	public final Stone spawnRandomTile(int fishKind,
			int slot, boolean drop) {
		if (slot < 0)
			return null;
		int inner = columns[slot].count;
		float requestedY = (10 - inner) * 2.0f;
		float origX = columnX(slot);
		final Stone flake = screen.spawnActor(fishKind, (origX),
				drop ? requestedY + 25f : screen.boundMaxY - 3);
		if (!placeInColumn(flake, slot, drop))
			return null;
		return flake;
	}

	/**
	 * Kind 7 tile, always dropped from 25 units above its landing y; null for a negative column or
	 * a rejected tile.
	 */
	public final Stone spawnNextTile(int slot) {
		if (slot < 0)
			return null;
		int inner = columns[slot].count;
		float popUpY = (10 - inner) * 2.0f;
		float origX = columnX(slot);
		final Stone flake = screen.spawnActor(7, (origX),
				(popUpY)
						+ 25f);
		if (!placeInColumn(flake, slot, true))
			return null;
		return flake;
	}

	/**
	 * Rolls quality bits as dropNewRow does (1 in pulseOdds for bit 1, 1 in lockOdds for bit 2, 0
	 * disabling each) and places the tile as spawnRandomTile does. slot must be 0..6, since it is
	 * used as an index directly.
	 */
	public final Stone spawnTile(int fishKind, int pulseOdds,
			int lockOdds, int slot, boolean drop) {
		int quality;
		if (pulseOdds == 0
				|| GameScreen.random.nextInt(pulseOdds) != 0)
			quality = 0;
		else
			quality = 1;
		if (lockOdds != 0
				&& GameScreen.random.nextInt(lockOdds) == 0)
			quality |= 2;
		int inner = columns[slot].count;
		float requestedY = (10 - inner) * 2.0f;
		float origX = columnX(slot);
		final Stone flake = screen.spawnFish(fishKind,
				quality,
				origX,
				drop ? requestedY + 25f : screen.boundMaxY - 3);
		if (!placeInColumn(flake, slot, drop))
			return null;
		return flake;
	}

	/**
	 * 1 opens the pause menu only from play, dropping the cursor from y 28 to 15 over 0.65 s and
	 * releasing held tiles. 2 resumes and 3 stops effects and shows results. 4 and 5 add ad time,
	 * then go to the map or restart with this screen reset.
	 */
	@Override
	public void onVisibilityChanged(int event) {
		switch (event) {
		case 1:
			if (mode != 0)
				return;
			mode = 1;
			cursor.placeAt(7.5f, 28f);
			cursor.glide(7.5f, 15f,
					0.65f);
			cursor.setupWaves();
			leftButton.fadeIn();
			middleButton.fadeIn();
			rightButton.fadeIn();
			screen.fadeB.tweenTo(0.25f, 1f);

			releaseAllHeld();
			break;
		case 2:
			mode = 0;
			cursor.placeAt(7.5f, 28f);
			leftButton.motion.jumpTo(0);
			middleButton.motion.jumpTo(0);
			rightButton.motion.jumpTo(0);
			break;
		case 3:
			stopEffects();
			glGame.setScreen(new ResultScreen(glGame, screen, this));
			break;
		case 4:
			BaseMenuScreen.addAdTime(2);
			stopEffects();
			glGame.setScreen(new MapScreen(glGame, screen));
			break;
		case 5:
			BaseMenuScreen.addAdTime(2);
			glGame.setScreen(reset());
			break;
		}

	}

	/**
	 * Removes the tile at a row by shifting later entries down, clearing the freed last slot and
	 * reindexing from the removed index. A column outside 0..6 or a row without a tile does
	 * nothing. Playable tiles are destroyed, others sunk.
	 */
	public final void removeTileAt(int slot, int inner) {
		if (slot < 0 || slot >= 7)
			return;
		SlotList column = columns[slot];
		int idx = column.indexOf(inner);
		Stone flake;
		if (idx != -1) {
			column.count--;
			flake = column.items[idx];
			for (int i = idx; i < column.count; i++) {
				column.items[i] = column.items[i + 1];
			}
			column.items[column.count] = null;
			column.reindexFrom(idx);
		} else
			flake = null;

		if (flake != null) {
			if (flake.isPlayable())
				applyTileAction(flake, -3, 0);
			else
				applyTileAction(flake, -4, 0);
		}
	}

	/**
	 * Back or menu keys of type 1 open the pause menu and return false, which makes update stop
	 * handling input this frame.
	 */
	public boolean onKeyEvent(KeyEvent key) {
		if (key.type != 1)
			return true;
		switch (key.keyCode) {
		case android.view.KeyEvent.KEYCODE_BACK:
		case android.view.KeyEvent.KEYCODE_MENU:
			onVisibilityChanged(1);
			return false;
		}
		return true;
	}

	public void onTouch(TouchEvent event) {
		// event types: 0 down, 1 up, 2 dragged
		if (event.type == 0) {
			// The start button pauses even during phase 3.
			if (startButton != null)
				if (startButton.contains(event)) {
					screen.playSelectSound();
					onVisibilityChanged(1);
					return;
				}
			if (phase == 3) {
				return;
			}
			final int finger = event.pointerId;
			final float x = (event.x);
			final float y = (event.y);
			// Touch to cell: x 6.2 gives (6.2 - 0.5) / 2 = 2.85, so column 2, and y 15 gives row
			// 10 - 7 = 3. A strip one column wide past each edge maps to column 0 or 6; touches
			// farther out are ignored.
			float xf = (float) ((int) ((x - 0.5f) / 2f));
			int slotLayer, inner = 10 - (int) (y / 2f);
			if (inner < 0 || inner >= 10)
				return;
			if (xf <= 0) {
				if (xf > -0.5f)
					slotLayer = 0;
				else
					return;
			} else if (xf >= 7) {
				if (xf <= 7.5f)
					slotLayer = 6;
				else
					return;
			} else
				slotLayer = ((int) xf);
			// find with true may return a tile from a nearby row, so the cell is taken from the
			// tile itself.
			Stone hook = columns[slotLayer].find(inner, true);
			if (hook != null) {
				slotLayer = hook.column;
				inner = hook.row;
				if (!hook.canInteract())
					hook = null;
				else if (hook.isTypeOne()) {
					heldFlags[finger] = true;
					if (applyTileRule(hook)) {
						return;
					}
				}
			}
			Stone flakeLeft = slotLayer > 0 ? columns[slotLayer - 1]
					.find(inner, true)
					: null;
			Stone flakeRight = slotLayer < 6 ? columns[slotLayer + 1]
					.find(inner, true)
					: null;
			Stone flakeBelow = columns[slotLayer]
					.find(inner + 1, true);
			Stone picked = hook;
			// an empty cell or a tile boxed in on all sides: try a free neighbour instead
			if (hook == null
					|| ((flakeLeft != null || slotLayer == 0)
					&& (flakeRight != null || slotLayer == 6) && flakeBelow != null)) {
				// The finger must be more than 0.5 from the cell centre toward a neighbour. The
				// tile at row inner - 1 is only tried for an empty cell.
				float idealX = columnX(slotLayer);
				float idealY = rowY(inner);
				if (x < idealX - 0.5f && isIdle(flakeLeft))
					picked = flakeLeft;
				else if (x > idealX + 0.5f && isIdle(flakeRight))
					picked = flakeRight;
				else if (y < idealY - 0.5f && isIdle(flakeBelow))
					picked = flakeBelow;
				else if (hook == null && y > idealY + 0.5f) {
					Stone above;
					if (inner > 0)
						above = columns[slotLayer].find(inner - 1, true);
					else
						above = null;
					if (isIdle(above))
						picked = above;
				}
			}
			if (picked != null) {
				// minRow stores the owning finger, which detachTile and releaseHeld use to free
				// the slot.
				picked.minRow = finger;
				picked.clearListener();
				heldTiles[finger] = picked;
			}
			if (picked != null && picked.state == 16) {
				picked.stopNow();
			}
		} else if (event.type == 2) {
			final int finger = event.pointerId;
			final float x = (event.x);
			final float y = (event.y);
			Stone hook = heldTiles[finger];
			// Only a tile this finger holds and that isMovable follows the drag.
			if (hook == null || !hook.isMovable())
				return;
			// The cell is clamped to the board, unlike on touch down, so a drag past an edge aims
			// at the last column or row.
			int slotLayer = (int) ((x - 0.5f) / 2f);
			int inner = 10 - (int) (y / 2f);
			if (slotLayer < 0)
				slotLayer = 0;
			else if (slotLayer >= 7)
				slotLayer = 6;
			if (inner < 0)
				inner = 0;
			else if (inner >= 10)
				inner = 9;
			int fromSlotLayer = hook.column;
			int fromInner = hook.row;
			final SlotList to = columns[slotLayer];
			final SlotList from = columns[fromSlotLayer];
			// Staying in its own cell only slides the tile; a drag into another column raises
			// phase to 1 even if the move is refused.
			if (fromSlotLayer == slotLayer) {
				if (fromInner == inner) {
					slideTile(hook, slotLayer, inner, x, y, false);
					return;
				}
			} else {
				requestState(1);
			}
			// A move happens only into a column with room, when the tile has an open side and the
			// target cell is empty; insert returns the row the tile actually got.
			if (to.count == 10) {
			} else if (!(isUnsupported(hook) && to.find(inner, true) == null)) {
			} else {
				from.remove(hook);
				inner = to.insert(hook, inner);
				heldFlags[finger] = true;
				if (hook.minRow >= 0) {
					slideTile(hook, slotLayer, inner, x, y, true);
				}
			}
		} else if (event.type == 1) {
			final int finger = event.pointerId;
			releaseHeld(finger);
		}
	}

	/**
	 * Called when rules.evaluate returns a nonzero status other than 3, or when the board has no
	 * free slot; update returns right after.
	 */
	public abstract boolean checkEnded();

	/**
	 * Handles only type-one tiles: applies their rule and, when it reports the tile gone, gives it
	 * 0.1 s holdTime and clearHandler to run at the end. Returns whether the tile was type one.
	 */
	public final boolean settleTile(Stone stone) {
		if (!stone.isTypeOne())
			return false;
		boolean alive = applyTileRule(stone);
		if (!alive) {
			stone.holdTime = 0.1f;
			stone.endListener = clearHandler;
		}
		return true;
	}

	@Override
	public final boolean onBackPressed() {
		return true;
	}

	/**
	 * Points the tile at a random cell of a random filled column, with equal odds per column and
	 * then per row. It moves there by launch (0.4 s) or slide (0.5 s). Column and row are set, but
	 * the tile is not added to that column's list here. Returns false on an empty board.
	 */
	public final boolean moveToRandomColumn(final Stone flake,
			boolean launch) {
		int slot = pickFilledColumn();
		if (slot < 0)
			return false;
		SlotList column = columns[slot];
		int inner = GameScreen.random.nextInt(column.count);
		if (inner < 0)
			return false;
		float x = columnX(slot);
		float y = rowY(inner);
		flake.column = slot;
		flake.row = inner;
		if (launch)
			flake.launch(x, y, 0.4f);
		else
			flake.slideTo(x, y, 0.5f);
		flake.setListener(reserveHandler,
				4);
		return true;
	}

	/**
	 * Starts the end sequence: phase 3 stops normal resolution and the zeroed dropTimer gives the
	 * 2 s pause. Music stops, background 9 shows for 0.2 s before fading back, and every tile is
	 * released and set waiting.
	 */
	public final void beginBonus() {
		pulseTimer = dropTimer = 0;
		phase = 3;
		glGame.getAudio().playSound(GameScreen.koSound);
		glGame.getAudio().setMusic((Music) null);
		setBackgroundTiming(9, 0.025f, 0.2f, 0.1f);
		releaseAllHeld();
		for (int slotLayer = 0; slotLayer < 7; slotLayer++) {
			SlotList column = columns[slotLayer];
			int lastIdx = column.count;
			for (int idx = lastIdx - 1; idx >= 0; idx--) {
				Stone tile = column.items[idx];
				if (tile != null)
					tile.setWaiting();
			}
		}
	}

	/**
	 * Spawns five dropped rows at once, bypassing the 0.275 s gate; each call appends to its
	 * column, so a full column rejects further tiles.
	 */
	public final void spawnExtraRows() {
		pulseTimer = 0;
		glGame.getAudio().playSound(GameScreen.riseSound);
		int weight = rules.typeCount;
		int maxCount = rules.maxCount;
		int spawned = rules.spawned;
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 7; j++) {
				spawnTile(GameScreen.random.nextInt(weight), maxCount,
					spawned, j, true);
			}
	}

	/**
	 * Same two-pass pick as pickFilledColumn, over columns with fewer than 10 tiles.
	 */
	public final int findOpenColumn() {
		int w = 0;
		for (int i = 0; i < 7; i++) {
			SlotList column = columns[i];
			if (column.count < 10)
				w += 1;
		}
		if (w == 0)
			return -1;
		int rand = GameScreen.random.nextInt(w);
		for (int i = 0; i < 7; i++) {
			SlotList column = columns[i];
			if (column.count < 10)
				if (rand == 0) {
					return i;
				} else
					rand--;
		}
		return -1;
	}

	public final void applyTileActionNow(Stone flake, int arg) {
		applyTileAction(flake, arg, 0);
	}

	/**
	 * transitioning blocks switchBackground and the countdown bump in updateBackground until
	 * something clears it.
	 */
	public final void setBackgroundFade(int id, float level) {
		transitioning = true;
		screen.waterLayer.transitionTo(id, level);
	}

	/**
	 * Shows background id at once, then sets currentBackground to -1. When lastTime runs out,
	 * switchBackground finds a difference and fades to nextBackground at speed.
	 */
	public final void setBackgroundTiming(int id, float time, float lastTime,
			float speed) {
		setBackgroundFade(id, time);
		transitioning = false;
		backgroundFade = lastTime;
		currentBackground = -1;
		fadeSpeed = speed;
	}

	/**
	 * Fewer free slots give a later background: 15 remaining gives 1, and 10 or fewer gives 2. A
	 * change switches after 0.25 s, or when a longer countdown ends, unless a transition is held.
	 */
	public void updateBackground() {
		int background = 0;
		if (remainingSlots <= 10)
			background = 2;
		else if (remainingSlots <= 20)
			background = 1;
		else
			background = 0;
		if (background != nextBackground) {
			nextBackground = background;
			if (!transitioning) {
				fadeSpeed = 2.0f;
				if (backgroundFade <= 0.25f)
					backgroundFade = 0.25f;
			}
		}
	}

	/**
	 * Draws the board, then the overlay. A running effect draws with fog from fadeB. The pause
	 * menu draws its controls and a cursor banner 8 by 2 units scaled by cursor.scale. The alpha
	 * program is active when this returns.
	 */
	@Override
	public void present(float deltaTime) {
		super.present(deltaTime);
		screen.renderOverlay();
		if (pendingAction != null) {
			screen.setFogScale(screen.fadeB.value);
			pendingAction.onReset();
		}

		if (mode == 1) {
			screen.setFogScale(1f);
			screen.applyShader(ShaderPrograms.alphaProgram);
			touchInput.drawTexture(screen.batch, GameScreen.titleAtlas);
			screen.applyShader(ShaderPrograms.plainTexProgram);
			final SpriteBatch r = screen.batch
                    .begin(GameScreen.titleAtlas);
			r.drawRotated(cursor.position.x + cursor.bobbing.value, cursor.position.y + (cursor
                            .getStretchY() * 2.0f) + cursor.swayX.value, 4 * 2.0f
                            * cursor.scale.x, 2.0f * cursor.scale.y,
					cursor.swayY.value, tintRect);
			r.end();
		}
		screen.applyShader(ShaderPrograms.alphaProgram);
	}

	/**
	 * update passes multiplier - 1 when a chain ends, so 17 there means the chain had reached
	 * multiplier 18.
	 */
	public void onEvent(int type) {
		if (type == 17) {
			screen.awardManager.reportProgress(8, 1);
		}
	}

	/**
	 * Clears scores, timers and columns, removes all fish and rebuilds the labels, then returns
	 * this screen for setScreen. rules is null afterwards, so a SpawnConfig must be set before
	 * play resumes.
	 */
	public BoardScreen reset() {
		screen.stats.reset();
		rules = null;
		dropTimer = 0;
		pulseTimer = 0;
		chainTiles = 0;
		chainPoints = 0;
		chainBonus = 0;
		releaseStreak = 0;
		totalTiles = 0;
		totalScore = 0;
		totalBonus = 0;
		releasedCount = 0;
		multiplier = 1;
		phase = 0;
		mode = 0;
		for (int slotLayer = 0; slotLayer < 7; slotLayer++) {
			SlotList column = columns[slotLayer];
			for (int idx = 0; idx < column.count; idx++)
				column.items[idx] = null;
			column.count = 0;
		}
		screen.clearFish();
		setupEffects();
		return this;
	}

	/**
	 * currentBackground -1 with a 0.01 s countdown makes the first update switch to the background
	 * for 70 free slots. The score label is created once; later calls only reset it to 0.
	 */
	public void setupEffects() {
		transitioning = false;
		currentBackground = -1;
		nextBackground = 0;
		backgroundFade = 0.01f;
		remainingSlots = 70;
		updateBackground();
		System.gc();
		if (scoreLabel == null) {
			final float yToLeft = screen.boundMaxY - 1.5f;
			final float xToTop = screen.boundMaxX - 2;
			scoreLabel = screen.spawnNumberEffect(4096, totalScore,
					1.0f, xToTop,
					yToLeft);
			startButton = screen
					.spawnEffect(9, 1.0f, xToTop + 3f
							/ 4f, yToLeft + 1 / 2f);
		} else
			scoreLabel.moveTo(
					0L, 0);
	}

	/**
	 * mode 2 freezes update. The labels are handed to the screen and dropped here, so the next
	 * setupEffects creates new ones.
	 */
	public void stopEffects() {
		mode = 2;
		if (scoreLabel != null) {
			screen.startEffect(scoreLabel);
			screen.startEffect(startButton);
			scoreLabel = null;
			startButton = null;
		}
	}

	/**
	 * Undoes a hold from the tile's side: frees the finger's slot, counts a release if the tile
	 * was moved, snaps it to its cell and clears minRow. Does nothing for a tile nobody holds.
	 */
	public final void detachTile(final Stone stone) {
		if (stone.minRow >= 0) {
			heldTiles[stone.minRow] = null;
			if (heldFlags[stone.minRow]) {
				releasedCount++;
				releaseStreak++;
				heldFlags[stone.minRow] = false;
			}
			stone.snapToCell();
			stone.minRow = -1;
		}
	}

	/**
	 * 4101 requests a match scan unless the end sequence runs. 69664 with arg -1 slides the tile
	 * to half the x bounds sum and 0.667 of the y bounds sum, jittered by up to 1 unit, then hands
	 * it to dropHandler. With arg -9 it snaps to its cell; other args steer it by arg % 3. 69680
	 * starts a flip with arg + 1 for arg up to 2, otherwise effect -9 after 0.4 s.
	 */
	@Override
	public final void onEffectEnd(final Stone stone,
			int effectType, int arg) {
		float idealX = 0, idealY = 0;
		switch (effectType) {
		case 4101:
			if (phase == 3) {
			} else {
				phase = 2;
			}
			break;
		case 69664:
			if (arg == -1) {
				idealX = (screen.boundMinX + screen.boundMaxX) * 0.5f;
				idealY = (screen.boundMinY + screen.boundMaxY) * 0.667f;
				stone.slideTo(idealX
	                    + GameScreen.random.nextFloat()
	                    * 2f - 1f, idealY
	                    + GameScreen.random.nextFloat()
	                    * 2f - 1f,
	                    0.75f);
				stone.setListener(dropHandler,
	                    3);
			} else if (arg == -9) {
				stone.snapToCell();
			} else
				screen.steerFish(stone,
	                        arg % 3);
			break;
		case 69680:
			if (arg <= 2) {
				stone.startFlipFor(this, arg + 1);
			} else {
				stone.startEffectFor(this, -9, 0.4f);
			}
			break;
		}
	}

	/**
	 * Textures are set once, detected by leftButton having none; on every resume the counters'
	 * hidden flags mirror the audio settings.
	 */
	@Override
	public final void resume() {
		super.resume();
		if (leftButton.texture == null) {
			leftCounter.setTexture(GameScreen.soundSprite);
			rightCounter.setTexture(GameScreen.musicSprite);
			leftButton.setTexture(GameScreen.homeSprite);
			middleButton.setTexture(GameScreen.retrySprite);
			rightButton.setTexture(GameScreen.goSprite);
			leftCounter.image = GameScreen.offMarkSprite;
			rightCounter.image = GameScreen.offMarkSprite;
		}
		Audio audio = glGame.getAudio();
		leftCounter.hidden = audio.isSoundEnabled();
		rightCounter.hidden = audio.isMusicEnabled();
	}

	/**
	 * Losing focus opens the pause menu.
	 */
	@Override
	public final void pause() {
		onVisibilityChanged(1);
	}

	/**
	 * Phase only rises: a request of 1 while a scan (2) is pending leaves 2.
	 */
	public final void requestState(int request) {
		if (phase < request)
			phase = request;
	}

	/**
	 * Fades to nextBackground over time and uses the same value as the countdown.
	 */
	public final void fadeToBackground(float time) {
		transitioning = false;
		backgroundFade = time;
		screen.waterLayer.transitionTo(nextBackground, time);
	}

}
