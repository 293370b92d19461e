package com.welrovel.helper.ui;

/**
 * A marker interface without members.
 */
public interface Marker {
}
