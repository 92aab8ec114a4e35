// Stand-in for the WeChat open SDK's text content (the WeChat app, not rebuilt).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public void toBundle(Bundle bundle) {
        bundle.putString("text", text);
    }
}
