/*
 * Builds the end-of-level results board from a finished LevelScene and then plays its reveal over
 * time. The constructor reads the level's star count, moves and score to spawn full or dimmed star
 * rows and counters, records one sparkle point per earned star, and picks a button to flash.
 * update then walks those points on a timer and ends with a cheer. For a tip level in a world that
 * was just cleared, a single centered more button stands in for the normal buttons until
 * onMorePressed brings them back and unlocks the level. onVisibilityChanged routes leaving and
 * advancing back through the level.
 */
package com.welrovel.fishcape;

import com.welrovel.game.impl.GLGame;
import com.welrovel.game.a.Vector2;

// Results screen shown after a quest level
public final class LevelResultScene extends BaseMenuScreen {
   /**
    * Holds at most three sparkle positions, one per earned star, since the constructor calls
    * addPoint only under its three star conditions.
    */
   final Vector2[] points = new Vector2[3];
   /**
    * pointCount is how many points were recorded; pointIndex runs from 0 up to pointCount
    * inclusive in update, and the final step is the cheer rather than a point.
    */
   int pointCount = 0, pointIndex = 0;
   /**
    * Seconds left before update's next reveal step: 2.3 when a next button is added, 3 on the
    * non-win path, otherwise 0 at first, then 0.5 between points and 1.5 before the cheer.
    */
   float delay = 0.f;
   /**
    * Button to flash once the more button is pressed; set only on the forced-transition path.
    */
   Slot savedSprite = null;

   public LevelResultScene(GLGame game, GameScreen screen, LevelScene level) {
      super(game, screen, level, false);

      float lowerLeft = getLeft() + 4.f;
      float gridLeft = getLeft() + 5.f;
      float gridRight = getRight() - 4.f;
      float gridRightCounter = getRight() - 3.f;
      float starOffset = getRight() - 7.5f;

      boolean forceTransition = false;

      // Each tint is 1 when that star tier was earned and 0.5 otherwise; with starCount 2, the
      // first two rows are full and the third is dimmed.
      float firstStarTint, secondStarTint, thirdStarTint;

      // Assign colors based on star count
      firstStarTint = level.starCount > 0 ? 1.f : 0.5f;
      secondStarTint = level.starCount >= 2 ? 1.f : 0.5f;
      thirdStarTint = level.starCount >= 3 ? 1.f : 0.5f;

      // Phase 4 is what LevelScene.resetChain sets just before opening this screen; on that path
      // the win style and sound are used, and if a further level exists, retry moves to the centre
      // and a bobbing next button appears on the right.
      if (navigator.phase == 4) {
         setStyle(1);
         this.glGame.getAudio().playSound(GameScreen.winSound);

         if (level.hasNextLevel()) {
            float left = getLeft();
            float right = getRight();
            retryButton.setPosition((left+right)/2.f, 3.f);
            nextButton = uiLayer.addSlot(right-3.f, 3.f);
            GameScreen.startBobbing(nextButton, 3.5f);
            delay = 2.3f;
         }

         // The centered more button replaces the others only for a tip level in a world that
         // QuestScene reports as just cleared.
         forceTransition = QuestScene.isTipLevel(level.worldIndex, level.levelIndex) && QuestScene.isJustCleared(level.worldIndex);
      } else {
         forceTransition = false;
         delay = 3.f;
      }

      // Stars on the board
      screen.spawnEffect(4, 0.f, lowerLeft, 15.f).setTint(firstStarTint, 1.f);
      screen.spawnEffect(5, 0.f, gridRight, 15.f).setTint(firstStarTint, 1.f);

      TimedSprite thisCounter;

      // Moves counter
      thisCounter = screen.spawnNumberEffect(4096, level.releasedCount, 0.f, gridLeft, 13.25f);
      thisCounter.setTint(firstStarTint, 1.f);

      // Both move counters shake when no star was earned and the moves used reached the limit.
      if (level.starCount <= 0 && level.releasedCount >= level.moveLimit) {
         thisCounter.startRecoil(5.f);
      }

      // Gold entry requirement
      thisCounter = screen.spawnNumberEffect(4096, level.moveLimit, 0.f, gridRightCounter, 13.25f);
      thisCounter.setTint(firstStarTint, 1.f);

      if (level.starCount <= 0 && level.releasedCount >= level.moveLimit) {
         thisCounter.startRecoil(5.f);
      }

      // Gold checkpoint
      if (level.starCount > 0) {
         // Sparkle positions share the starOffset x and step down in y through 14.25, 11.5 and
         // 8.25, matching the three star rows.
         addPoint(starOffset, 14.25f);
      }

      screen.spawnEffect(6, 0.f, gridRight, 12.25f).setTint(secondStarTint, 1.f);
      screen.spawnNumberEffect(4096, level.silverMoveLimit, 0.f, gridRightCounter, 10.5f).setTint(secondStarTint, 1.f);

      // Silver checkpoint
      if (level.starCount >= 2) {
         addPoint(starOffset, 11.5f);
      }

      screen.spawnEffect(7, 0.f, lowerLeft, 9.f).setTint(thirdStarTint, 1.f);
      screen.spawnEffect(6, 0.f, gridRight, 9.f).setTint(thirdStarTint, 1.f);

      // Score counter
      screen.spawnNumberEffect(4096, level.totalScore, 0.f, gridLeft, 7.25f).setTint(thirdStarTint, 1.f);

      // Score entry requirement
      screen.spawnNumberEffect(4096, level.scoreGoal, 0.f, gridRightCounter, 7.25f).setTint(thirdStarTint, 1.f);

      // Three stars flash next, or home when no next button exists; fewer stars flash retry.
      Slot flashedButton;

      // Highscore checkpoint
      if (level.starCount >= 3) {
         addPoint(starOffset, 8.25f);

         // Highlight next button
         if (nextButton != null) {
            flashedButton = nextButton;
         } else {
            flashedButton = homeButton;
         }
      } else {
         flashedButton = retryButton;
      }

      // Replace the buttons with a single centered one
      if (forceTransition) {
         if (homeButton != null) {
            homeButton.moveTo(0.f, 0.f);
         }

         if (retryButton != null) {
            retryButton.moveTo(0.f, 0.f);
         }

         if (nextButton != null) {
            nextButton.moveTo(0.f, 0.f);
         }

         // Set more button in center
         moreButton = uiLayer.addSlot((getLeft()+getRight())/2.f, 3.f);
         GameScreen.startBobbing(moreButton, 3.5f);

         // The button that would have flashed is kept for onMorePressed, and the more button
         // flashes instead.
         savedSprite = flashedButton;
         flashedButton = moreButton;
      }

      flashButton(flashedButton);
   }

