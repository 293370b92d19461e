/*
 * Writes textured quads into the shared GlBatcher vertex array with a full color per vertex: each
 * vertex is x, y, u, v, r, g, b, a, so a quad takes 32 floats. The single-alpha overrides derive a
 * gray tint from texture.premultipliedAlpha and forward to the explicit-color methods, which share
 * appendQuadVertices for axis-aligned quads and addRotatedRect for rotated ones. Each append calls
 * renderBatch once quadCount reaches its limit, then writes four corners and increments quadCount.
 * Because the single-alpha overrides read batcher.texture, a texture must be set before they are
 * called.
 */
package com.welrovel.game.impl.gl;

public class RotatedQuadBatcher extends SpriteBatch {
    /**
     * The add methods write into this batcher's vertices at writeIndex and advance writeIndex and
     * quadCount, so they need it to be non-null.
     */
    final GlBatcher batcher;

    public RotatedQuadBatcher(GlBatcher batcher) {
        super(batcher);
        this.batcher = batcher;
    }

    @Override
    final void beginBatch() {
    }

    /**
     * Appends one axis-aligned quad and returns its signed width: with centered it spans x to x
     * plus width and returns width, otherwise x minus width to x and returns minus width. Example:
     * x 10 and width 4 give 10 to 14 and 4, or 6 to 10 and -4. The lower edge takes uvMax.y and
     * the upper edge uvMin.y, so v runs opposite to y.
     */
    private float appendQuadVertices(float x, float y, float width, float height, float r, float g, float b, float a,
                                     boolean centered, TextureRegion region) {
        if (region != null) {
            // Drawing the full batch first frees room before this quad's 32 floats are written; a
            // null region appends nothing and skips the check.
            if (batcher.quadCount == batcher.plainLimit)
                batcher.renderBatch();
            // With centered set the quad extends right of x, otherwise left of it
            float x1 = (centered) ? x : x - width;
            if (centered)
                x += width;
            float y2 = y + height;
            // Append the quad vertices to the vertex array and increase its
            // quadCount.
            batcher.vertices[batcher.writeIndex++] = x1;
            batcher.vertices[batcher.writeIndex++] = y;
            batcher.vertices[batcher.writeIndex++] = region.uvMin.x;
            batcher.vertices[batcher.writeIndex++] = region.uvMax.y;
            batcher.vertices[batcher.writeIndex++] = r;
            batcher.vertices[batcher.writeIndex++] = g;
            batcher.vertices[batcher.writeIndex++] = b;
            batcher.vertices[batcher.writeIndex++] = a;
            batcher.vertices[batcher.writeIndex++] = x;
            batcher.vertices[batcher.writeIndex++] = y;
            batcher.vertices[batcher.writeIndex++] = region.uvMax.x;
            batcher.vertices[batcher.writeIndex++] = region.uvMax.y;
            batcher.vertices[batcher.writeIndex++] = r;
            batcher.vertices[batcher.writeIndex++] = g;
            batcher.vertices[batcher.writeIndex++] = b;
            batcher.vertices[batcher.writeIndex++] = a;
            batcher.vertices[batcher.writeIndex++] = x;
            batcher.vertices[batcher.writeIndex++] = y2;
            batcher.vertices[batcher.writeIndex++] = region.uvMax.x;
            batcher.vertices[batcher.writeIndex++] = region.uvMin.y;
            batcher.vertices[batcher.writeIndex++] = r;
            batcher.vertices[batcher.writeIndex++] = g;
            batcher.vertices[batcher.writeIndex++] = b;
            batcher.vertices[batcher.writeIndex++] = a;
            batcher.vertices[batcher.writeIndex++] = x1;
            batcher.vertices[batcher.writeIndex++] = y2;
            batcher.vertices[batcher.writeIndex++] = region.uvMin.x;
            batcher.vertices[batcher.writeIndex++] = region.uvMin.y;
            batcher.vertices[batcher.writeIndex++] = r;
            batcher.vertices[batcher.writeIndex++] = g;
            batcher.vertices[batcher.writeIndex++] = b;
            batcher.vertices[batcher.writeIndex++] = a;
            batcher.quadCount++;
        }
        return (centered) ? width : -width;
    }

    @Override
    public final float addFlippedQuad(float x, float y, float width, float height, float a, boolean centered,
                                      TextureRegion region) {
        // When texture.premultipliedAlpha is set, r, g and b equal the alpha, so the tint is scaled by it;
        // otherwise the tint is white.
        float val = (batcher.texture.premultipliedAlpha) ? a : 1.0F;
        return appendQuadVertices(x, y, width, height, val, val, val, a, centered, region);
    }

    /**
     * Explicit-color variant: width is frames.measure at this scale and height is scale, and with
     * centered false the quad lies left of x, so the result is the negative width.
     */
    public final float addTexturedRegion(float x, float y, float scale, float r, float g, float b, float a,
                                         TextureFrameSet frames, int frameIdx) {
        TextureRegion plainRegion = frames.getFrame(frameIdx);
        return appendQuadVertices(x, y, frames.measure(frameIdx, scale), scale, r, g, b, a, false, plainRegion);
    }

    @Override
    public final float addRegion(float x, float y, float scale, float alpha, TextureFrameSet frames, int frame) {
        // Example: alpha 0.25 gives color (0.25, 0.25, 0.25, 0.25) with premultipliedAlpha,
        // otherwise (1, 1, 1, 0.25).
        float col = (batcher.texture.premultipliedAlpha) ? alpha : 1.0F;
        return addTexturedRegion(x, y, scale, col, col, col, alpha, frames, frame);
    }

