/*
 * Asks for confirmation, then downloads a file, unzips it, and reports to the caller through a
 * result intent. onCreate shows noticeMessage with yes/no buttons handled by listener classes.
 * DownloadTask checks for a network and streams the URL to a file under a horizontal progress
 * dialog. If the saved file's size matches the server's Content-Length, it unzips the file on a
 * daemon UnzipThread under a spinner dialog. Failures and cancels delete the partial file and end
 * in runnables posted to the handler or in finishWithResult.
 */
package com.pelmera.etsvoca2022.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.pelmera.etsvoca2022.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import app.ui.listeners.DownloadCancelListener;
import app.ui.listeners.DownloadConfirmListener;
import app.ui.listeners.RootCheckGuard;
import util.StatusBarHelper;
import util.UnzipThread;

public class DownloadActivity extends RootCheckGuard {
    /**
     * This field is static and so shared by all instances. Joined with fileName it forms the path
     * the task checks and unzips, and it is also the unzip target directory.
     */
    public static String baseDir;
    public static boolean fromSolutionServer;
    public static String downloadFileName;
    /**
     * Read once in onCreate as the confirmation dialog's message.
     */
    public static String noticeMessage;
    public DownloadActivity activity;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted from
     * doInBackground run on the UI thread.
     */
    public Handler handler = new Handler();
    public AlertDialog.Builder dialogBuilder;
    /**
     * Set to true only when onPostExecute dismisses the progress dialog. The cancel prompt's No
     * button reshows the progress dialog only while this is false.
     */
    public boolean downloadDone;
    public String fileName;
    public Intent resultIntent;
    public ProgressDialog progressDialog;
    public ProgressDialog unzipDialog;
    /**
     * Cleared just before the unzip thread starts.
     */
    public boolean unzipFinished;

    /**
     * Sets "down" to false and still returns RESULT_OK, so the caller gets an OK result when
     * nothing was downloaded. Used after a network failure and after a confirmed cancel.
     */
    public static void finishWithResult(DownloadActivity activity) {
        activity.resultIntent.putExtra("down", false);
        activity.setResult(RESULT_OK, activity.resultIntent);
        activity.finish();
    }

