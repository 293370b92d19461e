/*
 * Runs one quest level: it loads the level's board and goals from an XML asset, keeps per-kind
 * tile tallies as tiles come and go, and grades the finished level into stars. setupEffects reads
 * q/<world>/<level>.fsl through parseLevel and parseColumns, which spawn tiles column by column,
 * and sets up the level label, star icon and moves counter. StarEvaluator reads the move, ice,
 * stone and tileCounts fields kept here to decide when play ends. resetChain computes starCount,
 * saves it, unlocks the following level and opens LevelResultScene, whose advanceLevel call moves
 * levelIndex on.
 */
package com.welrovel.fishcape;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.welrovel.game.impl.AssetFile;
import com.welrovel.game.impl.GLGame;

// Quest level screen for the Fish Cape game
public final class LevelScene extends BoardScreen {
   /**
    * These are created on the first setupEffects and cleared by stopEffects, so a null levelLabel
    * means the next setup must spawn all three again.
    */
   public FishSprite levelLabel, movesCounter, starIcon;

   // Level metadata
   public int moveLimit, silverMoveLimit;
   /**
    * moveLimit, silverMoveLimit and scoreGoal come from the level tag's m0, m1 and s2 attributes,
    * and each defaults to 0 when absent.
    */
   public int scoreGoal, worldIndex, levelIndex, levelCount;
   /**
    * Stars earned, from 0 to 3, set in resetChain and read by LevelResultScene.
    */
   public byte starCount = 0;

   // Special blocks
   public int iceCount = 0, stoneCount = 0;
   // Per tile kind: total, pressured and locked tiles
   public int[][] tileCounts = new int[7][3];

   // Level state evaluator
   public static final SpawnConfig rule = new StarEvaluator();

   public LevelScene(GLGame game, GameScreen screen, int world, int level, int levelTotal) {
      super(game, screen);

      // The indices are stored before setupEffects because it builds the asset path from
      // worldIndex and levelIndex.
      worldIndex = world;
      levelIndex = level;
      levelCount = levelTotal;

      setupEffects();

      SharedPreferences settings = game.getSharedPreferences("settings", Context.MODE_PRIVATE);

      // Display quests tutorial for first time
      if (settings.getInt("questFirstTime", 0) != 1) {
         // The tutorial dialog appears whenever the questFirstTime setting is not 1; posting it to
         // the game's handler runs it later rather than inside this constructor.
         this.glGame.getHandler().post(new ShowLevelHelpTask(this));
      }
   }

   /**
    * Only a pending background change is redirected: a non-zero nextBackground becomes 0 with a
    * fresh fade of 0.01, and nothing happens when it is already 0.
    */
   @Override public void updateBackground() {
      // Start fading to the default background
      if (nextBackground != 0) {
         nextBackground = 0;
         backgroundFade = 0.01f;
      }
   }

   @Override public void setupEffects() {
      super.setupEffects();

      // The tallies are cleared before the level file is read, so they describe only the level
      // being loaded.
      rules = rule;
      starCount = 0;

      iceCount = stoneCount = 0;

      for (int useColor = 0; useColor < 7; ++useColor) {
         for (int index = 0; index <= 2; ++index) {
            tileCounts[useColor][index] = 0;
         }
      }

      // The shared builder is emptied first; world 2, level 5 gives q/2/5.fsl.
      pathBuilder.setLength(0);
      pathBuilder.append("q/").append(worldIndex).append("/").append(levelIndex).append(".fsl");

      try (InputStream levelDesc = new AssetFile(pathBuilder.toString()).openStream(glGame.getGlGraphics())) {
         XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
         factory.setNamespaceAware(true);

         XmlPullParser xmlParser = factory.newPullParser();
         xmlParser.setInput(levelDesc, "UTF-8");

         // Exceptions while opening or reading the asset are printed, and setup continues with
         // whatever was read.
         parseLevel(xmlParser);
      } catch (Exception e) {
         e.printStackTrace();
      }

      if (levelLabel == null) {
         // The label number puts the world above bit 12 and the level below it: world 1, level 3
         // gives 4096 + 3 = 4099.
         levelLabel = screen.spawnNumberEffect(8193, (worldIndex << 12) + levelIndex, 0.875f, screen.boundMinX+1.f, screen.boundMaxY-1.5f);
         starIcon = screen.spawnEffect(3, 0.875f, (screen.boundMinX+screen.boundMaxX)/2.f + 0.6f, screen.boundMaxY-1.f);
         // Shows the moves left, moveLimit minus releasedCount.
         movesCounter = screen.spawnNumberEffect(4096, moveLimit - releasedCount, 0.875f, (screen.boundMinX+screen.boundMaxX)/2.f, screen.boundMaxY-1.5f);
      } else {
         // On later setups the existing counter animates to the new moves left instead of spawning
         // a second one.
         movesCounter.moveTo(moveLimit - releasedCount, 0.5f);
      }
   }

