/*
 * Runs the title menu: a Stage of sprite buttons and two net slots, with ambient fish driven by
 * the parent GameScreen. The constructor sets up the entry moves and stores the starting
 * velocities. update turns touch results into button actions, fish gathering or an exit, and
 * spawns fish whenever the screen is empty. An exit ends in onSelected with reason 1, which opens
 * the screen held in selectedScreen; reasons 2 to 4 steer or recycle single fish. resume and pause
 * sync the toggles, the lock badge and the sign-in button.
 */
package com.welrovel.fishcape;

import android.content.Context;

import com.welrovel.game.Audio;
import com.welrovel.game.Input;
import com.welrovel.game.TouchEvent;
import com.welrovel.game.impl.GLGame;
import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.TextureRegion;
import com.welrovel.game.a.Vector2;

import java.util.List;

final public class MapScreen
	extends GameGlView
	implements SelectionListener, com.google.a.a.b
{
	public final Stage world;
	
	public final WaterMotion titleBanner;
	public final Slot rightNet;
	public final Slot leftNet;
	public final ToggleSprite soundToggle;
	public final ToggleSprite musicToggle;
	public final Slot fameButton;
	public final Slot lessonsButton;
	public final Slot aboutButton;
	public final Slot signInButton;
	public final Slot hintButton;
	
	// Spawn waves: each group is a count, a fish type and an angle, and each wave ends with 0.
	// A negative count means a random count below its magnitude plus the next byte.
	protected static final byte[] bonusPattern = {
		
		1, -1, -1, 0,
		2, -1, -1, 0,
		1, 0, -1, 0,
		1, 1, -1, 0,
		1, 4, -1, 0,
		1, 1, -1, 0,
		1, 6, -1, 0,
		1, 2, -1, 0,
		1, 3, -1, 0,
		1, 5, -1, 0,
		10, -1, -1, 0,
		
		-4, 2, 0, -1, 0,
		-4, 2, 1, -1, 0,
		-4, 2, 6, -1, 0,
		-4, 2, 2, -1, 0,
		
	};

	/**
	 * moveRangeX/Y (0.55 of the pressed body's width and height) and anchorX/Y (its position) are
	 * captured on touch result 1, and onSelected reason 2 uses them to place the gathered fish.
	 */
	float moveRangeY;
	float anchorX;
	float anchorY;
	float moveRangeX;
	/**
	 * Stays -1 until the exit branch picks a destination. While it is not -1 no fish spawn, and
	 * onSelected reason 1 reads it to choose the next screen.
	 */
	protected int selectedScreen = -1;
	boolean touching = false;
	/**
	 * Counts the idle fish sent to circle at the last press; it is separate from screen.fishCount,
	 * which gates spawning.
	 */
	int fishCount = 0;
	float touchTimer = 0.0F;
	/**
	 * The wave table in use, or null; patternPos indexes the next byte and patternLength marks the
	 * end.
	 */
	protected byte[] patternBytes = null;
	protected int patternPos = 0;
	protected int patternLength = 0;
	public final Vector2 titleBannerState;
	public final Vector2 leftNetState;
	public final Vector2 rightNetState;
	/**
	 * Gates random batches and the arming of bonusPattern; onVisibilityChanged sets it with code 2
	 * and clears it with code 1.
	 */
	protected boolean spawnEnabled = true;
	/**
	 * These regions are cut when the class loads, so GameScreen.titleAtlas must be ready before
	 * MapScreen is first used.
	 */
	public static TextureRegion regionBanner = GameScreen.titleAtlas.createRegion(1.0F, 0.0F, 383.0F, 128.0F);
	public static TextureRegion regionButtonLeft = GameScreen.titleAtlas.createRegion(0.0F, 224.0F, 192.0F, 96.0F);
	public static TextureRegion regionButtonRight = GameScreen.titleAtlas.createRegion(192.0F, 224.0F, 192.0F, 96.0F);
	public static TextureRegion regionPanelLeft = GameScreen.titleAtlas.createRegion(0.0F, 130.0F, 192.0F, 96.0F);
	public static TextureRegion regionPanelRight = GameScreen.titleAtlas.createRegion(192.0F, 130.0F, 192.0F, 96.0F);
	public static TextureRegion regionLockBadge = GameScreen.titleAtlas.createRegion(0.0F, 320.0F, 37.0F, 37.0F);
	
	public MapScreen(GLGame game, GameScreen parent)
	{
		super(game, parent);
		screen.waterLayer.setPhase(0);
		this.world = new Stage(game);
		float left = this.getLeft();
		float right = this.getRight();
		this.screen.clearFish();
		this.screen.resetBackdrop();
		this.titleBanner = new WaterMotion((byte) 0);
		// Both nets start 8 units outside the left and right edges.
		this.leftNet = this.world.addSlotSized(left - 8.0F, 7.0F, 6.0F, 3.0F);
		this.rightNet = this.world.addSlotSized(8.0F + right, 11.0F, 6.0F, 3.0F);
		this.soundToggle = new ToggleSprite(this.world, left + 2.0F, 3.0F);
		this.musicToggle = new ToggleSprite(this.world, 4.5F + left, 3.0F);
		this.fameButton = this.world.addSlot((left + right) / 2.0F, 3.0F);
		this.lessonsButton = this.world.addSlot(right - 2.0F, 3.0F);
		this.aboutButton = this.world.addSlot(right - 4.5F, 3.0F);
		this.signInButton = this.world.addSlot(right - 2.5F, 22.0F);
		this.hintButton = this.world.addSlot(right - 4.75F, 22.0F);
		this.hintButton.moveTo(0.0F, 0.5F);
		this.titleBanner.glide(7.5F, 18.0F, 0.3F);
		this.titleBanner.brake();
		// The entry moves start here. Their start velocities are stored right after, so update can
		// restore them before the exit glides.
		this.leftNet.launch(7.5F, 13.0F, 0.75F);
		this.rightNet.launch(7.5F, 9.0F, 0.75F);
		this.titleBannerState = this.titleBanner.velocity.copy();
		this.leftNetState = this.leftNet.velocity.copy();
		this.rightNetState = this.rightNet.velocity.copy();
		this.leftNet.setTextures(regionPanelLeft, regionPanelRight);
		this.rightNet.setTextures(regionButtonLeft, regionButtonRight);
		this.soundToggle.setTexture(GameScreen.soundSprite);
		this.musicToggle.setTexture(GameScreen.musicSprite);
		this.fameButton.setTexture(GameScreen.fameSprite);
		this.lessonsButton.setTexture(GameScreen.helpSprite);
		this.aboutButton.setTexture(GameScreen.moreSprite);
		this.signInButton.setTexture(GameScreen.signInSprite);
		this.hintButton.setTexture(GameScreen.hintSprite);
		this.soundToggle.image = GameScreen.offMarkSprite;
		this.musicToggle.image = GameScreen.offMarkSprite;
		this.titleBanner.setupWaves();
		// Either net's listener hands it to GameScreen.bobbingRestart with reason 0 until the exit
		// branch gives leftNet this screen instead.
		this.leftNet.setListener(GameScreen.bobbingRestart, 0);
		this.rightNet.setListener(GameScreen.bobbingRestart, 0);
		GameScreen.startBobbing(this.soundToggle, 1.5F);
		GameScreen.startBobbing(this.musicToggle, 2.0F);
		GameScreen.startBobbing(this.fameButton, 2.5F);
		GameScreen.startBobbing(this.aboutButton, 3.0F);
		GameScreen.startBobbing(this.lessonsButton, 3.5F);
		// Until questFirstTime is stored as 1, the left net plays an extra tween.
		int flags = game.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS).getInt("questFirstTime", 0);
		if (flags != 1) {
			this.leftNet.animator.tweenToWithMode(1.25F, 0.25F, GameScreen.pulseShrink);
		}
	}
	
	@Override
	public final void a() {
		this.signInButton.fadeIn();
	}

	@Override
	public final void update(float deltaTime)
	{
		Input input = this.glGame.getInput();
		List<TouchEvent> events = input.consumeTouchEvents(this.mapper);
		input.getKeyEvents();
		for (TouchEvent ev : events) {
			Body body = null;
			// The onTouch result picks the branch: 1 gathers fish around world.current, 2 runs
			// world.current's action, and 3 drops any wave and ends gathering. Every other result
			// is ignored.
			int hitResult = this.world.onTouch(ev);
			switch (hitResult) {
				default:
					continue;
				case 1:
				{
					int max = this.screen.fishPool.size();
					this.fishCount = 0;
					this.touchTimer = 0.0F;
					this.anchorX = this.world.current.position.x;
					this.anchorY = this.world.current.position.y;
					this.moveRangeX = this.world.current.width * 0.55F;
					this.moveRangeY = this.world.current.height * 0.55F;
					this.touching = true;
					// Every pooled fish with no nextCallback is sent toward the pressed body and
					// counted. Random fish are then spawned until at least four are gathered; for
					// example, 1 idle fish leads to 3 spawns.
					for (int i = 0; i < max; i++) {
						Stone fish = (Stone)this.screen.fishPool.getUsed(i);
						if (fish.nextCallback == null) {
							this.onSelected(fish, 2);
							this.fishCount++;
						}
					}
					// Spawned fish are not added to fishCount, so only fish that were idle at the
					// press count toward the award.
					for (int i = this.fishCount; i < 4; i++) {
						this.onSelected(this.screen.spawnRandomFish(), 2);
					}
					break;
				}
				case 2:
					this.touching = false;
					body = this.world.current;
					if (body == this.soundToggle)
					{
						// The toggle's hidden flag becomes the new setting; resume sets it from
						// Audio.
						this.screen.setSoundEnabled(this.soundToggle.hidden);
						continue;
					}
					else if (body == this.musicToggle)
					{
						this.screen.setMusicEnabled(this.musicToggle.hidden);
						continue;
					}
					else if (body == this.fameButton)
					{
						this.glGame.getHandler().post(new ShowMapFameTask(this));
						continue;
					}
					else if ((body == this.rightNet) && (this.rightNet.badgeTexture != null))
					{
						this.glGame.getHandler().post(new ShowLockedArcTask(this));
						continue;
					}
					else if (body == this.signInButton)
					{
						this.signInButton.moveTo(0.0F, 0.5F);
						this.glGame.getHandler().post(new MapSignInTask(this));
						continue;
					}
					else
					{
						// Exit branch: bodies get their entry velocities back and tweens are reset
						// before everything glides off. The left net's listener then calls
						// onSelected with reason 1.
						float left = this.getLeft();
						float right = this.getRight();
					
						this.titleBanner.velocity.set(this.titleBannerState);
						this.leftNet.velocity.set(this.leftNetState);
						this.rightNet.velocity.set(this.rightNetState);
						
						// Snapping the push tweens to 0 drops any push offset still running before
						// the exit glides start.
						this.leftNet.pushX.jumpTo(0.0F);
						this.leftNet.pushY.jumpTo(0.0F);
						this.rightNet.pushX.jumpTo(0.0F);
						this.rightNet.pushY.jumpTo(0.0F);
						// The banner rises from y 18 to 28, and each net heads 5 units past its
						// edge.
						this.titleBanner.glide(7.5F, 28.0F, 0.4F);
						this.leftNet.glide(left - 5.0F, 7.0F, 0.5F);
						this.rightNet.glide(right + 5.0F, 11.0F, 0.5F);
						this.leftNet.setListener(this, 1);
						this.world.slideDown();
						this.screen.clearFish();
						// An unmatched body leaves selectedScreen unchanged. onSelected opens
						// ChallengeScreen for any value other than 1, 2 or 4.
						if (this.world.current == this.rightNet)
						{
							this.selectedScreen = 1;
						}
						else if (this.world.current == this.leftNet)
						{
							this.selectedScreen = 2;
						}
						else if (this.world.current == this.lessonsButton)
						{
							this.selectedScreen = 3;
						}
						else if (this.world.current == this.aboutButton)
						{
							this.selectedScreen = 4;
						}
					}
				// The exit branch has no break and falls into this case, so it also drops any
				// running wave; the other case-2 branches end with continue.
				case 3:
					this.patternBytes = null;
					this.touching = false;
					break;
			}
		}

		// The award needs ten fish gathered at the press and a hold longer than 5 s. Resetting
		// fishCount makes it report once per press.
		if (this.touching) {
			this.touchTimer += deltaTime;
			if ((this.fishCount >= 10) && (this.touchTimer > 5.0F)) {
				this.fishCount = 0;
				this.screen.awardManager.reportProgress(9, 1);
			}
		}
		else if ((this.selectedScreen == -1) && (this.screen.fishCount == 0)) {
			if (this.patternBytes != null) {
				// Reads one wave per pass, group by group, up to the 0 that ends it. Example: the
				// group -4, 2, 0, -1 gives nextInt(4) + 2, that is 2 to 5 fish of type 0 at angle
				// -1.
				while (this.patternBytes[this.patternPos] != 0) {
					int count = this.patternBytes[(this.patternPos++)];
					if (count < 0) {
						count = GameScreen.random.nextInt(-count);
						count += this.patternBytes[(this.patternPos++)];
					}
					byte type = this.patternBytes[(this.patternPos++)];
					byte angle = this.patternBytes[(this.patternPos++)];
					for (int i = 0; i < count; i++) {
						Stone fish = this.screen.spawnFishAtEdge(type, 0, angle);
						// Start points are uniform over the bounds inset by 4 at each side in x
						// and 6 in y; for example, boundMinX 0 and boundMaxX 20 give x in [4, 16).
						float initialX = GameScreen.random.nextFloat() * (this.screen.boundMaxX - this.screen.boundMinX - 8.0F) + this.screen.boundMinX + 4.0F;
						float initialY = GameScreen.random.nextFloat() * (this.screen.boundMaxY - this.screen.boundMinY - 12.0F) + this.screen.boundMinY + 6.0F;
						fish.bounceOff(initialX, initialY, 2.0F);
						// Each wave fish gets a pending time between -1.5 and -0.5 and listener
						// reason 3.
						fish.setPendingTime(-0.5F - GameScreen.random.nextFloat());
						fish.setListener(this, 3);
					}
				}
				// Steps past the wave's 0. Reaching patternLength means the table is done, and
				// finishing bonusPattern reports award progress 7.
				this.patternPos += 1;
				if (this.patternPos == this.patternLength) {
					if (this.patternBytes == bonusPattern) {
						this.screen.awardManager.reportProgress(7, 1);
					}
					this.patternBytes = null;
				}
			} else if (this.spawnEnabled) {
				// A 1-in-5 roll arms bonusPattern, whose waves begin on a later empty screen; this
				// pass still spawns its batch of 2 to 6 random fish.
				if (GameScreen.random.nextInt(5) == 1) {
					this.patternBytes = bonusPattern;
					this.patternPos = 0;
					this.patternLength = this.patternBytes.length;
				}
				int count = GameScreen.random.nextInt(5) + 2;
				for (int i = 0; i < count; i++) {
					Stone fish = this.screen.spawnRandomFish();
					float initialX = GameScreen.random.nextFloat() * (this.screen.boundMaxX - this.screen.boundMinX - 8.0F) + this.screen.boundMinX + 4.0F;
					float initialY = GameScreen.random.nextFloat() * (this.screen.boundMaxY - this.screen.boundMinY - 12.0F) + this.screen.boundMinY + 6.0F;
					float initialVelocity = 2.0F + GameScreen.random.nextFloat() * 2.0F;
					fish.bounceOff(initialX, initialY, initialVelocity);
					// A coin flip gives each fish either reason 3, which schedules a delayed
					// callback, or reason 4, which recycles it when notified.
					if (GameScreen.random.nextBoolean())
					{
						fish.setPendingTime(-0.5F - GameScreen.random.nextFloat());
						fish.setListener(this, 3);
					}
					else
					{
						fish.setListener(this, 4);
					}
				}
			}
		}
		
		super.update(deltaTime);
		this.titleBanner.update(deltaTime);
		this.world.update(deltaTime);
	}

	@Override
	final public void onVisibilityChanged(int visibility)
	{
		TextureRegion texture = null;
		// Code 2 resumes spawning, code 1 halts it and drops the wave table, and code 8 refreshes
		// the lock badge. Other codes do nothing.
		switch (visibility) {
			default:
				break;
			case 2:
				this.spawnEnabled = true;
				break;
			case 1:
				this.spawnEnabled = false;
				this.patternBytes = null;
				break;
			case 8:
				// The right net shows regionLockBadge unless every quest is cleared or
				// GameScreen.musicEnabledFlag is set, and update reads badgeTexture to choose
				// between the lock dialog and LevelScreen.
				if ((QuestScene.isAllCleared()) || (GameScreen.musicEnabledFlag)) {
					texture = null;
				} else {
					texture = regionLockBadge;
				}
				this.rightNet.badgeTexture = texture;
		}
	}

	@Override
	public final void onSelected(Body body, int reason)
	{
		// Reason 1 is set on leftNet in the exit branch. Its listener is cleared before the screen
		// changes.
		if (reason == 1)
		{
			body.clearListener();
			if (this.selectedScreen == 1)
			{
				glGame.setScreen(new LevelScreen(this.glGame, this.screen));
				return;
			}
			else if (this.selectedScreen == 2)
			{
				glGame.setScreen(new QuestScene(this.glGame, this.screen));
			}
			else if (this.selectedScreen == 4)
			{
				glGame.setScreen(new CreditsScreen(this.glGame, this.screen));
			}
			else
			{
				glGame.setScreen(new ChallengeScreen(this.glGame, this.screen, true));
			}
		}
		else if (reason == 2)
		{
			// While a press is held, the fish is sent to a random point around the anchor. After
			// release, its next reason-2 callback recycles it.
			if (this.touching) {
				// Each offset is pushed away from the anchor by the full range, so its size falls
				// in [range, 1.5 × range). Example: width 6 gives moveRangeX 3.3, and nextFloat
				// 0.9 gives 0.4 × 3.3 + 3.3 = 4.62.
				float xRnd = GameScreen.random.nextFloat() - 0.5F;
				xRnd *= this.moveRangeX;
				if (xRnd < 0.0F) {
					xRnd -= this.moveRangeX;
				} else {
					xRnd += this.moveRangeX;
				}
				float yRnd = GameScreen.random.nextFloat() - 0.5F;
				yRnd *= this.moveRangeY;
				if (yRnd < 0.0F) {
					yRnd -= this.moveRangeY;
				} else {
					yRnd += this.moveRangeY;
				}
				Stone fish = (Stone)body;
				if (fish.nextCallback == null)
				{
					fish.bounceOff(xRnd + this.anchorX, yRnd + this.anchorY, 3.0F);
					fish.setPendingTime(-0.5F);
					// Setting the listener again with reason 2 keeps the fish on this path until
					// touching ends.
					body.setListener(this, 2);
				}
			} else {
				this.screen.recycleFish((Stone)body);
				body.clearListener();
			}
		}
		else if (reason == 3)
		{
			Stone fish2 = (Stone)body;
			// Schedules another callback to this screen after a delay in [0.5, 3).
			fish2.delayNotify(this, GameScreen.random.nextFloat() * 2.5F + 0.5F);
		}
		else if (reason == 4)
		{
			Stone fish3 = (Stone)body;
			this.screen.recycleFish(fish3);
			fish3.clearListener();
		}
	}

	@Override
	public final void b()
	{
		this.signInButton.moveTo(0.0F, 0.5F);
	}

	@Override
	public final void present(float deltaTime)
	{
		super.present(deltaTime);
		this.screen.applyShader(ShaderPrograms.alphaProgram);
		SpriteBatch batcher = this.screen.batch.begin(GameScreen.titleAtlas);
		// The banner is offset by its bobbing and swayX tweens and sized 11.97 by 4 times its
		// scale. It is drawn before world.drawAll, so the Stage's bodies land over it, and
		// renderOverlay runs after the batch ends.
		batcher.draw(this.titleBanner.position.x + this.titleBanner.bobbing.value, this.titleBanner.position.y + this.titleBanner.getStretchY() * 4.0F + this.titleBanner.swayX.value, 11.97F * this.titleBanner.scale.x, this.titleBanner.scale.y * 4.0F, this.titleBanner.swayY.value, this.titleBanner.motion.value, regionBanner);
		this.world.drawAll(batcher);
		batcher.end();
		this.screen.renderOverlay();
	}

	@Override
	public final void c()
	{
		this.signInButton.fadeIn();
	}

	@Override
	public final void resume()
	{
		super.resume();
		Audio audio = this.glGame.getAudio();
		// The toggles start from the current audio settings. update hands their hidden flags back to
		// Audio.
		this.soundToggle.hidden = audio.isSoundEnabled();
		this.musicToggle.hidden = audio.isMusicEnabled();
		// Code 8 recomputes the lock badge every time the screen resumes.
		this.onVisibilityChanged(8);
		audio.setMusic(GameScreen.popSound);
		// Assumes glGame is an SMGActivity. resume and pause pass this screen to a and b on the
		// same helper.
		com.google.a.a.a helper = ((SMGActivity)this.glGame).gameHelper;
		// With helper.o set the sign-in button gets moveTo(0, 0.5); otherwise it fades in, as a
		// and c do.
		if (helper.o) {
			this.signInButton.moveTo(0.0F, 0.5F);
		}
		else {
			this.signInButton.fadeIn();
		}
		helper.a(this);
	}

	@Override
	public final void pause()
	{
		super.pause();
		com.google.a.a.a helper = ((SMGActivity)this.glGame).gameHelper;
		helper.b(this);
	}
}
