/*
 * A worker thread that extracts every entry of one zip file below a target folder in 8 KB chunks,
 * and reports whole-percent progress and then success or failure to a listener. All listener calls
 * come from this thread, so callers that touch views must switch threads themselves. A failure
 * stops at the failing entry, and earlier entries stay written.
 */
package util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks the zip at zipPath into targetDir, keeping the entries' folders, and reports to the
 * listener. The zip itself is left in place; the caller deletes it.
 */
public class UnzipThread extends Thread {
    public final String zipPath;
    public final String targetDir;
    public final ZipUtil.DownloadListener listener;

    public UnzipThread(String zipPath, String targetDir, ZipUtil.DownloadListener listener) {
        this.zipPath = zipPath;
        this.targetDir = targetDir;
        this.listener = listener;
    }

    @Override
    public void run() {
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            int total = zipFile.size();
            int done = 0;
            int reported = -1;
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are joined to targetDir as they stand, so "a/b.mp3" lands in
                // targetDir/a/b.mp3.
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parents are made for file entries too, because a zip need not list folder
                    // entries before their files.
                    file.getParentFile().mkdirs();
                    try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
                done++;
                // With 3 entries the reports are 33, 66 and 100; with 300 entries values repeat,
                // and the check sends each percent only once. An empty zip never gets here, so it
                // reports only success.
                int percent = done * 100 / total;
                if (percent != reported) {
                    reported = percent;
                    listener.onProgress(percent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure();
            // Returning here keeps onSuccess from following onFailure.
            return;
        }
        listener.onSuccess();
    }
}
