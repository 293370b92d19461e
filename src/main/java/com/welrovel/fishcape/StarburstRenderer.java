/*
 * Builds a fixed mesh of twelve triangular spikes around the origin for the game's GL renderer.
 * The Mesh gets this object as its MeshProvider and is passed to the renderer, and buildMesh
 * writes every vertex in one pass, then returns true.
 */
package com.welrovel.fishcape;

import com.welrovel.tween.Tween;
import com.welrovel.game.impl.GLGame;
import com.welrovel.game.impl.gl.GlRenderer;
import com.welrovel.game.impl.gl.Mesh;
import com.welrovel.game.impl.gl.MeshProvider;
import com.welrovel.game.impl.gl.MeshSink;

final public class StarburstRenderer
	implements MeshProvider
{
	final GameScreen screen;
	final GlRenderer renderer;
	final Mesh mesh = new Mesh(new byte[] { 2, 52 }, this);
	final float[] matrix = new float[16];
	public Tween angle = new Tween(0.0F);
	public Tween scale = new Tween(1.0F);
	public Tween centerX = new Tween(0.0F);
	public Tween centerY = new Tween(0.0F);

	public StarburstRenderer(GLGame game, GameScreen screen)
	{
		this.screen = screen;
		this.renderer = game.getGlGraphics();
		this.renderer.accept(this.mesh);
	}

	@Override
	public final boolean buildMesh(MeshSink shader)
	{
		// 12 spikes × 3 vertices × 6 floats = 216. Each vertex is x, y and four more values: the
		// rim vertices end in 0, and the inner vertex ends in 1, with 0.9 in place of 0.85.
		float[] vertices = new float[216];
		int offset = 0;
		float outerAngle = 0.0F;
		float innerAngle = 3.2724924F;
		final float INNER_RADIUS = 0.2F;
		// Each spike spans 0.2617994 on the unit rim, followed by a gap of the same size. The
		// inner vertex at radius 0.2 steps 0.5235988 from its start at 3.2724924, so both angles
		// advance at the same rate, and twelve steps add up to about 6.283, one full turn.
		for (int i = 0; i < 12; i++) {
			vertices[(offset++)] = ((float)Math.cos(outerAngle));
			vertices[(offset++)] = ((float)Math.sin(outerAngle));
			vertices[(offset++)] = 1.0F;
			vertices[(offset++)] = 1.0F;
			vertices[(offset++)] = 0.85F;
			vertices[(offset++)] = 0.0F;
			float nextOuterAngle = outerAngle + 0.2617994F;
			vertices[(offset++)] = ((float)Math.cos(innerAngle) * INNER_RADIUS);
			vertices[(offset++)] = ((float)Math.sin(innerAngle) * INNER_RADIUS);
			vertices[(offset++)] = 1.0F;
			vertices[(offset++)] = 1.0F;
			vertices[(offset++)] = 0.9F;
			vertices[(offset++)] = 1.0F;
			innerAngle += 0.5235988F;
			vertices[(offset++)] = ((float)Math.cos(nextOuterAngle));
			vertices[(offset++)] = ((float)Math.sin(nextOuterAngle));
			vertices[(offset++)] = 1.0F;
			vertices[(offset++)] = 1.0F;
			vertices[(offset++)] = 0.85F;
			vertices[(offset++)] = 0.0F;
			outerAngle = nextOuterAngle + 0.2617994F;
		}
		shader.setVertices(vertices, vertices.length);
		return true;
	}
}
