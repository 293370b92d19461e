/*
 * Callbacks for a float progress query and for start, item, stop and reset notifications.
 */
package com.welrovel.fishcape;

interface Listener {
    int progress(float ps);

    void onStart();

    void onItem(Stone stone);

    void onStop();

    void onReset();
}
