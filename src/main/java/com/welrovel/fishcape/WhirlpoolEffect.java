/*
 * Runs a whirlpool effect that pulls stones off the board one at a time. onItem removes the
 * triggering stone, centres the effect and sets a walk cursor. progress spawns pooled bubble
 * particles along a shrinking spiral and walks board cells in widening passes, taking each
 * type-zero or type-two stone it meets into the active list. It moves those stones along the same
 * spiral, destroys them at the end, and steps a state value from -1 up to 5 before returning 0.
 * onReset draws the particles and the frame, and onStop releases everything still in flight.
 */
package com.welrovel.fishcape;

import com.welrovel.tween.Tween;
import com.welrovel.game.TrackingPool;
import com.welrovel.game.impl.gl.QuadBatcher;

import java.util.ArrayList;
import java.util.List;

final class WhirlpoolEffect implements Listener {
    final BoardScreen owner;
    final Tween scale;
    final Tween posX;
    final Tween posY;
    final Tween pulse;
    /**
     * Stones taken from the board and following the spiral, each until its spiral time runs out or
     * its row drops below -1.
     */
    final List active;
    TrackingPool pool;
    float elapsed;
    Stone target;
    /**
     * Walk cursor over the board; maxRow is the row where the next pass starts.
     */
    int row;
    int column;
    int maxRow;
    /**
     * -1 waits, 0 to 2 walk the board, 3 waits until the deadline, 4 stops spawning and fades out,
     * and 5 slides the effect away before it ends.
     */
    int state;
    float deadline;

    WhirlpoolEffect(BoardScreen b) {
        this.owner = b;
        this.scale = new Tween(0.5F);
        this.posX = new Tween(0.0F);
        this.posY = new Tween(0.0F);
        this.pulse = new Tween(0.0F);
        this.pool = new ParticlePool(this);
        this.active = new ArrayList(70);
    }

