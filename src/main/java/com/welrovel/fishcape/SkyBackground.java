/*
 * Draws the animated sky: three flat-colored bands from a mesh of triangle strips, a tinted
 * background image over them, and drifting bubbles. setBounds stores the view edges and rebuilds
 * the mesh, whose data comes from this object's buildMesh. transitionTo sets a target phase
 * palette; update then blends the colors toward it, moves bubbles, releases those beyond the
 * bounds and spawns new ones. render uses fixed-function GL10 calls or GLES20 shader programs,
 * depending on the renderer.
 */
package com.welrovel.fishcape;

import android.opengl.GLES20;

import com.welrovel.game.TrackingPool;
import com.welrovel.game.impl.GLGame;
import com.welrovel.game.impl.ImageFile;
import com.welrovel.game.impl.gl.GL10Graphics;
import com.welrovel.game.impl.gl.GlBatcher;
import com.welrovel.game.impl.gl.GlRenderer;
import com.welrovel.game.impl.gl.ImageTexture;
import com.welrovel.game.impl.gl.Mesh;
import com.welrovel.game.impl.gl.MeshProvider;
import com.welrovel.game.impl.gl.MeshSink;
import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.Texture;
import com.welrovel.game.impl.gl.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

public final class SkyBackground implements MeshProvider {
	/**
	 * One palette per phase index, each with four RGBA rows: rows 0 to 2 fill the three mesh bands
	 * from the top vertex row down, and row 3 tints the background image and bubbles.
	 */
	final static float[][][] palettes = {
			{
					{ 0.27F, 0.74F, 0.86F, 1.0F },
					{ 0.19F, 0.56F, 0.74F, 1.0F },
					{ 0.19F, 0.42F, 0.57F, 1.0F },
					{ 1.0F, 1.0F, 1.0F, 1.0F }
			},
			{
					{ 0.94F, 0.41F, 0.27F, 1.0F },
					{ 0.85F, 0.37F, 0.25F, 1.0F },
					{ 0.76F, 0.34F, 0.2F, 1.0F },
					{ 0.5F, 0.5F, 0.5F, 0.95F }
			},
			{
					{ 0.25F, 0.0F, 0.0F, 1.0F },
					{ 0.2F, 0.0F, 0.0F, 1.0F },
					{ 0.15F, 0.0F, 0.0F, 1.0F },
					{ 0.3F, 0.3F, 0.3F, 0.95F }
			},
			{
					{ 0.27F, 0.74F, 0.86F, 1.0F },
					{ 0.19F, 0.56F, 0.74F, 1.0F },
					{ 0.19F, 0.42F, 0.57F, 1.0F },
					{ 1.0F, 1.0F, 1.0F, 1.0F }
			},
			{
					{ 0.46F, 0.46F, 0.46F, 1.0F },
					{ 0.4F, 0.4F, 0.4F, 1.0F },
					{ 0.35F, 0.35F, 0.35F, 1.0F },
					{ 0.5F, 0.5F, 0.5F, 0.5F }
			},
			{
					{ 0.15F, 0.15F, 0.2F, 1.0F },
					{ 0.1F, 0.1F, 0.15F, 1.0F },
					{ 0.05F, 0.05F, 0.05F, 1.0F },
					{ 0.1F, 0.1F, 0.1F, 1.0F }
			},
			{
					{ 1.0F, 0.8F, 0.6F, 1.0F },
					{ 1.0F, 0.8F, 0.5F, 1.0F },
					{ 1.0F, 0.8F, 0.4F, 1.0F },
					{ 1.0F, 0.8F, 0.3F, 1.0F }
			},
			{
					{ 1.0F, 0.8F, 0.8F, 1.0F },
					{ 1.0F, 0.8F, 0.8F, 1.0F },
					{ 1.0F, 0.8F, 0.8F, 1.0F },
					{ 1.0F, 0.8F, 0.8F, 1.0F }
			},
			{
					{ 1.0F, 0.8F, 1.0F, 1.0F },
					{ 1.0F, 0.8F, 1.0F, 1.0F },
					{ 1.0F, 0.8F, 1.0F, 1.0F },
					{ 1.0F, 0.8F, 1.0F, 1.0F }
			},
			{
					{ 1.0F, 1.0F, 1.0F, 1.0F },
					{ 1.0F, 1.0F, 1.0F, 1.0F },
					{ 1.0F, 1.0F, 1.0F, 1.0F },
					{ 0.1F, 0.1F, 0.1F, 1.0F }
			},
			{
					{ 0.46F, 0.46F, 0.46F, 1.0F },
					{ 0.39F, 0.39F, 0.39F, 1.0F },
					{ 0.32F, 0.32F, 0.32F, 1.0F },
					{ 1.0F, 1.0F, 1.0F, 0.25F }
			},
			{
					{ 0.259F, 0.502F, 0.584F, 1.0F },
					{ 0.208F, 0.404F, 0.502F, 1.0F },
					{ 0.22F, 0.329F, 0.424F, 1.0F },
					{ 1.0F, 1.0F, 1.0F, 0.6F }
			},
			{
					{ 0.298F, 0.624F, 0.561F, 1.0F },
					{ 0.267F, 0.533F, 0.49F, 1.0F },
					{ 0.22F, 0.427F, 0.388F, 1.0F },
					{ 1.0F, 1.0F, 1.0F, 0.6F }
			},
			{
					{ 0.27F, 0.74F, 0.86F, 1.0F },
					{ 0.19F, 0.56F, 0.74F, 1.0F },
					{ 0.19F, 0.42F, 0.57F, 1.0F },
					{ 1.0F, 1.0F, 1.0F, 1.0F }
			}
	};

