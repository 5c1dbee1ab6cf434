/*
 * Works out every folder the app reads and writes from its private files dir, once, into static
 * fields, and creates those folders. init must run before any other code reads the fields, which
 * are null until then. notNull is a small argument check kept alongside.
 */
package util;

import android.content.Context;

import java.io.File;

/**
 * The app's folders, all under the files dir, filled in by init. Every folder path but rootPath
 * ends with "/", so callers append file names directly.
 */
public final class AppPaths {
    /**
     * The root the app owns: MainActivity deletes every folder in it but defaultSoundDir and
     * soundDir, so the database (basePath) sits in the root itself as a plain file.
     */
    public static String rootPath;
    /** rootPath plus "/". */
    public static String rootDirPrefix;
    /** The folder of db.sqlite. */
    public static String basePath;
    /** The MP3 sets, one folder per set below it. */
    public static String defaultSoundDir;
    public static String mp3Version1Path;
    public static String mp3Version2Path;
    public static String mp3Version3Path;
    public static String mp3Version4Path;
    /** The word sounds, e.g. "US01-02.mp3". */
    public static String soundDir;
    /**
     * Where the study zip is saved and unpacked. It is soundDir itself, so the zip holds the
     * sound files at its top level and they land in soundDir.
     */
    public static String studyDownloadDir;

    /** Fills in the paths and creates their folders. */
    public static void init(Context context) {
        // With a files dir F, rootDirPrefix and basePath are both F/, mp3Version1Path is
        // F/mp3/Version1/, and soundDir is F/sound/.
        rootPath = context.getFilesDir().getAbsolutePath();
        rootDirPrefix = rootPath + "/";
        basePath = rootDirPrefix;
        defaultSoundDir = rootDirPrefix + "mp3/";
        mp3Version1Path = defaultSoundDir + "Version1/";
        mp3Version2Path = defaultSoundDir + "Version2/";
        mp3Version3Path = defaultSoundDir + "Version3/";
        mp3Version4Path = defaultSoundDir + "Version4/";
        soundDir = rootDirPrefix + "sound/";
        // One folder under two names, so changing either one alone moves where the downloaded zip
        // is unpacked.
        studyDownloadDir = soundDir;

        // mkdirs also creates missing parents, so defaultSoundDir comes into being through the
        // Version folders; its result is ignored, so an existing folder or a failure goes
        // unreported.
        for (String path : new String[]{basePath, mp3Version1Path, mp3Version2Path, mp3Version3Path, mp3Version4Path, soundDir}) {
            new File(path).mkdirs();
        }
    }

    /** Throws IllegalArgumentException with the given message when object is null. */
    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
