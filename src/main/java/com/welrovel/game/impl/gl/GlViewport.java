/*
 * Screen that maps a world rectangle onto the view through a ViewportMapper. onResize computes the
 * mapper's world bounds in one of three ways chosen by mapper.fitMode, records the new source
 * size, and onSurfaceReady pushes the size, viewport and a reset transform to the renderer in that
 * order. getLeft, getRight, getBottom and getTop expose the computed world bounds.
 */
package com.welrovel.game.impl.gl;

import com.welrovel.game.impl.GLGame;

/**
 * A fixed world box of 0..15 by -1..24, fitted to the view only when fitMode is 0.
 */
public abstract class GlViewport extends GlComponent {
    protected final float bottom;
    protected final float left;
    protected final float right;
    protected ViewportMapper mapper = new ViewportMapper();
    protected final float top;

    /**
     * The four bounds are assigned before onResize runs, because the fitMode 0 path reads them.
     * onResize runs here before a subclass's constructor body, so an override sees that subclass's
     * fields still unset.
     */
    public GlViewport(GLGame game) {
        super(game);
        this.left = 0.0f;
        this.right = 15.0f;
        this.bottom = -1.0f;
        this.top = 24.0f;
        onResize(game.getViewWidth(), game.getViewHeight());
    }

    @Override
    public void onResize(int width, int height) {
        // Mode 0 keeps the world box's center horizontally and its top edge fixed, and grows one
        // dimension to match the view's aspect ratio.
        if (this.mapper.fitMode == 0) {
            float left = this.left;
            float bottom = this.bottom;
            float right = this.right;
            float top = this.top;
            float worldWidth = right - left;
            float worldHeight = top - bottom;
            GLGame game = this.glGame;
            GLGame.getMaxSamples();
            GLGame.getMinSamples();
            // The view size comes from the game, while width and height are the new surface size.
            // Any difference between them widens the world range to the right and downward.
            float viewWidth = game.getWidth();
            float viewHeight = game.getHeight();
            float screenWidth = width;
            float screenHeight = height;
            float viewAspect = (viewWidth - 0.0f) / (viewHeight - 0.0f);
            float worldAspect = worldWidth / worldHeight;
            // Stretch the world area along one axis so it matches the view's aspect ratio
            if (viewAspect < worldAspect) {
                worldHeight = worldWidth / viewAspect;
            } else if (viewAspect > worldAspect) {
                // With a 1920x1080 view the aspect is about 1.778, so the width grows to 25 *
                // 1.778 ≈ 44.44.
                worldWidth = worldHeight * viewAspect;
            }
            float centerX = (left + right) / 2.0f;
            float halfWidth = worldWidth / 2.0f;
            // The 0.0f terms are always zero, so the left edge is centerX - halfWidth. In the
            // 44.44-wide case that is 7.5 - 22.22 ≈ -14.72, with the right edge at ≈ 29.72 when
            // the surface and view widths match.
            float worldLeft = centerX - halfWidth - 0.0f / screenWidth * worldWidth;
            float worldRight = worldWidth * ((screenWidth - viewWidth) / screenWidth) + (centerX + halfWidth);
            // The top stays at 24 and all extra height goes below. In the 26.67-tall case the
            // bottom becomes 24 - 26.67 ≈ -2.67 when the surface and view heights match.
            float worldBottom = top - worldHeight - (screenHeight - viewHeight) / screenHeight * worldHeight;
            float worldTop = worldHeight * (0.0f / screenHeight) + top;
            ViewportMapper viewportMapper = this.mapper;
            viewportMapper.worldLeft = worldLeft;
            viewportMapper.worldBottom = worldBottom;
            viewportMapper.worldRight = worldRight;
            viewportMapper.worldTop = worldTop;
            viewportMapper.updateViewport(viewportMapper.scale);
        }
        ViewportMapper viewportMapper = this.mapper;
        // The source size is recorded for every fitMode, including 0, and onSurfaceReady passes it
        // to renderer.resize.
        viewportMapper.sourceWidth = width;
        viewportMapper.sourceHeight = height;
        switch (viewportMapper.fitMode) {
            case 1: {
                float offsetX = viewportMapper.offsetX;
                float offsetY = viewportMapper.offsetY;
                // A non-positive offsetX is derived from offsetY and the surface aspect: with
                // 800x480 and offsetY 10 it becomes 800 * 10 / 480 ≈ 16.67. If offsetX is positive
                // and offsetY isn't, offsetY is derived instead. Two positive offsets are used as
                // given, even if their aspect differs from the surface.
                if (offsetX <= 0.0f) {
                    offsetX = width * offsetY / height;
                } else if (offsetY <= 0.0f) {
                    offsetY = height * offsetX / width;
                }
                // Mode 1 anchors the box at the origin, spanning 0..offsetX by 0..offsetY.
                viewportMapper.worldLeft = 0.0f;
                viewportMapper.worldBottom = 0.0f;
                viewportMapper.worldRight = offsetX;
                viewportMapper.worldTop = offsetY;
                viewportMapper.updateViewport(viewportMapper.scale);
                break;
            }
            case 2: {
                float offsetX = viewportMapper.offsetX;
                float offsetY = viewportMapper.offsetY;
                if (offsetX <= 0.0f) {
                    offsetX = width * offsetY / height;
                } else if (offsetY <= 0.0f) {
                    offsetY = height * offsetX / width;
                }
                // Here the offsets are half-extents around center, so the box is 2 * offsetX
                // wide.
                viewportMapper.worldLeft = viewportMapper.center.x - offsetX;
                // With center (5, 5), offsetY 3 and an 800x480 surface, offsetX becomes 5, giving
                // a box of 0..10 by 2..8.
                viewportMapper.worldBottom = viewportMapper.center.y - offsetY;
                viewportMapper.worldRight = offsetX + viewportMapper.center.x;
                viewportMapper.worldTop = offsetY + viewportMapper.center.y;
                viewportMapper.updateViewport(viewportMapper.scale);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void present(float deltaTime) {
        this.renderer.clearScreen();
    }

    @Override
    public final void onSurfaceReady() {
        ViewportMapper viewportMapper = this.mapper;
        GlRenderer glRenderer = this.renderer;
        // resize runs before setViewport and resetTransform.
        glRenderer.resize(viewportMapper.sourceWidth, viewportMapper.sourceHeight);
        // The viewport uses the mapper's left, right, bottom and top fields, which are separate
        // from the worldLeft to worldTop bounds the getters return.
        glRenderer.setViewport(viewportMapper.left, viewportMapper.right, viewportMapper.bottom, viewportMapper.top);
        glRenderer.resetTransform();
    }

    /**
     * These return whatever the last onResize, or a later change to the mapper, left in the world
     * bounds.
     */
    public final float getLeft() {
        return this.mapper.worldLeft;
    }

    public final float getRight() {
        return this.mapper.worldRight;
    }

    public final float getBottom() {
        return this.mapper.worldBottom;
    }

    public final float getTop() {
        return this.mapper.worldTop;
    }
}
