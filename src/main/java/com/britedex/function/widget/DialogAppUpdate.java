/*
 * Shows an update dialog when the passed code is above 1, and otherwise deletes a previously
 * downloaded package. The Download button enqueues a Wi-Fi-only DownloadManager request that saves
 * to app_pack in the public Downloads folder. A Timer task polls that download's row once a second
 * and passes percent and title to the handler, which updates the bar and labels. On success the
 * task starts the installer through install and dismisses the dialog, and any dismissal cancels
 * the timer. setDown is a second download path through OkHttpUtils, and getCode reads the app's
 * own versionCode.
 */
package com.britedex.function.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.R;
import com.zhy.base.fileprovider.FileProvider7;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class DialogAppUpdate {
    /**
     * File name shared by the DownloadManager destination, the poll task's install path, setDown
     * and cheanUpdateFile; they stay in step only because all of them read this field.
     */
    public static String app_pack = "redPlant.apk";
    Activity mContext;
    private Dialog alert;
    private TextView down, progress, file_content, file_name, cancel;
    private ProgressBar pb_update;
    RelativeLayout layout_bar;

    private DownloadManager downloadManager;              //系统下载服务
    private DownloadManager.Request request;              //网络下载请求
    /**
     * Created with no Looper argument, so it runs on the thread that built this object; the timer
     * thread hands progress here instead of touching views. It expects Bundle keys pro (0 to 100)
     * and name.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int pro = msg.getData().getInt("pro");
            final String name = msg.getData().getString("name");
            pb_update.setProgress(pro);
            progress.setText(pro + "%");
            file_name.setText(name);
        }
    };
    TimerTask task;
    Timer timer;
    /**
     * Id returned by enqueue; it stays 0 until Download is pressed, so polls before that click
     * query id 0.
     */
    long downloadId;

    public DialogAppUpdate(Activity context) {
        this.mContext = context;
    }

    /**
     * currentCode is compared only against the constant 1: for example 3 opens the dialog, while 1
     * or 0 take the else branch. tag 1 adds the up-to-date toast there. url is only parsed into
     * the request, and version and content are only displayed.
     */
    public void doUpdate(int currentCode, String url, String version, String content, int tag) {

        if (1 < currentCode) {
            // Shown first so that the custom layout set on its Window replaces the default
            // AlertDialog content rather than being replaced by it.
            alert = new AlertDialog.Builder(mContext).create();
            alert.show();
            Window window = alert.getWindow();
            window.setContentView(R.layout.activity_app_download);
            down = (TextView) window.findViewById(R.id.down);
            cancel = (TextView) window.findViewById(R.id.cancel);
            down.setVisibility(View.VISIBLE);
            progress = (TextView) window.findViewById(R.id.progress);
            file_name = (TextView) window.findViewById(R.id.file_name);
            file_content = (TextView) window.findViewById(R.id.file_content);
            file_content.setVisibility(View.VISIBLE);
            pb_update = (ProgressBar) window.findViewById(R.id.pb_update);
            // The request is built now but enqueued only from the Download button, so every
            // setting applied below is in place by the time of that click.
            downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            request = new DownloadManager.Request(Uri.parse(url));
            file_content.setText(content);
            file_name.setText("发现新版本v" + version);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
            // Every way of closing the dialog (Cancel, back, or success in the poll task) stops
            // the Timer, so polling ends with the dialog.
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    timer.cancel();
                }
            });
            down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // enqueue records downloadId for the poll, and task.run() then does one
                    // immediate poll on this UI thread as well as the scheduled ones.
                    downloadId = downloadManager.enqueue(request);
                    task.run();
                    down.setClickable(false);
                    pb_update.setVisibility(View.VISIBLE);
                    down.setVisibility(View.INVISIBLE);
                    file_content.setVisibility(View.INVISIBLE);
                    cancel.setText("取消");
                }
            });
            request.setTitle("App更新");
            //仅允许在WiFi下下载
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            //设置文件类型
            request.setMimeType("application/vnd.android.package-archive");
            //下载中和下载完成都显示通知
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            //下载到公共下载目录
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
            // Destination is Downloads/app_pack, the same path that the poll task hands to install
            // and that cheanUpdateFile deletes.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, app_pack);
            pb_update.setMax(100);
            final DownloadManager.Query query = new DownloadManager.Query();
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {

                    // Runs on the Timer's own thread, so view updates go through the handler,
                    // except for the success branch below.
                    Cursor cursor = downloadManager.query(query.setFilterById(downloadId));
                    if (cursor != null && cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // On success the task installs the saved file, cancels itself and
                        // dismisses the dialog; the progress message below is still sent for this
                        // last row.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            pb_update.setProgress(100);
                            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), app_pack);
                            install(f);
                            task.cancel();
                            alert.dismiss();
                        }
                        String name = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                        cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // Percent is computed in long arithmetic so the multiplication can't
                        // overflow int: 2,500,000 of 10,000,000 bytes gives 250,000,000 /
                        // 10,000,000 = 25.
                        final int num = (int) (bytes_downloaded * 100L / bytes_total);
                        final Message message = Message.obtain();
                        final Bundle b = new Bundle();
                        b.putInt("pro", num);
                        b.putString("name", name);
                        message.setData(b);
                        handler.sendMessage(message);
                    }
                    cursor.close();
                }
            };
            // Polling starts at once (delay 0, period 1000 ms), even before Download is pressed.
            timer.schedule(task, 0, 1000);
            return;
        } else {
            if (1 == tag) {
                Toast.makeText(mContext, "已经是最新版本了！", Toast.LENGTH_SHORT).show();
            }
            // When no update is offered, any package left at the fixed Downloads path is removed.
            cheanUpdateFile();
        }
    }

    /**
     * Separate download path that saves app_pack to the external storage root. Progress arrives as
     * a fraction from 0 to 1, so 0.42 sets the bar to 42. On response it installs and dismisses
     * alert, so doUpdate must have built the dialog first.
     */
    public void setDown(String url, final ProgressBar mProgressBar) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), app_pack)
                {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        mProgressBar.setProgress((int) (100 * progress));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("onResponse :", "onError=" + "onResponse :" + e);
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        Log.e("onResponse :", "" + file.getAbsolutePath());
                        if (file != null) {
                            install(file);
                            alert.dismiss();
                        }
                    }
                });
    }

    /**
     * 安装apk
     */
    private void installApk(File file) {
        // Starts the installer in a new task, and FileProvider7 sets the data URI and the package
        // MIME type for the file.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FileProvider7.setIntentDataAndType(mContext,
                intent,
                "application/vnd.android.package-archive",
                file, true);
        mContext.startActivity(intent);
    }

    /**
     * Static, so it can run without a dialog; deletion is tried only when the file exists, and its
     * result is ignored.
     */
    public static void cheanUpdateFile() {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), app_pack);
        if (f.exists()) {
            f.delete();
        }
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            FileProvider7.setIntentDataAndType(mContext, intent, "application/vnd.android.package-archive", file, true);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * Returns the installed app's versionCode, or 0 if the package lookup throws.
     */
    public static int getCode(Context context) {
        int verCode = 0;
        try {
            //获取包管理器
            PackageManager pm = context.getPackageManager();
            //获取包信息
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            verCode = packInfo.versionCode;//版本号
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }
}
