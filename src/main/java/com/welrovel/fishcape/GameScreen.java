/*
 * Runs the shared fish backdrop. Shared static atlases, regions, actor types and audio clips sit
 * beside per-screen state: a pool of stones, ten bubble columns and a ripple emitter. Each frame,
 * update advances the water, fade tweens, columns, ripples, a random stone press, every stone and
 * the background layer, in that order. renderFish and renderOverlay then draw the scene;
 * applyShader remembers the bound program so repeat binds are skipped. Stones leave through
 * releaseFish, steerFish or sinkFish, which decrement fishCount and start a move whose end calls
 * onDone to return the stone to the pool. load creates the audio clips when musicTracks is null,
 * and unload disposes them.
 */
package com.welrovel.fishcape;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;

import com.welrovel.tween.Tween;
import com.welrovel.tween.TweenMode;
import com.welrovel.tween.easing.QuadInOut;
import com.welrovel.game.Audio;
import com.welrovel.game.Music;
import com.welrovel.game.Sound;
import com.welrovel.game.impl.GLGame;
import com.welrovel.game.impl.ImageFile;
import com.welrovel.game.impl.gl.GL10Graphics;
import com.welrovel.game.impl.gl.GlRenderer;
import com.welrovel.game.impl.gl.GlViewport;
import com.welrovel.game.impl.gl.ImageTexture;
import com.welrovel.game.impl.gl.ShaderProgram;
import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.Texture;
import com.welrovel.game.impl.gl.TextureFrameSet;
import com.welrovel.game.impl.gl.TextureRegion;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class GameScreen extends EffectLayer implements StoneDoneListener {
	
	private static final int titleSize = 512;
	/**
	 * Shared atlas that every static region declared below is cut from.
	 */
	public static Texture titleAtlas = new ImageTexture(new ImageFile("title"),  titleSize);
public static TextureRegion soundSprite = titleAtlas.createRegion(384, 64, 64, 64);
public static TextureRegion musicSprite = titleAtlas.createRegion(384, 0, 64, 64);
public static TextureRegion homeSprite = titleAtlas.createRegion(384, 192, 64, 64);
public static TextureRegion retrySprite = titleAtlas.createRegion(384, 256, 64, 64);
public static TextureRegion moreSprite = titleAtlas.createRegion(384, 448, 64, 64);
public static TextureRegion helpSprite = titleAtlas.createRegion(384, 384, 64, 64);
public static TextureRegion goSprite = titleAtlas.createRegion(384, 320, 64, 64);
public static TextureRegion offMarkSprite = titleAtlas.createRegion(64, 320, 32, 32);
public static TextureRegion fameSprite = titleAtlas.createRegion(384, 128, 64, 64);
public static TextureRegion signInSprite = titleAtlas.createRegion(448, 64, 64, 64);
public static TextureRegion hintSprite = titleAtlas.createRegion(448, 0, 64, 64);
/**
 * Stays null until load cuts it from EffectManager.effectTexture.
 */
public static TextureRegion bubbleSprite;
	
	public static Texture fishAtlas = new ImageTexture(new ImageFile("fish"), 512);
	 public static Texture glowAtlas = new ImageTexture(new ImageFile("glow"), 512);
	 
	 /**
	  * Seven fish actors, indexed 0 to 6, that spawnFish chooses among.
	  */
	 public static final Actor[] fishTypes = {
			new Actor(0, fishAtlas, glowAtlas),
			new Actor(1, fishAtlas, glowAtlas),
			new Actor(2, fishAtlas, glowAtlas),
			new Actor(3, fishAtlas, glowAtlas),
			new Actor(4, fishAtlas, glowAtlas),
			new Actor(5, fishAtlas, glowAtlas),
			new Actor(6, fishAtlas, glowAtlas),
	 };
	 
	 /**
	  * Indexed by spawnActor. Index 6 is the ChargeActor that load and unload set the listener on
	  * and that spawnPopEffect uses.
	  */
	 public static final Actor[]  actorTypes = {
			new CompositeActor(fishTypes, fishAtlas, glowAtlas),
			new PhaseActor(fishAtlas, glowAtlas),
			new OrbitActor(fishAtlas, glowAtlas),
			new SequenceActor(fishAtlas, glowAtlas),
			new ScaledOrbitActor(fishAtlas, glowAtlas),
			new StaticActor(fishAtlas, glowAtlas),
			 new ChargeActor(fishAtlas, glowAtlas),
			 new NullActor()
	 };
	
	/**
	 * One generator shared by spawning, edge choice, steering, drop lengths excepted, and the
	 * random press timer.
	 */
	public static Random random = new Random();
	/**
	 * Created on the first load while musicTracks is null and disposed in unload.
	 */
	public static Music popSound = null, hitSound = null, goSound =  null;
	public static Music[] musicTracks = null;
	
	public static Sound selectSound = null;
	/**
	 * Array sizes match the number of files load assigns to each one.
	 */
	public static Sound[] chompSounds = new Sound[5];
	public static Sound[] splashSounds = new Sound[3];
	public static Sound[] popSounds = new Sound[4];
	public static Sound riseSound = null;
	public static Sound pullSound = null;
	public static Sound pullWeakSound = null;
	public static Sound pabSound = null;
	public static Sound putSound = null;
	public static Sound pubSound = null;
	public static Sound dieSound = null;
	public static Sound koSound = null;
	public static Sound levelUpSound = null;
	 public static Sound winSound = null;
	
	public static boolean soundEnabledFlag = false;
	public static boolean musicEnabledFlag = false;
	
	public static final SelectionListener bobbingRestart = new BobbingRestart();
	
	/**
	 * Each mode starts a tween with the other one as its next mode, so a tween given either keeps
	 * alternating between them.
	 */
	protected static final TweenMode pulseShrink = new PulseShrink(), pulseGrow = new PulseGrow();
	
	//needed for computing fish position
	protected float boundMinX, boundMaxX, boundMaxY, boundMinY;
	
	//normal fish pool
	final IndexedPool fishPool;
	/**
	 * Stones spawned minus stones sent away. Each leave method decrements it when the move starts,
	 * so it can be lower than fishPool.size(), which still counts stones that are leaving.
	 */
	int fishCount;
	
	//fog
	float fogScale = 1f;
	//fade
	public Tween fadeA = new Tween(1), fadeB = new Tween(1);
	/**
	 * Seconds left until update presses another random stone.
	 */
	protected float spawnTimer = 0;
	
	/**
	 * Program last bound by applyShader; null forces the next call to bind again.
	 */
	ShaderProgram currentShader = null;
	
	public final AwardManager awardManager;
	public final ScoreStore scoreStore;
	
	/**
	 * Per-game counters: 1 multiplier gains, 2 stones cleared, 3 locks broken, 4 stones dropped
	 * off. A board resets them when it starts a new game.
	 */
	public final Stats stats = new Stats();
	
	public final EffectManager backgroundLayer;
	public final BubbleColumn[] bubbleColumns;
	public final BubbleEmitter ripples;
	final SkyBackground waterLayer;
	final StarburstRenderer starburst;
	
	public GameScreen(GLGame game)
	{
		super(game);
		
		fishPool = new FishPool(this);
        fishCount = 0;
		
		 awardManager = new AwardManager(game.getApplicationContext(), game.getHandler());
		 scoreStore = new ScoreStore(game.getApplicationContext(), this);
		
		 backgroundLayer = new EffectManager(game);
		 
		 // The first five columns get argument 0 and are drawn behind the fish in renderFish. The
		 // last five get 1 and are drawn over the text in renderOverlay.
		 bubbleColumns = new BubbleColumn[10];
			
			for(int i = 0; i < 10; ++i)
			{
				bubbleColumns[i] = new BubbleColumn(i < 5 ? 0 : 1);
			}
			
			ripples = new BubbleEmitter(game);
			
			waterLayer = new SkyBackground(game, this);
			starburst = new StarburstRenderer(game, this);
			
			// Refreshes the frame of each stone the pool reports as in use.
			for(int i = 0, len = fishPool.size(); i < len ; ++i)
      	   {
      		   ((Stone)fishPool.getUsed(i)).updateFrame();
      	   }
		   
			game.hasFeature(fishAtlas);
			   game.hasFeature(glowAtlas);
			   game.hasFeature(titleAtlas);
		
		   game.hasFeature(ShaderPrograms.plainTexProgram);
		   game.hasFeature(ShaderPrograms.tintProgram);
		   game.hasFeature(ShaderPrograms.alphaProgram);
		   game.hasFeature(ShaderPrograms.texColorProgram);
		   game.hasFeature(ShaderPrograms.colorProgram);
		   game.hasFeature(ShaderPrograms.saturationProgram);
		   game.hasFeature(ShaderPrograms.vertexColorProgram);
	}
	
	/**
	 * Both tweens use quad in-out ping-pong. pushY swings toward 0.125 with 2 as its second
	 * argument, and lift keeps its own settings. A positive seekTime advances both tweens by the
	 * same amount; zero or less leaves them at their start.
	 */
	public static void startBobbing(final Slot slot, final float seekTime)
    {
	   slot.pushY.setEasing(QuadInOut.getInstance());
    	slot.lift.setEasing(QuadInOut.getInstance());
    	slot.pushY.tweenToWithMode(0.125f, 2, Tween.PING_PONG);
    	slot.lift.animateWithMode(Tween.PING_PONG);
		if(seekTime > 0)
		{
			slot.pushY.seek(seekTime);
			slot.lift.seek(seekTime);
		}
    }
	
	/**
	 * A kind of -1 or one past the end is replaced by a random index. For example, kind 9 becomes
	 * a value from 0 to 6.
	 */
	public final Stone spawnFish(int kind, int big, float spawnX, float spawnY)
	{
		if(kind == -1 || kind >= fishTypes.length)
		{
			kind = random.nextInt(fishTypes.length);
		}
		
		// Actor stones and fish share this pool, and both count toward fishCount.
		Stone fish = (Stone)fishPool.obtain();
		fish.placeIn(fishTypes[kind], big, spawnX, spawnY);
		++fishCount;
		return fish;
	}
	
	/**
	 * Edge 0 is right, 1 top, 2 left and 3 bottom, and -1 picks one at random. The stone starts 5
	 * units outside that edge at a random point t along it. For example, edge 2 with t 0.5 and y
	 * bounds -10 to 10 gives (boundMinX - 5, 0).
	 */
	public final Stone spawnFishAtEdge(int kind, int big, int edge)
	{
		if(edge == -1)
		{
			edge = random.nextInt(4);
		}
		final float t = random.nextFloat();
		
		float spawnX, spawnY;
		final float extra = 5;
		if((edge & 1) == 0)
		{
			spawnX = edge == 0 ? (boundMaxX + extra) : (boundMinX - extra);
			 spawnY = boundMinY + t * (boundMaxY - boundMinY);
		}else
		{
			spawnX = boundMinX + t * (boundMaxX - boundMinX);
			spawnY = edge == 1 ? (boundMaxY + extra) : (boundMinY - extra);
		}
		
		
		
		// With big above 0, a stone is big with a chance of 1 in big: big 3 gives 1 when
		// nextInt(3) returns 0. A big of 0 or less always gives 0.
		return spawnFish(kind, big <= 0 ? 0 : (random.nextInt(big) == 0 ? 1 : 0), spawnX, spawnY);
	}
	
	/**
	 * Spawns actorTypes[6] on layer 1 with no spin offset. arg becomes its hold time, and listener
	 * runs when it ends. popSounds is filled by load, so the pop sound needs load to have run.
	 */
	public final Stone spawnPopEffect(SelectionListener listener, float arg, float spawnX, float spawnY)
	{
		final Stone fx = spawnActor(6,spawnX, spawnY);
		fx.spinOffset = 0;
		fx.layer = 1;
		fx.holdTime = arg;
		fx.endListener = listener;
		
		 game.getAudio().playSound(popSounds[0] );
		
		return fx;
	}
	
	/**
	 * index must lie in 0 to 7; the stone always has big set to 0.
	 */
	public final Stone spawnActor(int index, float spawnX, float spawnY)
	{
		final Stone actor = (Stone)fishPool.obtain();
		actor.placeIn(actorTypes[index], 0, spawnX, spawnY);
		++fishCount;
		return actor;
	}
	
	@Override
	public final void load()
	{
		super.load();
		
		// Clearing the cache makes the first applyShader after load issue glUseProgram.
		currentShader = null;
		
		SkyBackground.preload();
		EffectManager.loadAssets();
		// Needs effectTexture, so it must follow EffectManager.loadAssets.
		bubbleSprite = EffectManager.effectTexture.createRegion(0,  480, 32, 32);
		
		// musicTracks doubles as the loaded flag. unload sets it back to null, so the next load
		// recreates every clip, and a second load without unload skips this block.
		if(musicTracks == null)
		{
			((ChargeActor)actorTypes[6]).setListener(game);
			final Audio audio = game.getAudio();
			  popSound = audio.newMusic("m/0.ogg");  
			  goSound = audio.newMusic("m/go.ogg");  
			  hitSound = audio.newMusic("m/hs.ogg");
			  musicTracks = new Music[] {
				audio.newMusic("m/1.ogg"), audio.newMusic("m/2.ogg"), audio.newMusic("m/3.ogg")
			  };
			 
			  selectSound = audio.newSound("s/sel.ogg");
			  chompSounds[0] = audio.newSound("s/c1.ogg");
			  chompSounds[1] = audio.newSound("s/c2.ogg");
			  chompSounds[2] = audio.newSound("s/c3.ogg");
			  chompSounds[3] = audio.newSound("s/c4.ogg");
			  chompSounds[4] = audio.newSound("s/c5.ogg");
			  popSounds[0] = audio.newSound("s/pop0.ogg");
			  popSounds[1] = audio.newSound("s/pop1.ogg");
			  popSounds[2] = audio.newSound("s/pop2.ogg");
			  popSounds[3] = audio.newSound("s/pop.ogg");
			  riseSound = audio.newSound("s/rise.ogg");
			  splashSounds[0] = audio.newSound("s/s1.ogg");
			  splashSounds[1] = audio.newSound("s/s2.ogg");
			  splashSounds[2] = audio.newSound("s/s3.ogg");
			  pullSound = audio.newSound("s/pug.ogg");
			  pullWeakSound = audio.newSound("s/puw.ogg");
			  pabSound = audio.newSound("s/pab.ogg");
			  putSound = audio.newSound("s/put.ogg");
			  pubSound = audio.newSound("s/pub.ogg");
			  dieSound = audio.newSound("s/die.ogg");
			  koSound = audio.newSound("s/ko.ogg");
			  levelUpSound = audio.newSound("s/lvu.ogg");
			  winSound = audio.newSound("s/win.ogg");
		}
		
	}
	
	@Override
	public final void update(final float dt)
	{
		waterLayer.update(dt);
		
		fadeA.update(dt);
		fadeB.update(dt);
		
		for(int i = 0; i < 10; ++i)
		{
			final BubbleColumn b = bubbleColumns[i];
			// Columns rise at their own speed. Above 24 a column is reset and its height wrapped
			// into -4 to 24: a height of 25 at that point becomes (29 % 28) - 4 = -3.
			b.position.y += b.speed * dt;
			if(b.position.y > 24)
			{ b.reset(); b.position.y = (b.position.y + 4) %28 - 4;}
			// Sways around phase by up to wobble, following a sine of height times riseRate.
			b.position.x = b.phase + b.wobble * (float)Math.sin(b.position.y * b.riseRate);
			
		}
		
		//move ripples, releasing those that left the top
		for(int i = ripples.pool.size() - 1; i >= 0; --i)
		{
			// Walking down from the end keeps the unvisited indices valid when release removes an
			// entry.
			final BubbleParticle ripple = (BubbleParticle)ripples.pool.getUsed(i);
			ripple.rise += dt;
			// velocity holds the drawn point. It is rebuilt from position each frame, and then
			// only its y is offset.
			ripple.velocity.set(ripple.position);
			// Until rise passes speed, the offset grows as 12 * rise²: rise 0.5 gives 3. After
			// that it is accel plus radius for each further second.
			if(ripple.rise > ripple.speed)
			{
				ripple.velocity.y += ripple.accel;
				ripple.velocity.y += ripple.radius * (ripple.rise - ripple.speed);
			}else
			{
				ripple.velocity.y += ripple.rise * 24 * 0.5f * ripple.rise;
			}
			
			// Grows from below 1 up to 1 over one second and then stays clamped; renderOverlay
			// scales the drawn radius by it.
			if(ripple.size < 1)
			{
				ripple.size += dt;
				if(ripple.size > 1)
				{
					ripple.size = 1;
				}
			}
			
			// A ripple above height 24 is released, and the rest sway sideways by sin(y *
			// heightStep) * widthStep.
			if(ripple.velocity.y > 24)
			{
				ripple.owner.pool.release(ripple);
			}else
			{
				ripple.velocity.x = (float)(ripple.velocity.x + Math.sin(ripple.velocity.y * ripple.heightStep) * ripple.widthStep);
			}
		}
		
		// The count is taken before any stone updates and is reused for the press and the update
		// loop.
		final int count = fishPool.size();
		
		if(count > 0)
		{
			 spawnTimer -= dt;
		   	  if(spawnTimer <= 0)
		   	  {
		   		  // The next delay is random, up to 5 / (1 + 0.2 * count): ten stones give at most
		   		  // 5 / 3, about 1.67 seconds, so fuller screens press more often.
		   		  spawnTimer = random.nextFloat() *  5 / (1 + 0.2f * count);
		   		 ((Stone)fishPool.getUsed(random.nextInt(count))).startPress();
		   	  }
		}
		
		// Walking down from the end keeps the loop valid if an update releases its stone through
		// onDone.
		for(int i = count - 1; i >= 0; --i)
		{
			((Stone)fishPool.getUsed(i)).update(dt);
		}
		
		backgroundLayer.update(dt);
		
		// The base layer updates last, after the stones it sits over.
		super.update(dt);
	}
	
	@Override
	public final void onDone(Stone fish)
	{
		 // Called when a leave move ends. The caller that started the move has already decremented
		 // fishCount, so this only returns the stone to the pool.
		 fishPool.release(fish);
	}
	public final void releaseFish(final Stone fish, final float delay)
	{
		// A set nextCallback marks a stone already leaving; returning here avoids a second
		// fishCount decrement. destroyFish reads the flag the same way.
		if(fish.nextCallback != null) return;
		
		fish.reset();
		// Length ranges from 16 to 24: a random value of 0.5 gives 16 * 1.25 = 20.
		final float dropLength = 16 * (float)(1 + Math.random() * 0.5f);
		// Aims 5 units above the top bound, with this screen receiving onDone.
		fish.curlAt(boundMaxY + 5, dropLength, delay, this);
		--fishCount;
	}
	
	/**
	 * wall uses the same side numbering as spawnFishAtEdge. The destination is a random point 5
	 * units past that wall.
	 */
	public final void steerFish(final Stone fish, final int wall)
	{
		if(fish.nextCallback != null) return;
		
		final float t = random.nextFloat();
		
		float destX, destY;
		final float extra = 5;
		if((wall & 1) == 0)
		{
			 destX = wall == 0 ? (boundMaxX + extra) : (boundMinX - extra);
			 destY = boundMinY + t * (boundMaxY - boundMinY);
			
			// Only a zero cross-axis speed is replaced. It becomes 4 times the distance to the
			// destination, clamped to ±9: a gap of 3 gives 12, which is clamped to 9.
			if(fish.velocity.y == 0)
			{
				 fish.velocity.y = 4 * (destY - fish.position.y); 
				 if(fish.velocity.y > 9)
				{
					fish.velocity.y = 9;
				}else if(fish.velocity.y < -9)
				{
					fish.velocity.y = -9;
				}
			}
		}else
		{
			 destX = boundMinX + t * (boundMaxX - boundMinX);
			destY = wall == 1 ? (boundMaxY + extra) : (boundMinY - extra);
		if(fish.velocity.x == 0)
		{
			 fish.velocity.x = 4 * (destX - fish.position.x); 
			 if(fish.velocity.x > 9)
			{
				fish.velocity.x = 9;
			}else if(fish.velocity.x < -9)
			{
				fish.velocity.x = -9;
			}
		}
	}
		
		 // ct starts at 1 to 3 and runs down to 0 inclusive, so 2 to 4 ripples are emitted.
		 for(int ct = random.nextInt(3) + 1; ct >= 0; --ct)
	 		{
	 			ripples.emit(fish.position.x, fish.position.y);
	 	 	}
		 
		// The stone curls to the destination and calls onDone on this screen when it arrives.
		fish.curlToward(destX, destY, this);
		--fishCount;
	}
	
	public final void applyShader(final ShaderProgram sp)
	{
		// When the program is already bound, the matrix is sent again only while the renderer
		// reports its matrix not current.
		if(currentShader == sp)
		{
			if(!game.getGlGraphics().isMatrixCurrent())
			{
				sp.setUniformMatrix(game.getGlGraphics().getMatrix());
			}
			
		}else if(sp.handle != 0)
		{
			// A program whose handle is 0 is ignored and leaves the cache unchanged. A new program
			// gets the current matrix and the fog scale in uniform 0.
			currentShader = sp;
			 GLES20.glUseProgram(sp.handle);
			 sp.setUniformMatrix(game.getGlGraphics().getMatrix());
			sp.setUniform1f(0, fogScale);	
		}
		
	}
	
	/**
	 * The spawn, steer, release and sink positions all read these bounds, so this must run before
	 * them. maxY is the viewport top and minY its bottom.
	 */
	public final void setBounds(final GlViewport viewport)
	{
		boundMinX = viewport.getLeft();
		boundMaxX = viewport.getRight();
		boundMaxY = viewport.getTop();
		boundMinY = viewport.getBottom();
		
		// The arguments are passed in left, top, right, bottom order.
		waterLayer.setBounds(boundMinX, boundMaxY, boundMaxX, boundMinY);
	}
	/**
	 * clearListeners undoes this by passing null to the same two receivers.
	 */
	public final void setGameHelper(final com.google.a.a.a helper)
	{
		awardManager.connect(helper);
		scoreStore.setGameHelper(helper);
	}
	
	public final void setSoundEnabled(final boolean enabled)
	{
		final Audio audio = game.getAudio();
		audio.setSoundEnabled(enabled);
		final SharedPreferences.Editor edit = game.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS).edit();
		// Stores the state the audio reports back, not the argument. commit writes synchronously.
		edit.putBoolean("soundEnabled", audio.isSoundEnabled());
		edit.commit();
	}
	
	@Override
	public final void unload()
	{
		// Expects load to have created every clip. Setting musicTracks to null lets the next load
		// create them again.
		popSound.dispose();
		goSound.dispose();
		hitSound.dispose();
		musicTracks[0].dispose();
		musicTracks[1].dispose();
		musicTracks[2].dispose();
		((ChargeActor)actorTypes[6]).setListener(null);
		musicTracks = null;
		disposeSounds(selectSound, riseSound, pullSound, pullWeakSound, pabSound, putSound, pubSound, dieSound, koSound, levelUpSound, winSound);
		disposeSounds(chompSounds);
		disposeSounds(popSounds);
		disposeSounds(splashSounds);
		
		 EffectManager.release();
		
		ripples.game = null;
		
		SkyBackground.reload();
		
		super.unload();
	}
	
	/** newSound gives null for a sound that could not be opened. */
	private static void disposeSounds(final Sound... sounds)
	{
		for(final Sound sound : sounds)
			if(sound != null)
				sound.dispose();
	}
	
	 public final void setFogScale(final float scale)
	 {
		 
		// An unchanged scale does nothing. Under GL10, a scale of 1 disables fog. Leaving 1
		// enables black linear fog once, and each scale sets start to scale - 1 and end to scale:
		// 0.5 gives -0.5 to 0.5.
		if(scale != fogScale)
		{
				 
				 final float previousScale = fogScale;
				 fogScale = scale;
				 
				 final GlRenderer renderer = game.getGlGraphics();
				 if(renderer.isGL10)
				 {
					 final GL10 gl = ((GL10Graphics)renderer).gl;
					 if(scale == 1)
					 {
						 gl.glDisable(GL10.GL_FOG);
					 }else
					 {
						 if(previousScale == 1)
						 {
							 gl.glEnable(GL10.GL_FOG);	
							 gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
							 gl.glFogfv(GL10.GL_FOG_COLOR, new float[]{0,0,0,0}, 0);
						 }
						 gl.glFogf(GL10.GL_FOG_START, scale - 1);
						 gl.glFogf(GL10.GL_FOG_END, scale);
					 }
				 }else if(currentShader != null)
				 {
					 // Under GLES2 only the bound program is updated here; other programs get the
					 // scale from applyShader when they are next bound.
					 currentShader.setUniform1f(0, fogScale);
				 }
		
			
		}
	 }
	 
	 public final void clearFish()
	 {
		 // Walking down from the end; stones already leaving are skipped by steerFish. Each stone
		 // stays in the pool until its move calls onDone.
		 for(int i = fishPool.size() - 1; i >= 0; --i)
			{
				recycleFish((Stone)fishPool.getUsed(i));
			}
		 // Set to 0 directly after the per-stone decrements.
		 fishCount = 0;
	 }
	 
	 /**
	  * Turns the fog off at once, for a screen that shows no board.
	  */
	 public final void resetBackdrop()
	 {
		 fadeA.jumpTo(1);
		 fadeB.jumpTo(1);
	 }
	 
	 public final Stone spawnRandomFish()
	 {
		 // Random kind and edge, with a 1 in 3 chance of a big stone.
		 return spawnFishAtEdge(-1, 3, -1);
	 }
	 
	 public final void playSelectSound()
		{
			game.vibrate();
			game.getAudio().playSound(selectSound);
		}
	 
	 public final void recycleFish(final Stone fish)
	 {
		 steerFish(fish, random.nextInt(4));
	 }
	 
	 /**
	  * Returns the stone to the pool at once, with no move. fishCount drops only when the stone
	  * was not already counted out by a leave method.
	  */
	 public final void destroyFish(final Stone fish)
	 {
		if(fish.nextCallback == null)
		{
			--fishCount;
		}
		onDone(fish);
	 }
	 
	 public final void sinkFish(final Stone fish)
	 {
		if(fish.nextCallback != null) return;
		
		fish.reset();
		// Rolls to 5 units below the bottom bound and plays the die sound.
		fish.rollTo(boundMinY - 5, this);
		game.getAudio().playSound(dieSound);
		
		--fishCount;
	 }
	 
	 public final void setMusicEnabled(final boolean enabled)
		{
			final Audio audio = game.getAudio();
			audio.setMusicEnabled(enabled);
			final SharedPreferences.Editor edit = game.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS).edit();
			// As in setSoundEnabled, the value saved is the one the audio reports back.
			edit.putBoolean("musicEnabled", audio.isMusicEnabled());
			edit.commit();
		}
	 
	 @Override
	 public final void onPause()
		{
		 super.onPause();
		EffectManager.preload();
		SkyBackground.unload();
		}
	public final void saveProgress()
		{
			 // Every award is written to the "awd" preferences and committed once.
			 final SharedPreferences.Editor edit = awardManager.context.getSharedPreferences("awd", Context.MODE_MULTI_PROCESS).edit();
			 for(int i = 0, len = awardManager.awards.length; i < len; ++i)
			 {
				 awardManager.awards[i].save(edit);
			 }
			 edit.commit();
			 scoreStore.saveIfChanged();
		}
		
		public final void renderFish()
		{
			float alpha;
			// The fog follows the product of both fades, so either fade below 1 brings fog in.
			setFogScale(fadeA.value * fadeB.value);
			
			waterLayer.render(batch);
			
			 // Columns are dimmed to a quarter brightness while effectTexture.premultipliedAlpha is set, and drawn
			 // at alpha 0.25.
			 alpha = !EffectManager.effectTexture.premultipliedAlpha ? 1 : .25f;
			 final GlRenderer glRenderer = game.getGlGraphics();
			if(glRenderer.isGL10)
			 {
				 final GL10 gl = ((GL10Graphics)glRenderer).gl;
				 // GL10 tints through the fixed colour, which is set back to opaque white after
				 // the columns so later draws are untinted.
				 gl.glColor4f(alpha,alpha,alpha,.25f);
				 SpriteBatch emitterBatch = batch.begin(EffectManager.effectTexture);
				 
				 for(int i = 0; i < 5; ++i)
				 {
					 bubbleColumns[i].draw(emitterBatch);
				 }
				 emitterBatch.end();
				
				 gl.glColor4f(1,1,1,1);
			 }else
			{
				
				 applyShader(ShaderPrograms.tintProgram);
				 // Under GLES2 the same tint goes to uniform 1 of the tint program.
				 ShaderPrograms.tintProgram.setUniform4f(1, alpha,alpha,alpha,.25f);
				 SpriteBatch emitterBatch = batch.begin(EffectManager.effectTexture);
				 
				 for(int i = 0; i < 5; ++i)
				 {
					 bubbleColumns[i].draw(emitterBatch);
				 }
				 emitterBatch.end();
			}
			
			int k = fishPool.size();
			if(k > 0)
			{
				//render fish
				applyShader(ShaderPrograms.plainTexProgram);
				SpriteBatch fishBatch = batch.begin(fishAtlas);
				
				// Two passes: stones with state below 0x10000 first, then those at or above it,
				// so the latter draw on top. Each pass draws bodies from fishAtlas, then glow from
				// glowAtlas only when some stone has flag 0x201 or 0x400.
				int bigs = 0, rocks = 0, fx = 0;
				
				// Mask 0x201 matches either of its two bits; rocks and fx only record whether a
				// glow pass is needed.
				for(int i = 0; i < k; ++i)
				{
					final Stone fish = (Stone)fishPool.getUsed(i);
					if(fish.state >= 0x10000)
					{
						bigs = 1;
					}else
					{
						if((fish.flags & 0x201) != 0)
						{
							rocks = 1;
						}
						
						if((fish.flags & 0x400) != 0)
						{
							fx = 1;
						}
						
						fish.draw(fishBatch);
					}
					
				}
				
				if(rocks != 0 || fx != 0)
				{
					fishBatch.setTexture(glowAtlas);
					for(int i = 0; i < k; ++i)
					{
						final Stone fish = (Stone)fishPool.getUsed(i);
						if(fish.state >= 0x10000) continue;
						
						if((fish.flags & 0x201) != 0)
						{
							fish.drawFull(fishBatch);
						}
						
						if((fish.flags & 0x400) != 0)
						{
							fish.drawOverlay(fishBatch);
						}
					}
					// The fish atlas is restored before the second pass draws its bodies.
					fishBatch.setTexture(fishAtlas);
				}
				
				if(bigs != 0)
				{
					 // The glow flags are recomputed so that only stones in the top pass decide
					 // its glow draw.
					 rocks = fx = 0;
					for(int i = 0; i < k; ++i)
					{
						final Stone fish = (Stone)fishPool.getUsed(i);
						if(fish.state >= 0x10000)
						{
							if((fish.flags & 0x201) != 0)
							{
								rocks = 1;
							}
							
							if((fish.flags & 0x400) != 0)
							{
								fx = 1;
							}
							fish.draw(fishBatch);
						}
						
					}
					
					if(rocks != 0 || fx != 0)
					{
						fishBatch.setTexture(glowAtlas);
						for(int i = 0; i < k; ++i)
						{
							final Stone fish = (Stone)fishPool.getUsed(i);
							if(fish.state < 0x10000) continue;
							
							if((fish.flags & 0x201) != 0)
							{
								fish.drawFull(fishBatch);
							}
							
							if((fish.flags & 0x400) != 0)
							{
								fish.drawOverlay(fishBatch);
							}
						}
					}
				
				}
				
				fishBatch.end();
			}
			
			// Leaves the alpha program bound. renderOverlay binds it again, which then only
			// resends the matrix if it changed.
			applyShader(ShaderPrograms.alphaProgram);
		}
		
		public final void renderOverlay()
		{
			 applyShader(ShaderPrograms.alphaProgram);
			backgroundLayer.draw(batch);
		 
			//Render text overlays.
			SpriteBatch text = batch.begin(textFont);
				
			for (int i = 0, count = effectPool.size(); i < count; ++i) {
				final FishSprite effect = (FishSprite)effectPool.getUsed(i);
				// Effects whose recoil tween is inactive are not drawn.
				if(!effect.recoil.isActive()) continue;
				
				float centerX = effect.position.x, centerY = effect.position.y, w = effect.bounds.x * effect.popScale, h = effect.bounds.y * effect.popScale;
			  
				// The top four bits pick the layout. 0xf000 draws regionOverride stretched to the
				// bounds. Other values choose a glyph set by kind >> 12, and type 0x2000 starts
				// the digits one measured width to the right of the centre.
				int type = effect.kind & 0xf000;
				if(type == 0xf000)
				{
					text.draw(centerX, centerY, w, h, effect.motion.value, effect.regionOverride);
				}else
				{	
					int align =  (type == 0x2000 ? 1 : 0);
					final int textkind = effect.kind >> 12;	
					final TextureFrameSet stoneset = glyphSets[textkind];
				   
					// The pair is drawn as n1, the separator region, then n2. Each start is
					// advanced by its own measured width before drawing.
					if(effect.kind == 0x2001)
					{
						// displayValue packs two numbers: 0x3005 gives 3 and 5. The low one holds 0
						// to 4095.
						final int n1 = (int)(effect.displayValue >> 12);
						final int n2 = (int)(effect.displayValue & 0xfff);
						
						float x = centerX, w1 = measureDigits(h, stoneset, n1);
						x += w1;
						drawDigits(text, x, centerY, h, effect.motion.value, stoneset, n1);

						TextureRegion separator = FishSprite.regions[2];
	                	// The separator is sized to keep its UV aspect: h 20 with a UV width of
	                	// 0.05 and a height of 0.1 gives 10.
	                	w1 = h * (separator.uvMax.x - separator.uvMin.x) / (separator.uvMax.y - separator.uvMin.y);
						x = text.drawRegionAdvance(x, centerY, w1, h, effect.motion.value, true, FishSprite.regions[2])
								+ x
							+ measureDigits(h, stoneset, n2);
						drawDigits(text, x, centerY, h, effect.motion.value, stoneset, n2);
						
					}else
					{
		            	   // The low 12 bits name a suffix frame; 0 means none.
		            	   final int suffixFrame = effect.kind & 0xfff;
		            	   float startX = align != 0 ? (centerX + measureDigits(h, stoneset, effect.displayValue)) : centerX;
		            	   float x = drawDigits(text, startX, centerY, h, effect.motion.value, stoneset, effect.displayValue);
		            	   
		            	   if(suffixFrame != 0)
		            	   {
		            		   text.drawFrame(x, centerY, h, effect.motion.value, stoneset, suffixFrame);
		            	   }
					}
				}
			}
				
			text.end();
			
			applyShader(ShaderPrograms.plainTexProgram);
			SpriteBatch emitterBatch = batch.begin(EffectManager.effectTexture);
			 
			 // Front columns 5 to 9 are drawn over the text, untinted.
			 for(int i = 5; i < 10; ++i)
		   	  {
				 bubbleColumns[i].draw(emitterBatch);
		   	  }

	    	for(int i = 0, count = ripples.pool.size(); i < count; ++i)
	    	{
	    		final BubbleParticle ripple = (BubbleParticle)ripples.pool.getUsed(i);
	    		// The drawn size is size times gravity: size 0.5 and gravity 2 give 1.
	    		final float radius = ripple.size * ripple.gravity;
	    		 emitterBatch.draw(ripple.velocity.x, ripple.velocity.y,
	    				 radius, radius, bubbleSprite);
	    	}
	    	emitterBatch.end();
		}
	 
	 /**
	  * Five long counters. add with an index outside 0 to 4 throws ArrayIndexOutOfBoundsException,
	  * and reset zeroes all five.
	  */
	 public static final class Stats
	 {
		 public final long[] counts = new long[5];
		 
		 public final void add(final int index, final int amount)
		 {
			 counts[index] += amount;
		 }
		 
		 public final void reset()
		 {
			 java.util.Arrays.fill(counts, 0);
		 }
	 }
	 
	 public final void clearListeners()
	 {
		 awardManager.connect(null);
		 scoreStore.setGameHelper(null);
	 }
	 
	 public final void submitScores()
	 {
		 // Starts only when a helper is set and connected is false. connected is set before the call,
		 // so repeat calls return early while it stays set.
		 if(awardManager.client != null && !awardManager.connected)
		 {
			 final com.google.android.gms.games.c client = awardManager.client.c();
			 if(client.a.e())
			 {
				 awardManager.connected = true;
				 client.a(awardManager);
			 }
		 }
	 }
}
