/*
 * Holds one world's saved level progress and draws it as a scrolling grid of three columns, where
 * every fourth row holds a group marker instead of levels. QuestScene.loadProgress and saveResult
 * fill the per-level arrays and counts. QuestScene also forwards touches to onTouch and calls
 * update and draw each frame. A press picks a cell through levelIndexAt. A release either hands
 * that cell to the owning scene or flings the grid through drag, and vertical moves shift
 * position.y once the scene reports a drag. scrollToLevel and open turn canSwipe off and launch
 * the page vertically; scrollToLevel's own onSelected, or the start of a drag, turns it back on.
 */
package com.welrovel.fishcape;

import com.welrovel.tween.Tween;
import com.welrovel.game.TouchEvent;
import com.welrovel.game.impl.gl.GlBatcher;
import com.welrovel.game.impl.gl.RotatedQuadBatcher;
import com.welrovel.game.impl.gl.Texture;
import com.welrovel.game.impl.gl.TextureFrameSet;
import com.welrovel.game.impl.gl.TextureRegion;

public final class LevelPage extends Body implements SelectionListener
{
  /**
   * Touch y of the previous event during a press or drag; onTouch moves position.y by the
   * difference between events.
   */
  public float dragStart;
  /**
   * Kept within 0 to levelCount by QuestScene; level indexes below it are drawn active and can be
   * pressed.
   */
  public int unlockedCount = 0;
  /**
   * totalStars and clearedCount are rebuilt in loadProgress and kept current by saveResult, which
   * compares them with levelCount before reporting the achievements.
   */
  public int totalStars = 0;
  public int clearedCount = 0;
  /**
   * Set by saveResult when a level gets its first star, and set false when an already starred
   * level improves; read through QuestScene.isJustCleared.
   */
  public boolean justCleared = false;
  /**
   * Runs from 0 up to 10 and wraps. Star rocking uses wobblePhase*8 mod 16 and the marker orbit
   * uses one turn per 5 units, so both stay continuous across the wrap, because 80 is a multiple
   * of 16 and 10 a multiple of 5.
   */
  public float wobblePhase = 0.0F;
  /**
   * Cell under the current press: -1 for none, 0 or more for a level index, -2 and below for a
   * group marker, as levelIndexAt returns them.
   */
  public int hoverLevel = -1;
  /**
   * Cell whose hoverAnimA grow or shrink is playing; while it is not -1, hoverAnimB is paused and
   * the newest unlocked level is drawn at normal size.
   */
  public int hoverPrevLevel = -1;
  /**
   * Feeds the icon scale 1.25-0.25*value and tint 1-0.1*value: 0 draws the pressed cell at 1.25
   * times size and full tint, 1 at normal size and 0.9 tint.
   */
  public Tween hoverAnimA = new Tween(1.0F);
  /**
   * Used in the same formulas for the newest unlocked level; it is started toward 1.5 with
   * GameScreen.pulseShrink, and at 1.5 the icon is 0.875 times size.
   */
  public Tween hoverAnimB = new Tween(1.0F);
  /**
   * 0 while idle or pressing, 1 while the page follows a vertical drag.
   */
  public int dragState = 0;
  public QuestScene owner = null;
  /**
   * Supplies the offsets and the last value, motion.value, for the banner drawn after the grid;
   * motion is started from 0 toward 1 in the constructor.
   */
  protected WaterMotion bounce = new WaterMotion();
  /**
   * When false, draw skips the overscroll stretch, so a slide starting outside the scroll range,
   * such as scrollToLevel's start at -24, is drawn at normal spacing.
   */
  protected boolean canSwipe = true;
  /**
   * Holds the key prefix "level"; QuestScene appends a 1-based level number and suffixes, then
   * cuts it back to the prefix length after each use.
   */
  final StringBuilder keyBuilder = new StringBuilder();
  public TextureRegion bgIcon;
  public TextureRegion activeIcon;
  public TextureRegion lockedIcon;
  public int worldIndex;
  public String prefsName;
  public int levelCount;
  /**
   * Indexed by level number minus one: stars 0 to 3 with 0 meaning not cleared, move count with 0
   * meaning no record, and the stored long result. Only unlocked entries are loaded.
   */
  public final byte[] starsPerLevel;
  public final int[] movesPerLevel;
  public final long[] timesPerLevel;
  /**
   * Ids that QuestScene.saveResult passes to the award manager once every level is cleared, and
   * once every level has three stars.
   */
  public final int firstClearAchievement;
  public final int perfectAchievement;
  
