package com.welrovel.fishcape;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stand-in for the GPU (the host's part, not the game's): Robolectric's GLES20 answers null to
 * glGetString, a real driver answers its extension string. This one answers an empty string, a GPU
 * with no compressed texture formats.
 */
@Implements(GLES20.class)
public class GpuShadow extends ShadowGLES20 {
	@Implementation
	protected static String glGetString(int name) {
		return "";
	}
}
