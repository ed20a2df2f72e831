/*
 * Downloads an APK from the URL in the "upDateUrl" extra into the app's private files directory,
 * shows a progress notification, then passes the saved path to App.getInstance().installApp.
 * onHandleIntent resets the counters, builds the notification, then calls downloadFile on the
 * service's worker thread. downloadFile writes fileLength and downloadLength, which the run
 * Runnable reads through the Handler to redraw the progress bar once a second. run posts itself
 * again until onDestroy removes it.
 */
package com.melrovio.kuyiyun.kuyicloud.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.melrovio.kuyiyun.kuyicloud.App;
import com.melrovio.kuyiyun.kuyicloud.R;
import com.melrovio.kuyiyun.kuyicloud.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyIntentsService extends IntentService {
    String upDateUrl;
    /**
     * Created when the service is constructed, so run goes to the looper of that thread and not to
     * the worker thread that runs onHandleIntent.
     */
    private Handler handler = new Handler();
    NotificationManager mNotificationManager;
    NotificationCompat.Builder mBuilder;
    private RemoteViews rViews;
    /**
     * Stays 0 when the response has no Content-Length, so run skips the division and leaves the
     * bar where it was.
     */
    private int fileLength;
    private int downloadLength;
    private Runnable run = new Runnable() {

        @Override
        public void run() {
            //更新通知中的下载进度
            if (fileLength > 0) {
                // 100L makes the product a long, so files over about 21 MB don't overflow int; for
                // example, 4096000 of 8192000 bytes gives 50.
                rViews.setProgressBar(R.id.downloadFile_pb, 100, (int) (downloadLength * 100L / fileLength), false);
            }
            mBuilder.setContent(rViews);
            mNotificationManager.notify(0, mBuilder.build());
            //每秒刷新一次
            handler.postDelayed(run, 1000);
        }
    };

    public MyIntentsService() {
        super("MyIntentsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        upDateUrl = intent.getStringExtra("upDateUrl");
        //每次下载重新计数
        fileLength = 0;
        downloadLength = 0;
        //先建立对应的文件目录

        //放在应用私有目录，别的应用无法替换安装包
        final File down = getFilesDir();

        if (!down.exists()) {
            down.mkdir();
        }

        // The name is fixed, so each download overwrites the previous package.
        final File file = new File(down, "file.apk");
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        //获取远程视图
        rViews = new RemoteViews(getPackageName(), R.layout.downloadfile_layout);
        //设置初始进度条的值
        rViews.setProgressBar(R.id.downloadFile_pb, 100, 0, false);
        //将远程视图设置为通知的内容
        mBuilder.setContent(rViews);
        //设置通知消失的模式
        mBuilder.setAutoCancel(true);
        //设置通知的小图标
        mBuilder.setSmallIcon(R.mipmap.icon);
        mNotificationManager.notify(0, mBuilder.getNotification());
        mNotificationManager.cancel(0);
        // Runs synchronously, so further intents wait in the IntentService queue until this
        // download ends.
        downloadFile(upDateUrl, file);

    }

    /**
     * Opens the output file first and gives up if it can't be created. It then does a GET with a 3
     * s connect timeout and a 10 s read timeout, streams the body in 8 KB chunks and installs only
     * after the whole body is read.
     */
    private void downloadFile(String upDateUrl, File file) {
        FileOutputStream fos = null;
        try {
            //根据文件创建文件输出流
            fos = new FileOutputStream(file);
            //让系统安装器能读取
            file.setReadable(true, false);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            //文件建不成就不下载也不安装
            return;
        }
        InputStream ips = null;
        try {
            URL url = new URL(upDateUrl);
            HttpURLConnection huc = (HttpURLConnection) url.openConnection();
            huc.setRequestMethod("GET");
            //设置读取超时时间
            huc.setReadTimeout(10 * 1000);
            //设置连接超时时间
            huc.setConnectTimeout(3 * 1000);
            //得到文件总长度
            if (!TextUtils.isEmpty(huc.getHeaderField("Content-Length"))) {
                //将得到的从服务器获得的string类型转换为int类型
                fileLength = Integer.valueOf(huc.getHeaderField("Content-Length"));
            }
            ips = huc.getInputStream();

            // Only a 200 response starts the progress refresh; any other code returns without
            // installing and leaves the empty file in place.
            if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //启动通知
                handler.post(run);
                //定义一个安装包的容器
                byte[] buffer = new byte[1024 * 8];
                int len;
                //循环读取文件
                while ((len = ips.read(buffer)) != -1) {
                    //文件写入到指定路径
                    if (fos != null) {
                        fos.write(buffer, 0, len);
                    }
                    //保存当前的文件下载长度
                    downloadLength += len;
                }
            } else {
                //没下载到就不安装
                return;
            }
            Intent sendIntent = new Intent("com.test.downloadComplete");
            sendIntent.putExtra("downloadFile", file.getPath());
            try {
                LogUtil.i(file.getPath());
                // An exception from the install is logged and swallowed, so the finally block
                // still closes both streams.
                App.getInstance().installApp(file.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs on every path, including the early return when the response
            // code isn't 200.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (ips != null) {
                    ips.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //销毁
    @Override
    public void onDestroy() {
        // Stops the self-reposting refresh; without it, run would keep posting notifications after
        // the service ends.
        handler.removeCallbacks(run);
        super.onDestroy();
    }
}
