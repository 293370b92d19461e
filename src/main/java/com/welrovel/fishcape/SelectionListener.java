/*
 * Callback that receives the Body raising a selection and an event id.
 */
package com.welrovel.fishcape;

public interface SelectionListener {
	public void onSelected(Body sender, int eventId);
}