  public LevelPage(TextureRegion paramTextureRegion1, TextureRegion paramTextureRegion2, TextureRegion paramTextureRegion3)
  {
    this.bgIcon = paramTextureRegion1;
    this.activeIcon = paramTextureRegion2;
    this.lockedIcon = paramTextureRegion3;
    this.worldIndex = 1;
    this.prefsName = String.format("quest%d", Integer.valueOf(this.worldIndex));
    this.levelCount = 66;
    this.starsPerLevel = new byte[this.levelCount];
    this.movesPerLevel = new int[this.levelCount];
    this.timesPerLevel = new long[this.levelCount];
    this.keyBuilder.setLength(0);
    this.keyBuilder.append("level");
    this.firstClearAchievement = 21;
    this.perfectAchievement = 22;
    this.bounce.motion.startFrom(0.0F, 1.0F, 1.0F);
    this.bounce.setupWaves();
    this.hoverAnimB.tweenToWithMode(1.5F, 0.25F, GameScreen.pulseShrink);
  }
  
  // rows come in groups of four: three rows of levels followed by a marker row
  private int levelIndexAt(int column, int row, boolean unlockedOnly)
  {
    int i = -1;
    int j;
    // With unlockedOnly set, only unlocked levels count, so locked cells and unreached markers
    // return -1.
    if (unlockedOnly) {
      j = this.unlockedCount;
    } else {
      j = this.levelCount;
    }
    if ((column >= 0) && (column <= 2))
    {
      if (row % 4 == 3)
      {
        // A marker appears only in the middle column, and only once rowOf(j), the row of the last
        // counted level, is at or past it. Row 3 gives -2 and row 7 gives -3.
        if ((rowOf(j) >= row) && (column == 1)) {
          i = -2 - row / 4;
        }
      }
      else
      {
        // Each four-row group holds nine levels, so row 4, column 2 gives (1*3+0)*3+2 = 11.
        i = (row / 4 * 3 + row % 4) * 3 + column;
        if ((i < 0) || (i >= j)) {
          i = -1;
        }
      }
    }
    else {
      i = -1;
    }
    return i;
  }
  
  /**
   * Converts a row count into a scroll position: 4 units per row minus 18, never below 0. So 29
   * rows give 98 and 4 rows give 0.
   */
  private static float scrollOffsetFor(int paramInt)
  {
    float f = 4.0F * paramInt - 18.0F;
    if (f >= 0.0F) {
      return f;
    }
    return 0.0F;
  }
  
  /**
   * For a count n of levels, returns the grid row of level index n-1, adding one marker row per
   * three level rows: n=9 gives 2, and n=10 gives 3+1 = 4. A value below -1 yields (-v-2)*4
   * instead.
   */
  private static int rowOf(int paramInt)
  {
    if (paramInt < -1)
    {
      int k = (-paramInt - 2) * 4;
      return k;
    }
    if (paramInt > 0) {
      paramInt--;
    }
    int i = paramInt / 3;
    return i + i / 3;
  }
  
