/*
 * Downloads a list of update files with combined progress, then unpacks them and reloads whichever
 * parts of the app the update kinds name. The constructor builds the message and either waits for
 * the positive button or, with auto update on and a network status of 0, starts at once. An
 * "integration.jet" entry at index 0 is fetched alone first, and its completion starts the rest
 * from index 1. The task that brings count up to the list size unpacks every file off the UI
 * thread, then reloads on it. cancel stops the tasks and, once all listed tasks finish,
 * reinitialises the main fragment if the map was updated.
 */
package com.kakao.kakaometro.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.model.net.DBDownload;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.storage.route.RouteFinder;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.OnCompleteListener;
import com.kakao.kakaometro.ui.common.StatusBarColorManager;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.CopyUtil;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.kakaometro.util.DipUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

public class DownloadDialog extends Dialog {

    private Activity mActivity;
    private ProgressBar mProgressBar;
    private TextView mPositiveButton, mNegativeButton;
    private TextView mPercent;
    private TextView mMessage;
    private View mEntireLayout;
    /**
     * Update kinds as display strings, matched against localized resource strings to set the
     * reload flags.
     */
    private ArrayList<String> mUpdateKinds;

    /**
     * Tasks started by requestAsyncTask; the integration task is held in mIntegrationAsync instead
     * and is not in this list.
     */
    private ArrayList<DownloadAsync> mDownloadAsync;
    private DownloadAsync mIntegrationAsync;
    private ArrayList<DBDownload> mDownloadUrls;
    /**
     * Count of tasks that returned a path; it is changed only in onPostExecute, which runs on the
     * UI thread.
     */
    private int count = 0;

    /**
     * Bytes received summed over every task, so the bar tracks the whole update against mMaxSize
     * rather than one file.
     */
    private long mDownloadSize;
    /**
     * Expected total size in bytes, used for the MB label and as the progress denominator.
     */
    private long mMaxSize;

    /**
     * Set once in the constructor from the kinds list; they decide what onPostExecute reloads and
     * whether cancel reinitialises the fragment.
     */
    private boolean mNeedReloadModule = false;
    private boolean mNeedReloadDB = false;
    private boolean mNeedReloadMap = false;

