/*
 * Spawn config whose evaluate returns 3 once the board's chainTiles reaches requiredValue, and 0
 * before that; for example, requiredValue 40 gives 0 at 39 and 3 at 40.
 */
package com.welrovel.fishcape;

public class TimedSpawnConfig extends SpawnConfig
{
  public long requiredValue = 0L;

  public TimedSpawnConfig(float inputX, float inputY, int inputStartingCount, int inputMax, int inputWeight, int inputLevel, long inputTolerance)
  {
    super(inputX, inputY, inputStartingCount, inputMax, inputWeight, inputLevel);
    this.requiredValue = inputTolerance;
  }

  @Override
  public final int evaluate(BoardScreen parent)
  {
    return parent.chainTiles >= this.requiredValue ? 3 : 0;
  }
}
