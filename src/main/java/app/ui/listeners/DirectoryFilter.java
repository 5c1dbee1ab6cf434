/*
 * Narrows a file listing to the names that resolve to directories under the listed parent.
 */
package app.ui.listeners;

import java.io.File;
import java.io.FilenameFilter;

public final class DirectoryFilter implements FilenameFilter {

    // Accepts subdirectories, skipping Firebase's own
    @Override
    public boolean accept(File dir, String name) {
        // This is a case-sensitive substring test, and it runs before the disk is checked.
        if (name.contains("firebase")) {
            return false;
        }
        return new File(dir, name).isDirectory();
    }
}