	/**
	 * Per-phase value blended into currentAlpha; in the GLES20 path anything but 1 routes the
	 * image through saturationProgram. Only phase 4 has 0.
	 */
	final static float[] phaseAlphas = {
			1.0F, 1.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F,
			1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F
	};
	final float bubbleSizeScaleX = 0.9F;
	final float bubbleSizeScaleY = 0.3F;
	public static Texture texture = new ImageTexture(new ImageFile("bkgnd2"),
			512.0F);
	public static TextureRegion backgroundRegion = texture.createRegion(1.0F,
			240.0F, 511.0F, 272.0F);
	public static TextureRegion bubbleRegion = texture.createRegion(1.0F, 1.0F,
			45.0F, 15.0F);
	final int maxBubbles = 10;
	/**
	 * Each shape lists parts as {x offset, y offset, width, height}, all multiplied by the
	 * bubble's scale; shape 0 is a single part.
	 */
	final float[][][] bubbleShapes = {
			{
					{ 0.0F, 0.0F, 0.8F, 0.8F }
			},
			{
					{ 0.0F, -0.15F, 0.5F, 0.5F },
					{ 0.1F, 0.15F, 0.47F, 0.47F }
			},
			{
					{ -0.25F, 0.0F, 0.5F, 0.5F },
					{ 0.25F, 0.25F, 0.4F, 0.4F },
					{ 0.25F, -0.25F, 0.45F, 0.45F }
			},
			{
					{ -0.15F, -0.25F, 0.6F, 0.6F },
					{ -0.2F, 0.2F, 0.4F, 0.4F },
					{ 0.05F, 0.05F, 0.5F, 0.5F },
					{ 0.4F, -0.15F, 0.65F, 0.65F },
					{ 0.25F, 0.3F, 0.55F, 0.55F }
			}
	};
	float left;
	float right;
	float top;
	float bottom;
	/**
	 * Two units outside the view edges, while spawns start one unit outside, so a new bubble is
	 * not released at once.
	 */
	float leftBound;
	float rightBound;
	TrackingPool bubblePool = new BubblePool(this);
	/**
	 * Seconds until the next spawn attempt, redrawn in 0 to 5 after each attempt, and the time
	 * counted toward it.
	 */
	float spawnInterval = 0.0F;
	float spawnElapsed = 0.0F;
	/**
	 * Blend clock; a duration of 0 means no blend is running.
	 */
	float transitionElapsed = 0.0F;
	float transitionDuration = 0.0F;
	int phase = 0;
	/**
	 * fromColors and currentColors are deep copies because blending writes into them; toColors
	 * only points at a palette and is only read.
	 */
	float[][] fromColors = copyColors(palettes[this.phase]);
	public float[][] currentColors = copyColors(palettes[this.phase]);
	float[][] toColors;
	float fromAlpha;
	float currentAlpha;
	float toAlpha;
	boolean alternate = false;
	/**
	 * '\n' is the char 10: each of the four vertex rows has ten columns.
	 */
	final char segments = '\n';
	/**
	 * First vertex number of each row: 0, 10, 20, 30.
	 */
	final char vertexBase0 = (char) (this.segments * 0);
	final char vertexBase1 = (char) (this.segments * 1);
	final char vertexBase2 = (char) (this.segments * 2);
	final char vertexBase3 = (char) (this.segments * 3);
	/**
	 * Float offset of each row in the x,y vertex array: 0, 20, 40, 60.
	 */
	final char lineOffset0 = (char) (this.vertexBase0 * 2);
	final char lineOffset1 = (char) (this.vertexBase1 * 2);
	final char lineOffset2 = (char) (this.vertexBase2 * 2);
	final char lineOffset3 = (char) (this.vertexBase3 * 2);
	/**
	 * Each band's triangle strip uses 20 indices, starting at 0, 20 and 40 in the index array.
	 */
	final int stripVertexCount = this.segments * 2;
	final int stripStart0 = this.stripVertexCount * 0;
	final int stripStart1 = this.stripVertexCount * 1;
	final int stripStart2 = this.stripVertexCount * 2;
	final GlRenderer glContext;
	final GameScreen screen;
	final Mesh mesh;

