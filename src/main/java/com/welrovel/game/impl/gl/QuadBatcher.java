/*
 * Writes textured quads into the shared GlBatcher vertex array with one packed color float per
 * vertex: each vertex is x, y, u, v, color, so a quad takes 20 floats. Every add method first
 * calls renderBatch when quadCount reaches its limit (plainLimit for axis-aligned quads,
 * transformedLimit for rotated ones), then appends four corners and increments quadCount.
 * beginBatch switches the vertex array to one color component and dispose flushes and switches it
 * back to four.
 */
package com.welrovel.game.impl.gl;

public final class QuadBatcher extends SpriteBatch {
    final GlBatcher batcher;

    QuadBatcher(GlBatcher batcher) {
        super(batcher);
        this.batcher = batcher;
    }

    @Override
    final void beginBatch() {
        // One color component matches the single packed color float each vertex carries.
        batcher.vertexArray.setColorSize(1);
    }

    @Override
    public final float addFlippedQuad(float x, float y, float width, float height, float color, boolean centered,
                                      TextureRegion region) {

        if (region != null) {
            // Drawing the full batch first frees room before this quad's 20 floats are appended; a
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
            // The lower edge takes uvMax.y and the upper edge uvMin.y, so the region's v axis runs
            // opposite to y.
            batcher.vertices[batcher.writeIndex++] = region.uvMin.x;
            batcher.vertices[batcher.writeIndex++] = region.uvMax.y;
            batcher.vertices[batcher.writeIndex++] = color;
            batcher.vertices[batcher.writeIndex++] = x;
            batcher.vertices[batcher.writeIndex++] = y;
            batcher.vertices[batcher.writeIndex++] = region.uvMax.x;
            batcher.vertices[batcher.writeIndex++] = region.uvMax.y;
            batcher.vertices[batcher.writeIndex++] = color;
            batcher.vertices[batcher.writeIndex++] = x;
            batcher.vertices[batcher.writeIndex++] = y2;
            batcher.vertices[batcher.writeIndex++] = region.uvMax.x;
            batcher.vertices[batcher.writeIndex++] = region.uvMin.y;
            batcher.vertices[batcher.writeIndex++] = color;
            batcher.vertices[batcher.writeIndex++] = x1;
            batcher.vertices[batcher.writeIndex++] = y2;
            batcher.vertices[batcher.writeIndex++] = region.uvMin.x;
            batcher.vertices[batcher.writeIndex++] = region.uvMin.y;
            batcher.vertices[batcher.writeIndex++] = color;
            batcher.quadCount++;
        }
        // The signed width lets a caller step a position along: centered quads advance right,
        // others left. Example: x 10 and width 4 cover 10 to 14 and return 4 when centered, or 6
        // to 10 and return -4 otherwise.
        return (centered) ? width : -width;
    }

    @Override
    public final float addRegion(float x, float y, float scale, float color, TextureFrameSet frames, int frame) {
        TextureRegion plainRegion = frames.getFrame(frame);
        // Width is frames.measure at this scale and height is scale itself; with centered false
        // the quad lies left of x and the result is the negative width.
        return addFlippedQuad(x, y, frames.measure(frame, scale), scale, color, false, plainRegion);
    }

    @Override
    public final void addRotatedQuad(float x, float y, float width, float height, float angle, float color,
                                     TextureRegion region) {

        if (region != null) {
            if (batcher.quadCount == batcher.transformedLimit)
                batcher.renderBatch();
            // Corners are offsets of plus or minus half the width and height around (x, y),
            // rotated by angle in radians, written in the order (-w,-h), (w,-h), (w,h), (-w,h).
            // Example: angle 0 at the origin with width 4 and height 2 gives (-2,-1), (2,-1),
            // (2,1), (-2,1).
            float w2 = width / 2;
            float h2 = height / 2;
            // Precompute the rotation matrix components
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            // Only the half-width passes through Math.abs, so a negative width gives the same
            // corners as a positive one while a negative height swaps the upper and lower rows.
            float cx11 = cos * Math.abs(w2), cy11 = sin * Math.abs(w2);
            float cx12 = cos * h2, cy12 = sin * h2;
            float ux = cx11 - cy12 + x;
            float uy = cx12 + cy11 + y;
            float zx = -cx11 - cy12 + x;
            float zy = -cy11 + cx12 + y;
            // Calculate 2D point mappings by offsetting each corner by angle
            // (rotating it in 2D space)
            float x1 = -cx11 - -cy12 + x;
            float y1 = -cy11 + -cx12 + y;
            float x2 = cx11 - -cy12 + x;
            float y2 = -cx12 + cy11 + y;
            float x3 = ux;
            float y3 = uy;
            float x4 = zx;
            float y4 = zy;
            // Append the quad vertices to the vertex array and increase its
            // quadCount.
            batcher.vertices[batcher.writeIndex++] = x1;
            batcher.vertices[batcher.writeIndex++] = y1;
            batcher.vertices[batcher.writeIndex++] = region.uvMin.x;
            batcher.vertices[batcher.writeIndex++] = region.uvMax.y;
            batcher.vertices[batcher.writeIndex++] = color;
            batcher.vertices[batcher.writeIndex++] = x2;
            batcher.vertices[batcher.writeIndex++] = y2;
            batcher.vertices[batcher.writeIndex++] = region.uvMax.x;
            batcher.vertices[batcher.writeIndex++] = region.uvMax.y;
            batcher.vertices[batcher.writeIndex++] = color;
            batcher.vertices[batcher.writeIndex++] = x3;
            batcher.vertices[batcher.writeIndex++] = y3;
            batcher.vertices[batcher.writeIndex++] = region.uvMax.x;
            batcher.vertices[batcher.writeIndex++] = region.uvMin.y;
            batcher.vertices[batcher.writeIndex++] = color;
            batcher.vertices[batcher.writeIndex++] = x4;
            batcher.vertices[batcher.writeIndex++] = y4;
            batcher.vertices[batcher.writeIndex++] = region.uvMin.x;
            batcher.vertices[batcher.writeIndex++] = region.uvMin.y;
            batcher.vertices[batcher.writeIndex++] = color;
            batcher.quadCount++;
        }
    }

    @Override
    public final void addQuad(float x, float y, float width, float height, float color, TextureRegion region) {
        // Shifts (x, y) from the quad's center to its lower-left corner and sets centered so the
        // quad extends right from there; the returned width is dropped.
        addFlippedQuad(x - width / 2, y - height / 2, width, height, color, true, region);
    }

    @Override
    public final void dispose() {
        // Pending quads are drawn first, while the packed-color layout and texture are still in
        // effect.
        batcher.flush();
        batcher.vertexArray.setColorEnabled(false);
        // Undoes beginBatch's single color component.
        batcher.vertexArray.setColorSize(4);
        batcher.texture.onBind();
        batcher.texture = null;
    }

}
