/*
 * Wraps the WeChat SDK to share text, an image or a web page, and reports each outcome to an
 * optional WechatShareListener. The outcome does not come back in the sharing call. A share method
 * stores a started state and the last share type in the SharedPreferences file "wechat", and
 * onResp later overwrites that type's state with ok, cancel or fail. reset reads that state back,
 * fires the matching callback and clears it, so each stored result is reported once. register must
 * run before sharing; onResume and the start of each share drain pending states.
 */
package com.priteza.android.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.priteza.android.util.SharedPreferencesHelper;
import com.priteza.android.util.ToastHandler;
import com.priteza.android.util.XLog;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 封装微信分享接口。
 * 1）图片分享；
 * 2）文字分享；
 * 3）网页分享
 */
public class Wechat implements IWXAPIEventHandler, WechatShare {
    private static final String TAG = "Wechat";

    // 微信好友
    public static final int WXSceneSession  = 0;
     
    // 微信朋友圈
    public static final int WXSceneTimeline = 1;

    // 缩略图的大小上限，30K
    public static final int THUMB_SIZE_MAX = 30 * 1024;

    /**
     * Preferences file holding one state per share type plus the type of the last request sent.
     */
    private static final String PREF_FILE_NAME = "wechat";

    /**
     * Keys under which each type's state is stored; reset and onResp map the SHARE_TYPE_* codes
     * onto them.
     */
    private static final String PREF_NAME_TXT = "txt";

    private static final String PREF_NAME_PIC = "pic";

    private static final String PREF_NAME_WEB = "web";

    /**
     * Holds the SHARE_TYPE_* of the most recent request sent; onResp reads it to decide which
     * type's state to update.
     */
    private static final String LAST_SHARE_TYPE = "last_share_type";

    /**
     * Stored per type: DEF means nothing pending, START means a request was sent with no response
     * recorded yet, and OK, CANCEL and FAIL are written by onResp.
     */
    private static final int SHARE_STATE_DEF = 0;
    
    private static final int SHARE_STATE_START = 1;
    
    private static final int SHARE_STATE_OK = 2;

    private static final int SHARE_STATE_CANCEL = 3;

    private static final int SHARE_STATE_FAIL = 4;

    /**
     * Type codes handed to the listener; UNKOWN is the default read when no share has been
     * recorded.
     */
    public static final int SHARE_TYPE_UNKOWN = 0;

    public static final int SHARE_TYPE_TXT = 1;

    public static final int SHARE_TYPE_PIC = 2;

    public static final int SHARE_TYPE_WEB = 3;

    private Context context;

    private IWXAPI api;

    /**
     * Result of registerApp; when false, a share fails after its input checks.
     */
    private boolean register;

    /**
     * Whether the WeChat client was installed when register ran; both flags stay false until then,
     * so a share before register reports the client as missing.
     */
    private boolean install;

    /** 分享结果监听者，如果需要监听分享的结果就要设置，可以为空 */
    private WechatShareListener listener;

    /**
     * Used for every user-facing message without a null check, so it must be supplied.
     */
    private ToastHandler toastHandler;
    
    public Wechat(Context context, WechatShareListener listener, ToastHandler toastHandler) {
        this.context = context;
        this.listener = listener;
        this.toastHandler = toastHandler;
    }

    /**
     * Bitmap to byte[]
     *
     * @param bmp 要转换的图片，为空时返回null
     * @param needRecycle 转换后是否回收图片
     * @return PNG格式的字节数组
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // For PNG the quality argument is ignored and compression is lossless, so the byte count
        // depends only on the bitmap; the share methods compare that count with THUMB_SIZE_MAX.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        // Recycling only after compress has written all bytes leaves the result intact; callers
        // pass true because they don't reuse the bitmap.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();

        try {
            // Closing a ByteArrayOutputStream has no effect on the bytes already taken.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 打印分享的状态
     *
     * @param state 分享的状态
     * @return 状态的名称
     */
    private String getShareState(int state) {
        // Used only for logging; any value outside the five states yields "none".
        String name = "none";
        if (state == SHARE_STATE_DEF) {
            name = "默认状态";
        } else if (state == SHARE_STATE_START) {
            name = "开始分享";
        } else if (state == SHARE_STATE_OK) {
            name = "分享成功";
        } else if (state == SHARE_STATE_CANCEL) {
            name = "分享取消";
        } else if (state == SHARE_STATE_FAIL) {
            name = "分享失败";
        }

        return name;
    }

