/*
 * Static helper for null-tolerant disposal, for fields that may not hold a subscription yet.
 */
package disposal;

import io.reactivex.rxjava3.disposables.Disposable;

public final class RxUtil {
    /** Disposes d unless it is null. */
    public static void dispose(Disposable d) {
        if (d != null) {
            d.dispose();
        }
    }
}