	public SkyBackground(GLGame game, GameScreen gameScreen) {
		this.toColors = palettes[this.phase];
		this.fromAlpha = phaseAlphas[this.phase];
		this.currentAlpha = phaseAlphas[this.phase];
		this.toAlpha = phaseAlphas[this.phase];
		this.glContext = game.getGlGraphics();
		this.screen = gameScreen;
		// Sized for 40 vertices and 60 indices, with this object as the provider whose buildMesh
		// fills it.
		this.mesh = new Mesh(this.segments * 4,
				this.segments * 2 * 3, this);
		this.spawnInterval = (GameScreen.random.nextFloat() * 5.0F);
		game.hasFeature(texture);
		game.hasFeature(this.mesh);
	}

	public static void preload() {
	}

	private static float[][] copyColors(float[][] colors) {
		float[][] copy = new float[colors.length][];
		for (int i = 0; i < colors.length; i++) {
			copy[i] = (float[]) colors[i].clone();
		}
		return copy;
	}

	public static void unload() {
	}

	/**
	 * Starts the blend from the colors and alpha now on screen, copied in place into fromColors,
	 * so redirecting a running transition continues instead of jumping back.
	 */
	private void beginTransition(int targetPhase) {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				this.fromColors[i][j] = this.currentColors[i][j];
			}
		}
		this.fromAlpha = this.currentAlpha;
		this.toColors = palettes[targetPhase];
		this.toAlpha = phaseAlphas[targetPhase];
	}

	public static void reload() {
	}

	public final void update(float deltaTime) {
		if (this.transitionDuration > 0.0F) {
			this.transitionElapsed += deltaTime;
			float progress;
			if (this.transitionElapsed > this.transitionDuration) {
				// Phase 2 never settles: each finished leg starts another, alternately toward
				// palette 2 over 2 s and palette 1 over 1 s; the first extra leg targets palette 2
				// again, holding that color for 2 s.
				if (this.phase == 2) {
					beginTransition(this.alternate ? 1 : 2);
					this.transitionDuration = (this.alternate ? 1.0F : 2.0F);
					this.transitionElapsed = 0.0F;
					this.alternate = (!this.alternate);
					progress = 0.0F;
				} else {
					// Other phases clamp and stop: progress 1 lands exactly on the target, and
					// duration 0 makes later frames skip blending.
					this.transitionElapsed = this.transitionDuration;
					this.transitionDuration = 0.0F;
					progress = 1.0F;
				}
			} else {
				// For example, 0.5 s into a 2 s blend gives progress 0.25, so each channel becomes
				// 0.75 × from + 0.25 × to.
				progress = this.transitionElapsed / this.transitionDuration;
			}
			float remaining = 1.0F - progress;
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					this.currentColors[i][j] = (this.fromColors[i][j] * remaining + this.toColors[i][j] * progress);
				}
			}
			this.currentAlpha = (this.fromAlpha * remaining + this.toAlpha * progress);
		}
		// Moves each live bubble by speed × delta; bubble.owner is this background, so a bubble
		// past leftBound or rightBound goes back to this pool.
		for (int i = this.bubblePool.size() - 1; i >= 0; i--) {
			Bubble bubble = (Bubble) this.bubblePool.getUsed(i);
			bubble.position.x += bubble.speed * deltaTime;

			if (bubble.position.x < bubble.owner.leftBound || bubble.position.x > bubble.owner.rightBound) {
				bubble.owner.bubblePool.release(bubble);
			}
		}

		// Phase 4 stops spawning and freezes the spawn timer.
		if (this.phase != 4) {
			this.spawnElapsed += deltaTime;
			if (this.spawnElapsed >= this.spawnInterval) {
				this.spawnElapsed = 0.0F;
				this.spawnInterval = (GameScreen.random.nextFloat() * 5.0F);
				if (this.bubblePool.size() < 10) {
					Bubble bubble = (Bubble) this.bubblePool.obtain();
					bubble.scale = (GameScreen.random.nextFloat() + 0.5F);
					// nextInt(7) - 3 gives -3 to 3; clamping negatives to 0 makes shape 0 come up
					// 4 times in 7 and shapes 1 to 3 once each.
					bubble.shapeIndex = (GameScreen.random.nextInt(bubbleShapes.length + 3) - 3);
					if (bubble.shapeIndex < 0) {
						bubble.shapeIndex = 0;
					}
					// Raw speed is in [-1, 1); pushing it 0.5 away from zero gives a magnitude of
					// 0.5 to 1.5, and the bubble enters one unit beyond the edge it moves away
					// from.
					bubble.speed = ((GameScreen.random.nextFloat() - 0.5F) * 2.0F);
					// y spans bottom + 4 to top - 1, for example 4 to 19 for bottom 0 and top 20.
					bubble.position.y = (GameScreen.random.nextFloat()
							* (this.top - (this.bottom + 5.0F)) + this.bottom + 4.0F);
					if (bubble.speed > 0.0F) {
						bubble.position.x = (this.left - 1.0F);
						bubble.speed += 0.5F;
					} else {
						bubble.position.x = (this.right + 1.0F);
						bubble.speed -= 0.5F;
					}
				}
			}
		}
	}

	public final void setBounds(float newLeft, float newTop,
			float newRight, float newBottom) {
		// Identical bounds return early, so calling this every frame only rebuilds the mesh when
		// the view changes.
		if ((newLeft == this.left) && (newBottom == this.bottom)
				&& (newRight == this.right) && (newTop == this.top)) {
			return;
		}
		this.left = newLeft;
		this.right = newRight;
		this.top = newTop;
		this.bottom = newBottom;
		this.leftBound = (this.left - 2.0F);
		this.rightBound = (this.right + 2.0F);
		this.mesh.setVertexCount(this.segments * 4);
		this.mesh.setIndexCount(this.segments * 2 * 3);
		this.mesh.rebuild();
	}

	public final void setPhase(int phase) {
		transitionTo(phase, 2.0F);
	}

	/**
	 * The same phase is ignored; phase 2 forces a 2 s duration and restarts its alternation
	 * whatever the argument. A zero duration copies the target colors and alpha at once; otherwise
	 * beginTransition blends from what is showing.
	 */
	public final void transitionTo(int nextPhase, float duration) {
		if (nextPhase == this.phase) {
			return;
		}
		this.phase = nextPhase;
		this.transitionElapsed = 0.0F;
		if (this.phase == 2) {
			this.transitionDuration = 2.0F;
			this.alternate = false;
		} else {
			this.transitionDuration = duration;
		}

		if (this.transitionDuration == 0.0F) {
			this.toColors = palettes[nextPhase];
			this.toAlpha = phaseAlphas[nextPhase];
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					this.currentColors[i][j] = this.toColors[i][j];
				}
			}
			this.currentAlpha = phaseAlphas[this.phase];
		} else {
			beginTransition(this.phase);
		}

		// Entering phase 4 scatters live bubbles away from the view's horizontal center at
		// (|speed| + 0.25) × 4, so speed 1 in the left half becomes -5.
		if (nextPhase == 4) {
			for (int i = this.bubblePool.size() - 1; i >= 0; i--) {
				Bubble bubble = (Bubble) this.bubblePool.getUsed(i);
				bubble.speed = ((Math.abs(bubble.speed) + 0.25F) * 4.0F);
				if (bubble.position.x < (this.left + this.right) / 2.0F) {
					bubble.speed = (-bubble.speed);
				}
			}
		}
	}

	public final void render(GlBatcher batcher) {
		float[] bottomColor = this.currentColors[3];
		float worldWidth = this.right - this.left;
		// 0.5322896 equals 272 / 511, the last two numbers given for backgroundRegion, so the
		// image keeps that ratio at the view's width.
		float worldHeight = worldWidth * 0.5322896F;

		float textureAlpha;
		// When texture.premultipliedAlpha is set, the tint's RGB is scaled by row 3's alpha. Otherwise it is
		// scaled by 1.
		if (texture.premultipliedAlpha)
			textureAlpha = bottomColor[3];
		else {
			textureAlpha = 1.0F;
		}

		// GL10 path: the bands are drawn with blending (3042, GL_BLEND) and texturing (3553,
		// GL_TEXTURE_2D) off, each as a triangle strip (mode 5) in one flat color; both are
		// re-enabled before the textured sprites.
		if (this.glContext.isGL10) {
			GL10 gl = ((GL10Graphics) this.glContext).gl;
			gl.glDisable(3042);
			gl.glDisable(3553);
			this.mesh.bind();
			gl.glColor4f(this.currentColors[0][0],
					this.currentColors[0][1], this.currentColors[0][2],
					this.currentColors[0][3]);
			this.mesh.draw(5, this.stripStart0,
					this.stripVertexCount);
			gl.glColor4f(this.currentColors[1][0],
					this.currentColors[1][1], this.currentColors[1][2],
					this.currentColors[1][3]);
			this.mesh.draw(5, this.stripStart1,
					this.stripVertexCount);
			gl.glColor4f(this.currentColors[2][0],
					this.currentColors[2][1], this.currentColors[2][2],
					this.currentColors[2][3]);
			this.mesh.draw(5, this.stripStart2,
					this.stripVertexCount);
			this.mesh.unbind();
			gl.glEnable(3553);
			gl.glEnable(3042);

			gl.glColor4f(bottomColor[0] * textureAlpha, bottomColor[1]
					* textureAlpha, bottomColor[2] * textureAlpha,
					bottomColor[3]);
			SpriteBatch spriteBatch = batcher.begin(texture);
			spriteBatch.draw(7.5F, 4.7F
					- (worldWidth - worldHeight) / 2.0F, worldWidth,
					worldHeight, backgroundRegion);
			int size = this.bubblePool.size();
			for (int i = 0; i < size; i++) {
				Bubble bubble = (Bubble) this.bubblePool.getUsed(i);
				bubble.draw(spriteBatch);
			}

			spriteBatch.end();
			// The GL10 current color persists, so it is reset to white for whatever draws next.
			gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		} else {
			// GLES20 path: colorProgram takes each band's color in uniform 2, with blending
			// switched off around the bands.
			this.screen.applyShader(ShaderPrograms.colorProgram);
			GLES20.glDisable(GLES20.GL_BLEND);
			this.mesh.bind();
			ShaderPrograms.colorProgram.setUniform4f(2, this.currentColors[0][0],
					this.currentColors[0][1], this.currentColors[0][2],
					this.currentColors[0][3]);
			this.mesh.draw(5, this.stripStart0,
					this.stripVertexCount);
			ShaderPrograms.colorProgram.setUniform4f(2, this.currentColors[1][0],
					this.currentColors[1][1], this.currentColors[1][2],
					this.currentColors[1][3]);
			this.mesh.draw(5, this.stripStart1,
					this.stripVertexCount);
			ShaderPrograms.colorProgram.setUniform4f(2, this.currentColors[2][0],
					this.currentColors[2][1], this.currentColors[2][2],
					this.currentColors[2][3]);
			this.mesh.draw(5, this.stripStart2,
					this.stripVertexCount);
			this.mesh.unbind();
			GLES20.glEnable(3042);
			// At full saturation the plain tint program is used; any other currentAlpha goes to
			// saturationProgram as uniform 2, and the tint goes in uniform 1 either way.
			if (this.currentAlpha == 1.0F) {
				this.screen.applyShader(ShaderPrograms.tintProgram);
				ShaderPrograms.tintProgram.setUniform4f(1, bottomColor[0] * textureAlpha,
						bottomColor[1] * textureAlpha, bottomColor[2]
								* textureAlpha, bottomColor[3]);
			} else {
				this.screen.applyShader(ShaderPrograms.saturationProgram);
				ShaderPrograms.saturationProgram.setUniform1f(2, this.currentAlpha);
				ShaderPrograms.saturationProgram.setUniform4f(1,
						bottomColor[0] * textureAlpha, bottomColor[1]
								* textureAlpha, bottomColor[2] * textureAlpha,
						bottomColor[3]);
			}
			SpriteBatch spriteBatch = batcher.begin(texture);
			spriteBatch.draw(7.5F, 4.7F
					- (worldWidth - worldHeight) / 2.0F, worldWidth,
					worldHeight, backgroundRegion);
			int size = this.bubblePool.size();
			for (int i = 0; i < size; i++) {
				Bubble bubble = (Bubble) this.bubblePool.getUsed(i);
				bubble.draw(spriteBatch);
			}

			spriteBatch.end();
		}
	}

	// Four rows of vertices joined by three triangle strips.
	@Override
	public final boolean buildMesh(MeshSink meshSink) {
		// Builds nothing and returns false while left and right are both zero, as before the first
		// setBounds.
		if ((this.right != 0.0F) || (this.left != 0.0F)) {
			float[] vertices = new float[this.segments * 2 * 4];
			char[] indices = new char[this.segments * 2 * 3];

			// Column x runs evenly as (right - left) / 9 × c + left, so c = 0 gives left and c = 9
			// gives right; rows 1 and 2 follow fixed waves around y = 17 and y = 9.
			for (char c = '\000'; c < this.segments; c++) {
				int vi = c * 2;
				int in = vi + 1;
				int out = vi + 1;

				vertices[(this.lineOffset0 + vi)] = ((this.right - this.left)
						/ (this.segments - 1) * c + this.left);
				vertices[(this.lineOffset0 + out)] = this.top;

				vertices[(this.lineOffset1 + vi)] = vertices[(this.lineOffset0 + vi)];
				vertices[(this.lineOffset1 + out)] = (float) Math.cos(0.25F * (10.0F + vertices[(this.lineOffset0 + vi)]))
						+ (float) Math.sin(0.5F * (10.0F + vertices[(this.lineOffset0 + vi)])) * 0.5F
						+ 17.0F;

				vertices[(this.lineOffset2 + vi)] = vertices[(this.lineOffset0 + vi)];
				vertices[(this.lineOffset2 + out)] = (float) Math.cos(0.25F * vertices[(this.lineOffset0 + vi)]) * 1.25F
						+ (float) Math.sin((float) (0.5F * vertices[(this.lineOffset0 + vi)] + 3.141592653589793D)) * 0.75F
						+ 9.0F;

				vertices[(this.lineOffset3 + vi)] = vertices[(this.lineOffset0 + vi)];
				vertices[(this.lineOffset3 + out)] = this.bottom;

				// Each strip pairs a column's vertex in the upper row with the one below, so strip
				// 0 reads 0, 10, 1, 11 and fills the band between rows 0 and 1.
				indices[(this.stripStart0 + vi)] = (char) (this.vertexBase0 + c);
				indices[(this.stripStart0 + in)] = (char) (this.vertexBase1 + c);
				indices[(this.stripStart1 + vi)] = (char) (this.vertexBase1 + c);
				indices[(this.stripStart1 + in)] = (char) (this.vertexBase2 + c);
				indices[(this.stripStart2 + vi)] = (char) (this.vertexBase2 + c);
				indices[(this.stripStart2 + in)] = (char) (this.vertexBase3 + c);
			}

			meshSink.setVertices(vertices, vertices.length);
			meshSink.setIndices(indices, indices.length);
			return true;
		}
		return false;
	}
}
