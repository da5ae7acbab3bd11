package bribedex.data.saver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for work that the app hands to other threads (Volley, AsyncTask) to reach the main thread. */
final class TestSupport {
    private TestSupport() {
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call())
                return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
