// Stand-in for the Alipay client SDK's resource lookup (a billing service, not rebuilt): it needs nothing
// from the context it is given.
package com.alipay.android.app.lib;

import android.content.Context;

public class ResourceMap {
    public static void setContext(Context context) {
    }
}
