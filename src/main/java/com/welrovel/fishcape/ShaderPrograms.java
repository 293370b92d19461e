/*
 * Builds seven GLSL ES shader programs once, when the class is first used, and keeps them in
 * constants. Every vertex stage multiplies a_position by u_mvpMatrix. They differ in where color
 * comes from: a uniform, a vertex attribute or a texture. u_brightness scales rgb in all but one;
 * the saturation program can also fade toward gray. Each shader gets its source plus lists of
 * names.
 */
package com.welrovel.fishcape;

import com.welrovel.game.impl.gl.FragmentShader;
import com.welrovel.game.impl.gl.ShaderProgram;
import com.welrovel.game.impl.gl.VertexShader;

public final class ShaderPrograms {
	/**
	 * Flat color: u_color with rgb scaled by u_brightness and alpha unchanged, e.g. (0.5, 0.5,
	 * 0.5, 1) at brightness 2 gives (1, 1, 1, 1).
	 */
	public static final VertexShader colorVertex;
	public static final FragmentShader colorFragment;
	public static final ShaderProgram colorProgram;

	// Texture program with saturation
	public static final VertexShader texVertex;
	/**
	 * The texel times the tint is blended with its own gray: u_saturation 0 gives gray, 1 the full
	 * color, and values above 1 push further from gray because GLSL mix does not clamp.
	 */
	public static final FragmentShader saturationFragment;
	public static final ShaderProgram saturationProgram;

	// Vertex color program
	public static final VertexShader vertexColorVertex;
	/**
	 * Color comes from the a_color attribute per vertex, with rgb scaled by u_brightness in the
	 * vertex stage.
	 */
	public static final FragmentShader vertexColorFragment;
	public static final ShaderProgram vertexColorProgram;

	// Texture and vertex color
	public static final VertexShader texColorVertex;
	/**
	 * The per-vertex color, brightness-scaled, multiplies the texture sample.
	 */
	public static final FragmentShader texColorFragment;
	public static final ShaderProgram texColorProgram;

	// Per-vertex alpha program
	public static final VertexShader alphaVertex;
	/**
	 * Texture rgb is scaled by u_brightness per fragment; alpha is the texel's times a_alpha, e.g.
	 * 0.8 × 0.5 = 0.4.
	 */
	public static final FragmentShader alphaFragment;
	public static final ShaderProgram alphaProgram;

	/**
	 * Texture multiplied by a uniform color whose rgb is scaled by u_brightness; the vertex source
	 * matches texVertex.
	 */
	public static final VertexShader tintVertex;
	public static final FragmentShader tintFragment;
	public static final ShaderProgram tintProgram;

	/**
	 * Texture rgb scaled by u_brightness with texel alpha kept, and no color input.
	 */
	public static final VertexShader plainTexVertex;
	public static final FragmentShader plainTexFragment;
	public static final ShaderProgram plainTexProgram;

