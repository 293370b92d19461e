/*
 * Runnable that QuestScene.showTip posts on the game's handler; when run, it shows dialog 5 with
 * the bundle carrying the tip's title and message.
 */
package com.welrovel.fishcape;

import android.os.Bundle;

import com.welrovel.game.impl.GLGame;

final class ShowTipRunnable
  implements Runnable
{
  private final GLGame activity;
  private final Bundle bundle;
  
  ShowTipRunnable(GLGame paramGLGame, Bundle paramBundle)
  {
    this.activity = paramGLGame;
    this.bundle = paramBundle;
  }
  
  @Override
  public final void run()
  {
    this.activity.showDialog(5, this.bundle);
  }
}
