package com.welrovel.fishcape;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welrovel.game.Screen;
import com.welrovel.game.impl.GLGame;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

/**
 * The host's part (what a device and its GL thread do), used by the start example and the job
 * tests: it builds SMGActivity, creates and sizes the surface (480x800, so the world box maps to
 * px = 32x, py = 32(24 - y)), draws frames of 1/30 s, runs the events the game queues for its GL
 * thread between frames, and delivers taps and keys. Everything it reaches is the game's own code.
 * Use with @Config(shadows = {GpuShadow.class, GameHost.GlThread.class}).
 */
public final class GameHost {
	public static final int WIDTH = 480, HEIGHT = 800;
	static final ConcurrentLinkedQueue<Runnable> glEvents = new ConcurrentLinkedQueue<>();

	/** Stand-in for GLSurfaceView's GL thread queue: events run before the next frame. */
	@Implements(GLSurfaceView.class)
	public static class GlThread extends ShadowGLSurfaceView {
		@Implementation
		protected void queueEvent(Runnable r) {
			glEvents.add(r);
		}
	}

	public final ActivityController<SMGActivity> controller;
	public final SMGActivity game;

	public GameHost() {
		glEvents.clear();
		// StrictMode's leak reports about asset descriptors would drown the example's output.
		dalvik.system.CloseGuard.setReporter((message, allocationSite) -> {
		});
		// Tracks an hour long: a looping track that ends schedules its next end twice over.
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		controller = Robolectric.buildActivity(SMGActivity.class).setup();
		game = controller.get();
		surface();
	}

	/** A new surface, as after start or resume. */
	public void surface() {
		game.glView.layout(0, 0, WIDTH, HEIGHT);
		game.onSurfaceCreated(null, null);
		game.onSurfaceChanged(null, WIDTH, HEIGHT);
		frames(3);
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	public synchronized void frame() {
		Runnable r;
		while ((r = glEvents.poll()) != null)
			r.run();
		game.lastFrameTime = System.nanoTime() - 33_333_333L;
		game.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
	}

	/** Runs frames until done holds, at most max of them; fails if it never does. */
	public void until(int max, BooleanSupplier done) {
		for (int i = 0; i < max && !done.getAsBoolean(); i++)
			frame();
		assertTrue(done.getAsBoolean());
	}

	/** Runs up to 60 frames until a screen of that type is current, and returns the current one. */
	public <T extends Screen> T untilScreen(Class<T> type) {
		for (int i = 0; i < 60 && !type.isInstance(screen()); i++)
			frame();
		return type.cast(screen());
	}

	/** Clicks the view with that id in the dialog showing. */
	public void click(int id) {
		dialog().findViewById(id).performClick();
		frames(5);
	}

	/** (Menu ->) QuestScene -> the level cell at world (x, y); closes the first-level help. */
	public LevelScene openLevel(float x, float y) {
		if (!(screen() instanceof QuestScene)) {
			frames(30);
			tapWorld(7.5f, 13);
			frames(15);
		}
		tapWorld(x, y);
		frames(30);
		if (dialog() != null)
			click(R.id.menu);
		return (LevelScene) screen();
	}

	/** The stone counts of a board's columns, left to right. */
	public static String counts(BoardScreen board) {
		StringBuilder s = new StringBuilder();
		for (SlotList column : board.columns)
			s.append(s.length() == 0 ? "" : " ").append(column.count);
		return s.toString();
	}

	/** Taps at pixel (x, y) of the 480x800 surface. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(2);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(30);
	}

	/** Taps at world point (x, y). */
	public void tapWorld(float x, float y) {
		tap(32 * x, 32 * (24 - y));
	}

	/** Drags between world points. */
	public void dragWorld(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, 32 * x1, 32 * (24 - y1));
		frames(2);
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, 32 * (x1 + (x2 - x1) * i / 5), 32 * (24 - (y1 + (y2 - y1) * i / 5)));
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, 32 * x2, 32 * (24 - y2));
		frames(30);
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		game.glView.dispatchTouchEvent(e);
		e.recycle();
	}

	public void key(int keyCode) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(30);
	}

	/** Pauses the activity while frames keep coming, as the GL thread answers the pause. */
	public void pause() {
		Thread gl = new Thread(() -> {
			for (int i = 0; i < 200 && !Thread.currentThread().isInterrupted(); i++) {
				synchronized (this) {
					game.lastFrameTime = System.nanoTime() - 33_333_333L;
					game.onDrawFrame(null);
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		gl.start();
		controller.pause();
		gl.interrupt();
		try {
			gl.join();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public Screen screen() {
		try {
			Field f = GLGame.class.getDeclaredField("screen");
			f.setAccessible(true);
			return (Screen) f.get(game);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The dialog showing, or null. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** One line: the current screen and the dialog showing. */
	public String describe() {
		Dialog d = dialog();
		Screen s = screen();
		return "screen: " + (s == null ? "none" : s.getClass().getSimpleName()) + ", dialog: "
				+ (d == null ? "none" : d.getClass().getSimpleName());
	}
}
