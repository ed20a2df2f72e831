/*
 * Stores a cookie string in a private SharedPreferences file named by spName. putCookie only
 * stages the value on the shared editor and returns this for chaining, so apply must follow to
 * save it.
 */
package com.melrovio.kuyiyun.kuyicloud.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharePreference {
    public String spName = "AppSharePreference";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public AppSharePreference(Context context) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public AppSharePreference putCookie(String cookie) {
        editor.putString("cookie", cookie);
        return this;
    }

    public String getCookie() {
        // Returns an empty string when no cookie has been saved.
        return sp.getString("cookie", "");
    }

    public void apply() {
        editor.apply();
    }
}
