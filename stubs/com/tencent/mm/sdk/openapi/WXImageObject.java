// Stand-in for the WeChat open SDK's picture content (the WeChat app, not rebuilt).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    private String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }

    public void toBundle(Bundle bundle) {
        bundle.putString("imagePath", imagePath);
    }
}
