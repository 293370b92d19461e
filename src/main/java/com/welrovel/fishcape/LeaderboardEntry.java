/*
 * Holds one leaderboard row: an icon URI plus name, score and rank as display strings.
 */
package com.welrovel.fishcape;

import android.net.Uri;

final class LeaderboardEntry {
	Uri iconUri;
	String name;
	String score;
	String rank;
}
