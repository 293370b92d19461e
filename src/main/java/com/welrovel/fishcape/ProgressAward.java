package com.welrovel.fishcape;

import android.content.SharedPreferences;

public class ProgressAward extends Award {

	/**
	 * Current value of the steps.
	 */
	public int currValue;

	/**
	 * Target.
	 */
	public final int target;

	ProgressAward(String id, int name, int iconRes, int target, String key) {
		super(id, name, iconRes, key);
		this.target = target;
	}

	/**
	 * Total steps of the achievement as reported by the games service.
	 */
	public int totalSteps;

	/**
	 * Gets the steps still missing to the target.
	 * 
	 * @return Remaining progress.
	 */
	@Override
	final int getProgress() {
		// Example: target 10 and currValue 7 give 3. The result turns negative once currValue
		// passes the target.
		return target - currValue;
	}

	@Override
	final void save(SharedPreferences.Editor editor) {
		super.save(editor);
		// currValue is written on every save, while the boolean under id is written only once the
		// award has started.
		editor.putInt(id + "_currValue", currValue);
	}

	@Override
	final void load(SharedPreferences preferences) {
		super.load(preferences);
		currValue = preferences.getInt(id + "_currValue", 0);
	}

	@Override
	final void award(com.google.android.gms.games.c client, int delta) {
		if (!obtained) {

			// The local counter uses the unscaled delta, before any remote steps are sent.
			boolean value = increment(delta);

			// Steps are sent only after sync has recorded totalSteps. Before that, only the unlock
			// below can be sent.
			if (delta > 0 && target > 0 && totalSteps > 0) {

				// the ratio of the achievement's total steps to the local
				// target.
				float scale = (float) totalSteps / target;
				// Converts local units to remote steps. Target 50, totalSteps 100 and delta 3 give
				// 6. Target 100, totalSteps 50 and delta 1 truncate to 0, so nothing is sent.
				delta = (int) ((float) delta * scale);
				if (delta > 0) {
					client.a(key, delta);
				}
			}

			// If this call reached the target, the unlock is sent as well.
			if (value)
				client.a(key);

		}
	}

	@Override
	final void sync(com.google.android.gms.games.c client, com.google.android.gms.games.a.a achievement) {

		// Remember the total steps of the achievement.
		if (achievement != null) {
			// totalSteps is refreshed whenever an entry exists, even for an award that is already
			// obtained.
			totalSteps = achievement.b();
		}

		if (obtained) {
			if ((achievement == null) || (achievement.c() != 0))
				client.a(key);
		} else {
			if (achievement != null) {
				if (achievement.c() == 0)
					obtained = true;
				else {

					// normalize the values before comparing
					int normalizedCurrent = achievement.d();
					int normalizedTotal = achievement.b();
					float localRatio = (float) currValue / target;
					float globalRatio = (float) normalizedCurrent
							/ normalizedTotal;
					// Compares fractions. Locally 7/10 against remotely 30/100 sends 70 - 30 = 40
					// steps. Otherwise local adopts the remote value: 80/100 with target 10 sets
					// currValue to 8.
					if (globalRatio < localRatio) {
						// The integer division truncates toward zero.
						int normalizedLocal = (int) ((long) (currValue
								* normalizedTotal) / target);
						int diff = normalizedLocal - normalizedCurrent;
						if (diff > 0) {
							client.a(key, diff);
						}
					} else {
						currValue = (int) ((long) (normalizedCurrent
								* target) / normalizedTotal);
					}
				}
			}
		}

	}

	@Override
	final boolean increment(int delta) {

		if (obtained)
			return false;

		// started is set even for a non-positive delta, and a negative delta lowers currValue.
		started = true;
		currValue += delta;
		// Reaching or passing the target marks the award obtained, and later calls return false.
		if (currValue >= target) {
			obtained = true;
		}
		return obtained;
	}

}