    /**
     * 根据当前的分享状态，如果是分享成功，就回调成功的方法
     * 如果是分享的取消，就调用分享取消的方法，如果是分享失败，就调用失败的方法
     *
     * @param type 分享的类型
     */
    private void reset(int type) {
        String alias = null;
        String type_str = null;
        if (type == SHARE_TYPE_TXT) {
            type_str = PREF_NAME_TXT;
            alias = "上次文字分享状态：";
        } else if (type == SHARE_TYPE_PIC) {
            type_str = PREF_NAME_PIC;
            alias = "上次图片分享状态：";
        } else if (type == SHARE_TYPE_WEB) {
            type_str = PREF_NAME_WEB;
            alias = "上次分享网页状态：";
        } else {
            // Only the three concrete share types are accepted; UNKOWN or any other value throws.
            throw new IllegalArgumentException("type is illegal");
        }

        // Example: onResp stored OK (2) under "pic", so reset(SHARE_TYPE_PIC) reads 2, calls
        // shareSuccess(SHARE_TYPE_PIC), then writes DEF (0) back.
        int state = SharedPreferencesHelper.get(context, PREF_FILE_NAME, type_str, Integer.class, SHARE_STATE_DEF);
        XLog.info(TAG, alias + getShareState(state));

        // 出现这种状态的原因找不到，可能是用户操作不当
        if (state == SHARE_STATE_START) {
            shareFail(type, "用户操作不当");
        }
        if (state == SHARE_STATE_OK) {
            shareSuccess(type);
        }
        if (state == SHARE_STATE_CANCEL) {
            shareCancel(type);
        }
        if (state == SHARE_STATE_FAIL) {
            shareFail(type, "分享失败了。");
        }
        // Clearing to DEF after the callback keeps the same result from being reported again by
        // the next onResume or share.
        SharedPreferencesHelper.save(context, PREF_FILE_NAME, type_str, SHARE_STATE_DEF);
    }

    /**
     * 发生了分享取消
     *
     * @param type 分享的类型
     */
    private void shareCancel(int type) {
        if (listener != null) {
            listener.shareCancel(type);
        }
    }

    /**
     * 发生了分享失败
     *
     * @param type 分享失败的类型
     * @param result 分享失败时的结果
     */
    private void shareFail(int type, String result) {
        if (listener != null) {
            listener.shareFail(type, result);
        }
    }

    /**
     * 分享成功了
     *
     * @param type 分享的类型
     */
    private void shareSuccess(int type) {
        if (listener != null) {
            listener.shareSuccess(type);
        }
    }

    private void showToast(String msg) {
        toastHandler.showToast(msg);
    }

