package com.welrovel.fishcape;

import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.TextureRegion;

/**
 * Title drawn on the extra page after the worlds; its motion2 fades alpha in from 0 to 1.
 */
public final class WorldHeader
  extends WaterMotion
{
  public QuestScene owner = null;
  protected WaterMotion motion2 = new WaterMotion();
  public TextureRegion icon;
  
  public WorldHeader(TextureRegion paramTextureRegion)
  {
    this.icon = paramTextureRegion;
    this.motion2.motion.startFrom(0.0F, 1.0F, 1.0F);
    this.motion2.setupWaves();
  }
  
  @Override
  public final void update(float paramFloat)
  {
    super.update(paramFloat);
    this.motion2.update(paramFloat);
  }
  
  public final void drawTitle(float paramFloat)
  {
    // Needs owner, which QuestScene sets on construction and clears on dispose. paramFloat is the
    // page's horizontal offset.
    this.owner.screen.applyShader(ShaderPrograms.plainTexProgram);
    SpriteBatch localSpriteBatch = this.owner.screen.batch.begin(QuestScene.questAtlas);
    localSpriteBatch.draw(7.0F + paramFloat + this.motion2.bobbing.value, 12.0F + this.motion2.swayX.value, 8.0F, 2.0F, this.motion2.swayY.value, this.motion2.motion.value, this.icon);
    localSpriteBatch.end();
  }
}
