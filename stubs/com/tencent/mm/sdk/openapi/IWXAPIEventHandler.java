// Stand-in for the WeChat open SDK's result handler (the WeChat app, not rebuilt).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
