/*
 * Activity that hosts a GLSurfaceView and acts as its renderer: it owns the current Screen, input,
 * audio and graphics, and drives the screen from the GL thread. An int state shared under
 * stateLock coordinates the UI and GL threads: 0 no screen, 1 running, 2 pause requested, 3
 * dispose requested, 4 paused. onPause sets a request and waits, onDrawFrame carries it out on the
 * GL thread and notifies, and onSurfaceCreated builds or restores the screen and sets running.
 * Screen changes are queued to the GL thread through ScreenSwitch.
 */
package com.welrovel.game.impl;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welrovel.game.Audio;
import com.welrovel.game.Game;
import com.welrovel.game.Input;
import com.welrovel.game.RenderRequester;
import com.welrovel.game.Screen;
import com.welrovel.game.impl.gl.GL10Graphics;
import com.welrovel.game.impl.gl.GLES20Graphics;
import com.welrovel.game.impl.gl.GlRenderer;
import com.welrovel.game.impl.gl.GlResource;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLGame extends Activity implements
		GLSurfaceView.Renderer, Game, RenderRequester {
	static final int STATE_RUNNING = 1;
	static final int STATE_PAUSE_REQ = 2;
	static final int STATE_DISPOSE_REQ = 3;
	public GLSurfaceView glView;
	public GlRenderer glGraphics;
	AndroidAssets fileIO;
	Audio audio;
	int width;
	int height;
	Input input;
	Screen screen;
	/**
	 * Read and written under stateLock; 0 means no screen exists, and onDrawFrame sets 4 once a
	 * pause is done.
	 */
	int state = 0;
	Object stateLock = new Object();
	/**
	 * Nanosecond time of the last frame; it is reset on resume so the first delta after a pause
	 * excludes the paused time.
	 */
	public long lastFrameTime = System.nanoTime();
	Handler handler;
	/**
	 * One Runnable reused for every screen change, carrying the target screen in newScreen.
	 */
	protected ScreenSwitch screenSwitch;
	/**
	 * 1 selects GL10Graphics in onCreate and any other value GLES20Graphics, so a subclass must
	 * change it before onCreate.
	 */
	public int glVersion;

	public GLGame() {
		this.glVersion = 1;
		this.screenSwitch = new ScreenSwitch(this);
	}

	private void disposeAudio() {
		if (this.audio != null)
			this.audio.dispose();
	}

	/**
	 * Reads the config's color, depth, stencil and renderable-type attributes and builds a
	 * one-line summary of them.
	 */
	static final void printConfig(EGL10 egl, EGLDisplay display,
			EGLConfig config, String name) {
		int[] red = new int[1];
		int[] green = new int[1];
		int[] blue = new int[1];
		int[] alpha = new int[1];
		int[] depthBuffer = new int[1];
		int[] stencilBuffer = new int[1];
		int[] renderType = new int[1];
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, red);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, green);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, blue);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, alpha);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, depthBuffer);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_STENCIL_SIZE, stencilBuffer);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_RENDERABLE_TYPE, renderType);
		new StringBuilder(String.valueOf(name)).append(": rt=")
				.append(renderType[0]).append(",rgba=").append(red[0])
				.append(green[0]).append(blue[0]).append(alpha[0])
				.append(", d=").append(depthBuffer[0])
				.append(", s=").append(stencilBuffer[0]).toString();
	}

	// Prepends an EGL_RENDERABLE_TYPE (12352) entry unless the spec already has one.
	protected static int[] addRenderableType(int renderableType, int[] configSpecs) {
		int i;
		// A renderable type of 1 leaves the spec unchanged.
		if (renderableType == 1)
			return configSpecs;
		else {
			// Specs are key/value pairs, so only even positions hold attribute keys.
			for (i = 0; i < configSpecs.length; i += 2) {
				if (configSpecs[i] == EGL10.EGL_RENDERABLE_TYPE)
					return configSpecs;
			}
		}
		// For example {EGL_RED_SIZE, 8, EGL_NONE} with type 4 becomes {EGL_RENDERABLE_TYPE, 4,
		// EGL_RED_SIZE, 8, EGL_NONE}; putting the pair in front keeps the EGL_NONE terminator
		// last.
		i = configSpecs.length;
		int[] ret = new int[i + 2];
		System.arraycopy(configSpecs, 0, ret, 2, configSpecs.length);
		ret[0] = EGL10.EGL_RENDERABLE_TYPE;
		ret[1] = renderableType;
		return ret;
	}

	/**
	 * Both sample bounds are 0, so no multisampling is requested.
	 */
	public static int getMinSamples() {
		return 0;
	}

	public static int getMaxSamples() {
		return 0;
	}

	public void onVisibilityChanged(int visibility) {
		if (this.screen != null)
			screen.onVisibilityChanged(visibility);
	}

	public final void setScreen(Screen screen) {
		if (screen == null) {
			throw new IllegalArgumentException("null screen");
		}
		// Switching to the current screen does nothing; any other screen is switched later on the
		// GL thread via queueEvent, where the old screen is paused and disposed.
		if (screen == this.screen) {
			return;
		}
		this.screenSwitch.newScreen = screen;
		this.glView.queueEvent(this.screenSwitch);
	}

	public final boolean hasFeature(GlResource feature) {
		return glGraphics.accept(feature);
	}

	protected final void resumeScreen(Screen currScreen) {
		currScreen.resume();
		// Resetting the frame clock keeps the next deltaTime from counting time the screen spent
		// inactive.
		this.lastFrameTime = System.nanoTime();
	}

	public View createView() {
		// requestWindowFeature must run before content is set, which is why createView is called
		// before setContentView in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.glView = new GLSurfaceView(this);
		return this.glView;
	}

	public int getHeight() {
		return height;
	}

	public final Audio getAudio() {
		// Audio is created on first request; a game that never asks has none, and the pause and
		// dispose paths skip it.
		if (this.audio == null) {
			this.audio = new AndroidAudio(this);
		}
		return audio;
	}

	public final void vibrate() {
		// FLAG_IGNORE_VIEW_SETTING gives feedback even when the view has haptics turned off.
		glView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
	}

	public final void requestRender() {
		glView.requestRender();
	}

	public final int getWidth() {
		return width;
	}

	public final int getViewWidth() {
		return width;
	}

	public final int getViewHeight() {
		return height;
	}

	public final AndroidAssets getFileIO() {
		return fileIO;
	}

	public final Input getInput() {
		return input;
	}

	public final Handler getHandler() {
		return handler;
	}

	public final GlRenderer getGlGraphics() {
		return glGraphics;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = createView();
		// The activity itself becomes the renderer, so onSurfaceCreated, onSurfaceChanged and
		// onDrawFrame run on the GL thread.
		this.glView.setRenderer(this);
		setContentView(view);
		this.input = new AndroidInput(this.glView);
		this.fileIO = new AndroidAssets(this);
		// glVersion, as set by the constructor or a subclass, picks the graphics backend.
		this.glGraphics = (this.glVersion == 1 ? new GL10Graphics()
				: new GLES20Graphics());
		// Keeps the display on while the game runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.handler = new Handler();
	}

	public void onDestroy() {
		glGraphics.detachGame();
		glGraphics.detachAll();

		String screenNote = this.screen != null ? "not freed" : "null";
		// Builds a diagnostic summary of the state, whether a screen is still held and whether the
		// activity is finishing.
		new StringBuilder("onDestroy: state=").append(state)
				.append(", currScreen=").append(screenNote)
				.append(", finished=").append(isFinishing()).toString();
		super.onDestroy();
	}

	public void onDrawFrame(GL10 gl) {
		int stateNow;
		// The state is copied under the lock so the switch acts on one value while onPause may
		// change it.
		synchronized (this.stateLock) {
			stateNow = this.state;
		}
		switch (stateNow) {
		case STATE_RUNNING:
			long currTime = System.nanoTime();
			// Nanoseconds to seconds: a gap of 16,666,667 ns gives about 0.0167 s.
			float deltaTime = (currTime - this.lastFrameTime) / 1.0E9F;
			this.lastFrameTime = currTime;

			// Each frame updates and then presents with the same delta.
			this.screen.update(deltaTime);
			this.screen.present(deltaTime);
			break;
		case STATE_PAUSE_REQ:
			if (this.audio != null) {
				this.audio.pauseMusic();
			}
			this.screen.pause();
			synchronized (this.stateLock) {
				// State 4 marks paused; notifyAll wakes onPause, which is blocked in wait.
				this.state = 4;
				this.stateLock.notifyAll();
			}
			break;
		case STATE_DISPOSE_REQ:
			// The screen is paused before dispose, the same order ScreenSwitch uses.
			this.screen.pause();
			this.screen.dispose();
			disposeAudio();
			// Clearing the screen and setting state 0 makes the next onSurfaceCreated build a
			// fresh start screen.
			this.screen = null;
			this.input.setScreen(null);
			synchronized (this.stateLock) {
				this.state = 0;
				this.stateLock.notifyAll();

			}
			break;
		// States 0 and 4 draw nothing.
		default:
		}
	}

	public void onPause() {
		synchronized (this.stateLock) {
			int stateNow = this.state;
			// Without a screen (none yet, or already disposed) there is nothing to dispose.
			if (isFinishing() && stateNow != 0)
				state = STATE_DISPOSE_REQ;
			else if (stateNow == STATE_RUNNING){
				state = STATE_PAUSE_REQ;
			}
			// When the game was running, the UI thread blocks until onDrawFrame has carried out
			// the pause or dispose on the GL thread and called notifyAll.
			if (stateNow == STATE_RUNNING){
				while (true) {
					try {
						// One wake ends the wait; an interrupt makes it wait again.
						stateLock.wait();
						break;
					} catch (InterruptedException e) {
					}
				}
			}
		}
		// The GL thread is paused only after the screen has been paused or disposed.
		this.glView.onPause();
		super.onPause();

		// Reached when dispose was requested without waiting, for example when already paused
		// (state 4); with the GL thread paused no frame will run it, so it is done here on the UI
		// thread.
		if (state == STATE_DISPOSE_REQ) {
			if (this.screen != null) {
				this.screen.pause();
				this.screen.dispose();
			}
			disposeAudio();
			this.screen = null;
			this.input.setScreen(null);
			synchronized (this.stateLock) {
				this.state = 0;
				this.stateLock.notifyAll();
			}
		}
	}

	public void onResume() {
		super.onResume();
		this.glView.onResume();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// An unchanged size is ignored; since onSurfaceCreated already stored the view size, a
		// first call with that same size sends no onResize.
		if ((this.width == width) && (this.height == height))
			return;
		this.width = width;
		this.height = height;
		if (this.screen != null) {
			screen.onResize(width, height);
			screen.onSurfaceReady();
		}
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Called on the GL thread whenever a new GL context is ready, at first start and again
		// after a resume.
		this.width = glView.getWidth();
		this.height = glView.getHeight();
		this.glGraphics.onGlAttached(this, gl);
		synchronized (this.stateLock) {
			// State 0 means no screen yet (first start or after dispose), so resources are loaded
			// and the start screen is built; otherwise the paused screen is kept, resized and GL
			// resources are reloaded into the new context.
			if (this.state == 0) {
				this.glGraphics.loadResources();
				this.screen = getStartScreen();
				this.input.setScreen(this.screen);
			} else {
				this.screen.onResize(this.width, this.height);
				this.glGraphics.reloadResources();
			}
			this.state = STATE_RUNNING;
			this.resumeScreen(this.screen);
			if (this.audio != null) {
				this.audio.resumeMusic();
			}

			// Reset after loading so the load time does not count toward the first frame's delta.
			this.lastFrameTime = System.nanoTime();

			// A zero-length update lets the screen set itself up before the first drawn frame.
			this.screen.update(0.0F);
			this.screen.onSurfaceReady();
			// Wakes any thread waiting on stateLock now that the state is running.
			this.stateLock.notifyAll();
		}
	}
}