  /**
   * A press jumps hoverAnimA to 1 and tweens it toward 0 (0.1), growing the new cell. Clearing
   * jumps it to 0 and tweens it toward 1 (0.2), while hoverPrevLevel keeps the old cell so that
   * cell shrinks back after release.
   */
  private void setHover(int paramInt)
  {
    if (paramInt == this.hoverLevel) {
      return;
    }
    if (paramInt == -1)
    {
      this.hoverAnimA.jumpTo(0.0F);
      this.hoverAnimA.tweenTo(1.0F, 0.2F);
      this.hoverPrevLevel = this.hoverLevel;
    }
    else
    {
      this.hoverAnimA.jumpTo(1.0F);
      this.hoverAnimA.tweenTo(0.0F, 0.1F);
      this.hoverPrevLevel = paramInt;
    }
    this.hoverLevel = paramInt;
  }
  
  private int maxScroll()
  {
    // 66 levels give 22 level rows plus 22/3 = 7 marker rows, so 29 rows in all.
    int j = (this.levelCount - 1) / 3 + 1;
    return j + j / 3;
  }
  
  public final void scrollToLevel(int paramInt)
  {
    float f = 0.0F;
    if ((paramInt > 0) && (paramInt <= this.levelCount))
    {
      // Targets one row past the level's own row, capped at the last row. Level 10 sits in row 4,
      // so the target is scrollOffsetFor(5) = 2. Levels out of range, including a saved -1, target
      // 0.
      int i = Math.min(1 + rowOf(paramInt), maxScroll());
      f = scrollOffsetFor(i);
    }
    // The page restarts at -24 and slides from there, with itself as listener, so its onSelected
    // turns swiping back on.
    this.canSwipe = false;
    setPosition(0.0F, -24.0F);
    setListener(this, 0);
    launch(0.0F, f, 0.5F);
  }
  
  @Override
  public final void onSelected(Body paramBody, int paramInt)
  {
    this.canSwipe = true;
    clearListener();
  }
  
  public final void open(SelectionListener paramSelectionListener)
  {
    // QuestScene.selectLevel passes itself here, so its onSelected with 0 starts the chosen level
    // or leaves for the map.
    this.canSwipe = false;
    setListener(paramSelectionListener, 0);
    launch(0.0F, -24.0F, 0.5F);
  }
  
  public final void onTouch(TouchEvent paramTouchEvent)
  {
    int i = 0;
    switch (paramTouchEvent.type)
    {
    case 0: 
    {
      this.dragStart = paramTouchEvent.y;
      // Rows skipped above are counted the same way draw counts them, then row =
      // floor((offset+20-y)/4). At position 0, a press at y 18, x 5 lands in row 0, column
      // floor(3.5/4) = 0. Presses left of x 1.5 give column -1 and no cell.
      float f1 = this.position.y;
      if (f1 > 10.0F)
      {
        i = (int)((f1 - 10.0F) / 4.0F);
        f1 -= (float)(i * 4);
      }
      int j = (int)Math.floor((f1 + 18.0F - paramTouchEvent.y + 2.0F) / 4.0F) + i;
      setHover(levelIndexAt(paramTouchEvent.x >= 1.5F ? (int)Math.floor((paramTouchEvent.x - 1.5F) / 4.0F) : -1, j, true));
      reset();
      break;
    }
    case 1: 
      if ((this.dragState == 0) && (this.hoverLevel != -1))
      {
        // A release on a cell emits 21 to 40 ripples and passes the 1-based cell to the scene.
        // Marker -2 becomes -1, which selectLevel turns into the tip for level 9.
        for (int k = GameScreen.random.nextInt(20) + 20; k >= 0; k--) {
          this.owner.screen.ripples.emitAt(paramTouchEvent.x, paramTouchEvent.y, 3.0F, 3.0F);
        }
        this.owner.screen.playSelectSound();
        this.owner.selectLevel(this.worldIndex, this.hoverLevel + 1);
        this.dragState = 0;
        setHover(-1);
        break;
      }
      // a release without a hovered level ends the drag like a cancel
    case 3: 
      setHover(-1);
      // The tracked release velocity goes to drag, which flings the page or snaps it back into
      // range.
      drag(this.owner.velocityTracker.getYVelocity());
      this.dragState = 0;
      break;
    case 2: 
      // Vertical dragging starts only once the scene's own drag state becomes 1, and it drops the
      // pending press.
      if ((this.dragState == 0) && (this.owner.dragState == 1))
      {
        this.dragState = 1;
        setHover(-1);
        this.canSwipe = true;
      }
      if (this.dragState == 1)
      {
        float f2 = paramTouchEvent.y;
        float f3 = f2 - this.dragStart;
        this.dragStart = f2;
        this.position.y += f3;
      }
      break;
    default: 
      break;
    }
  }
  
