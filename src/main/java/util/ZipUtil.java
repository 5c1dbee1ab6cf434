/*
 * Holds only the callback interface that UnzipThread reports through: zero or more onProgress
 * calls, then one of onSuccess or onFailure.
 */
package util;

public final class ZipUtil {
    /** What UnzipThread reports, from its own thread. */
    public interface DownloadListener {
        /** percent runs from 0 to 100 over the zip's entries. */
        void onProgress(int percent);

        /** Every entry was written. */
        void onSuccess();

        /** The unzip stopped on an error; some entries may already be written. */
        void onFailure();
    }
}
