/*
 * Runnable that sets the activity's screen to a new ChallengeScreen built on its gameScene with
 * false.
 */
package com.welrovel.fishcape;

final class ShowLessonTask implements Runnable {
	final SMGActivity activity;
	
	ShowLessonTask(SMGActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.setScreen(new ChallengeScreen(activity, activity.gameScene, false));
	}
}
