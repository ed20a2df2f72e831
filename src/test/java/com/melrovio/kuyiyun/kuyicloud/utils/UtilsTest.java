/*
 * Checks three helpers under Robolectric. The cookie starts empty and persists across new
 * AppSharePreference instances. ToastUtil shows a number as centred short text. LogUtil logs null
 * as the string "null" at info level under a fixed tag.
 */
package com.melrovio.kuyiyun.kuyicloud.utils;

import static org.junit.Assert.*;

import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.melrovio.kuyiyun.kuyicloud.App;
import com.melrovio.kuyiyun.kuyicloud.sp.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void cookieIsKept() {
        assertEquals("", new AppSharePreference(App.getInstance()).getCookie());
        // apply is called before a fresh instance reads, so the next getCookie sees the stored
        // value.
        new AppSharePreference(App.getInstance()).putCookie("sid=1").apply();
        assertEquals("sid=1", new AppSharePreference(App.getInstance()).getCookie());
    }

    @Test
    public void toastShowsCentred() {
        ToastUtil.show(42);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("42", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    }

    @Test
    public void logsAtInfo() {
        LogUtil.i(null);
        // get(0) relies on this being the only entry logged under that tag in this test.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("打印日志").get(0);
        assertEquals(Log.INFO, item.type);
        assertEquals("null", item.msg);
    }
}
