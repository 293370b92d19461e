/*
 * Runnable posted by QuestScene's help button that asks the scene's game to show dialog 4.
 */
package com.welrovel.fishcape;

final class ShowQuestHelpTask
  implements Runnable
{
  final QuestScene scene;
  
  ShowQuestHelpTask(QuestScene scene)
  {
    this.scene = scene;
  }
  
  @Override
  public final void run()
  {
    this.scene.glGame.showDialog(4);
  }
}