    @Override
    public int progress(float dt) {
        this.scale.update(dt);
        this.posX.update(dt);
        this.posY.update(dt);
        this.pulse.update(dt);
        this.elapsed += dt;
        if (this.state < 4) {
            float value = GameScreen.random.nextFloat();
            // Spawn chance grows with time: at elapsed 0 the threshold is 1, so nothing spawns; at
            // 1 s it is 0.5, and at 3 s it is 0.25.
            if (value > 1.0F / (this.elapsed + 1.0F)) {
                TimedSprite s = (TimedSprite) this.pool.obtain();
                s.elapsed = 2.0f;
                s.animator.value = 1.0F;
                s.motion.value = 1.0F;
                s.startPosition.x = GameScreen.random.nextFloat() - 0.5F;
                s.startPosition.y = (GameScreen.random.nextFloat() - 0.5F) * 1.5F;
                // Only draws of at least 0.8 advance the walk, which also requires elapsed above
                // 0.25 s, and none do while state is -1.
                if (value >= 0.8F) {
                    if (this.state >= 0) {
                        // Starting at column 0, row 3, the walk visits (0,3), (1,3), (1,2), (0,2),
                        // then (0,4), (1,4), (2,4), (2,3), (2,2), (2,1), (1,1), (0,1), and
                        // restarts at row 5. A frame either takes the first matching stone found
                        // or walks on until state 3.
                        while (this.state < 3) {
                            Stone stone = this.owner.columns[this.column].find(this.row, false);
                            if (stone == null || (!stone.isTypeZero() && !stone.isTypeTwo())) {
                                // The breaks inside the switch leave only the switch; only taking
                                // a stone or reaching state 3 ends the loop.
                                switch (this.state) {
                                    case 0:
                                        this.column--;
                                        if (this.column < 0) {
                                            this.column = 0;
                                            this.row = this.maxRow;
                                            this.maxRow++;
                                            this.state = 1;
                                            break;
                                        }
                                        break;
                                    case 1:
                                        this.column++;
                                        if (this.column > this.row - 2) {
                                            this.column = this.row - 2;
                                            this.row--;
                                            this.state = 2;
                                            break;
                                        }
                                        // Column 7 is reached only on passes whose row is at least
                                        // 9. It ends the walk before that column is ever looked
                                        // up.
                                        if (this.column == 7) {
                                            this.state = 3;
                                            this.deadline = this.elapsed + 2.5F;
                                        }
                                        break;
                                    case 2:
                                        this.row--;
                                        if (this.row < 3 - this.column && this.column <= 3) {
                                            this.row = 3 - this.column;
                                            this.column--;
                                            this.state = 0;
                                            break;
                                        } else if (this.row < 0) {
                                            this.row = this.maxRow;
                                            this.maxRow++;
                                            this.column = 0;
                                            this.state = 1;
                                            break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                this.owner.detachTile(stone);
                                stone.reset();
                                // The first two arguments equal the spiral's starting point at f =
                                // 3: x = sin(30) × 9 × 0.6 + 7.5, and y = 3 × 3 + 6 = 15.
                                stone.curl((float) (Math.sin(30.0) * 3.0 * 3.0 * 0.6 + 7.5), 15.0F, 3.0F);
                                stone.resetState();
                                stone.callbackArg = 0;
                                // Row -1 keeps the stone in the active list, while any lower row
                                // drops it.
                                stone.row = -1;
                                this.active.add(stone);
                                this.owner.columns[this.column].remove(stone);
                                this.owner.addChainScore(1, 0);
                                break;
                            }
                        }
                    }
                }
            }
        }

        for (int i = this.pool.size() - 1; i >= 0; i--) {
            TimedSprite s = (TimedSprite) this.pool.getUsed(i);
            s.elapsed -= dt;
            if (s.elapsed > 0.0F) {
                // f = 3 × (elapsed / 2)^(2/7) falls from 3 to 0 over 2 s, so each particle spirals
                // from y 15 down to y 6 with its radius shrinking around x 7.5.
                float f = (float) (3.0 * Math.pow(s.elapsed / 2.0F, 0.2857142857142857));
                s.position.x = (float) (Math.sin(10.0F * f) * f * f * 0.6 + 7.5);
                s.position.y = 3.0F * f + 6.0F;
                s.animator.value = f / 3.0F * (0.6F - (float) (2.0 * Math.cos(10.0F * f) * f * 0.67) / 10.0F);
                // Alpha is sqrt(1 - |elapsed - 1|): 0 at 2 s, 1 at 1 s, and 0 again at the end.
                s.motion.value = (float) Math.sqrt(1.0F - Math.abs(s.elapsed / 1.0F - 1.0F));
            } else {
                this.pool.release(s);
            }
        }

        for (int i = this.active.size() - 1; i >= 0; i--) {
            Stone stone = (Stone) this.active.get(i);
            stone.update(dt);
            // A row below -1, which ExplosionHandler assigns, drops the stone from the list
            // without destroyFish here.
            if (stone.row < -1) {
                this.active.remove(i);
            } else if (stone.timeLeft <= 0.0F) {
                // The first frame after timeLeft runs out only records the start position and arms
                // a 2-second spiral.
                if (stone.callbackArg == 0) {
                    stone.callbackArg = 1;
                    stone.elapsed = 2.0F;
                    stone.startPosition.set(stone.position);
                } else if (stone.elapsed > 0.0F) {
                    // t falls from 2/3 to 0 during the first 2/3 s, moving weight from the start
                    // position plus t × velocity onto the spiral path.
                    float t = stone.elapsed > 1.3333334F ? stone.elapsed - 1.3333334F : 0.0F;
                    stone.elapsed -= dt;
                    float f = (float) (3.0 * Math.pow(Math.max(stone.elapsed, 0.0F) / 2.0F, 0.2857142857142857));
                    stone.position.x = (float) (Math.sin(10.0F * f) * f * f * 0.6 + 7.5) * (1.0F - t) + (stone.velocity.x * t + stone.startPosition.x) * t;
                    stone.position.y = t * (stone.velocity.y * t + stone.startPosition.y) + (3.0F * f + 6.0F) * (1.0F - t);
                    stone.scale.x = stone.scale.y = f / 3.0F * (1.0F - (float) (2.0 * Math.cos(10.0F * f) * f * 0.67) / 10.0F);
                } else {
                    this.active.remove(i);
                    this.owner.screen.destroyFish(stone);
                }
            }
        }

        // Reaching the deadline is checked before the empty-list branch, so the frame that sets
        // state 4 skips it.
        if (this.state == 3 && this.elapsed >= this.deadline) {
            this.state = 4;
        } else if (this.active.size() == 0) {
            if (this.state == -1) {
                if (this.elapsed > 1.5F) {
                    this.state = 1;
                }
            } else if (this.state == 4) {
                // fadeToBackground is called on every such frame until the pool empties; then the
                // effect slides up to y 25.
                this.owner.fadeToBackground(3.0F);
                if (this.pool.size() == 0) {
                    this.posY.tweenTo(25.0F, 0.25F);
                    this.state = 5;
                }
            } else if (this.state == 5 && this.posY.isFinished()) {
                return 0;
            }
        }
        return 1;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onItem(Stone stone) {
        this.target = stone;
        this.scale.startFrom(0.5F, 1.0F, 0.25F);
        this.posX.startFrom(this.target.position.x, (this.owner.screen.boundMaxX + this.owner.screen.boundMinX) / 2.0F, 0.25F);
        this.posY.startFrom(this.target.position.y, 5.0F, 0.25F);
        this.pulse.startFrom(0.0F, -0.7853982F, 0.25F);
        this.elapsed = 0.0F;
        this.column = 0;
        this.row = 3;
        this.maxRow = 4;
        // The walk starts only after the end-of-frame check sees an empty active list past 1.5 s;
        // it then moves straight to state 1.
        this.state = -1;
        this.owner.columns[stone.column].remove(stone);
        this.owner.screen.destroyFish(stone);
        this.owner.setBackgroundFade(5, 3.0F);
        this.owner.glGame.getAudio().playSound(GameScreen.putSound);
    }

    @Override
    public void onStop() {
        // Particles and stones still in flight are returned here, so ending early loses no pooled
        // objects.
        this.pool.freeAll();
        for (int i = this.active.size() - 1; i >= 0; i--) {
            Stone s = (Stone) this.active.get(i);
            this.active.remove(i);
            this.owner.screen.recycleFish(s);
        }
    }

    @Override
    public void onReset() {
        QuadBatcher batch = this.owner.screen.batch.alphaBatchFor(EffectManager.effectTexture);
        int count = this.pool.size();
        for (int i = 0; i < count; i++) {
            TimedSprite s = (TimedSprite) this.pool.getUsed(i);
            float x = s.position.x + s.startPosition.x;
            float y = s.position.y + s.startPosition.y;
            float scale = s.animator.value;
            float alpha = s.motion.value;
            batch.draw(x, y, scale, scale, alpha, GameScreen.bubbleSprite);
        }
        batch.end();
        this.owner.screen.applyShader(ShaderPrograms.plainTexProgram);
        // The frame index cycles 0 to 4, advancing 30 times per second of elapsed time.
        EffectManager.drawFrame(this.owner.screen.batch, this.posX.value, this.posY.value, this.scale.value * 1.75F * 2.0F, this.scale.value * 1.75F * 2.0F, this.pulse.value, (int) ((this.elapsed * 30.0F) % 5.0F));
        this.owner.screen.applyShader(ShaderPrograms.alphaProgram);
    }
}