  @Override
  public final void update(float paramFloat)
  {
    super.update(paramFloat);
    if (this.hoverPrevLevel != -1)
    {
      // hoverAnimA runs until its tween ends after a release; then hoverPrevLevel returns to -1
      // and hoverAnimB resumes.
      this.hoverAnimA.update(paramFloat);
      if ((this.hoverAnimA.isFinished()) && (this.hoverLevel == -1)) {
        this.hoverPrevLevel = -1;
      }
    }
    else
    {
      this.hoverAnimB.update(paramFloat);
    }
    this.bounce.update(paramFloat);
    this.wobblePhase = ((this.wobblePhase + paramFloat) % 10.0F);
  }
  
  public final void drag(float paramFloat)
  {
    // Predicts where a fling stops under a deceleration of 130, with speed capped at 40. v = 26
    // gives a time of 0.2 and a stop 26*0.2*0.5 = 2.6 past position.y. A stop outside 0 to the
    // last offset launches straight to that edge in 0.1; otherwise prepareSlide decelerates
    // against the velocity's sign. With v = 0, the page moves only if it already rests out of
    // range.
    float f1 = Math.abs(paramFloat > 40.0F ? 40.0F : (paramFloat < -40.0F ? -40.0F : paramFloat));
    this.velocity.y = paramFloat;
    float f2;
    float f3;
    float f4;
    if (f1 > 0.0F)
    {
      f3 = f1 / 130.0F;
      f2 = paramFloat * f3 * 0.5F + this.position.y;
      f4 = 130.0F;
    }
    else
    {
      f2 = this.position.y;
      f3 = 0.0F;
      f4 = 0.0F;
    }
    float f5 = scrollOffsetFor(maxScroll());
    if (f2 < 0.0F) {
      launch(0.0F, 0.0F, 0.1F);
    } else if (f2 > f5) {
      launch(0.0F, f5, 0.1F);
    } else if (f4 != 0.0F) {
      prepareSlide(paramFloat > 0.0F ? -f4 : f4, f3, 0.0F, paramFloat);
    }
  }
  
