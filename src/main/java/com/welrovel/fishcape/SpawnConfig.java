package com.welrovel.fishcape;

public class SpawnConfig
{
	public float dropInterval = 0.0F;
	public float riseInterval = 0.0F;
	public int refillHeight = 0;
	public int maxCount = 2;
	
	public int spawned = 0;
	
	public int typeCount = 5;
	public int level = 1;
	public float bonusChance = 0.0F;
	public int bonusType = 0;
	public float bonusMin = 0.0F;
	public float bonusMax = 5.0F;
	/**
	 * Seconds that a timed bomb's explosion stuns the fish next to it.
	 */
	public float stunTime = 5.0F;

	/**
	 * These arguments override the field initializers: maxCount becomes 0 and typeCount becomes 7.
	 */
	public SpawnConfig()
	{
		this(0.0F, 0.0F, 0, 0, 7, 1);
	}

	public SpawnConfig(float inputX, float inputY, int inputStartingCount, int inputMax, int inputWeight,
			int inputLevel)
	{
		this.dropInterval = inputX;
		this.riseInterval = inputY;
		this.refillHeight = inputStartingCount;
		this.maxCount = inputMax;
		this.spawned = 0;
		this.typeCount = inputWeight;
		this.level = inputLevel;
	}

	/**
	 * The base always yields 0; subclasses return nonzero when their condition holds.
	 */
	public int evaluate(BoardScreen parent)
	{
		return 0;
	}
}