    public DownloadDialog(Activity activity, ArrayList<DBDownload> urls, long filesize, ArrayList<String> arrayUpdateKinds, String updateLines) {
        super(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        mActivity = activity;
        mDownloadUrls = urls;
        mMaxSize = filesize;
        mDownloadSize = 0;
        mDownloadAsync = new ArrayList<>();
        mUpdateKinds = arrayUpdateKinds;
        // contains compares with equals, so a kind counts only when it is identical to the
        // localized string.
        mNeedReloadMap = mUpdateKinds.contains(mActivity.getString(R.string.route_map));
        mNeedReloadModule = mUpdateKinds.contains(mActivity.getString(R.string.time_table));
        mNeedReloadDB = mUpdateKinds.contains(mActivity.getString(R.string.subway_detail));

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_progress);
        mEntireLayout = (View) findViewById(R.id.dialog_progress_layout);

        mMessage = (TextView) findViewById(R.id.dialog_progress_message);
        String message = "";

        // In Korean the city name leads the list; other languages append " for <city>" after the
        // list instead.
        if (DeviceInfoUtil.getLanguage().equals("ko")) {
            message += DeviceInfoUtil.getCityName(activity) + " ";
            for (int i = 0; i < arrayUpdateKinds.size(); i++) {
                String kind = arrayUpdateKinds.get(i);
                // Empty kinds are skipped, so they add no extra separator.
                if (!kind.isEmpty()) {
                    message += kind + ", ";
                }
            }

            // Cutting at the last comma removes the trailing ", ": kinds ["A", "", "B"] build
            // "City A, B, " and end as "City A, B". With no non-empty kind there is no comma, and
            // only the city name and a space remain.
            final int last = message.lastIndexOf(",");
            if (last != -1) {
                message = message.substring(0, last);
            }
        } else {
            for (int i = 0; i < arrayUpdateKinds.size(); i++) {
                String kind = arrayUpdateKinds.get(i);
                if (!kind.isEmpty()) {
                    message += kind + ", ";
                }
            }

            final int last = message.lastIndexOf(",");
            // The city suffix is added only when some kind was listed, so an all-empty list leaves
            // an empty string here.
            if (last != -1) {
                message = message.substring(0, last);
                message += " for " + DeviceInfoUtil.getCityName(activity);
            }
        }
        message = String.format(mActivity.getString(R.string.update_message), message);
        // The line info is appended only when updateLines is non-empty.
        message += updateLines.isEmpty() ? "" : (" " + String.format(mActivity.getString(R.string.update_line_info), updateLines));
        mMessage.setText(message);

        mPositiveButton = (TextView) findViewById(R.id.dialog_progress_confirm);
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button first keeps a second tap from starting the same downloads
                // again.
                hidePositiveButton();
                // The integration package goes alone; its onComplete starts the remaining entries
                // from index 1, so index 0 is not fetched twice. This needs at least one entry in
                // the list.
                if (mDownloadUrls.get(0).getType().equals("integration.jet")) {
                    mIntegrationAsync = new DownloadAsync(new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            requestAsyncTask(1);
                        }
                    });
                    mIntegrationAsync.execute(mDownloadUrls.get(0).getUrl(), mDownloadUrls.get(0).getVersion(), mDownloadUrls.get(0).getType(), mDownloadUrls.get(0).getCityCode());
                } else {
                    requestAsyncTask(0);
                }
            }
        });

        mNegativeButton = (TextView) findViewById(R.id.dialog_progress_cancel);
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overridden cancel below stops the running tasks as well as closing the
                // dialog.
                dismiss();
                cancel();
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.dialog_progress_bar);
        mPercent = (TextView) findViewById(R.id.dialog_progress_percent);

        // Bytes become megabytes, and 0.005 MB is added before two-decimal formatting, so
        // 1,048,576 bytes gives 1.005 before formatting. String.format uses the default locale, so
        // the decimal separator can differ.
        float total = (float) filesize / 1024 / 1024 + 0.005f;
        String totalString = String.format("%.2f", total);
        ((TextView) findViewById(R.id.dialog_progress_total)).setText(totalString + "MB");

        // autoUpdate defaults to true when unset; with a network status of 0 the download starts
        // without waiting for a tap, along the same path as the button.
        if (PreferenceManager.getBoolean("autoUpdate", true) && DeviceInfoUtil.checkNetworkStatus(mActivity) == 0) {
            hidePositiveButton();

            if (mDownloadUrls.get(0).getType().equals("integration.jet")) {
                mIntegrationAsync = new DownloadAsync(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        requestAsyncTask(1);
                    }
                });
                mIntegrationAsync.execute(mDownloadUrls.get(0).getUrl(), mDownloadUrls.get(0).getVersion(), mDownloadUrls.get(0).getType(), mDownloadUrls.get(0).getCityCode());
            } else {
                requestAsyncTask(0);
            }
        }
        // Applies the width that depends on orientation; mEntireLayout and mMessage must already
        // be looked up.
        setContentView();
    }

    /**
     * One task per entry from start to the end, each given url, version, type and city code in the
     * order doInBackground reads them. AsyncTask.execute queues them on the default serial
     * executor.
     */
    public void requestAsyncTask(int start) {
        for (int i = start; i < mDownloadUrls.size(); i++) {
            DownloadAsync async = new DownloadAsync(null);
            mDownloadAsync.add(async);
            async.execute(mDownloadUrls.get(i).getUrl(), mDownloadUrls.get(i).getVersion(), mDownloadUrls.get(i).getType(), mDownloadUrls.get(i).getCityCode());
        }
    }

    /**
     * Download Async Task: url, version, type, cityCode
     */
    private class DownloadAsync extends AsyncTask<String, Long, String> {

        /**
         * Held as a field so the finally block can disconnect it on every exit path.
         */
        HttpURLConnection con = null;
        /**
         * Only the integration task gets a listener, and onPostExecute clears it after one call.
         */
        OnCompleteListener mListener;

        DownloadAsync(OnCompleteListener listener) {
            mListener = listener;
        }

        @Override
        protected String doInBackground(String... strings) {
            String tmpPath = null;
            URL url;
            File tmpFile = null;

            try {
                url = new URL(strings[0]);

                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setUseCaches(true);
                con.setDoInput(true);
                con.setConnectTimeout(10000);
                con.setReadTimeout(18000);

                // On any response other than 200 nothing is written and tmpPath stays null, so the
                // task counts as failed.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // cache dir + "/" + cityCode
                    tmpPath = mActivity.getCacheDir().getPath() + "/" + strings[3];

                    File file = new File(tmpPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // The file is named after the entry's type, so two entries with the same city
                    // code and type write to the same file.
                    tmpFile = new File(tmpPath, strings[2]);

                    BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile));

                    if (bis == null || bos == null) {
                        return null;
                    }

                    // Copies in 1 KB chunks; each chunk adds to the shared total and publishes the
                    // running sum.
                    byte[] bufferBytes = new byte[1024];
                    while (true) {
                        int inByte = bis.read(bufferBytes);
                        if (inByte == -1) {
                            break;
                        }
                        mDownloadSize += inByte;
                        bos.write(bufferBytes, 0, inByte);
                        publishProgress(mDownloadSize);
                    }

                    bos.flush();
                    bis.close();
                    bos.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Malformed URL and protocol errors also cancel the task, so onCancelled runs
                // instead of onPostExecute. A plain IOException only returns null and reaches
                // onPostExecute as a failure.
                cancel(true);
                return null;
            } catch (ProtocolException e) {
                e.printStackTrace();
                cancel(true);
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs on every path, including the early returns in the catch blocks.
                if (con != null) {
                    con.disconnect();
                    con = null;
                }
            }
            return tmpPath;
        }





        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);

            // An onPostExecute call with a null path shows the failure toast and never raises
            // count. With 3 entries, the third success brings count to 3 and starts the install,
            // but after one failure the install does not run for this dialog.
            if (!isCancelled() && path != null) {
                count++;

                if (count >= mDownloadUrls.size()) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.update_succeed), Toast.LENGTH_SHORT).show();

                    // Unzipping runs on a new thread; the reloads come back through runOnUiThread
                    // once every entry has been processed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int s = 0; s < mDownloadUrls.size(); s++) {
                                try {
                                    String type = mDownloadUrls.get(s).getType();
                                    String version = mDownloadUrls.get(s).getVersion();
                                    String cityCode = mDownloadUrls.get(s).getCityCode();
                                    // Rebuilds the path doInBackground wrote to from the city code
                                    // and type, so each entry finds its own file.
                                    String tmpPath = mActivity.getCacheDir().getPath() + "/" + cityCode;
                                    File tmpFile = new File(tmpPath, type);

                                    // The integration package goes to packUnzip with the whole
                                    // list. Other types unzip by type: route search into the
                                    // database directory, route map and subway_resource into the
                                    // files directory, and the rest into a city-code subfolder of
                                    // the database directory.
                                    if (type.equals("integration.jet")) {
                                        CopyUtil.packUnzip(mActivity, mDownloadUrls.get(s).getUrl(), tmpFile.getPath(), tmpPath, mDownloadUrls, version);
                                    } else {
                                        boolean result;

                                        if (type.equals("station_route_search.jet")) {
                                            result = CopyUtil.unzip(new FileInputStream(tmpFile.getPath()), mActivity.getDatabasePath("db").getParentFile().getPath(), "");
                                        } else if (type.equals("station_route_map.jet")) {
                                            result = CopyUtil.unzip(new FileInputStream(tmpFile.getPath()), mActivity.getFilesDir().getPath(), "");
                                        } else if (type.equals("subway_resource")) {
                                            result = CopyUtil.unzip(new FileInputStream(tmpFile.getPath()), mActivity.getFilesDir().getPath(), "");
                                        } else {
                                            result = CopyUtil.unzip(new FileInputStream(tmpFile.getPath()), mActivity.getDatabasePath("db").getParentFile().getPath() + "/" + cityCode, type);
                                        }

                                        // Saves the installed version under the type, "_" and the
                                        // current city code: the version from character 8 on when
                                        // the unzip succeeded, otherwise "1".
                                        PreferenceManager.putString(type + "_" + DeviceInfoUtil.getCityCode(), result ? version.substring(8, version.length()) : "1");
                                        if (result) {
                                            // currentDBVersion is replaced only when
                                            // isLatestDBVersion does not report the stored value,
                                            // or "" if none is stored, as latest against this
                                            // version.
                                            if (!CopyUtil.isLatestDBVersion(PreferenceManager.getString("currentDBVersion" + DeviceInfoUtil.getCityCode(), ""), version)) {
                                                PreferenceManager.putString("currentDBVersion" + DeviceInfoUtil.getCityCode(), version);
                                            }
                                        }
                                    }
                                } catch (FileNotFoundException e) {
                                    // A missing file skips only that entry; the loop continues and
                                    // the reload step still runs.
                                    e.printStackTrace();
                                }
                            }

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A map update destroys the route finder only if the timetable
                                    // changed too, then clears the web view cache and recreates
                                    // the fragment. A timetable update without the map
                                    // reinitialises the database if needed, destroys the route
                                    // finder and rebuilds it on a new thread. A database update
                                    // alone only reinitialises the database.
                                    if (mNeedReloadMap) {
                                        if (mNeedReloadModule) {
                                            RouteFinder.getInstance(getContext()).destroy();
                                        }
                                        MainActivity.getInstance().clearWebViewCache();
                                        MainActivity.getInstance().recreateFragment(null);
                                    } else if (mNeedReloadModule) {
                                        if(mNeedReloadDB) {
                                            DBManager.getInstance(mActivity).init();
                                        }
                                        RouteFinder.getInstance(getContext()).destroy();
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                RouteFinder.getInstance(getContext()).generateRouteService();
                                            }
                                        }).start();
                                    } else if(mNeedReloadDB) {
                                        DBManager.getInstance(mActivity).init();
                                    }

                                    // Dismisses only while the activity is not finishing and the
                                    // dialog is still showing.
                                    if (!mActivity.isFinishing() && isShowing()) {
                                        dismiss();
                                    }
                                }
                            });
                        }
                    }).start();
                }

                // Runs after the count check and fires once, for the integration task, to start
                // the remaining downloads.
                if (mListener != null) {
                    mListener.onComplete();
                    mListener = null;
                }
            } else {
                // Reached when doInBackground returned null; a cancelled task goes to onCancelled
                // instead and shows no toast.
                Toast.makeText(mActivity, mActivity.getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(String path) {
            super.onCancelled(path);

        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            // Percent of the shared total: 512 KB received of a 2 MB total gives 0.25 × 100 = 25.
            setProgress((int) ((float) values[0] / mMaxSize * 100));
        }
    }

    /**
     * Cancel downloading
     */
    @Override
    public void cancel() {
        // The integration task is cancelled and dropped; it is not part of the polling below.
        if (mIntegrationAsync != null) {
            mIntegrationAsync.cancel(true);
            mIntegrationAsync = null;
        }

        for (int i = 0; i < mDownloadAsync.size(); i++) {
            // Only tasks still RUNNING are cancelled; tasks already FINISHED are left as they are.
            if (mDownloadAsync.get(i).getStatus() == AsyncTask.Status.RUNNING) {
                mDownloadAsync.get(i).cancel(true);
            }
        }

        // Polls once a second on a worker thread until every listed task is FINISHED, then
        // reinitialises the main fragment on the UI thread when the map was part of the update.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean finished = false;

                while (!finished) {
                    finished = true;
                    for (int i = 0; i < mDownloadAsync.size(); i++) {
                        if (mDownloadAsync.get(i).getStatus() != AsyncTask.Status.FINISHED) {
                            finished = false;
                        }
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mNeedReloadMap) {
                            MainActivity.getInstance().initFragment();
                        }
                    }
                });
            }
        }).start();

        // Closes the dialog straight away without waiting for the polling thread.
        super.cancel();
    }

    /**
     * Expects a value from 0 to 100, which is also shown as the percent text.
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        mPercent.setText(progress + "%");
    }

    public void hidePositiveButton() {
        mPositiveButton.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setPositiveButtonName(String name) {
        mPositiveButton.setText(name);
    }

    public void setNegativeButtonName(String name) {
        mNegativeButton.setText(name);
    }

    /**
     * Portrait uses a 320dp width and no limit on message lines; landscape uses 367dp and caps the
     * message at 4 lines with an end ellipsis.
     */
    public void setContentView() {
        int orientation = mActivity.getResources().getConfiguration().orientation;

        // The cast needs the root layout's parameters to be FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mEntireLayout.getLayoutParams();

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = DipUtils.fromDpToPixel(320.0f);

            mMessage.setMaxLines(Integer.MAX_VALUE);
        } else {
            params.width = DipUtils.fromDpToPixel(367.0f);

            mMessage.setMaxLines(4);
            mMessage.setEllipsize(TextUtils.TruncateAt.END);
        }
        mEntireLayout.setLayoutParams(params);
    }

    @Override
    public void show() {
        // When the status bar manager allows it, the dialog window gets a white status bar with
        // light-status-bar icons before it is shown.
        if (StatusBarColorManager.getInstance().isValidVersion()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, android.R.color.white));
        }
        super.show();
    }
}
