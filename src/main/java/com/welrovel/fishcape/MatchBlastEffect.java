/*
 * Runs a match effect on one stone: its tile grows and moves to the screen centre while a column
 * of fish sprites scrolls through a stencil window, settles on one type and blinks. Then every
 * stone whose owner is that type is cleared from columns 0 to 6. onItem starts the tweens and
 * picks the starting type, and onStart writes the strip colours. progress advances the tweens,
 * timer and phase, rebuilds the strip positions and performs the clear. onReset draws the
 * starburst, the stencil mask, the scrolling sprites and the tile bubble.
 */
package com.welrovel.fishcape;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.welrovel.tween.Tween;
import com.welrovel.game.impl.gl.GL10Graphics;
import com.welrovel.game.impl.gl.SpriteBatch;

import javax.microedition.khronos.opengles.GL10;

final class MatchBlastEffect implements Listener {
    final BoardScreen owner;
    final Tween scale;
    final Tween posX;
    final Tween posY;
    final Tween pulse;
    /**
     * Holds seven strip rows of two vertices each, six floats per vertex: x and y, then four
     * values filled in onStart. The mesh draws them as a 14-vertex triangle strip, and progress
     * rewrites only the positions.
     */
    final float[] vertices;
    float timer;
    /**
     * Scroll position of the sprite column; each 3.5 units of offset moves the visible fish by one
     * type.
     */
    float offset;
    float baseOffset;
    Stone target;
    /**
     * Moves from 0 to 1 when the scale tween finishes, and from 1 to 2 when the timer expires.
     */
    int phase;

    MatchBlastEffect(BoardScreen s) {
        this.owner = s;
        this.scale = new Tween(0.5F);
        this.posX = new Tween(0.0F);
        this.posY = new Tween(0.0F);
        this.pulse = new Tween(0.0F);
        this.vertices = new float[84];
    }

