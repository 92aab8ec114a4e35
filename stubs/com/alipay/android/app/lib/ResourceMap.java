// Stand-in for the Alipay client SDK's resource lookup: it keeps the context it is given.
package com.alipay.android.app.lib;

import android.content.Context;

public class ResourceMap {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }
}