   @Override public void stopEffects() {
      super.stopEffects();

      if (levelLabel != null) {
         // startEffect is called on the level label only while phase is at most 2; the moves
         // counter and star icon always get it, and all three references are then dropped.
         if (phase <= 2) {
            screen.startEffect(levelLabel);
         }

         screen.startEffect(movesCounter);
         screen.startEffect(starIcon);
         levelLabel = null;
         movesCounter = null;
         starIcon = null;
      }
   }

   /**
    * Reads an attribute with no namespace; a missing one yields defaultValue, and a non-numeric
    * one throws NumberFormatException, which parseLevel's catch turns into false.
    */
   static private int readIntAttr(XmlPullParser xmlParser, String name, int defaultValue) {
      String attrValue = xmlParser.getAttributeValue(null, name);

      if (attrValue != null) {
         return Integer.parseInt(attrValue);
      } else {
         return defaultValue;
      }
   }

   /**
    * Accepts a single root level element and reads its goal attributes; it returns false on any
    * other root, any exception or content after the end. Top-level children other than cols are
    * skipped with their contents, and nextTag skips whitespace but throws on other text, which
    * also ends in false.
    */
   private boolean parseLevel(XmlPullParser xmlParser) {
      try {
         int eventType = xmlParser.getEventType();

         while (eventType == XmlPullParser.START_DOCUMENT) {
            eventType = xmlParser.next();
         }

         // Expect the level tag
         if (eventType != XmlPullParser.START_TAG) {
            return false;
         }

         // Start the level tag
         String tagType = xmlParser.getName();

         if (!tagType.equals("level")) {
            return false;
         }

         // Read metadata
         moveLimit = readIntAttr(xmlParser, "m0", 0);
         silverMoveLimit = readIntAttr(xmlParser, "m1", 0);
         scoreGoal = readIntAttr(xmlParser, "s2", 0);

         // Depth below the level tag; it goes negative only on the level's own end tag.
         int nestLevel = 0;

         // Parse columns
         loop:
         while((eventType = xmlParser.next()) != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
               case XmlPullParser.START_TAG:
                  if (++nestLevel == 1) {
                     // Next top level tag
                     tagType = xmlParser.getName();

                     if (tagType.equals("cols")) {
                        if (!parseColumns(xmlParser)) {
                           return false;
                        }

                        // Only the first columns block is read; the level must end right after it
                        return xmlParser.nextTag() == XmlPullParser.END_TAG && xmlParser.next() == XmlPullParser.END_DOCUMENT;
                     }
                  }

                  break;
               case XmlPullParser.END_TAG:
                  --nestLevel;
                  // The level's own end tag
                  if (nestLevel < 0) {
                     break loop;
                  }

                  break;
               case XmlPullParser.TEXT:
                  // Can discard text
                  break;
               default:
                  break loop;
            }
         }

         // Ensure EOF
         return xmlParser.next() == XmlPullParser.END_DOCUMENT;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * A missing attribute reads as false; anything else goes through Boolean.parseBoolean, which
    * ignores case, so TRUE is true while yes or 1 are false.
    */
   static private boolean readBoolAttr(XmlPullParser xmlParser, String name) {
      String attrValue = xmlParser.getAttributeValue(null, name);

      if (attrValue == null) {
         return false;
      } else if (attrValue.equals("true")) {
         // Shortcut conversion case
         return true;
      } else {
         return Boolean.parseBoolean(attrValue);
      }
   }

   /**
    * Called with the parser on the cols start tag; returns true at its matching end tag, or false
    * if the document ends first. Column numbers come from c or count on from the previous column,
    * starting at 0. Only row tags directly inside a rows tag of a column from 0 to 6 spawn
    * anything, and other tags at any depth are counted and skipped.
    */
   private boolean parseColumns(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
      int nestLevel = 1;
      int columnNum = -1;

      // Parse columns for this level
      while (true) {
         int eventType = xmlParser.next();

         switch (eventType) {
            case XmlPullParser.START_TAG:
               ++nestLevel;
               if (nestLevel == 2) {
                  final String tagType = xmlParser.getName();

                  if (tagType.equals("col")) {
                     columnNum = readIntAttr(xmlParser, "c", columnNum+1);

                     int colNest = 1;

                     // Parse the contents of this column
                     colLoop:
                     while (true) {
                        eventType = xmlParser.next();

                        switch (eventType) {
                           case XmlPullParser.START_TAG:
                              ++colNest;
                              if (colNest == 2 && xmlParser.getName().equals("rows")) {
                                 int rowNum = -1;
                                 int rowNest = 1;

                                 // Parse rows for this column
                                 rowLoop:
                                 while (true) {
                                    eventType = xmlParser.next();

                                    switch (eventType) {
                                       case XmlPullParser.START_TAG:
                                          ++rowNest;
                                          if (rowNest == 2 && xmlParser.getName().equals("row") && columnNum >= 0 && columnNum <= 6) {
                                             // A missing t gives -1, whose top bits 0xf000 match
                                             // no case, so that row spawns nothing.
                                             rowNum = readIntAttr(xmlParser, "r", rowNum+1);

                                             // Read basic tile flags
                                             int flags = readIntAttr(xmlParser, "t", -1);

                                             // Handle tile flags
                                             switch (flags & 0xf000) {
                                                // The top 4 bits of t choose the branch and the low
                                                // 12 bits give its value; t = 5 calls spawnTile with
                                                // 5, with g and l giving 1 or 0.
                                                case 0:
                                                   boolean isPressured, isLocked;

                                                   // Read advanced tile flags
                                                   isPressured = readBoolAttr(xmlParser, "g");
                                                   isLocked = readBoolAttr(xmlParser, "l");

                                                   // Spawn a basic fish tile
                                                   spawnTile(flags & 0xfff, isPressured ? 1 : 0, isLocked ? 1 : 0, columnNum, true);
                                                   break;
                                                // The low 12 bits plus 4, capped at 6, decide the
                                                // branch, and only 6 spawns a bomb: t = 0x2003 gives
                                                // 7, capped to 6, so a bomb, while t = 0x2001 gives
                                                // 5 and spawns nothing.
                                                case 0x2000:
                                                   int effectId = (flags & 0xfff) + 4;

                                                   if (effectId >= 7) {
                                                      effectId = 6;
                                                   }

                                                   if (effectId == 6) {
                                                      spawnBomb(columnNum);
                                                   }

                                                   break;
                                                // t = 0x1002 passes 2 to spawnRandomTile for this
                                                // column.
                                                case 0x1000:
                                                   // Spawn a randomly-chosen tile
                                                   spawnRandomTile(flags & 0xfff, columnNum, true);
                                                   break;
                                             }
                                          }

                                          break;
                                       case XmlPullParser.END_TAG:
                                          --rowNest;
                                          if (rowNest == 0) {
                                             // End of rows
                                             break rowLoop;
                                          }

                                          break;
                                       case XmlPullParser.TEXT:
                                          // Discard text
                                          break;
                                       default:
                                          return false;
                                    }
                                 }

                                 // The rows end tag was consumed inside rowLoop, so the column
                                 // depth is lowered here to match.
                                 --colNest;
                              }

                              break;
                           case XmlPullParser.END_TAG:
                              --colNest;
                              if (colNest == 0) {
                                 // End of column
                                 break colLoop;
                              }

                              break;
                           case XmlPullParser.TEXT:
                              // Discard text
                              break;
                           default:
                              return false;
                        }
                     }

                     // The col end tag was likewise consumed by colLoop.
                     --nestLevel;
                  }
               }

               break;
            case XmlPullParser.END_TAG:
               --nestLevel;
               if (nestLevel == 0) {
                  return true;
               }

               break;
            case XmlPullParser.TEXT:
               // Discard text
               break;
            default:
               return false;
         }
      }
   }

   /**
    * 3 stops this level's effects before LevelResultScene reads its results; 4 also clears the
    * fish and restarts all screen effects before returning to the quest map.
    */
   @Override public void onVisibilityChanged(int visibility) {
      switch (visibility) {
         case 3:
            // Show the final results
            stopEffects();
            glGame.setScreen(new LevelResultScene(glGame, screen, this));
            break;
         case 4:
            stopEffects();
            screen.clearFish();
            screen.startAllEffects();
            glGame.setScreen(new QuestScene(glGame, screen));
            break;
         default:
            super.onVisibilityChanged(visibility);
            break;
      }
   }

   /**
    * Ice and stone tiles only feed their own two counters; every other tile adds to its owner
    * slot's total and, when pulsing or locked, to the pressured and locked tallies that
    * StarEvaluator checks.
    */
   @Override public void onTileAdded(Stone added) {
      super.onTileAdded(added);

      if (added.isTypeOne()) {
         ++iceCount;
      } else if (added.isTypeTwo()) {
         ++stoneCount;
      } else {
         // Special type
         ++tileCounts[added.owner.slot][0];

         if (added.isPulsing()) {
            ++tileCounts[added.owner.slot][1];
         }

         if (added.isLocked()) {
            ++tileCounts[added.owner.slot][2];
         }
      }
   }

   /**
    * Mirrors onTileAdded before the base action runs, so the counts fall as tiles leave; for
    * action -6 the total and pressured tallies are kept, and only the locked tally drops.
    */
   @Override public void applyTileAction(Stone tile, final int action, final float delay) {
      if (tile.isTypeOne()) {
         --iceCount;
      } else if (tile.isTypeTwo()) {
         --stoneCount;
      } else {
         // Special type
         if (action != -6) {
            if (tile.isPulsing()) {
               --tileCounts[tile.owner.slot][1];
            }

            --tileCounts[tile.owner.slot][0];
         }

         if (tile.isLocked()) {
            --tileCounts[tile.owner.slot][2];
         }
      }

      super.applyTileAction(tile, action, delay);
   }

   /**
    * After the base reset, stars are graded in order: within moveLimit gives 1, within
    * silverMoveLimit gives 2, and also reaching scoreGoal gives 3. With limits 20 and 15 and a
    * goal of 1000, 14 moves and 900 points give 2 stars.
    */
   @Override public void resetChain() {
      super.resetChain();

      // Calculate stars
      starCount = 0;

      if (releasedCount <= moveLimit) {
         starCount = 1;

         if (releasedCount <= silverMoveLimit) {
            starCount = 2;

            if (totalScore >= scoreGoal) {
               starCount = 3;
            }
         }
      }

      // Phase 4 is set before the results screen is built, and LevelResultScene uses it to pick
      // its win style and sound.
      phase = 4;

      // Store the result, unlock the next level and show the results
      QuestScene.saveResult(screen, glGame, worldIndex, levelIndex, releasedCount, totalScore, starCount);
      // The next level is unlocked whatever the star count, including 0.
      QuestScene.unlockLevel(glGame, worldIndex, levelIndex+1);

      // This comes last so that starCount and phase are final when the results screen reads them.
      onVisibilityChanged(3);
   }

   /**
    * Starts the bonus and always reports the level as not ended.
    */
   @Override public boolean checkEnded() {
      beginBonus();
      return false;
   }

   /**
    * With levelCount 10, index 9 has a next level and index 10 does not.
    */
   public boolean hasNextLevel() {
      return levelIndex < levelCount;
   }

   /**
    * Increments levelIndex only while hasNextLevel holds and returns whether it moved; nothing is
    * reloaded here.
    */
   public boolean advanceLevel() {
      if (!hasNextLevel()) {
         return false;
      }

      ++levelIndex;
      return true;
   }

   // Reused for building level asset paths
   public static StringBuilder pathBuilder = new StringBuilder();
}