    @Override
    public int progress(float dt) {
        // The shared fade and starburst tweens are advanced here, so onReset draws them at the
        // values reached this frame.
        this.owner.screen.fadeA.update(dt);
        StarburstRenderer r = this.owner.screen.starburst;
        r.angle.update(dt);
        r.scale.update(dt);
        r.centerX.update(dt);
        r.centerY.update(dt);
        this.scale.update(dt);
        this.posX.update(dt);
        this.posY.update(dt);
        this.timer -= dt;
        if (this.scale.isFinished()) {
            if (this.phase == 0) {
                this.phase = 1;
            }
            // The timer starts at 0.875 in onItem and is clamped at 0, so once expired the offset
            // below stays at baseOffset.
            if (this.timer <= 0.0F) {
                this.timer = 0.0F;
                if (this.phase == 1) {
                    this.phase = 2;
                }
                // The pulse advances only after the timer has expired, so it stays at 0 during the
                // whole scroll.
                this.pulse.update(dt);
                if (this.pulse.isFinished()) {
                    if (this.target != null) {
                        // Moves the offset into the range (-1.75, 1.75] while stepping the type
                        // index, wrapping within 0 to typeCount - 1. For example, with typeCount
                        // above 1, offset 4.0 first rises to 7.5 at type typeCount - 1, then falls
                        // to 0.5, ending at type 1.
                        float py = this.offset;
                        int ti = 0;
                        while (py < 5.25F) {
                            py += 3.5F;
                            ti--;
                            if (ti < 0) {
                                ti = this.owner.rules.typeCount - 1;
                            }
                        }
                        while (py > 1.75F) {
                            py -= 3.5F;
                            ti++;
                            if (ti >= this.owner.rules.typeCount) {
                                ti = 0;
                            }
                        }
                        Actor fishSheet = GameScreen.fishTypes[ti];
                        // The target is handed to the chosen type and reported as added before the
                        // board scan starts.
                        this.owner.applyTileActionNow(this.target, -5);
                        fishSheet.enter(this.target, 1);
                        this.owner.onTileAdded(this.target);
                        int blasted = 0;
                        for (int ci = 0; ci < 7; ci++) {
                            SlotList col = this.owner.columns[ci];
                            boolean colBlasted = false;
                            // Each column is scanned from its last counted slot downward and stops
                            // at the first null. Matches are taken with takeAt, and the column is
                            // compacted once afterwards.
                            for (int si = col.count - 1; si >= 0 && col.items[si] != null; si--) {
                                Stone item = col.items[si];
                                if (item.owner == fishSheet) {
                                    item = col.takeAt(si);
                                    this.owner.applyTileActionNow(item, -1);
                                    blasted++;
                                    colBlasted = true;
                                }
                            }
                            if (colBlasted) {
                                col.compact();
                                this.owner.requestState(2);
                            }
                        }
                        this.owner.addChainScore(blasted, 0);
                        // Clearing the target makes later frames skip the clear and wait only for
                        // the posY tween, then return 0 to end the effect.
                        this.target = null;
                        this.owner.screen.fadeA.tweenTo(1.0F, 0.5F);
                        this.posY.tweenTo(3.5F + this.owner.screen.boundMinY, 0.5F);
                        // A starburst scale of 0 makes onReset skip drawing it.
                        this.owner.screen.starburst.scale.jumpTo(0.0F);
                    } else if (this.posY.isFinished()) {
                        return 0;
                    }
                }
            }
        }

        // With the timer at 0.875, timer² × 52.5 is 40.195312, which cancels the constant in
        // baseOffset. The strip therefore starts at (i + 0.4) × 3.5 and scrolls down by 40.195312,
        // slowing as the timer nears 0.
        this.offset = this.baseOffset + this.timer * this.timer * 52.5F;

        // Row i spans posX ± 2.38 × scale at height posY + (stripRowY[i] × 2.31 - 0.4725) × scale,
        // so the stencil window follows the tile's scale and position tweens.
        for (int i = 0; i < 7; i++) {
            this.vertices[(i * 12) + 0] = this.posX.value - (2.38F * this.scale.value);
            this.vertices[(i * 12) + 1] = this.posY.value + ((BoardScreen.stripRowY[i] * 2.3100002F) - 0.47250003F) * this.scale.value;
            this.vertices[(i * 12) + 6] = this.posX.value + (2.38F * this.scale.value);
            this.vertices[(i * 12) + 7] = this.vertices[(i * 12) + 1];
        }

        this.owner.stripMesh.clearVertices();
        this.owner.stripMesh.setVertices(this.vertices, this.vertices.length);
        // Returns 2 while the clear is still pending and 1 after it; the 0 that ends the effect is
        // returned above.
        return this.target == null ? 1 : 2;
    }

    @Override
    public void onStart() {
        // Only the four values after each vertex position are written here, and progress writes
        // only the positions, so the strip's colours come from this call alone.
        for (int i = 0; i < 7; i++) {
            this.vertices[(i * 12) + 2] = BoardScreen.stripShade[i];
            this.vertices[(i * 12) + 3] = BoardScreen.stripShade[i];
            this.vertices[(i * 12) + 4] = BoardScreen.stripShade[i];
            this.vertices[(i * 12) + 5] = 1.0F;
            this.vertices[(i * 12) + 8] = BoardScreen.stripShade[i];
            this.vertices[(i * 12) + 9] = BoardScreen.stripShade[i];
            this.vertices[(i * 12) + 10] = BoardScreen.stripShade[i];
            this.vertices[(i * 12) + 11] = 1.0F;
        }
    }