    /**
     * Appends one quad rotated by angle in radians about its center (x, y), flushing at
     * transformedLimit rather than plainLimit. Corners are rotations of (-w/2,-h/2), (w/2,-h/2),
     * (w/2,h/2), (-w/2,h/2), written in that order; ux/uy and vx/vy hold the second and third.
     * Example: angle pi/2 at the origin with width 4 and height 2 puts the first corner at about
     * (1, -2).
     */
    public final void addRotatedRect(float x, float y, float width, float height, float angle, float r, float g,
                                     float b, float a, TextureRegion region) {
        if (region != null) {
            if (batcher.quadCount == batcher.transformedLimit)
                batcher.renderBatch();
            float w2 = width / 2;
            float h2 = height / 2;
            // Precompute the rotation matrix components
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            // Only the half-width passes through Math.abs, so a negative width gives the same
            // corners as a positive one while a negative height swaps the upper and lower rows.
            float cx11 = cos * Math.abs(w2), cy11 = sin * Math.abs(w2);
            float cx12 = cos * h2, cy12 = sin * h2;
            float ux = cx11 - -cy12 + x;
            float uy = -cx12 + cy11 + y;
            float vx = cx11 - cy12 + x;
            float vy = cx12 + cy11 + y;
            float zx = -cx11 - cy12 + x;
            float zy = -cy11 + cx12 + y;
            // Calculate 2D point mappings by offsetting each corner by angle
            // (rotating it in 2D space)
            float x1 = -cx11 - -cy12 + x;
            float y1 = -cy11 + -cx12 + y;
            float x2 = ux;
            float y2 = uy;
            float x3 = vx;
            float y3 = vy;
            float x4 = zx;
            float y4 = zy;
            // Append the quad vertices to the vertex array and increase its
            // quadCount.
            batcher.vertices[batcher.writeIndex++] = x1;
            batcher.vertices[batcher.writeIndex++] = y1;
            batcher.vertices[batcher.writeIndex++] = region.uvMin.x;
            batcher.vertices[batcher.writeIndex++] = region.uvMax.y;
            batcher.vertices[batcher.writeIndex++] = r;
            batcher.vertices[batcher.writeIndex++] = g;
            batcher.vertices[batcher.writeIndex++] = b;
            batcher.vertices[batcher.writeIndex++] = a;
            batcher.vertices[batcher.writeIndex++] = x2;
            batcher.vertices[batcher.writeIndex++] = y2;
            batcher.vertices[batcher.writeIndex++] = region.uvMax.x;
            batcher.vertices[batcher.writeIndex++] = region.uvMax.y;
            batcher.vertices[batcher.writeIndex++] = r;
            batcher.vertices[batcher.writeIndex++] = g;
            batcher.vertices[batcher.writeIndex++] = b;
            batcher.vertices[batcher.writeIndex++] = a;
            batcher.vertices[batcher.writeIndex++] = x3;
            batcher.vertices[batcher.writeIndex++] = y3;
            batcher.vertices[batcher.writeIndex++] = region.uvMax.x;
            batcher.vertices[batcher.writeIndex++] = region.uvMin.y;
            batcher.vertices[batcher.writeIndex++] = r;
            batcher.vertices[batcher.writeIndex++] = g;
            batcher.vertices[batcher.writeIndex++] = b;
            batcher.vertices[batcher.writeIndex++] = a;
            batcher.vertices[batcher.writeIndex++] = x4;
            batcher.vertices[batcher.writeIndex++] = y4;
            batcher.vertices[batcher.writeIndex++] = region.uvMin.x;
            batcher.vertices[batcher.writeIndex++] = region.uvMin.y;
            batcher.vertices[batcher.writeIndex++] = r;
            batcher.vertices[batcher.writeIndex++] = g;
            batcher.vertices[batcher.writeIndex++] = b;
            batcher.vertices[batcher.writeIndex++] = a;
            batcher.quadCount++;
        }
    }

    public final void addCenteredQuad(float x, float y, float width, float height, float r, float g, float b, float a,
                                      TextureRegion region) {
        // Converts the center (x, y) to the lower-left corner and sets centered so the quad
        // extends right from there; the signed width is dropped.
        appendQuadVertices(x - width / 2, y - height / 2, width, height, r, g, b, a, true, region);
    }

    @Override
    public final void addRotatedQuad(float x, float y, float width, float height, float angle, float a,
                                     TextureRegion region) {
        // Same gray-tint rule as addFlippedQuad, then the explicit-color rotation path.
        float val = (batcher.texture.premultipliedAlpha) ? a : 1.0F;
        addRotatedRect(x, y, width, height, angle, val, val, val, a, region);
    }

    @Override
    public final void addQuad(float x, float y, float width, float height, float a, TextureRegion region) {
        float val = (batcher.texture.premultipliedAlpha) ? a : 1.0F;
        addCenteredQuad(x, y, width, height, val, val, val, a, region);
    }

    @Override
    public final void dispose() {
        // Pending quads are drawn before the state changes, so they still use this texture.
        // Afterwards texture is null, and the add methods that read texture.premultipliedAlpha need one set
        // again.
        batcher.flush();
        batcher.vertexArray.setColorEnabled(false);
        batcher.texture.onBind();
        batcher.texture = null;
    }
}