	static {
		// Color program, used for drawing flat-colored shapes
		colorVertex = new VertexShader(
				  "precision mediump\tfloat;"
				+ "attribute vec4\t\ta_position;"
				+ "uniform mat4\t\tu_mvpMatrix;"
				+ "uniform vec4\t\tu_color;"
				+ "uniform float\t\tu_brightness;"
				+ "varying vec4\t\tv_color;"

				+ "void main() {"
				+ "gl_Position = u_mvpMatrix * a_position;"
				+ "v_color = vec4(u_color.rgb * u_brightness, u_color.a );" 
				+ "}",
				new String[] { "a_position" }, new String[] { "u_mvpMatrix" });

		// GLSL ES gives fragment shaders no default float precision, so each fragment source
		// declares one. The pieces are joined without newlines, which works because no source has
		// a preprocessor line. u_brightness and u_color are listed here although they are declared
		// in the vertex source.
		colorFragment = new FragmentShader(
				"precision mediump float;"
				+ "varying vec4\t\tv_color;"
				+ "void main() {"
				+ "gl_FragColor = v_color;}", 
				new String[] { "u_brightness", null, "u_color" });

		// A program pairs one vertex and one fragment shader; each varying read by the fragment
		// stage must match the vertex one in name and type.
		colorProgram = new ShaderProgram(colorVertex, colorFragment);

		texVertex = new VertexShader(
				  "precision mediump float;" 
				+ "attribute vec4\t\ta_position;" 
				+ "attribute vec2\t\ta_texCoord;" 
				+ "uniform mat4\t\tu_mvpMatrix;" 
				+ "uniform float\t\tu_brightness;" 
				+ "uniform vec4\t\tu_color;" 
				+ "varying vec2\t\tv_texCoord;" 
				+ "varying vec4\t\tv_color;"
				+ "void main() {"
				+ "gl_Position = u_mvpMatrix * a_position;" 
				+ "v_texCoord  = a_texCoord;" 
				+ "v_color = vec4(u_color.rgb * u_brightness, u_color.a);" 
				+ "}",
				new String[] { "a_position", "a_texCoord" },
				new String[] { "u_mvpMatrix" });

		// Luminance uses the Rec. 709 weights. Example: a pure red texel under a white tint has
		// luminance 0.2126, and saturation 0.5 mixes to (0.6063, 0.1063, 0.1063).
		saturationFragment = new FragmentShader(
				"precision mediump float;" 
				+ "uniform float \t\tu_saturation;" 
				+ "uniform sampler2D\tu_texture;" 
				+ "varying vec2 \t\tv_texCoord;" 
				+ "varying vec4\t\tv_color;"
				+ "const vec3 \t\tperc = vec3(0.2126, 0.7152, 0.0722);" 
				+ "void main() {"
				+ "vec4 color\t\t= texture2D(u_texture, v_texCoord) * v_color;"
				+ "vec3 colorRGB  = color.rgb;" 
				+ "float luminance= dot(colorRGB, perc);"
				+ "vec3 bw \t\t= vec3(luminance, luminance, luminance);" 
				+ "vec3 colorSat\t= mix( bw, colorRGB, u_saturation);"
				+ "gl_FragColor \t= vec4( colorSat, color.a );" 
				+ "}",
				new String[] { "u_brightness", "u_color", "u_saturation" });

		// The texture-and-tint vertex stage is paired here with the saturation fragment.
		saturationProgram = new ShaderProgram(texVertex, saturationFragment);

		vertexColorVertex = new VertexShader(
				"precision mediump float;" 
				+ "attribute vec4\t\ta_position;"
				+ "attribute vec4\t\ta_color;"
				+ "uniform mat4\t\tu_mvpMatrix;"
				+ "uniform float\t\tu_brightness;"
				+ "varying vec2\t\tv_texCoord;" 
				+ "varying vec4\t\tv_color;"
				+ "void main() {" 
				+ "gl_Position = u_mvpMatrix * a_position;"
				+ "v_color     = vec4(a_color.rgb * u_brightness, a_color.a);"
				+ "}", new String[] { "a_position", "a_color" },
				new String[] { "u_mvpMatrix" });

		// Outputs the interpolated vertex color as is; brightness was already applied per vertex.
		vertexColorFragment = new FragmentShader(
				"precision mediump float;" 
				+ "varying vec2 \t\tv_texCoord;" 
				+ "varying vec4\t\tv_color;"
				+ "void main() {" 
				+ "gl_FragColor = v_color;" 
				+ "}", 
				new String[] { "u_brightness" });

		vertexColorProgram = new ShaderProgram(vertexColorVertex, vertexColorFragment);

		texColorVertex = new VertexShader(
				"precision mediump float;" 
				+ "attribute vec4\t\ta_position;"
				+ "attribute vec2\t\ta_texCoord;" 
				+ "attribute vec4\t\ta_color;"
				+ "uniform mat4\t\tu_mvpMatrix;"
				+ "uniform float\t\tu_brightness;"
				+ "varying vec2\t\tv_texCoord;"
				+ "varying vec4\t\tv_color;"
				+ "void main() {" 
				+ "gl_Position = u_mvpMatrix * a_position;"
				+ "v_texCoord  = a_texCoord;" 
				+ "v_color     = vec4(a_color.rgb * u_brightness, a_color.a);"
				+ "}",
				new String[] { "a_position", "a_texCoord", "a_color" },
				new String[] { "u_mvpMatrix" });

		// Multiplies the per-vertex color by the sampled texel, so a white vertex color leaves the
		// texture unchanged.
		texColorFragment = new FragmentShader(
				"precision mediump float;" 
				+ "uniform sampler2D\tu_texture;"
				+ "varying vec2 \t\tv_texCoord;" 
				+ "varying vec4\t\tv_color;"
				+ "void main() {" 
				+ "gl_FragColor = v_color * texture2D(u_texture, v_texCoord);" 
				+ "}", new String[] { "u_brightness" });

		texColorProgram = new ShaderProgram(texColorVertex, texColorFragment);

		// Texture program with a per-vertex alpha

		alphaVertex = new VertexShader(
				  "precision mediump float;"
				+ "attribute vec4\t\ta_position;"
				+ "attribute vec2\t\ta_texCoord;"
				+ "attribute float\ta_alpha;"
				+ "uniform mat4\t\tu_mvpMatrix;"

				+ "varying vec2\t\tv_texCoord;"
				+ "varying float\t\tv_alpha;"

				+ "void main() {" 
				+ "gl_Position = u_mvpMatrix * a_position;"
				+ "v_texCoord  = a_texCoord;" 
				+ "v_alpha \t = a_alpha;" 
				+ "}", 
				new String[] { "a_position", "a_texCoord", "a_alpha" },
				new String[] { "u_mvpMatrix" });

		// Brightness is applied per fragment here, while the other programs with u_brightness
		// apply it in the vertex stage.
		alphaFragment = new FragmentShader(
				  "precision mediump float;"
				+ "uniform sampler2D\tu_texture;"
				+ "uniform float\t\tu_brightness;"
				+ "varying vec2 \t\tv_texCoord;"
				+ "varying float\t\tv_alpha;"
				+ "void main() {"
				+ "vec4 color = texture2D(u_texture, v_texCoord);"
				+ "gl_FragColor = vec4( color.rgb * u_brightness, v_alpha * color.a);"
				+ "}",
				new String[] { "u_brightness" });

		alphaProgram = new ShaderProgram(alphaVertex, alphaFragment);

		// tint

		tintVertex = new VertexShader(
				  "precision mediump float;" 
				+ "attribute vec4\t\ta_position;" 
				+ "attribute vec2\t\ta_texCoord;" 
				+ "uniform mat4\t\tu_mvpMatrix;" 
				+ "uniform float\t\tu_brightness;"
				+ "uniform vec4\t\tu_color;"
				+ "varying vec2\t\tv_texCoord;"
				+ "varying vec4\t\tv_color;"
				+ "void main() {" 
				+ "gl_Position = u_mvpMatrix * a_position;"
				+ "v_texCoord  = a_texCoord;" 
				+ "v_color = vec4(u_color.rgb * u_brightness, u_color.a);"
				+ "}", 
				new String[] { "a_position", "a_texCoord" },
				new String[] { "u_mvpMatrix" });

		// The same multiply as texColorFragment, with v_color fed from uniforms rather than
		// attributes.
		tintFragment = new FragmentShader(
				"precision mediump float;"
				+ "uniform sampler2D\tu_texture;"
				+ "varying vec2 \t\tv_texCoord;"
				+ "varying vec4\t\tv_color;"
				+ "void main() {" 
				+ "gl_FragColor = v_color * texture2D(u_texture, v_texCoord);" 
				+ "}",
				new String[] { "u_brightness", "u_color" });

		tintProgram = new ShaderProgram(tintVertex, tintFragment);

		// plain texture rendering

		plainTexVertex = new VertexShader(
				  "precision mediump float;"
				+ "attribute vec4\t\ta_position;"
				+ "attribute vec2\t\ta_texCoord;"
				+ "uniform mat4\t\tu_mvpMatrix;"
				+ "varying vec2\t\tv_texCoord;"
				+ "void main() {"
				+ "gl_Position = u_mvpMatrix * a_position;"
				+ "v_texCoord  = a_texCoord;"
				+ "}", 
				new String[] { "a_position", "a_texCoord" },
				new String[] { "u_mvpMatrix" });

		// Scales only rgb, so a texel (0.4, 0.4, 0.4, 0.5) at brightness 2 gives (0.8, 0.8, 0.8,
		// 0.5).
		plainTexFragment = new FragmentShader(
				  "precision mediump float;"
				+ "uniform float\t\tu_brightness;"
				+ "uniform sampler2D\tu_texture;"
				+ "varying vec2 \t\tv_texCoord;"
				+ " void main() {" 
				+ "vec4 color = texture2D(u_texture, v_texCoord);"
				+ "gl_FragColor = vec4(color.rgb * u_brightness, color.a);" 
				+ "}",
				new String[] { "u_brightness" });

		plainTexProgram = new ShaderProgram(plainTexVertex, plainTexFragment);

	}
}