    /**
     * Null until register has run.
     */
    public IWXAPI getApi() {
        return api;
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     */
    public void onReq(BaseReq req) {
        // The request is only logged and copied into a local bundle; nothing is stored or passed
        // on.
        Bundle bundle = new Bundle();
        XLog.info(TAG, "onReq,type : " + req.getType());
        req.toBundle(bundle);
    }

    /**
     * 发送到微信请求的响应结果
     */
    public void onResp(BaseResp resp) {
        int error_code = resp.errCode;

        // The response is credited to the type saved by the last share call; with no saved type
        // the state is written under the key "none", which reset never reads.
        int type = SharedPreferencesHelper.get(context, PREF_FILE_NAME, LAST_SHARE_TYPE, Integer.class, SHARE_TYPE_UNKOWN);
        String type_str = "none";
        if (type == SHARE_TYPE_TXT) {
            type_str = PREF_NAME_TXT;
        } else if (type == SHARE_TYPE_PIC) {
            type_str = PREF_NAME_PIC;
        } else if (type == SHARE_TYPE_WEB) {
            type_str = PREF_NAME_WEB;
        } else {
            XLog.error(TAG, "last share type error");
        }

        int state = SHARE_STATE_DEF;
        // Only ERR_OK is success and ERR_USER_CANCEL is cancel; every other code is stored as
        // failure.
        if (error_code == BaseResp.ErrCode.ERR_OK) {
            state = SHARE_STATE_OK;
        } else if (error_code == BaseResp.ErrCode.ERR_USER_CANCEL) {
            state = SHARE_STATE_CANCEL;
        } else {
            state = SHARE_STATE_FAIL;
        }

        XLog.info(TAG, "onResp,prefName : " + type_str + ",state : " + state);
        // Only stores the state; the listener hears of it at the next reset, normally from
        // onResume.
        SharedPreferencesHelper.save(context, PREF_FILE_NAME, type_str, state);
    }

    /**
     * 读取上次的分享状态，并回调上次分享的结果。所以
     * 这个方法必须要在onResume方法中调用。
     */
    public void onResume() {
        XLog.info(TAG, "onResume");
        // All three types are checked, so a result is delivered here whichever share produced it.
        reset(SHARE_TYPE_TXT);
        reset(SHARE_TYPE_PIC);
        reset(SHARE_TYPE_WEB);
    }
    
    /**
     * 注册app到微信
     *
     * @param appId 在微信开放平台申请的appId
     */
    public void register(String appId) {
        // 初始化微信api
        api = WXAPIFactory.createWXAPI(context, appId);
        
        // 注册APP_ID到微信
        register = api.registerApp(appId);
        // The outcome is kept in register and checked by each share method after its input checks.
        if (register) {
            XLog.info(TAG, "注册微信成功。");
        } else {
            XLog.error(TAG, "注册微信失败。");
        }
        
        // 判断是否安装了微信
        install = api.isWXAppInstalled();
        // Checked once here; the share methods rely on this value and don't query the client
        // again.
        XLog.info(TAG, "是否安装微信客户端：" + install);
    }

    /**
     * 分享图片
     *
     * @param picPath 图片的路径
     * @param title 图片分享的标题
     * @param description 图片分享的描述
     * @param thumbPath 缩略图的路径
     * @param scene 微信的场景 {@link #WXSceneSession} 或 {@link #WXSceneTimeline}
     */
    public void sharePic(String picPath, String title, String description, String thumbPath, int scene) {
        // Checks run in a fixed order, and each failure toasts and calls shareFail directly
        // without touching stored state.
        if (!install) {
            showToast("没有安装微信客户端");
            shareFail(SHARE_TYPE_PIC, "没有安装微信客户端");
            return;
        }

        if (picPath == null || picPath.equals("")) {
            showToast("分享图片路径不能是空。");
            shareFail(SHARE_TYPE_PIC, "图片路径是空");
            return;
        }

        if (title == null || title.equals("")) {
            showToast("分享图片标题不能是空。");
            shareFail(SHARE_TYPE_PIC, "图片标题是空");
            return;
        }

        if (description == null || description.equals("")) {
            showToast("分享图片描述不能是空。");
            shareFail(SHARE_TYPE_PIC, "图片描述是空");
            return;
        }

        if (thumbPath == null || thumbPath.equals("")) {
            showToast("分享图片的缩略图不能是空。");
            shareFail(SHARE_TYPE_PIC, "缩略图是空");
            return;
        }

        if (scene != WXSceneSession
            && scene != WXSceneTimeline) {
            showToast("scene 不正确，应该是WXSceneSession或者是WXSceneTimeline");
            shareFail(SHARE_TYPE_PIC, "scene错误");
            return;
        }

        // Delivers any picture result left from an earlier share before this one overwrites the
        // stored state with START.
        reset(SHARE_TYPE_PIC);

        // This failure goes to the listener without a toast.
        if (!register) {
            shareFail(SHARE_TYPE_PIC, "没有注册成功");
            return;
        }

        // 检测图片路径是否存在
        File file = new File(picPath);
        // The image itself is read from the file system by path, while the thumbnail below is
        // opened from the app's assets.
        if (!file.exists()) {
            showToast("分享的图片不存在，地址：" + picPath);
            shareFail(SHARE_TYPE_PIC, "图片不存在");
            return;
        }

        // 初始化微信图片
        WXImageObject imgObj = new WXImageObject();

        // 设置本地图片的路径
        imgObj.setImagePath(picPath);

        // 初始化微信消息
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = description;
        msg.mediaObject = imgObj;

        // 设置缩略图
        Bitmap bitmap = null;
        try {
            // thumbPath is an asset path; if it can't be opened or decoded, bitmap stays null and
            // the check below fails the share.
            InputStream in = context.getAssets().open(thumbPath);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Example: a thumbnail that re-encodes to 40 KB exceeds 30 * 1024 = 30720 bytes and fails
        // as too large; one of 20 KB passes.
        byte[] thumb = bmpToByteArray(bitmap, true);
        if (thumb == null) {
            showToast("缩略图不存在");
            shareFail(SHARE_TYPE_PIC, "缩略图不存在");
            return;
        } else if (thumb.length > THUMB_SIZE_MAX) {
            // 提示缩略图太大
            showToast("缩略图太大了，建议不要超过30K。");
            shareFail(SHARE_TYPE_PIC, "缩略图太大");
            return;
        }
        msg.thumbData = thumb;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // The current time in milliseconds serves as this request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());

        // WXSceneTimeline分享到微信朋友圈
        // WXSceneSession分享到微信好友
        req.scene = scene;

        // 记录这次分享的状态
        SharedPreferencesHelper.save(context, PREF_FILE_NAME, PREF_NAME_PIC, SHARE_STATE_START);
        // Both values are written before sendReq so onResp can tell which type to update; if no
        // response arrives, START stays and the next reset reports a failure.
        SharedPreferencesHelper.save(context, PREF_FILE_NAME, LAST_SHARE_TYPE, SHARE_TYPE_PIC);

        api.sendReq(req);
    }

    /**
     * 分享文字到微信
     *
     * @param txt 分享的文字
     * @param description 分享的描述
     * @param scene 微信的场景 {@link #WXSceneSession} 或 {@link #WXSceneTimeline}
     */
    public void shareTxt(String txt, String description, int scene) {
        // Same order of checks as sharePic, without the image and thumbnail steps; the description
        // is still required.
        if (!install) {
            showToast("没有安装微信客户端");
            shareFail(SHARE_TYPE_TXT, "没有安装微信客户端");
            return;
        }

        if (txt == null || txt.equals("")) {
            showToast("分享文字内容不能是空");
            shareFail(SHARE_TYPE_TXT, "分享文字内容不能是空");
            return;
        }

        if (description == null || description.equals("")) {
            showToast("分享文字描述不能是空");
            shareFail(SHARE_TYPE_TXT, "分享文字描述不能是空");
            return;
        }

        if (scene != WXSceneSession
            && scene != WXSceneTimeline) {
            showToast("scene 不正确，应该是WXSceneSession或者是WXSceneTimeline");
            shareFail(SHARE_TYPE_TXT, "scene 不正确");
            return;
        }

        reset(SHARE_TYPE_TXT);

        // As with the other shares, this failure reaches the listener without a toast.
        if (!register) {
            shareFail(SHARE_TYPE_TXT, "没有注册成功");
            return;
        }

        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        // A text share carries no title or thumbnail; only the text and description are set.
        textObj.text = txt;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = description;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = scene;

        // 记录这次分享的状态
        SharedPreferencesHelper.save(context, PREF_FILE_NAME, PREF_NAME_TXT, SHARE_STATE_START);
        // Recorded before sendReq, as in sharePic, so the response is credited to the text type.
        SharedPreferencesHelper.save(context, PREF_FILE_NAME, LAST_SHARE_TYPE, SHARE_TYPE_TXT);

        api.sendReq(req);
    }
    
    /**
     * 分享网页到微信
     *
     * @param webpageUrl 网页的Url
     * @param title 网页的标题
     * @param description 网页的描述
     * @param thumbPath 网页的缩略图路径
     * @param scene 微信的场景 {@link #WXSceneSession} 或 {@link #WXSceneTimeline}
     */
    public void shareWebpage(String webpageUrl, String title, String description, String thumbPath, int scene) {
        // Same order of checks as sharePic, with the page URL taking the place of the image path.
        if (!install) {
            showToast("没有安装微信客户端");
            shareFail(SHARE_TYPE_WEB, "没有安装微信客户端");
            return;
        }

        if (webpageUrl == null || webpageUrl.equals("")) {
            showToast("分享网页不能是空。");
            shareFail(SHARE_TYPE_WEB, "网页是空");
            return;
        }

        if (title == null || title.equals("")) {
            showToast("分享网页标题不能是空。");
            shareFail(SHARE_TYPE_WEB, "标题是空");
            return;
        }

        if (description == null || description.equals("")) {
            showToast("分享网页描述不能是空。");
            shareFail(SHARE_TYPE_WEB, "描述是空");
            return;
        }

        if (thumbPath == null || thumbPath.equals("")) {
            showToast("分享网页缩略图不能是空。");
            shareFail(SHARE_TYPE_WEB, "缩略图是空");
            return;
        }

        if (scene != WXSceneSession
            && scene != WXSceneTimeline) {
            showToast("scene 不正确，应该是WXSceneSession或者是WXSceneTimeline");
            shareFail(SHARE_TYPE_WEB, "scene错误");
            return;
        }

        reset(SHARE_TYPE_WEB);

        if (!register) {
            shareFail(SHARE_TYPE_WEB, "没有注册成功");
            return;
        }

        // 设置缩略图
        Bitmap bitmap = null;
        try {
            InputStream in = context.getAssets().open(thumbPath);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Thumbnail rules match sharePic: null after decoding or more than 30720 bytes after PNG
        // encoding fails the share.
        byte[] thumb = bmpToByteArray(bitmap, true);
        if (thumb == null) {
            showToast("缩略图不存在");
            shareFail(SHARE_TYPE_WEB, "缩略图不存在");
            return;
        } else if (thumb.length > THUMB_SIZE_MAX) {
            // 提示缩略图太大
            showToast("缩略图太大了，建议不要超过30K。");
            shareFail(SHARE_TYPE_WEB, "缩略图太大");
            return;
        }

        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = description;
        msg.mediaObject = webPage;
        msg.thumbData = thumb;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        // WXSceneTimeline分享到微信朋友圈
        // WXSceneSession分享到微信好友
        req.scene = scene;

        // 记录这次分享的状态
        SharedPreferencesHelper.save(context, PREF_FILE_NAME, PREF_NAME_WEB, SHARE_STATE_START);
        // Recorded before sendReq so onResp credits the response to the web page type.
        SharedPreferencesHelper.save(context, PREF_FILE_NAME, LAST_SHARE_TYPE, SHARE_TYPE_WEB);

        api.sendReq(req);
    }
}