   @Override public void update(float deltaTime) {
      // Runs until pointIndex passes pointCount, and one step fires each time delay runs out. With
      // two stars, point 0 sparkles, then after 0.5 s point 1 sparkles, then after 1.5 s the cheer
      // plays, leaving pointIndex at 3 so the block stops.
      if (pointIndex <= pointCount) {
         delay -= deltaTime;

         if (delay <= 0.f) {
            // This is a celebration cheer
            if (pointIndex == pointCount) {
               // Result cheer
               if (styleIndex == 0) {
                  glGame.getAudio().setMusic(GameScreen.goSound);
               } else {
                  glGame.getAudio().setMusic(GameScreen.hitSound);
               }
            } else {
               // Regular point
               glGame.getAudio().playSound(GameScreen.splashSounds[Math.min(pointIndex, 2)]);

               // Highlight a particular point
               FishSprite starSparkle = screen.spawnEffect(8, 0.f, points[pointIndex].x, points[pointIndex].y);
               starSparkle.enlarge();
               starSparkle.saveScale();
               starSparkle.setTint(1.f, 0.5f);
            }

            // When pointCount is 0, the cheer fires on the first expiry, and the block then ends
            // because pointIndex exceeds pointCount.
            ++pointIndex;

            if (pointIndex == pointCount) {
               // Linger before cheer
               delay = 1.5f;
            } else {
               // Next point
               delay = 0.5f;
            }
         }
      }

      // The base screen still updates every frame, during and after the reveal.
      super.update(deltaTime);
   }

   @Override public void onVisibilityChanged(int visibility) {
      switch (visibility) {
         // 3 restarts all of the game screen's effects and leaves to the quest map.
         case 3:
            // Leave the level
            screen.startAllEffects();
            glGame.setScreen(new QuestScene(glGame, screen));
            break;
         // 6 moves the level to its next index and only then forwards 5 to the base class; when no
         // next level exists, nothing happens.
         case 6:
            // Advance to the next level before continuing
            if (((LevelScene)navigator).advanceLevel()) {
               super.onVisibilityChanged(5);
            }
            break;
         default:
            super.onVisibilityChanged(visibility);
            break;
      }
   }

   /**
    * Ends the forced transition: the ordinary buttons get moveTo(1, 0.25), the more button gets
    * moveTo(0, 0.5), and the saved button is flashed.
    */
   @Override public void onMorePressed() {
      if (homeButton != null) {
         homeButton.moveTo(1.f, 0.25f);
      }
      if (retryButton != null) {
         retryButton.moveTo(1.f, 0.25f);
      }
      if (nextButton != null) {
         nextButton.moveTo(1.f, 0.25f);
      }
      if (moreButton != null) {
         moreButton.moveTo(0.f, 0.5f);
      }

      flashButton(savedSprite);
      // Uses levelIndex as it is now, which advanceLevel may already have advanced.
      QuestScene.unlockLevel(glGame, ((LevelScene)navigator).worldIndex, ((LevelScene)navigator).levelIndex);
   }

   /**
    * Callers must make no more than three calls, the size of points.
    */
   private void addPoint(float pointX, float pointY) {
      points[pointCount] = new Vector2(pointX, pointY);
      ++pointCount;
   }
}
