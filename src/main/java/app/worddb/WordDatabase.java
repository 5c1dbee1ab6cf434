/*
 * Opens a local SQLite file of words and progress flags, and serves it through one shared instance
 * from getInstance. A bundled asset is copied into place on first start, or over the file when its
 * stored version is below 6. Words come from tb_word. tb_progress holds saved and complete flags,
 * which the read methods match to words on day, no and kind. saveProgress inserts or updates a
 * progress row. Every method that reads rows does so through the shared cursor field and closes it
 * before returning.
 */
package app.worddb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import util.AppPaths;

public final class WordDatabase {
   /**
    * Assigned only by getInstance; constructing the class directly leaves it unchanged.
    */
   public static WordDatabase instance;
   public static ArrayList<WordItem> pendingWords = new ArrayList<>();
   /**
    * Each reading method replaces this and closes it before returning, so between calls it is null
    * or refers to a closed cursor.
    */
   public Cursor cursor;
   public String databasePath;
   public SQLiteDatabase database;
   public Context context;

   /**
    * Resolves the file location, makes sure the directory and the file exist, and then opens the
    * file. Failures while opening are printed and not rethrown, so construction always completes.
    */
   public WordDatabase(Context context) {
      this.context = context;
      // AppPaths is initialised only while rootPath is empty, so a repeated construction does not
      // redo it.
      if(TextUtils.isEmpty(AppPaths.rootPath)) {
         AppPaths.init(context);
      }

      // The file name is appended directly, so basePath must already end in a separator for the
      // file to land inside that directory.
      this.databasePath = AppPaths.basePath + "db.sqlite";
      File directory = new File(AppPaths.basePath);
      if(!directory.exists()) {
         // mkdirs also creates missing parent directories; its boolean result is ignored.
         directory.mkdirs();
      }

      // On first start no file exists yet, so the bundled copy is written before opening, because
      // the open below does not create a file.
      if(!(new File(this.databasePath)).exists()) {
         this.copyDatabase(this.databasePath);
      }

      try {
         // Flag 0 opens the file read-write and does not create it.
         this.database = SQLiteDatabase.openDatabase(this.databasePath, null, 0);
         // An outdated database is replaced by the bundled copy
         if(this.database.getVersion() < 6) {
            // Copying replaces the whole file, including tb_progress, so saved and complete flags
            // from the old file do not carry over. The old handle is closed before the file is
            // overwritten.
            this.database.close();
            this.copyDatabase(this.databasePath);
            this.database = SQLiteDatabase.openDatabase(this.databasePath, null, 0);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Synchronized so that two threads racing on the first call cannot build two instances. Only
    * the first caller's context is kept. For example, a first call with an activity context and a
    * later call with the application context both get the object built from the activity context.
    */
   public static synchronized WordDatabase getInstance(Context context) {
      if(instance == null) {
         instance = new WordDatabase(context);
      }

      return instance;
   }

   // Copies the bundled database from the assets to the given path
   public final void copyDatabase(String databasePath) {
      // Overwrites any file already at the path. A failure is only printed, and a partly written
      // target is deleted, so the next start copies again.
      try (InputStream mInput = context.getAssets().open("db.sqlite");
           OutputStream mOutput = new FileOutputStream(databasePath)) {
         // Copies in 1024-byte chunks; a 2500-byte asset is written as 1024, 1024 and 452 bytes.
         byte[] mBuffer = new byte[1024];
         while (true) {
            int mLength = mInput.read(mBuffer);
            // With a non-empty buffer, read returns -1 only at the end of the stream, so this ends
            // the loop after the last chunk.
            if (mLength <= 0) {
               break;
            }
            mOutput.write(mBuffer, 0, mLength);
         }
         mOutput.flush();
      } catch (Exception e) {
         e.printStackTrace();
         new File(databasePath).delete();
      }

   }

   /**
    * Returns every word whose progress row has saved = 1, matched on day, no and kind. Returns an
    * empty list when no row matches.
    */
   public final ArrayList<WordItem> getSavedWords() {
      ArrayList<WordItem> words = new ArrayList<>();
      // SELECT * over both tables yields day, no and kind twice. getColumnIndex picks one copy of
      // each, and the join conditions make both copies equal, so either copy gives the right
      // value.
      this.cursor = database.rawQuery("SELECT * FROM tb_word, tb_progress WHERE tb_word.day = tb_progress.day AND tb_word.no = tb_progress.no AND tb_word.kind = tb_progress.kind AND tb_progress.saved = 1;", null);
      this.cursor.moveToFirst();
      // moveToFirst already puts the cursor on the first row, so the do-while reads that row
      // before advancing. The count check keeps an empty result from being read.
      if(this.cursor.getCount() > 0) {
         do {
            // The level column is read but not used
            this.cursor.getInt(cursor.getColumnIndex("level"));
            words.add(new WordItem(
               this.cursor.getInt(cursor.getColumnIndex("day")),
               this.cursor.getInt(cursor.getColumnIndex("no")),
               this.cursor.getInt(cursor.getColumnIndex("kind")),
               cursor.getString(cursor.getColumnIndex("word")),
               cursor.getString(cursor.getColumnIndex("type1")),
               cursor.getString(cursor.getColumnIndex("meaning1")),
               cursor.getString(cursor.getColumnIndex("type2")),
               cursor.getString(cursor.getColumnIndex("meaning2")),
               cursor.getString(cursor.getColumnIndex("type3")),
               cursor.getString(cursor.getColumnIndex("meaning3")),
               cursor.getString(cursor.getColumnIndex("ex_word1")),
               cursor.getString(cursor.getColumnIndex("ex_meaning1")),
               cursor.getString(cursor.getColumnIndex("ex_word2")),
               cursor.getString(cursor.getColumnIndex("ex_meaning2")),
               cursor.getString(cursor.getColumnIndex("ex_word3")),
               cursor.getString(cursor.getColumnIndex("ex_meaning3")),
               cursor.getString(cursor.getColumnIndex("ex_word4")),
               cursor.getString(cursor.getColumnIndex("ex_meaning4")),
               cursor.getString(cursor.getColumnIndex("sentence1")),
               cursor.getString(cursor.getColumnIndex("sentence_m1")),
               cursor.getString(cursor.getColumnIndex("sentence2")),
               cursor.getString(cursor.getColumnIndex("sentence_m2")),
               cursor.getString(cursor.getColumnIndex("sentence3")),
               cursor.getString(cursor.getColumnIndex("sentence_m3")),
               cursor.getString(cursor.getColumnIndex("sentence4")),
               cursor.getString(cursor.getColumnIndex("sentence_m4")),
               cursor.getString(cursor.getColumnIndex("pre1")),
               cursor.getString(cursor.getColumnIndex("pre_m1")),
               cursor.getString(cursor.getColumnIndex("pre2")),
               cursor.getString(cursor.getColumnIndex("pre_m2")),
               cursor.getString(cursor.getColumnIndex("pre3")),
               cursor.getString(cursor.getColumnIndex("pre_m3")),
               cursor.getString(cursor.getColumnIndex("pre4")),
               cursor.getString(cursor.getColumnIndex("pre_m4")),
               cursor.getString(cursor.getColumnIndex("reference1")),
               cursor.getString(cursor.getColumnIndex("reference2")),
               cursor.getString(cursor.getColumnIndex("reference3")))
            );
         } while(this.cursor.moveToNext());
      }

      this.cursor.close();
      return words;
   }

   /**
    * Returns a raw HashMap from no to 1 for the given day, covering progress rows of kind 2 only.
    * Rows whose saved value is not 1 are skipped, and duplicate no values collapse into one key.
    * For example, rows (no 4, saved 1) and (no 5, saved 0) give {4=1}.
    */
   public final HashMap getSavedNumbers(int day) {
      this.cursor = database.rawQuery("SELECT * FROM tb_progress where day = " + day + " and kind = 2;", null);
      this.cursor.moveToFirst();
      HashMap<Integer,Integer> savedNumbers = new HashMap<>();
      int saved;
      if(this.cursor.getCount() > 0) {
         do {
            saved = this.cursor.getInt(cursor.getColumnIndex("saved"));
            if(saved == 1) {
               savedNumbers.put(this.cursor.getInt(this.cursor.getColumnIndex("no")), saved);
            }
         } while(this.cursor.moveToNext());
      }

      this.cursor.close();
      return savedNumbers;
   }

   // A mode of 1 returns all words of the day, any other only the incomplete ones
   public final ArrayList<WordItem> getWords(int day, int mode, int kind) {
      ArrayList<WordItem> words = new ArrayList<>();
      // Mode 1 reads tb_word alone, so it includes words that have no progress row; the join in
      // the other branch drops them. For example, five words for day 3, two of them marked
      // complete and one with no progress row, give five rows in mode 1 and two otherwise.
      if (mode == 1) {
         this.cursor = database.rawQuery("SELECT * FROM tb_word WHERE kind = " + kind + " AND day = " + day + ";", null);
      } else {
         // Joins progress on day, no and kind, and keeps rows with complete = 0.
         this.cursor = database.rawQuery("SELECT * FROM tb_word, tb_progress WHERE tb_word.kind = " + kind + " AND tb_word.day = " + day + " AND tb_word.day = tb_progress.day AND tb_word.no = tb_progress.no AND tb_word.kind = tb_progress.kind AND tb_progress.complete = 0;", null);
      }

      this.cursor.moveToFirst();

      // Same guard as in getSavedWords: the first row is read before moveToNext, and an empty
      // result adds nothing.
      if(this.cursor.getCount() > 0) do {
         // The level column is read but not used
         this.cursor.getInt(cursor.getColumnIndex("level"));
         words.add(new WordItem(
            this.cursor.getInt(this.cursor.getColumnIndex("day")),
            this.cursor.getInt(this.cursor.getColumnIndex("no")),
            this.cursor.getInt(this.cursor.getColumnIndex("kind")),
            this.cursor.getString(this.cursor.getColumnIndex("word")),
            this.cursor.getString(this.cursor.getColumnIndex("type1")),
            this.cursor.getString(this.cursor.getColumnIndex("meaning1")),
            this.cursor.getString(this.cursor.getColumnIndex("type2")),
            this.cursor.getString(this.cursor.getColumnIndex("meaning2")),
            this.cursor.getString(this.cursor.getColumnIndex("type3")),
            this.cursor.getString(this.cursor.getColumnIndex("meaning3")),
            this.cursor.getString(this.cursor.getColumnIndex("ex_word1")),
            this.cursor.getString(this.cursor.getColumnIndex("ex_meaning1")),
            this.cursor.getString(this.cursor.getColumnIndex("ex_word2")),
            this.cursor.getString(this.cursor.getColumnIndex("ex_meaning2")),
            this.cursor.getString(this.cursor.getColumnIndex("ex_word3")),
            this.cursor.getString(this.cursor.getColumnIndex("ex_meaning3")),
            this.cursor.getString(this.cursor.getColumnIndex("ex_word4")),
            this.cursor.getString(this.cursor.getColumnIndex("ex_meaning4")),
            this.cursor.getString(this.cursor.getColumnIndex("sentence1")),
            this.cursor.getString(this.cursor.getColumnIndex("sentence_m1")),
            this.cursor.getString(this.cursor.getColumnIndex("sentence2")),
            this.cursor.getString(this.cursor.getColumnIndex("sentence_m2")),
            this.cursor.getString(this.cursor.getColumnIndex("sentence3")),
            this.cursor.getString(this.cursor.getColumnIndex("sentence_m3")),
            this.cursor.getString(this.cursor.getColumnIndex("sentence4")),
            this.cursor.getString(this.cursor.getColumnIndex("sentence_m4")),
            this.cursor.getString(this.cursor.getColumnIndex("pre1")),
            this.cursor.getString(this.cursor.getColumnIndex("pre_m1")),
            this.cursor.getString(this.cursor.getColumnIndex("pre2")),
            this.cursor.getString(this.cursor.getColumnIndex("pre_m2")),
            this.cursor.getString(this.cursor.getColumnIndex("pre3")),
            this.cursor.getString(this.cursor.getColumnIndex("pre_m3")),
            this.cursor.getString(this.cursor.getColumnIndex("pre4")),
            this.cursor.getString(this.cursor.getColumnIndex("pre_m4")),
            this.cursor.getString(this.cursor.getColumnIndex("reference1")),
            this.cursor.getString(this.cursor.getColumnIndex("reference2")),
            this.cursor.getString(this.cursor.getColumnIndex("reference3")))
         );
      } while(this.cursor.moveToNext());

      this.cursor.close();
      return words;
   }

   /**
    * Looks the word up by the _id column, not by day and no, and builds it from the row that
    * moveToFirst lands on.
    */
   public final WordItem getWord(int id) {
      this.cursor = database.rawQuery("SELECT * FROM tb_word WHERE _id = " + id + ";", null);
      this.cursor.moveToFirst();

      // The level column is read but not used
      this.cursor.getInt(cursor.getColumnIndex("level"));
      WordItem word = new WordItem(
         this.cursor.getInt(this.cursor.getColumnIndex("day")),
         this.cursor.getInt(this.cursor.getColumnIndex("no")),
         this.cursor.getInt(this.cursor.getColumnIndex("kind")),
         this.cursor.getString(this.cursor.getColumnIndex("word")),
         this.cursor.getString(this.cursor.getColumnIndex("type1")),
         this.cursor.getString(this.cursor.getColumnIndex("meaning1")),
         this.cursor.getString(this.cursor.getColumnIndex("type2")),
         this.cursor.getString(this.cursor.getColumnIndex("meaning2")),
         this.cursor.getString(this.cursor.getColumnIndex("type3")),
         this.cursor.getString(this.cursor.getColumnIndex("meaning3")),
         this.cursor.getString(this.cursor.getColumnIndex("ex_word1")),
         this.cursor.getString(this.cursor.getColumnIndex("ex_meaning1")),
         this.cursor.getString(this.cursor.getColumnIndex("ex_word2")),
         this.cursor.getString(this.cursor.getColumnIndex("ex_meaning2")),
         this.cursor.getString(this.cursor.getColumnIndex("ex_word3")),
         this.cursor.getString(this.cursor.getColumnIndex("ex_meaning3")),
         this.cursor.getString(this.cursor.getColumnIndex("ex_word4")),
         this.cursor.getString(this.cursor.getColumnIndex("ex_meaning4")),
         this.cursor.getString(this.cursor.getColumnIndex("sentence1")),
         this.cursor.getString(this.cursor.getColumnIndex("sentence_m1")),
         this.cursor.getString(this.cursor.getColumnIndex("sentence2")),
         this.cursor.getString(this.cursor.getColumnIndex("sentence_m2")),
         this.cursor.getString(this.cursor.getColumnIndex("sentence3")),
         this.cursor.getString(this.cursor.getColumnIndex("sentence_m3")),
         this.cursor.getString(this.cursor.getColumnIndex("sentence4")),
         this.cursor.getString(this.cursor.getColumnIndex("sentence_m4")),
         this.cursor.getString(this.cursor.getColumnIndex("pre1")),
         this.cursor.getString(this.cursor.getColumnIndex("pre_m1")),
         this.cursor.getString(this.cursor.getColumnIndex("pre2")),
         this.cursor.getString(this.cursor.getColumnIndex("pre_m2")),
         this.cursor.getString(this.cursor.getColumnIndex("pre3")),
         this.cursor.getString(this.cursor.getColumnIndex("pre_m3")),
         this.cursor.getString(this.cursor.getColumnIndex("pre4")),
         this.cursor.getString(this.cursor.getColumnIndex("pre_m4")),
         this.cursor.getString(this.cursor.getColumnIndex("reference1")),
         this.cursor.getString(this.cursor.getColumnIndex("reference2")),
         this.cursor.getString(this.cursor.getColumnIndex("reference3")));

      this.cursor.close();
      return word;
   }

   /**
    * Writes a new row with complete and saved both 0. kind is not among the written columns, and
    * no existing row is checked first.
    */
   public final void insertProgress(int day, int no) {
      database.execSQL("INSERT INTO tb_progress (day, no, complete, saved) VALUES (" + day + ", " + no + ", 0, 0);");
   }

   /**
    * Matches on day and no only, so a row of any kind counts as progress.
    */
   public final boolean hasProgress(int day, int no) {
      this.cursor = database.rawQuery("SELECT * FROM tb_progress where day = " + day + " and no = " + no + ";", null);
      this.cursor.moveToFirst();
      if(this.cursor.getCount() > 0) {
         this.cursor.close();
         return true;
      } else {
         this.cursor.close();
         return false;
      }
   }

   /**
    * Returns the saved value of the first row that matches all three keys, or 0 when no row
    * matches. A missing row and an unsaved one therefore look the same to callers.
    */
   public final int getSavedState(int day, int no, int kind) {
      this.cursor = database.rawQuery("SELECT * FROM tb_progress where day = " + day + " and no = " + no + " and kind = " + kind + ";", null);
      this.cursor.moveToFirst();
      if(this.cursor.getCount() > 0) {
         int saved = this.cursor.getInt(this.cursor.getColumnIndex("saved"));
         this.cursor.close();
         return saved;
      } else {
         this.cursor.close();
         return 0;
      }
   }

   /**
    * Inserts or updates a progress row. An update changes only saved, so an existing complete flag
    * is kept; an insert starts complete at 0. For example, saveProgress(3, 7, 2, 1) with no row
    * inserts day 3, no 7, kind 2, complete 0, saved 1, and a later call with saved 0 only sets
    * saved to 0.
    */
   public final void saveProgress(int day, int no, int kind, int saved) {
      this.cursor = database.rawQuery("SELECT * FROM tb_progress where day = " + day + " and kind = " + kind + " and no = " + no + ";", null);
      this.cursor.moveToFirst();
      // The cursor is needed only for the row count, so both branches close it before writing.
      if(this.cursor.getCount() > 0) {
         this.cursor.close();
         database.execSQL("UPDATE tb_progress SET saved=" + saved + " WHERE day = " + day + " and kind = " + kind + " and no = " + no + ";");
      } else {
         this.cursor.close();
         database.execSQL("INSERT INTO tb_progress (day, no, kind, complete, saved) VALUES (" + day + ", " + no + ", " + kind + ",0, " + saved + ");");
      }

   }
}
