/*
 * TimedSpawnConfig that also sets the four bonus fields. The other arguments pass up unchanged, so
 * evaluate returns 3 once chainTiles reaches inputTolerance.
 */
package com.welrovel.fishcape;

final public class ThresholdSpawnConfig
	extends TimedSpawnConfig
{
	public ThresholdSpawnConfig(float inputX, float inputY, int inputStartingCount, int inputMax, int inputWeight,
			int inputLevel, long inputTolerance, float inputBonusChance, int inputBonusType,
			float inputBonusMin, float inputBonusMax)
	{
		super(inputX, inputY, inputStartingCount, inputMax, inputWeight, inputLevel, inputTolerance);
		this.bonusChance = inputBonusChance;
		this.bonusType = inputBonusType;
		this.bonusMin = inputBonusMin;
		this.bonusMax = inputBonusMax;
	}
}
