package com.welrovel.fishcape;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The game's start, as its users run it here: SMGActivity under Robolectric, with GameHost playing
 * the device. The input comes from -Dinput, steps separated by spaces: tap:X,Y (pixels of the
 * 480x800 surface), drag:X1,Y1,X2,Y2, key:back, key:menu or key:N, wait:N (frames of 1/30 s),
 * button:NAME (clicks the view with that id in the dialog showing, e.g. button:menu closes it).
 * After each step it prints the current screen and the dialog showing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GpuShadow.class, GameHost.GlThread.class })
public class StartExample {
	@Test
	public void run() {
		GameHost host = new GameHost();
		System.out.println("start -> " + host.describe());
		String input = System.getProperty("input", "");
		for (String step : input.trim().split("\\s+")) {
			if (step.isEmpty())
				continue;
			String[] kv = step.split(":", 2);
			String[] a = kv.length > 1 ? kv[1].split(",") : new String[0];
			switch (kv[0]) {
			case "tap":
				host.tap(Float.parseFloat(a[0]), Float.parseFloat(a[1]));
				break;
			case "drag":
				host.dragWorld(Float.parseFloat(a[0]) / 32, 24 - Float.parseFloat(a[1]) / 32,
						Float.parseFloat(a[2]) / 32, 24 - Float.parseFloat(a[3]) / 32);
				break;
			case "key":
				host.key(a[0].equals("back") ? KeyEvent.KEYCODE_BACK
						: a[0].equals("menu") ? KeyEvent.KEYCODE_MENU : Integer.parseInt(a[0]));
				break;
			case "button":
				host.click(host.game.getResources().getIdentifier(a[0], "id", host.game.getPackageName()));
				break;
			case "wait":
				host.frames(Integer.parseInt(a[0]));
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
			}
			System.out.println(step + " -> " + host.describe());
		}
	}
}
