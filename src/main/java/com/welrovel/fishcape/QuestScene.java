/*
 * Runs the world selection screen. Static state holds the quest atlas regions, one LevelPage per
 * world plus a WorldHeader, and the saved selection, shared by scene instances and the static
 * progress helpers. loadProgress must build pages before a scene is constructed or any helper
 * runs, because pages is dereferenced without a null check. Each scene sets itself as owner of the
 * pages and header, routes touches and drawing by page index with the header last, and on a choice
 * slides the page away before switching to a LevelScene or the MapScreen. unlockLevel and
 * saveResult update both the pages and their SharedPreferences files.
 */
package com.welrovel.fishcape;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.welrovel.game.KeyEvent;
import com.welrovel.game.TouchEvent;
import com.welrovel.game.impl.GLGame;
import com.welrovel.game.impl.ImageFile;
import com.welrovel.game.impl.gl.ImageTexture;
import com.welrovel.game.impl.gl.TextureFrameSet;
import com.welrovel.game.impl.gl.TextureRegion;
import com.welrovel.game.impl.gl.Texture;

import java.util.List;

public final class QuestScene
  extends PagedView
  implements SelectionListener
{
  public static Texture questAtlas;
  /**
   * questAtlas is assigned inside this initializer, so this must stay the first static field that
   * builds from the texture; the regions below read it. The ten frames are the digits 0 to 9,
   * indexed by digit value.
   */
  public static TextureFrameSet digitFont = (QuestScene.questAtlas = new ImageTexture(new ImageFile("quest"), 512.0F)).createAnimation(new float[][] { { 383.0F, 383.0F, 26.0F }, { 414.0F, 383.0F, 17.0F }, { 446.0F, 383.0F, 24.0F }, { 478.0F, 383.0F, 23.0F }, { 383.0F, 415.0F, 24.0F }, { 414.0F, 415.0F, 23.0F }, { 447.0F, 415.0F, 23.0F }, { 478.0F, 415.0F, 23.0F }, { 382.0F, 447.0F, 24.0F }, { 415.0F, 447.0F, 24.0F } }, 27.0F, 25.0F);
  public static TextureRegion starIcon = QuestScene.questAtlas.createRegion(416.0F, 478.0F, 32.0F, 34.0F);
  public static TextureRegion emptyStarIcon = QuestScene.questAtlas.createRegion(448.0F, 480.0F, 32.0F, 32.0F);
  /**
   * pageIcon also serves as world 1's locked level icon.
   */
  public static TextureRegion pageIcon = QuestScene.questAtlas.createRegion(414.0F, 192.0F, 100.0F, 100.0F);
  /**
   * pages holds world n at index n-1 and stays null until loadProgress runs; header is drawn on
   * the page after the worlds.
   */
  public static WorldHeader header;
  public static LevelPage[] pages = null;
  /**
   * The last chosen world and level, both 1-based; -1 until loaded, and saveSelection keeps them
   * in the "quest" preferences.
   */
  public static int selectedWorld = -1;
  public static int selectedLevel = -1;
  public final Slot backButton;
  public final Slot helpButton;
  public final Stage buttons;
  /**
   * The choice waiting for the page's slide to finish; pendingWorld -1 means leave for the map.
   */
  public int pendingWorld = -1;
  public int pendingLevel = -1;
  /**
   * Set once a choice is made; from then on, handleTouch ignores touches for this scene.
   */
  public boolean inputLocked = false;
  
  public QuestScene(GLGame paramGLGame, GameScreen paramGameScreen)
  {
    super(paramGLGame, paramGameScreen);
    this.buttons = new Stage(paramGLGame);
    this.backButton = this.buttons.addSlot(getLeft() + 2.0F, 22.0F);
    this.backButton.setTexture(GameScreen.homeSprite);
    this.helpButton = this.buttons.addSlot(getRight() - 2.0F, 22.0F);
    this.helpButton.setTexture(GameScreen.helpSprite);
    GameScreen.startBobbing(this.backButton, 1.5F);
    GameScreen.startBobbing(this.helpButton, 3.5F);
    // The saved selection is read only while selectedWorld is still -1; later scenes reuse the
    // value held in memory.
    if (selectedWorld == -1)
    {
      SharedPreferences localSharedPreferences = this.glGame.getSharedPreferences("quest", Context.MODE_MULTI_PROCESS);
      selectedWorld = localSharedPreferences.getInt("sel_world", -1);
      selectedLevel = localSharedPreferences.getInt("sel_level", -1);
    }
    // The loop walks pages backward, setting each owner. At i < 0, the header gets its owner,
    // world 1 level 1 is unlocked when glGame.hasFeature(questAtlas) holds, and a still-valid
    // saved world becomes the current page, scrolled to the saved level.
    for (int i = pages.length - 1;; i--)
    {
      if (i < 0)
      {
        header.owner = this;
        if (paramGLGame.hasFeature(questAtlas)) {
          unlockLevel(paramGLGame, 1, 1);
        }
        if (isValidWorld(selectedWorld)) {
          setCurrentPage(selectedWorld - 1);
        }
        if ((this.currentPage < 0) || (this.currentPage >= pages.length)) {
          break;
        }
        pages[this.currentPage].scrollToLevel(selectedLevel);
        return;
      }
      pages[i].owner = this;
    }
  }
  
  public static void loadProgress(Context paramContext)
  {
    // Builds the single world page once; later calls keep the objects already in memory.
    if (pages == null)
    {
      pages = new LevelPage[1];
      pages[0] = new LevelPage(questAtlas.createRegion(0.0F, 1.0F, 256.0F, 64.0F), questAtlas.createRegion(320.0F, 0.0F, 96.0F, 96.0F), pageIcon);
      header = new WorldHeader(questAtlas.createRegion(0.0F, 448.0F, 256.0F, 64.0F));
      for (int j = pages.length - 1; j >= 0; j--)
      {
        LevelPage localLevelPage = pages[j];
        SharedPreferences localSharedPreferences = paramContext.getSharedPreferences(localLevelPage.prefsName, Context.MODE_MULTI_PROCESS);
        // The stored count is clamped to 0 to levelCount so the arrays can be indexed up to it.
        localLevelPage.unlockedCount = localSharedPreferences.getInt("unlocked", 0);
        if (localLevelPage.unlockedCount < 0) {
          localLevelPage.unlockedCount = 0;
        } else if (localLevelPage.unlockedCount > localLevelPage.levelCount) {
          localLevelPage.unlockedCount = localLevelPage.levelCount;
        }
        // k is the prefix length and n the length after the number. Level index 11 reads
        // "level12", "level12_moves" and "level12_stars", cutting the builder back after each key.
        int k = localLevelPage.keyBuilder.length();
        localLevelPage.clearedCount = 0;
        localLevelPage.totalStars = 0;
        for (int m = 0; m < localLevelPage.unlockedCount; m++)
        {
          localLevelPage.keyBuilder.append(m + 1);
          int n = localLevelPage.keyBuilder.length();
          localLevelPage.timesPerLevel[m] = localSharedPreferences.getLong(localLevelPage.keyBuilder.toString(), 0L);
          localLevelPage.keyBuilder.append("_moves");
          localLevelPage.movesPerLevel[m] = localSharedPreferences.getInt(localLevelPage.keyBuilder.toString(), 0);
          localLevelPage.keyBuilder.setLength(n);
          localLevelPage.keyBuilder.append("_stars");
          localLevelPage.starsPerLevel[m] = ((byte)localSharedPreferences.getInt(localLevelPage.keyBuilder.toString(), 0));
          localLevelPage.keyBuilder.setLength(k);
          // Only levels with stars count as cleared, so a stored result with no stars adds
          // nothing.
          if (localLevelPage.starsPerLevel[m] > 0)
          {
            localLevelPage.clearedCount += 1;
            localLevelPage.totalStars += localLevelPage.starsPerLevel[m];
          }
        }
      }
    }
  }
  
  public static void unlockLevel(Context paramContext, int world, int level)
  {
    if (isValidWorld(world))
    {
      LevelPage localLevelPage = pages[(world - 1)];
      // The count only rises, and values past levelCount are cut to it: unlocking 70 in world 1
      // stores 66.
      if ((localLevelPage.unlockedCount != level) && (localLevelPage.unlockedCount < level))
      {
        localLevelPage.unlockedCount = level;
        if (localLevelPage.unlockedCount > localLevelPage.levelCount) {
          localLevelPage.unlockedCount = localLevelPage.levelCount;
        }
        SharedPreferences.Editor localEditor = paramContext.getSharedPreferences(localLevelPage.prefsName, Context.MODE_MULTI_PROCESS).edit();
        localEditor.putInt("unlocked", localLevelPage.unlockedCount);
        localEditor.commit();
        // While a scene owns the page, an unlocked level past the saved selection becomes the
        // selection. With world 1 level 5 saved, unlocking 7 saves level 7, so the next scene
        // scrolls there.
        if ((localLevelPage.owner != null) && ((selectedWorld < localLevelPage.worldIndex) || ((selectedWorld == localLevelPage.worldIndex) && (selectedLevel < level)))) {
          localLevelPage.owner.saveSelection(localLevelPage.worldIndex, level);
        }
      }
    }
  }
  
  public static void saveResult(GameScreen paramGameScreen, Context paramContext, int world, int level, int moves, long time, byte stars)
  {
    if (isValidWorld(world))
    {
      LevelPage localLevelPage = pages[(world - 1)];
      // Results are kept only for unlocked levels earned with at least one star.
      if ((localLevelPage.unlockedCount >= level) && (level > 0) && (stars > 0))
      {
        int i = level - 1;
        SharedPreferences.Editor localEditor = paramContext.getSharedPreferences(localLevelPage.prefsName, Context.MODE_MULTI_PROCESS).edit();
        int k = localLevelPage.keyBuilder.length();
        localLevelPage.keyBuilder.append(level);
        int m = localLevelPage.keyBuilder.length();
        // The record is replaced when none exists yet, when the new move count is lower, or when
        // moves tie and the new score is not below the stored one (LevelScene passes its score,
        // kept in timesPerLevel).
        if ((localLevelPage.movesPerLevel[i] <= 0) || (moves < localLevelPage.movesPerLevel[i]) || ((moves <= localLevelPage.movesPerLevel[i]) && (time >= localLevelPage.timesPerLevel[i])))
        {
          localLevelPage.timesPerLevel[i] = time;
          localLevelPage.movesPerLevel[i] = moves;
          localEditor.putLong(localLevelPage.keyBuilder.toString(), time);
          localLevelPage.keyBuilder.append("_moves");
          localEditor.putInt(localLevelPage.keyBuilder.toString(), moves);
          // Cutting back to the length after the number keeps "_stars" from following "_moves".
          localLevelPage.keyBuilder.setLength(m);
        }
        // Stars only rise, up to 3, and the total moves by the difference: 1 stored and 3 earned
        // adds 2.
        if ((stars > 0) && (stars <= 3) && (stars > localLevelPage.starsPerLevel[i]))
        {
          localLevelPage.justCleared = (localLevelPage.starsPerLevel[i] == 0);
          if (localLevelPage.justCleared) {
            localLevelPage.clearedCount += 1;
          }
          localLevelPage.totalStars += stars - localLevelPage.starsPerLevel[i];
          localLevelPage.starsPerLevel[i] = stars;
          localLevelPage.keyBuilder.append("_stars");
          localEditor.putInt(localLevelPage.keyBuilder.toString(), stars);
        }
        localEditor.commit();
        // Once every level has stars, each later save that reaches here reports the first award
        // again, and the second too while all 66*3 = 198 stars are held.
        if (localLevelPage.clearedCount == localLevelPage.levelCount)
        {
          paramGameScreen.awardManager.reportProgress(localLevelPage.firstClearAchievement, 1);
          if (localLevelPage.totalStars == localLevelPage.levelCount * 3) {
            paramGameScreen.awardManager.reportProgress(localLevelPage.perfectAchievement, 1);
          }
        }
        // Restores the "level" prefix for the next caller.
        localLevelPage.keyBuilder.setLength(k);
      }
    }
  }
  
  public static void showTip(GLGame paramGLGame, int world, int level)
  {
    if (isTipLevel(world, level))
    {
      Bundle localBundle = new Bundle();
      localBundle.putInt("title", R.string.did_u_know);
      // Tip levels are the multiples of 9 in world 1: level 9 reads tip 0 and level 18 reads tip
      // 1. The dialog opens through a ShowTipRunnable posted on glGame's handler.
      localBundle.putString("msgTxt", paramGLGame.getResources().getStringArray(R.array.arr_quest1_tips)[(level + -9) / 9]);
      paramGLGame.getHandler().post(new ShowTipRunnable(paramGLGame, localBundle));
    }
  }
  
  public static boolean isAllCleared()
  {
    if (isValidWorld(1)) {
      // Compares unlocked levels, not stars, with levelCount.
      return pages[0].unlockedCount == pages[0].levelCount;
    }
    return false;
  }
  
  public static boolean isJustCleared(int paramInt)
  {
    if (isValidWorld(paramInt)) {
      return pages[(paramInt - 1)].justCleared;
    }
    return false;
  }
  
  public static boolean isTipLevel(int world, int level)
  {
    return (world == 1) && (level % 9 == 0) && (level != 0);
  }
  
  private static boolean isValidWorld(int paramInt)
  {
    // Worlds are 1-based, and pages must already be built.
    return (paramInt > 0) && (paramInt <= pages.length);
  }
  
  private void saveSelection(int world, int level)
  {
    if (isValidWorld(world))
    {
      selectedWorld = world;
      selectedLevel = level;
      SharedPreferences.Editor localEditor = this.glGame.getSharedPreferences("quest", Context.MODE_MULTI_PROCESS).edit();
      localEditor.putInt("sel_world", selectedWorld);
      localEditor.putInt("sel_level", selectedLevel);
      localEditor.commit();
    }
  }
  
  @Override
  public final int getPageCount()
  {
    // One page per world, plus the header page at the end.
    return 1 + pages.length;
  }
  
  @Override
  public final void update(float paramFloat)
  {
    // Only a key event of type 1 with the back key acts. It starts leaving for the map and
    // returns, so the pages, header and buttons skip this frame's update.
    for (KeyEvent keyEvent : (List<KeyEvent>) this.glGame.getInput().getKeyEvents())
    {
      if (keyEvent.type != 1) {
        continue;
      }
      switch (keyEvent.keyCode)
      {
      case android.view.KeyEvent.KEYCODE_BACK: 
        selectLevel(-1, -1);
        break;
      default: 
        continue;
      }
      return;
    }
    for (int i = -1 + pages.length; i >= 0; i--) {
      pages[i].update(paramFloat);
    }
    header.update(paramFloat);
    super.update(paramFloat);
    this.buttons.update(paramFloat);
  }
  
  @Override
  public final void onVisibilityChanged(int paramInt)
  {
    // Every call restarts the screen effects; a value of 3, also passed by onSelected when no
    // world is pending, replaces this screen with a MapScreen.
    this.screen.startAllEffects();
    switch (paramInt)
    {
    case 3: 
      this.glGame.setScreen(new MapScreen(this.glGame, this.screen));
      break;
    default: 
      break;
    }
  }
  
  @Override
  public final void positionPage(int paramInt, float paramFloat)
  {
    // Indexes at or past pages.length draw the header title; paramFloat is the page's horizontal
    // offset.
    if (paramInt >= pages.length) {
      header.drawTitle(paramFloat);
    } else {
      pages[paramInt].draw(paramFloat);
    }
  }
  
  @Override
  public final void handleTouch(int paramInt, TouchEvent paramTouchEvent)
  {
    // Once a choice locks input, touches go nowhere, and the header page never gets them.
    if (this.inputLocked) {
      return;
    }
    if (paramInt < pages.length) {
      pages[paramInt].onTouch(paramTouchEvent);
    }
  }
  
  @Override
  public final void onSelected(Body paramBody, int paramInt)
  {
    // Reached from selectLevel, either directly or when the opened page's slide reports back with
    // 0. A pending world starts its LevelScene with that world's level count; no pending world
    // leads to the map.
    if (paramInt == 0)
    {
      if (this.pendingWorld != -1) {
        this.glGame.setScreen(new LevelScene(this.glGame, this.screen, this.pendingWorld, this.pendingLevel, pages[(-1 + this.pendingWorld)].levelCount));
      } else {
        onVisibilityChanged(3);
      }
    }
  }
  
  @Override
  public final boolean isTouchBlocked(TouchEvent paramTouchEvent)
  {
    boolean bool = true;
    int i = this.buttons.onTouch(paramTouchEvent);
    // An onTouch result of 2 fires the button under the touch, and 0 passes the touch on to the
    // pages. Any other result is swallowed.
    if (i == 2)
    {
      if (this.buttons.current == this.backButton) {
        selectLevel(-1, -1);
      } else if (this.buttons.current == this.helpButton) {
        // Help opens dialog 4 through a ShowQuestHelpTask posted on the handler.
        this.glGame.getHandler().post(new ShowQuestHelpTask(this));
      }
    }
    else if (i == 0) {
      bool = false;
    }
    return bool;
  }
  
  @Override
  public final void setCurrentPage(int paramInt)
  {
    // Entering a world page drops its listener and settles its scroll. Water phases are 10
    // for the header and 11 onward for worlds.
    if (paramInt != this.currentPage)
    {
      if (paramInt < pages.length)
      {
        pages[paramInt].setListener(null, 0);
        // drag(0) launches the page only when it rests outside 0 to its last offset.
        pages[paramInt].drag(0.0F);
        this.screen.waterLayer.setPhase(paramInt + 11);
      }
      else
      {
        this.screen.waterLayer.setPhase(10);
      }
    }
    super.setCurrentPage(paramInt);
  }
  
  @Override
  public final void present(float paramFloat)
  {
    super.present(paramFloat);
    // The buttons are drawn after the pages, so they appear over them.
    this.buttons.drawTexture(this.screen.batch, GameScreen.titleAtlas);
  }
  
  public final void selectLevel(int world, int level)
  {
    // a negative level with a world index stands for a group marker that shows a tip
    if ((level < 0) && (world >= 0))
    {
      if (world == 1) {
        // Marker -1 asks for level 9 and marker -2 for level 18.
        showTip(this.glGame, world, -level * 9);
      }
      return;
    }
    // The back button and back key pass -1, -1: saveSelection ignores the invalid world, and
    // pendingWorld -1 later leads to the map.
    this.pendingWorld = world;
    this.pendingLevel = level;
    saveSelection(world, level);
    this.inputLocked = true;
    // A world page not already at -24 first slides there with the buttons lowered, and this
    // scene's onSelected completes the choice; otherwise onSelected runs at once.
    if ((this.currentPage >= 0) && (this.currentPage < pages.length) && (pages[this.currentPage].position.y != -24.0F))
    {
      this.buttons.slideDown();
      pages[this.currentPage].open(this);
      return;
    }
    onSelected(null, 0);
  }
  
  @Override
  public final void resume()
  {
    super.resume();
    this.glGame.getAudio().setMusic(GameScreen.popSound);
  }
  
  @Override
  public final void dispose()
  {
    // Clears this scene from the static pages and header so they stop referring to it.
    for (int i = -1 + pages.length;; i--)
    {
      if (i < 0)
      {
        header.owner = null;
        return;
      }
      pages[i].owner = null;
    }
  }
  
  @Override
  public final boolean onBackPressed()
  {
    // Returns true in every case; the back key itself is acted on in update.
    return true;
  }
}