  public final void draw(float paramFloat)
  {
    // paramFloat is the page's horizontal offset from QuestScene.positionPage.
    this.owner.screen.applyShader(ShaderPrograms.texColorProgram);
    GlBatcher localGraphics = this.owner.screen.batch;
    Texture localTexture = QuestScene.questAtlas;
    // The rotated-quad batcher is created on first use and kept on the shared GlBatcher.
    if (localGraphics.tintedBatch == null) {
      localGraphics.tintedBatch = new RotatedQuadBatcher(localGraphics);
    }
    localTexture.bind();
    // Clears the shared batch's counters and points it at the quest atlas before any quad is
    // added.
    localGraphics.quadCount = 0;
    localGraphics.writeIndex = 0;
    localGraphics.vertexArray.setColorEnabled(true);
    localGraphics.texture = localTexture;
    RotatedQuadBatcher localBatch = localGraphics.tintedBatch;
    float f1 = this.position.y;
    int i = 0;
    // Rows wholly past the top are skipped: at position 30, i = 5 and f1 = 10 remain.
    if (f1 > 10.0F)
    {
      i = (int)((f1 - 10.0F) / 4.0F);
      f1 -= (float)(i * 4);
    }
    int n = maxScroll();
    float f2;
    if (this.canSwipe)
    {
      float f3 = scrollOffsetFor(n);
      if (f1 < 0.0F)
      {
        // overscroll at the top stretches the row spacing
        f1 /= 4.5F;
        // An offset of -9 becomes -2, giving a spacing of 6.
        f2 = 4.0F - f1;
      }
      else if (this.position.y > f3)
      {
        // overscroll at the bottom stretches the row spacing
        f2 = (this.position.y - f3) / 4.5F + 4.0F;
        // Recomputing the offset this way keeps y = f3+18-4*n, the spot one row past the last row,
        // fixed as f2 grows. Skipped rows are then counted with spacing f2.
        f1 = f3 + (f2 - 4.0F) * n;
        i = 0;
        if (f1 > 10.0F)
        {
          i = (int)((f1 - 10.0F) / f2);
          if (i < 0) {
            i = 0;
          }
          f1 -= i * f2;
        }
      }
      else
      {
        f2 = 4.0F;
      }
    }
    else
    {
      f2 = 4.0F;
    }
    // f4 is the left column's centre x and f5 the current row's centre y, which drops by f2 per
    // row.
    float f4 = paramFloat + 3.5F;
    float f5 = f1 + 18.0F;
    // m is the row of the last unlocked level; markers in rows up to m count as reached.
    int m = rowOf(this.unlockedCount);
    while (i < n)
    {
      float f6;
      float f7;
      // Rows fade over 8 units at both edges. Below y 5, f6 and f7 fall together, and the loop
      // stops once a row passes y -3, since later rows have smaller y. Above y 18, only f7 falls,
      // reaching 0 at 26.
      if (f5 < 5.0F)
      {
        f6 = 1.0F - (5.0F - f5) / 8.0F;
        if (f6 < 0.0F) {
          break;
        }
        f7 = f6;
      }
      else if (f5 > 18.0F)
      {
        f7 = (26.0F - f5) / 8.0F;
        if (f7 < 0.0F) {
          f7 = 0.0F;
        }
        f6 = 1.0F;
      }
      else
      {
        f7 = 1.0F;
        f6 = 1.0F;
      }
      float f8 = 0.0F + f5;
      for (int i1 = 0; i1 < 3; i1++)
      {
        // With false, every level and marker is placed; unlockedCount only picks the icon.
        int i3 = levelIndexAt(i1, i, false);
        if (i3 == -1) {
          continue;
        }
        float f16 = f4 + i1 * 4.0F;
        float f17;
        if (this.hoverPrevLevel == i3) {
          f17 = this.hoverAnimA.value;
        } else if ((this.hoverPrevLevel == -1) && (i3 == this.unlockedCount - 1)) {
          f17 = this.hoverAnimB.value;
        } else {
          f17 = 1.0F;
        }
        float f18 = 1.25F - 0.25F * f17;
        float f15 = (1.0F - f17 * 0.1F) * f6;
        if (i3 >= 0)
        {
          localBatch.addCenteredQuad(f16, f8, 3.0F * f18, 3.0F * f18, f15, f15, f15, f7, i3 < this.unlockedCount ? this.activeIcon : this.lockedIcon);
          if (i3 < this.unlockedCount)
          {
            // The level number sits up and to the right of the icon centre, sized by the hover
            // scale f18.
            float f22 = f16 + 0.75F * f18;
            float f23 = f8 + 0.45F * f18;
            float f24 = 0.75F * f18;
            TextureFrameSet localFont = QuestScene.digitFont;
            long l1 = i3 + 1;
            float f25 = 0.0F;
            // Digits are drawn lowest first, each offset by the running total addTexturedRegion returns.
            do
            {
              f25 = localBatch.addTexturedRegion(f22 + f25, f23, f24, f15, f15, f15, f7, localFont, (int)(l1 % 10L)) + f25;
              l1 /= 10L;
            }
            while (l1 > 0L);
            int i4 = this.starsPerLevel[i3];
            // Stars rock by up to 0.1*pi during the first 4 of every 16 units of wobblePhase*8, a
            // triangle wave peaking at odd values, and stay still for the rest of the cycle.
            float f21 = this.wobblePhase * 8.0F % 16.0F;
            float f27 = 0.0F;
            if (f21 < 4.0F) {
              f27 = (float)((1.0F - Math.abs(1.0F - f21 % 2.0F)) * 0.1F * Math.PI);
            }
            // Earned stars, then empty slots, fill offsets -0.75, 0 and 0.75 times f18 below the
            // icon; empty ones are drawn at 0.7 of the tint.
            for (int i5 = 0; i5 < i4; i5++) {
              localBatch.addRotatedRect(f16 + (-0.75F + i5 * 0.75F) * f18, f8 - 1.25F * f18, f18, f18, f27, f15, f15, f15, f7, QuestScene.starIcon);
            }
            float f28 = f15 * 0.7F;
            for (; i4 < 3; i4++) {
              localBatch.addCenteredQuad(f16 + (-0.75F + i4 * 0.75F) * f18, f8 - 1.25F * f18, f18, f18, f28, f28, f28, f7, QuestScene.emptyStarIcon);
            }
          }
        }
        else if (i1 == 1)
        {
          // group marker: its stars circle the icon once reached, dimmed ones orbit otherwise
          float f11 = f15 * 0.7F;
          // Marker -2 is group 1 and -3 is group 2, so i6 stars are spaced 2*pi/i6 apart.
          int i6 = -i3 - 1;
          float f34 = (float)(6.283185307179586D / i6);
          // Reached markers show the active icon with stars at radius f18*(0.15*i6+0.1). The stars
          // rock early in the cycle and, in its second half, turn by exactly one slot f34, so the
          // wrap is seamless. Unreached markers only circle dimmed empty stars at radius
          // f18*(0.1*i6+0.5).
          if (i <= m)
          {
            float f44 = f18 * (i6 * 0.15F + 0.1F);
            float f14 = this.wobblePhase * 8.0F % 16.0F;
            float f45 = 0.0F;
            float f46 = 0.0F;
            if (f14 < 4.0F) {
              f45 = (float)((1.0F - Math.abs(1.0F - f14 % 2.0F)) * 0.1F * Math.PI);
            } else if (f14 >= 8.0F) {
              f46 = (f14 - 8.0F) / 8.0F * f34;
            }
            localBatch.addCenteredQuad(f16, f8, 3.0F * f18, 3.0F * f18, f15, f15, f15, f7, this.activeIcon);
            for (int i9 = 0; i9 < i6; i9++)
            {
              f46 += f34;
              localBatch.addRotatedRect(f16 + (float)Math.cos(f46) * f44, f8 + (float)Math.sin(f46) * f44, f18, f18, f45, f15, f15, f15, f7, QuestScene.starIcon);
            }
          }
          else
          {
            float f35 = f18 * (i6 * 0.1F + 0.5F);
            for (int i7 = 0; i7 < i6; i7++)
            {
              float f36 = (float)(i7 * f34 + -this.wobblePhase / 5.0F * 6.283185307179586D);
              localBatch.addCenteredQuad(f16 + (float)Math.cos(f36) * f35, f8 + (float)Math.sin(f36) * f35, f18, f18, f11, f11, f11, f7, QuestScene.emptyStarIcon);
            }
          }
        }
      }
      i++;
      f5 -= f2;
    }
    // The bgIcon banner is drawn after the grid, at x 4 past the left column plus bobbing and y 22
    // plus swayX, sized 8 by 2.
    localBatch.draw(4.0F + f4 + this.bounce.bobbing.value, 22.0F + this.bounce.swayX.value, 8.0F, 2.0F, this.bounce.swayY.value, this.bounce.motion.value, this.bgIcon);
    localBatch.end();
  }
}
