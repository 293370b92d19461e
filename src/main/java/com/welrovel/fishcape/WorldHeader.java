/*
 * The header ticks itself as a WaterMotion, then advances its own titleMotion, whose values alone
 * place the banner in drawTitle. drawTitle relies on owner, set by the QuestScene constructor, for
 * the shader and batch. It draws the icon from the quest atlas at x 7 plus the page offset and y
 * 12, sized 8 by 2.
 */
package com.welrovel.fishcape;

import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.TextureRegion;

/**
 * Title drawn on the extra page after the worlds; its titleMotion fades alpha in from 0 to 1.
 */
public final class WorldHeader
  extends WaterMotion
{
  public QuestScene owner = null;
  protected WaterMotion titleMotion = new WaterMotion();
  public TextureRegion icon;
  
  public WorldHeader(TextureRegion paramTextureRegion)
  {
    this.icon = paramTextureRegion;
    this.titleMotion.motion.startFrom(0.0F, 1.0F, 1.0F);
    this.titleMotion.setupWaves();
  }
  
  @Override
  public final void update(float paramFloat)
  {
    super.update(paramFloat);
    this.titleMotion.update(paramFloat);
  }
  
  public final void drawTitle(float paramFloat)
  {
    this.owner.screen.applyShader(ShaderPrograms.plainTexProgram);
    SpriteBatch localSpriteBatch = this.owner.screen.batch.begin(QuestScene.questAtlas);
    localSpriteBatch.draw(7.0F + paramFloat + this.titleMotion.bobbing.value, 12.0F + this.titleMotion.swayX.value, 8.0F, 2.0F, this.titleMotion.swayY.value, this.titleMotion.motion.value, this.icon);
    localSpriteBatch.end();
  }
}
