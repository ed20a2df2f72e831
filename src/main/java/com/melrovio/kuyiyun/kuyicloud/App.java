/*
 * Keeps the running application object in a static field set during onCreate, so other code can
 * reach a Context through getInstance, which returns null until then. installApp hands a package
 * file to the system installer through a view intent.
 */
package com.melrovio.kuyiyun.kuyicloud;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    //交给系统安装器安装apk
    public void installApp(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        //从服务中启动，需要新任务
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
