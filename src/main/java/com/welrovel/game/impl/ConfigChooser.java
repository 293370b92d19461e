/*
 * Picks an EGL configuration by trying each attribute spec in order, after adding the OpenGL ES 2
 * renderable type to any spec that lacks one, and returns the first match. If no spec matches, it
 * logs an error and returns null.
 */
package com.welrovel.game.impl;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public final class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
	final GLGame game;
	private final int[][] configSpecs;
	private final int renderableType;

	public ConfigChooser(GLGame game, int[][] configSpecs) {
		this.game = game;
		this.configSpecs = configSpecs;
		// This type is added to every spec that lacks one, via GLGame.addRenderableType.
		this.renderableType = EGL14.EGL_OPENGL_ES2_BIT;
	}

	public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// Up to 100 candidates per query; only the first, which EGL sorts as the best match, is
		// used.
		EGLConfig[] results = new EGLConfig[100];
		int[] numFound = new int[1];

		for (int[] configSpec : this.configSpecs) {
			int[] spec = GLGame.addRenderableType(this.renderableType, configSpec);
			// eglChooseConfig can succeed with zero matches, so the count is checked as well.
			if ((egl.eglChooseConfig(display, spec, results, 100, numFound))
					&& (numFound[0] > 0)) {
				GLGame.printConfig(egl, display, results[0],
						"Chosen EGL");
				return results[0];
			}
		}
		Log.e("GLGameImpl",
				"eglChooseConfig did not return any usable matches.");
		return null;
	}
}
