// Stand-in for the WeChat open SDK's response (the WeChat app, not rebuilt): WeChat reopens the entry
// activity with the error code in extra EXTRA_ERR_CODE.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
    public static final String EXTRA_ERR_CODE = "wx_err_code";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
