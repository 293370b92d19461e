/*
 * Derives a view rectangle (left, right, bottom, top) from the world bounds and a scale, and maps
 * touch positions from source pixel coordinates into that rectangle.
 */
package com.welrovel.game.impl.gl;

import com.welrovel.game.TouchConsumer;
import com.welrovel.game.a.Vector2;

public final class ViewportMapper implements TouchConsumer {
    public float worldLeft, worldRight, worldTop, worldBottom;
    public float left, right, top, bottom;
    public int sourceWidth, sourceHeight;
    public float scale = 1.0F;
    float offsetX, offsetY;

    public int fitMode;
    Vector2 center;

    public ViewportMapper() {
        fitMode = 0;
    }

    /**
     * Scales the world rectangle about its center. Example: world x from 0 to 100 with scaleFactor
     * 2 gives left -50 and right 150.
     */
    final void updateViewport(float scaleFactor) {
        scale = scaleFactor;
        float halfWidth = (worldRight - worldLeft) / 2;
        float halfHeight = (worldTop - worldBottom) / 2;
        float xCenter = worldLeft + halfWidth;
        float yCenter = worldBottom + halfHeight;
        halfWidth = halfWidth * scaleFactor;
        halfHeight = halfHeight * scaleFactor;
        left = xCenter - halfWidth;
        right = halfWidth + xCenter;
        bottom = yCenter - halfHeight;
        top = yCenter + halfHeight;
    }

    @Override
    public final void onTouch(Vector2 touchPos) {
        touchPos.x = touchPos.x / sourceWidth * (right - left) + left;
        // y is flipped because pixel rows grow downward: touch y 0 maps to top and sourceHeight
        // maps to bottom.
        touchPos.y = (1 - touchPos.y / sourceHeight) * (top - bottom) + bottom;
    }
}