    /**
     * Children are deleted first. The directory's own delete is tried after each child and
     * succeeds once the last child is gone. Example with files a and b: a is deleted, the
     * directory delete fails, b is deleted, then the directory delete succeeds.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            if (file.listFiles().length != 0) {
                for (File child : file.listFiles()) {
                    deleteRecursively(child);
                    file.delete();
                }
                return;
            }
            file.delete();
            return;
        }
        file.delete();
    }

    /**
     * Removes only one trailing slash: "/data/x/" becomes "/data/x" and "/data/x//" becomes
     * "/data/x/". Null and empty strings come back unchanged.
     */
    public static String trimTrailingSlash(String path) {
        return path != null && path.length() > 0 && path.charAt(path.length() - 1) == '/' ? path.substring(0, path.length() - 1) : path;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // FLAG_KEEP_SCREEN_ON keeps the screen awake during a long download.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The window is transparent, full size, and pinned to the top.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.TOP;
        getWindow().setAttributes(attributes);
        setContentView(R.layout.activity_down);

        // The result intent must exist before any path reaches finishWithResult.
        this.resultIntent = new Intent();
        this.activity = this;

        StatusBarHelper.setStatusBarColor(this, getColor(R.color.title_background));

        // This builder field is shared with the task, which replaces it for later dialogs and sets
        // it to null after some of them close.
        this.dialogBuilder = new AlertDialog.Builder(this.activity);
        this.dialogBuilder.setCancelable(false);
        this.dialogBuilder.setTitle(R.string.notice);
        this.dialogBuilder.setMessage(noticeMessage);
        this.dialogBuilder.setPositiveButton(R.string.yes, new DownloadConfirmListener(this));
        this.dialogBuilder.setNegativeButton(R.string.no, new DownloadCancelListener(this));
        this.dialogBuilder.show();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Orientation requests are dropped on API 26 only; every other version passes them through.
     */
    @Override
    public final void setRequestedOrientation(int i) {
        if (Build.VERSION.SDK_INT != 26) {
            super.setRequestedOrientation(i);
        }
    }

    /**
     * The params are two strings, the URL then the local file path. Progress values are percentage
     * strings.
     */
    public final class DownloadTask extends AsyncTask {
        public String filePath;
        public int contentLength;
        public final DownloadActivity owner = DownloadActivity.this;

        /**
         * AsyncTask calls this instead of onPostExecute after a cancel, so a cancelled download
         * never reaches the size check or the unzip. It closes the progress dialog and deletes the
         * partial file.
         */
        @Override
        public final void onCancelled() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (filePath != null && new File(filePath).exists()) {
                new File(filePath).delete();
            }
            super.onCancelled();
        }

        @Override
        public final void onProgressUpdate(Object[] args) {
            // Only the first string is used, parsed as a percentage from 0 to 100.
            String[] params = (String[]) args;
            progressDialog.setProgress(Integer.parseInt(params[0]));
        }

        @Override
        public final void onPreExecute() {
            // Network types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. A network
            // that is still connecting counts as connected.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(0);
            boolean mobileConnected = false;
            if (networkInfo != null) {
                mobileConnected = networkInfo.isConnectedOrConnecting();
            }
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
            boolean isConnectedOrConnecting = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
            // With neither network up, a notice is shown and the task is cancelled before the
            // download starts. The notice's OK button finishes the activity with the result.
            if (!mobileConnected && !isConnectedOrConnecting) {
                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setTitle(R.string.notice);
                dialogBuilder.setMessage(R.string.network_error);
                dialogBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        dialogBuilder = null;
                        finishWithResult(DownloadActivity.this);
                    }
                });
                dialogBuilder.show();
                cancel(true);
                return;
            }
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getResources().getString(R.string.download_ing2));
            // Style 1 is the horizontal bar, which shows the percentage published by
            // doInBackground.
            progressDialog.setProgressStyle(1);
            progressDialog.setCanceledOnTouchOutside(false);
            // Outside touches are disabled, so this runs when the back key cancels the dialog. The
            // dialog is hidden rather than dismissed, so No can show it again.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialogInterface) {
                    progressDialog.hide();
                    dialogBuilder = new AlertDialog.Builder(activity);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setTitle(R.string.notice);
                    dialogBuilder.setMessage(R.string.download_cancel_ask);
                    dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            dialogBuilder = null;
                            // cancel(true) interrupts the worker and ends the read loop.
                            // onCancelled then deletes the partial file.
                            cancel(true);
                            finishWithResult(DownloadActivity.this);
                        }
                    });
                    dialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            if (!downloadDone) {
                                progressDialog.show();
                            }
                        }
                    });
                    dialogBuilder.show();
                }
            });
            progressDialog.show();
            downloadDone = false;
            super.onPreExecute();
        }

        @Override
        public final Object doInBackground(Object[] args) {
            String[] params = (String[]) args;
            // Stored so onCancelled and the error paths can delete this file.
            this.filePath = params[1];
            try {
                URL url = new URL(params[0]);
                URLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.connect();
                // getContentLength returns -1 when the server sends no size, and in that case
                // nothing is written.
                this.contentLength = httpURLConnection.getContentLength();
                if (this.contentLength != -1) {
                    InputStream bufferedInputStream = new BufferedInputStream(url.openStream());
                    FileOutputStream fileOutputStream = new FileOutputStream(this.filePath);
                    byte[] buffer = new byte[1024];
                    long total = 0;
                    while (true) {
                        int read = bufferedInputStream.read(buffer);
                        // A cancel is noticed between reads. The file is then flushed and closed
                        // holding only part of the data.
                        if (read == -1 || isCancelled()) {
                            break;
                        }
                        total += (long) read;
                        // The arithmetic uses long so 100 * total cannot overflow; for a
                        // 30,000,000-byte file, 100 times that exceeds the int range. Example:
                        // 512,000 of 2,048,000 bytes gives 25.
                        publishProgress(new String[]{"" + ((int) ((100 * total) / ((long) this.contentLength)))});
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    bufferedInputStream.close();
                } else {
                    // Server did not report a size: drop the partial file and report the error
                    if (this.filePath != null) {
                        File file = new File(this.filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // The retry prompt must be shown on the UI thread, so it is posted through the
                    // handler.
                    handler.post(new RetryRunnable(this));
                }
            } catch (Exception e) {
                // On any error the partial file is removed and the network-error notice is posted
                // to the UI thread.
                if (this.filePath != null) {
                    File file2 = new File(this.filePath);
                    if (file2.exists()) {
                        file2.delete();
                    }
                }
                handler.post(new NetworkErrorRunnable(this));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object obj) {
            // downloadDone is set only here, so after this point the cancel prompt cannot reopen
            // the progress dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
                downloadDone = true;
            }
            // An incomplete file is offered for retry instead of being unzipped
            if ((long) this.contentLength != new File(baseDir + fileName).length()) {
                // Example: a Content-Length of 1,000,000 with 998,976 bytes on disk posts the
                // retry prompt and skips the unzip. If the connection failed before a size was
                // read, contentLength is still 0 and the deleted file reports length 0, so this
                // check passes and the existence check below stops.
                handler.post(new RetryIfActiveRunnable(this));
                return;
            }
            // A failed connection has already shown its notice and left no file to unzip.
            if (!new File(baseDir + fileName).exists()) {
                return;
            }
            // Style 0 is the spinner, since no unzip percentage is published here.
            unzipDialog = new ProgressDialog(activity);
            unzipDialog.setMessage(getResources().getString(R.string.unzip_ing));
            unzipDialog.setProgressStyle(0);
            unzipDialog.setCanceledOnTouchOutside(false);
            unzipDialog.setOnCancelListener(new CancelDialogListener(this));
            // If the activity is already finishing, nothing is shown and the unzip never starts.
            if (!isFinishing()) {
                unzipDialog.show();
                unzipFinished = false;
                // The zip is extracted into baseDir and completion is reported through
                // DownloadTaskCallback. As a daemon thread, it does not keep the process alive.
                Thread unzipThread = new UnzipThread(baseDir + fileName, baseDir, new DownloadTaskCallback(this));
                unzipThread.setDaemon(true);
                unzipThread.start();
            }
        }

        /**
         * Returns the enclosing activity to callers that hold only the task.
         */
        final DownloadActivity outerActivity() {
            return DownloadActivity.this;
        }
    }

}
