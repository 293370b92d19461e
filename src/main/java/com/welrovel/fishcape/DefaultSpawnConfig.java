/*
 * Fixed SpawnConfig: level 25, typeCount 7, maxCount 4, bonus type 4 with bonus range 5 to 35.
 */
package com.welrovel.fishcape;

final public class DefaultSpawnConfig
	extends SpawnConfig
{
	public DefaultSpawnConfig()
	{
		super(10.0F, 3.0F, -3, 4, 7, 25);
		this.bonusChance = 10.0F;
		this.bonusType = 4;
		this.bonusMin = 5.0F;
		this.bonusMax = 35.0F;
	}
}
