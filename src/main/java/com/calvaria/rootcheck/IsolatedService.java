/*
 * Hosts a bound service whose binder checks this process's own mount tables for a marker string.
 * isRooted walks mountinfo, mountstatus and mounts under /proc/self in that order. It reads each
 * file line by line until the first line containing any entry of rootMarkers, and returns true as
 * soon as one file matches.
 */
package com.calvaria.rootcheck;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class IsolatedService extends Service {
    /**
     * Markers are matched as case-sensitive substrings of whole lines.
     */
    public static final String[] rootMarkers = {"magisk"};
    public final String[] mountFiles = {"mountinfo", "mountstatus", "mounts"};
    public final IIsolatedService.Stub rootCheckBinder = new IIsolatedService.Stub() {
        @Override
        public final boolean isRooted() {
            boolean rooted = false;
            for (String file : mountFiles) {
                // A file that is missing or unreadable throws IOException, which is swallowed,
                // leaving rooted unchanged so the next file is tried.
                File f = new File("/proc/self/" + file);
                try {
                    final FileInputStream mountStatusInstance = new FileInputStream(f);
                    final BufferedReader mountStatusReader = new BufferedReader(new InputStreamReader(mountStatusInstance));
                    String line;
                    int cnt = 0;
                    // Stop reading once a line with a root marker has been seen
                    while ((line = mountStatusReader.readLine()) != null) {
                        if (cnt == 0) {
                            for (String rootMarker : rootMarkers) {
                                if (line.contains(rootMarker)) {
                                    cnt++;
                                    break;
                                }
                            }
                        } else break;
                    }
                    mountStatusReader.close();
                    mountStatusInstance.close();
                    // cnt can only reach 1 because the loop breaks on the next iteration; since a
                    // true result breaks the outer loop below, a later file never resets it to
                    // false.
                    rooted = cnt > 0;
                } catch (IOException e) {
                }
                if (rooted) break;
            }
            return rooted;
        }
    };

    public IsolatedService() {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Every bind receives the same binder instance.
        return rootCheckBinder;
    }
}