    @Override
    public void onItem(Stone stone) {
        this.target = stone;
        this.scale.startFrom(0.5F, 0.9F, 0.25F);
        this.posX.startFrom(this.target.position.x, (this.owner.screen.boundMaxX + this.owner.screen.boundMinX) / 2.0F, 0.25F);
        this.posY.startFrom(this.target.position.y, (this.owner.screen.boundMaxY + this.owner.screen.boundMinY) / 2.0F, 0.25F);
        // The pulse runs from 0 to 3 over 0.75 s, so onReset's test on pulse % 1 produces three
        // hide-and-show cycles once the timer expires.
        this.pulse.startFrom(0.0F, 3.0F, 0.75F);
        this.owner.screen.fadeA.tweenTo(0.25F, 0.25F);
        CompositeActor s = (CompositeActor) this.target.owner;
        // The stone's spin offset selects the starting type; an index at or past typeCount is
        // replaced by a random valid one.
        int i = s.indexAt(this.target.spinOffset);
        if (i >= this.owner.rules.typeCount) {
            i = GameScreen.random.nextInt(this.owner.rules.typeCount);
        }

        this.timer = 0.875F;
        this.baseOffset = (i + 0.4F) * 3.5F - 40.195312F;
        this.phase = 0;
        // The starburst grows from 1 to 7 while following the tile to the centre, and its
        // 360-degree turn takes 4 s, longer than the other tweens.
        this.owner.screen.starburst.scale.startFrom(1.0F, 7.0F, 0.25F);
        this.owner.screen.starburst.centerX.startFrom(this.target.position.x, (this.owner.screen.boundMaxX + this.owner.screen.boundMinX) / 2.0F, 0.25F);
        this.owner.screen.starburst.centerY.startFrom(this.target.position.y, (this.owner.screen.boundMaxY + this.owner.screen.boundMinY) / 2.0F, 0.25F);
        this.owner.screen.starburst.angle.startFrom(0.0F, 360.0F, 4.0F);
        this.owner.glGame.getAudio().playSound(GameScreen.pullWeakSound);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onReset() {
        StarburstRenderer sr = this.owner.screen.starburst;
        // A scale of 0 means hidden.
        if (sr.scale.value != 0.0F) {
            Matrix.setIdentityM(sr.matrix, 0);
            // Translate, then scale, then rotate means each vertex is rotated about the burst's
            // own centre before being scaled and placed.
            Matrix.translateM(sr.matrix, 0, sr.centerX.value, sr.centerY.value, 0.0F);
            Matrix.scaleM(sr.matrix, 0, sr.scale.value, sr.scale.value, 0.0F);
            Matrix.rotateM(sr.matrix, 0, sr.angle.value, 0.0F, 0.0F, 1.0F);
            sr.renderer.setTransform(sr.matrix);
            if (sr.renderer.isGL10) {
                GL10 g = ((GL10Graphics) sr.renderer).gl;
                // Additive blending brightens whatever lies under the burst; the normal alpha
                // blend is restored right after the draw so later sprites are unaffected.
                g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                g.glDisable(GL10.GL_TEXTURE_2D);
                sr.mesh.bind();
                sr.mesh.draw(GL10.GL_TRIANGLES, 0, 36);
                sr.mesh.unbind();
                g.glEnable(GL10.GL_TEXTURE_2D);
                g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            } else {
                sr.screen.applyShader(ShaderPrograms.vertexColorProgram);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
                sr.mesh.bind();
                sr.mesh.draw(GLES20.GL_TRIANGLES, 0, 36);
                sr.mesh.unbind();
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            }
            sr.renderer.resetTransform();
        }

        // Enable stencil test.
        if (this.owner.textRenderer.glObject.isGL10) {
            ((GL10Graphics) this.owner.textRenderer.glObject).gl.glEnable(GL10.GL_STENCIL_TEST);
        } else {
            GLES20.glEnable(GLES20.GL_STENCIL_TEST);
        }
        // Clear the stencil buffer.
        if (this.owner.textRenderer.glObject.isGL10) {
            ((GL10Graphics) this.owner.textRenderer.glObject).gl.glClear(GL10.GL_STENCIL_BUFFER_BIT);
        } else {
            GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
        }
        // Write 1 into the stencil wherever the tiles are drawn.
        if (this.owner.textRenderer.glObject.isGL10) {
            GL10 gl = ((GL10Graphics) this.owner.textRenderer.glObject).gl;
            // Colour writes stay on, so the white strip is visible as well as marking the stencil.
            gl.glColorMask(true, true, true, true);
            gl.glStencilFunc(GL10.GL_ALWAYS, 1, 1);
            gl.glStencilOp(GL10.GL_REPLACE, GL10.GL_REPLACE, GL10.GL_REPLACE);
        } else {
            GLES20.glColorMask(true, true, true, true);
            GLES20.glStencilFunc(GLES20.GL_ALWAYS, 1, 1);
            GLES20.glStencilOp(GLES20.GL_REPLACE, GLES20.GL_REPLACE, GLES20.GL_REPLACE);
        }
        // Draw white tiles, which will serve as a stencil.
        if (this.owner.renderer.isGL10) {
            GL10 g = ((GL10Graphics) this.owner.renderer).gl;
            g.glDisable(GL10.GL_TEXTURE_2D);
            this.owner.stripMesh.bind();
            this.owner.stripMesh.draw(GL10.GL_TRIANGLE_STRIP, 14);
            this.owner.stripMesh.unbind();
            g.glEnable(GL10.GL_TEXTURE_2D);
        } else {
            this.owner.screen.applyShader(ShaderPrograms.colorProgram);
            // Under GLES20, the white comes from uniform 2 of the colour program.
            ShaderPrograms.colorProgram.setUniform4f(2, 1.0F, 1.0F, 1.0F, 1.0F);
            this.owner.stripMesh.bind();
            this.owner.stripMesh.draw(GLES20.GL_TRIANGLE_STRIP, 14);
            this.owner.stripMesh.unbind();
        }
        // Texturing is switched back on before the sprites and the bubble.
        this.owner.screen.applyShader(ShaderPrograms.plainTexProgram);

        // Draw the fish strip only where the stencil is set; it blinks with the pulse.
        if (this.pulse.value % 1.0F < 0.5F) {
            if (this.owner.textRenderer.glObject.isGL10) {
                GL10 gl = ((GL10Graphics) this.owner.textRenderer.glObject).gl;
                gl.glColorMask(true, true, true, true);
                gl.glStencilFunc(GL10.GL_EQUAL, 1, 1);
                gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);
            } else {
                GLES20.glColorMask(true, true, true, true);
                GLES20.glStencilFunc(GLES20.GL_EQUAL, 1, 1);
                GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
            }
            SpriteBatch spriteBatch = this.owner.screen.batch.begin(GameScreen.fishAtlas);
            // This uses the same stepping as progress, first pushing py to at least 5.25, so the
            // sprite that ends nearest py 0 has the index ti that progress picks.
            float py = this.offset;
            int ti = 0;
            while (py < 5.25F) {
                py += 3.5F;
                ti--;
                if (ti < 0) {
                    ti = this.owner.rules.typeCount - 1;
                }
            }
            // Draws each step whose py lies strictly between -5.25 and 5.25, 3.5 apart, so at most
            // three sprites appear, clipped by the stencil to the strip.
            while (py > -5.25F) {
                if (py < 5.25F) {
                    CompositeActor fish = (CompositeActor) GameScreen.actorTypes[0];
                    spriteBatch.draw(
                            this.posX.value,//xPosition
                            this.posY.value + ((-0.47250003F + py) * this.scale.value),//yPosition
                            this.scale.value * 2.8F,//xScale
                            this.scale.value * 2.8F,//yScale
                            fish.partAt(ti).frames[0]//sprite
                    );
                }
                py -= 3.5F;
                ti++;
                if (ti >= this.owner.rules.typeCount) {
                    ti = 0;
                }
            }
            spriteBatch.end();
        }
        // Disable the stencil test.
        if (this.owner.textRenderer.glObject.isGL10) {
            ((GL10Graphics) this.owner.textRenderer.glObject).gl.glDisable(GL10.GL_STENCIL_TEST);
        } else {
            // The stencil test is switched off before the bubble, so the tile is not clipped to
            // the strip.
            GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        }
        // Draw the tile on top.
        EffectManager.drawBubble(this.owner.screen.batch, this.posX.value, this.posY.value, 3.5F * this.scale.value * 2.0F, 3.5F * this.scale.value * 2.0F);
    }
}
