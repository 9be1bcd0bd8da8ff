// Stand-in for the JPush Android client (cn.jpush.android.api; no Android client on Maven Central). There is
// no push service here: the alias is only kept on the device, under PREFS / "alias".
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String PREFS = "jpush";

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }
}
