/*
 * Shows any value as a short toast centred on screen, using the App instance as its context.
 */
package com.melrovio.kuyiyun.kuyicloud.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.melrovio.kuyiyun.kuyicloud.App;

public class ToastUtil {
    public static void show(Object object) {
        // A null value is shown as "null".
        Toast toast=Toast.makeText(App.getInstance(), object + "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
