package com.welrovel.game.impl.gl;

import com.welrovel.game.a.Vector2;

/**
 * A batch of textured quads on one texture, handed out by GlBatcher.begin and closed by end. The
 * subclasses decide how many color floats each vertex carries.
 */
public abstract class SpriteBatch {
    final GlBatcher owner;

    SpriteBatch(GlBatcher owner) {
        this.owner = owner;
    }

    abstract void beginBatch();

    public abstract float addFlippedQuad(float x, float y, float width, float height, float alpha, boolean centered,
                                         TextureRegion region);

    public abstract float addRegion(float x, float y, float scale, float alpha, TextureFrameSet frames, int frame);

    public abstract void addRotatedQuad(float x, float y, float width, float height, float angle, float alpha,
                                        TextureRegion region);

    public abstract void addQuad(float x, float y, float width, float height, float alpha, TextureRegion region);

    public abstract void dispose();

    public final void draw(float x, float y, float width, float height, TextureRegion region) {
        addQuad(x, y, width, height, 1.0F, region);
    }

    public final void draw(float x, float y, float width, float height, float alpha, TextureRegion region) {
        addQuad(x, y, width, height, alpha, region);
    }

    public final void draw(float x, float y, float width, float height, float angle, float alpha,
                           TextureRegion region) {
        addRotatedQuad(x, y, width, height, angle, alpha, region);
    }

    public final void drawRotated(float x, float y, float width, float height, float angle, TextureRegion region) {
        addRotatedQuad(x, y, width, height, angle, 1.0F, region);
    }

    /**
     * Turns the quad to point along dir. Callers pass a negative width to mirror a sprite that
     * faces left, and flip when dir points left; the mirror is a half turn with the height negated,
     * because addRotatedQuad ignores the width's sign.
     */
    public final void drawFacing(float x, float y, float width, float height, Vector2 dir, TextureRegion region,
                                 boolean flip) {
        float angle = (float) Math.atan2(flip ? -dir.y : dir.y, flip ? -dir.x : dir.x);
        if (width < 0) {
            angle += (float) Math.PI;
            height = -height;
        }
        addRotatedQuad(x, y, width, height, angle, 1.0F, region);
    }

    public final float drawFrame(float x, float y, float scale, float alpha, TextureFrameSet frames, int frame) {
        return addRegion(x, y, scale, alpha, frames, frame);
    }

    public final float drawRegionAdvance(float x, float y, float width, float height, float alpha, boolean centered,
                                         TextureRegion region) {
        return addFlippedQuad(x, y, width, height, alpha, centered, region);
    }

    /**
     * Draws what is queued, then goes on with the same batch on another texture.
     */
    public final void setTexture(Texture texture) {
        owner.flush();
        texture.bind();
        owner.texture = texture;
    }

    public final void end() {
        dispose();
    }
}
