/*
 * Runs BillingHelper under Robolectric, where work posted to the main looper runs only when idle()
 * is called, so each test can check whether a listener has fired yet. One test walks through
 * setup, the guard on use before setup, an inventory query run on its own thread with its result
 * posted back to the main thread, and the one-async-operation rule. The other checks that dispose
 * keeps queued setup and query results from reaching their listeners.
 */
package com.welrovel.billing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    /** Records what each listener was told, and on which looper. */
    static final class Recorder implements SetupFinishedListener, QueryInventoryListener {
        /**
         * Counts calls to either callback, so an expected 1 also shows the listener was not told
         * twice.
         */
        int calls;
        BillingResult result;
        Looper looper;

        public void onSetupFinished(BillingResult result) {
            calls++;
            this.result = result;
            looper = Looper.myLooper();
        }

        /**
         * Inventory results are recorded like setup results; the inventory itself is not checked.
         */
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            onSetupFinished(result);
        }
    }

    /**
     * Runs everything queued on the main looper, where the helper's listener calls are delivered.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns a helper whose setup has already reported success, for tests that start past setup.
     */
    static BillingHelper setUp() {
        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication());
        Recorder setup = new Recorder();
        helper.startSetup(setup);
        idle();
        assertTrue(setup.result.isSuccess());
        return helper;
    }

    /**
     * startAsync marks the operation started before the task thread runs; join waits only for that
     * thread, so the posted listener call stays queued until idle().
     */
    static Recorder query(BillingHelper helper) throws InterruptedException {
        Recorder listener = new Recorder();
        helper.startAsync("refresh inventory");
        Thread thread = new Thread(new QueryInventoryTask(helper, new Handler(Looper.getMainLooper()), listener));
        thread.start();
        thread.join();
        return listener;
    }

    @Test
    public void setupThenInventoryQueryPostedBackThroughHandler() throws Exception {
        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication());
        Recorder setup = new Recorder();
        helper.startSetup(setup);
        try {
            // checkSetup throws IllegalStateException until the setup result has been delivered.
            helper.checkSetup("queryInventory");
            fail("not set up yet");
        } catch (IllegalStateException expected) {
        }
        // Setup reports on the UI thread, after startSetup returns.
        assertEquals(0, setup.calls);
        idle();
        assertTrue(setup.result.isSuccess());
        assertSame(Looper.getMainLooper(), setup.looper);
        helper.checkSetup("queryInventory");

        Recorder listener = query(helper);
        // The query thread has ended the async operation, but the result waits on the handler.
        assertEquals(0, listener.calls);
        idle();
        assertEquals(1, listener.calls);
        assertSame(Looper.getMainLooper(), listener.looper);
        assertTrue(listener.result.isSuccess());

        // One async operation at a time.
        helper.startAsync("first");
        // The first operation is never ended, so starting another one throws.
        try {
            helper.startAsync("second");
            fail("two async operations");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void disposeSilencesPendingListeners() throws Exception {
        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication());
        Recorder setup = new Recorder();
        helper.startSetup(setup);
        // Disposing before the looper runs drops the setup result that is already queued.
        helper.dispose();
        idle();
        assertEquals(0, setup.calls);

        helper = setUp();
        Recorder listener = query(helper);
        // The query result is already posted when dispose runs, yet it is never delivered.
        helper.dispose();
        idle();
        assertEquals(0, listener.calls);
    }
}
