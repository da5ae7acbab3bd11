// Stand-in for the app store's billing service behind "remove ads": no store runs here, so a
// purchase is never paid. A product counts as bought only after a test's own call to
// setOwnedForTest; no start, setting or class of the app sets it.
package billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class BillingService {
    private static final Set<String> owned = new HashSet<>();

    private BillingService() {
    }

    public static synchronized boolean isOwned(String product) {
        return owned.contains(product);
    }

    /** Asks the store for the purchase; answers whether it is paid, which here it never becomes. */
    public static boolean purchase(Activity activity, String product) {
        return isOwned(product);
    }

    public static synchronized void setOwnedForTest(String product, boolean isOwned) {
        if (isOwned)
            owned.add(product);
        else
            owned.remove(product);
    }
}
