/*
 * Acts on a click according to the helper's o flag. When o is set, the code resets several helper
 * fields, calls the helper's clients, and then calls c on each listener in the helper's v set.
 * When o is clear, it calls the helper's d instead.
 */
package com.welrovel.fishcape;

import android.view.View;

import java.util.HashSet;

final class SignInClickListener implements View.OnClickListener {
	
	final FameDialog dialog;
	
	SignInClickListener(FameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (this.dialog.apiClient.o) {
			// sign out and notify the listeners
			com.google.a.a.a apiClient = this.dialog.apiClient;
			apiClient.l = null;
			apiClient.j = false;
			apiClient.o = false;
			apiClient.m = false;
			if (apiClient.d != null && apiClient.d.a.e()) {
				apiClient.d.a.c();
			}
			if (apiClient.c != null && apiClient.c.a.e()) {
				apiClient.a(false);
				apiClient.c.a.a(apiClient);
			}
			apiClient.a(6);
			// Any FameDialog in this set reruns its refresh through c.
			for (com.google.a.a.b listener : (HashSet<com.google.a.a.b>) apiClient.v) {
				listener.c();
			}
		} else
			this.dialog.apiClient.d();
	}
}
