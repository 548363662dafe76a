// Stand-in for the update service behind SelfUpdateSDK (Tencent's store update backend and downloader).
package com.tencent.bs.update.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.bs.Global;
import com.tencent.bs.dl.TDownloader;
import com.tencent.bs.dl.cb.TaskListener;
import com.tencent.bs.dl.common.DownloadInfo;
import com.tencent.bs.thread.HandlerUtils;
import com.tencent.bs.thread.TaskExecutor;
import com.tencent.bs.update.ISelfUpdate;
import com.tencent.bs.update.cb.ISelfUpdateListener;
import com.tencent.bs.update.model.TMAppUpdateInfo;
import com.tencent.bs.util.XLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server that the system property selfupdate.url names (stubs.server.UpdateServer here)
 * and fetches from it; with the property unset no update is on offer. Callbacks arrive on the main
 * thread.
 */
public class d implements ISelfUpdate {
    private static final String TAG = "SelfUpdate_";
    public static final String STORE_PACKAGE = "com.tencent.android.qqdownloader";
    public static final int CODE_THROUGH_STORE = -102;
    public static final int CODE_FETCHING = 0;
    public static final int CODE_NO_SERVER = -1;

    private static d sInstance;

    private final Context mContext;
    private final List<ISelfUpdateListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile TaskListener mYYBListener;
    private boolean mFetchingYYB;

    private d(Context context) {
        mContext = context;
    }

    /** One instance per application, so a new application starts without the old listeners. */
    public static synchronized ISelfUpdate a() {
        Context app = Global.get().getContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new d(app);
        }
        return sInstance;
    }

    private static String server() {
        return System.getProperty("selfupdate.url");
    }

    private static void post(Runnable r) {
        HandlerUtils.getMainHandler().post(r);
    }

    @Override
    public void addSelfUpdateListener(ISelfUpdateListener listener) {
        mListeners.add(listener);
    }

    /** Answers onCheckUpdateSucc with the server's offer (null without a server), or onCheckUpdateFailed(-1). */
    @Override
    public void checkSelfUpdate() {
        TaskExecutor.get().exeOnSubThread(() -> {
            TMAppUpdateInfo info = null;
            String base = server();
            if (!TextUtils.isEmpty(base)) {
                try {
                    JSONObject offer = new JSONObject(get(base + "/check?packageName=" + mContext.getPackageName()));
                    info = new TMAppUpdateInfo();
                    info.updateMethod = offer.getInt("updateMethod");
                    info.patchSize = offer.optLong("patchSize");
                    info.totalLength = offer.optLong("totalLength");
                } catch (IOException | JSONException e) {
                    XLog.i(TAG, "check failed: " + e);
                    post(() -> {
                        for (ISelfUpdateListener l : mListeners) {
                            l.onCheckUpdateFailed(CODE_NO_SERVER);
                        }
                    });
                    return;
                }
            }
            final TMAppUpdateInfo result = info;
            post(() -> {
                for (ISelfUpdateListener l : mListeners) {
                    l.onCheckUpdateSucc(result);
                }
            });
        });
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        } finally {
            conn.disconnect();
        }
    }

    @Override
    public boolean isYYBInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void registerDownloadYYBApkListener(TaskListener listener) {
        mYYBListener = listener;
    }

    /**
     * -102 once the store's installer is fetched: the update can then go through the store. Else it
     * starts fetching the installer (0), or -1 with no server to fetch from.
     */
    @Override
    public int preDownloadYYB() {
        final File apk = TDownloader.file("yyb.apk");
        if (apk.isFile()) {
            return CODE_THROUGH_STORE;
        }
        String base = server();
        if (TextUtils.isEmpty(base)) {
            return CODE_NO_SERVER;
        }
        synchronized (this) {
            if (mFetchingYYB) {
                return CODE_FETCHING;
            }
            mFetchingYYB = true;
        }
        final String url = base + "/yyb.apk";
        postTask(url, apk, 0, -1, false);
        TaskExecutor.get().exeOnSubThread(() -> {
            long[] got = {0, -1};
            try {
                TDownloader.download(url, apk, (received, total) -> {
                    got[0] = received;
                    got[1] = total;
                    postTask(url, apk, received, total, false);
                });
            } catch (IOException e) {
                XLog.i(TAG, "store installer fetch failed: " + e);
            }
            synchronized (this) {
                mFetchingYYB = false;
            }
            postTask(url, apk, got[0], got[1], true);
        });
        return CODE_FETCHING;
    }

    /** Start (received 0), progress, and the end (done: onTaskStateChanged, complete or not). */
    private void postTask(String url, File apk, long received, long total, boolean done) {
        final DownloadInfo info = new DownloadInfo();
        info.url = url;
        info.filePath = apk.getPath();
        info.receivedLength = received;
        info.totalLength = total;
        info.done = done && apk.isFile();
        post(() -> {
            TaskListener l = mYYBListener;
            if (l == null) {
                return;
            }
            if (done) {
                l.onTaskStateChanged(info);
            } else if (received == 0) {
                l.onTaskStart(info);
            } else {
                l.onTaskProgressChanged(info);
            }
        });
    }

    /**
     * Opens the store app with this app's update; without the store, opens the system installer
     * on the store's fetched installer (nothing to hand over before preDownloadYYB fetched it).
     */
    @Override
    public void startSelfUpdateByYYB(TMAppUpdateInfo info) {
        Intent intent;
        if (isYYBInstalled()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(STORE_PACKAGE)
                    .putExtra("packageName", mContext.getPackageName())
                    .putExtra("updateMethod", info.updateMethod)
                    .putExtra("patchSize", info.patchSize);
        } else {
            File apk = TDownloader.file("yyb.apk");
            if (apk.isFile()) {
                install(apk);
            }
            return;
        }
        mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens the system installer on apk. */
    private void install(File apk) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Downloads the update: onUpdateStateChanged at the start and the end, progress in between; a
     * complete download then goes to the system installer.
     */
    @Override
    public void startSelfUpdateBySDK(final TMAppUpdateInfo info) {
        final String url = server() + "/update.apk";
        final File apk = TDownloader.file("update.apk");
        TaskExecutor.get().exeOnSubThread(() -> {
            long[] got = {0, info.totalLength};
            postUpdate(info, 0, got[1], true);
            boolean complete = false;
            try {
                TDownloader.download(url, apk, (received, total) -> {
                    got[0] = received;
                    got[1] = total;
                    postUpdate(info, received, total, false);
                });
                complete = true;
            } catch (IOException e) {
                XLog.i(TAG, "update download failed: " + e);
            }
            postUpdate(info, got[0], got[1], true);
            if (complete) {
                post(() -> install(apk));
            }
        });
    }

    private void postUpdate(TMAppUpdateInfo info, long received, long total, boolean state) {
        final TMAppUpdateInfo now = new TMAppUpdateInfo();
        now.updateMethod = info.updateMethod;
        now.patchSize = info.patchSize;
        now.totalLength = total;
        now.receivedLength = received;
        post(() -> {
            for (ISelfUpdateListener l : mListeners) {
                if (state) {
                    l.onUpdateStateChanged(now);
                } else {
                    l.onUpdateProgressChanged(now);
                }
            }
        });
    }
}
