/*
 * Downloads a package from a URL on a background thread into a fixed file under /sdcard/updatedemo
 * and exposes the progress as a public int for callers to poll. setDownManager must be called
 * first to supply the Context and URL; downloadApk then resets the cancel flag and progress and
 * starts a new thread. The dialog path inflates a progress layout, offers a cancel button that
 * sets the flag the download loop checks after each write, and starts the same download.
 * installApk opens the saved file with the system package viewer if it exists.
 */
package com.oblania.app.xiaohua;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.oblania.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * APP更新管理器
 *
 */
public class DownManager {

    private static final String savePath = "/sdcard/updatedemo/";
    /**
     * Built from savePath, so the folder created before writing is the parent of the target file.
     */
    private static final String saveFileName = savePath + "appview.apk";

    private Context mContext;
    //通知对话框
    private ProgressBar mProgress;
    private Dialog noticeDialog;
    private String updateMsg = "有最新的软件包哦，亲快下载吧~";
    //下载对话框
    private Dialog downloadDialog;

    private String apkUrl = "";
    //是否取消更新
    private boolean interceptFlag = false;
    /**
     * Percentage written by the download thread; downloadApk resets it to 0, and it is set to 100
     * when the stream ends.
     */
    public int progress;
    private Thread downLoadThread;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this manager.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    break;
                case DOWN_OVER:
                    break;
                default:
                    break;

            }
        }

        ;
    };

    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;

    /**
     * Must come before downloadApk or showDownloadDialog, because the thread reads apkUrl and the
     * dialogs use mContext; each call replaces both values for the next download.
     */
    public void setDownManager(Context context, String apkUrl) {
        mContext = context;
        this.apkUrl = apkUrl;
    }


    /**
     * 外部接口让主Activity调用
     */
    public void checkUpdateInfo() {
        showDownloadDialog();
    }

    /**
     * 通知对话框
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");
        builder.setMessage(updateMsg);
        // The positive button closes this dialog and opens the progress dialog, which starts the
        // download itself; the negative button only closes the dialog.
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //显示下载对话框
                showDownloadDialog();
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * 显示下载进度条对话框
     */
    public void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");

        final LayoutInflater inflater = LayoutInflater.from(mContext);

        View v = inflater.inflate(R.layout.progress, null);
        // Stores the bar from the inflated layout in mProgress; the download starts right after
        // the dialog is shown, so a cancel can arrive while the thread is running.
        mProgress = (ProgressBar) v.findViewById(R.id.progress);

        builder.setView(v);
        // Sets interceptFlag, which the loop reads only after writing a chunk, so at most one more
        // buffer is written before the loop stops.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                //设置退出标志为ture
                interceptFlag = true;
            }
        });
        downloadDialog = builder.create();
        downloadDialog.show();
        //下载文件
        downloadApk();
    }

    //下载模块
    public void downloadApk() {
        // Both fields are reset before the thread starts, so a later poll does not read 100 or the
        // cancel flag left by the previous run; each call creates a new thread.
        interceptFlag = false;
        progress = 0;
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private Runnable mdownApkRunnable = new Runnable() {

        @Override
        public void run() {

            try {

                URL url = new URL(apkUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.connect();

                // Length taken from the response headers; the progress calculation below divides
                // by it.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                File file = new File(savePath);
                if (!file.exists()) {
                    // mkdir creates only the final folder, so it succeeds only when /sdcard
                    // already exists.
                    file.mkdir();
                }
                File apkFile = new File(saveFileName);
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte[] buffer = new byte[1024];
                // Reads 1 KB at a time; progress is bytes so far divided by the length, times 100.
                // For example, 51200 of 204800 bytes gives 25.
                while (true) {

                    int numread = is.read(buffer);
                    count += numread;

                    //计算进度条的当前位置
                    progress = (int) (((float) count / length) * 100);
                    //更新进度条
                    mHandler.sendEmptyMessage(DOWN_UPDATE);

                    // At end of stream read returns -1, which is already added to count; progress
                    // is then overwritten with 100 so that pollers see completion.
                    if (numread <= 0) {

                        //下载完成
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        progress = 100; // 最后100%通知程序结束
                        break;
                    }
                    //写入文件
                    fos.write(buffer, 0, numread);
                    //用户取消了下载
                    if (interceptFlag) {

                        break;
                    }

                }
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    public void installApk() {

        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        //通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);

    }

}
