/*
 * Base Unity activity that Unity script code calls into for push tags, local notifications,
 * analytics events, HTTP downloads, a web page dialog and sharing. It reports back to Unity with
 * UnitySendMessage, always to the game object named Receiver. onCreate builds the update,
 * analysis, lifecycle, push and share helpers. The push and analysis wrappers do nothing while
 * their helper is null, but the share wrappers use wechat directly. Downloads run on an AsyncTask
 * and answer through FinishDownload with a small JSON object. Subclasses supply the debug flags,
 * the push switch and the share app id through the abstract methods.
 */
package com.priteza.android.unity;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.priteza.android.analysis.Analysis;
import com.priteza.android.analysis.UMengAnalysis;
import com.priteza.android.lifecycle.LifeCycle;
import com.priteza.android.normal.GameNormal;
import com.priteza.android.push.Push;
import com.priteza.android.push.XGPush;
import com.priteza.android.push.local.LocalPush;
import com.priteza.android.update.UmengUpdate;
import com.priteza.android.update.Update;
import com.priteza.android.util.HttpUtil;
import com.priteza.android.util.ToastHandler;
import com.priteza.android.util.XLog;
import com.priteza.android.webview.WebViewDialog;
import com.priteza.android.wechat.Wechat;
import com.priteza.android.wechat.WechatShareListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Unity Android活动Activity基类。
 */
public abstract class UnityBaseActivity extends UnityPlayerActivity implements GameNormal {

    private static final String TAG                         = "UnityBaseActivity";
    /**
     * Name of the Unity game object that gets every download result; UnitySendMessage finds it by
     * this exact name.
     */
    private static final String UNITY_DOWNLOAD_OBJ          = "Receiver";
    /**
     * Method on Receiver that is called with the JSON result of httpGetString, httpGetBytes and
     * httpGetFile.
     */
    private static final String UNITY_DOWNLOAD_RECEIVE_METHOD = "FinishDownload";
    /**
     * Message code that handler turns into a WebViewDialog; it logs any other code and does
     * nothing else.
     */
    private static final int    OPEN_WEB_PAGE                 = 200;

    /**
     * These fields stay null until onCreate assigns them, and push stays null for good when
     * enablePush() returns false.
     */
    protected LifeCycle              lifeCycle;
    protected Push                   push;
    protected Analysis               analysis;
    protected Update                 update;
    protected ToastHandler           toastHandler;
    protected Wechat                 wechat;
    protected WechatShareListener    wechatShareListener;

    public UnityBaseActivity(){
        // The listener is created here, not in onCreate, so it already exists when onCreate hands
        // it to the Wechat helper.
        wechatShareListener = new UnityWechatShareListener();
    }

    // ======================================
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // ======================================
    // Unity调用的方法
    // ======================================

    // PUSH ===============
    public void deleteTag(String tag){
        // A null tag or a missing push helper turns the call into a no-op rather than an error;
        // setTag follows the same rule.
        if (push != null && tag != null){
            push.deleteTag(tag);
        }
    }

    public void setTag(String tag){
        if (push != null && tag != null){
            push.setTag(tag);
        }
    }

    public void cancelLocalPush(){
        // Each call builds a new LocalPush from this activity and localPushAction(), so no
        // instance is kept between cancel and start.
        LocalPush localPush = new LocalPush(this, this.localPushAction());
        localPush.cancel();
    }

    public void localPush(String title, String content, int delayed){
        LocalPush localPush = new LocalPush(this, this.localPushAction());
        localPush.start(title, content, delayed);
    }

    public String token(){
        // Returns an empty string, not null, when push is disabled or onCreate has not created it
        // yet.
        return (push != null) ? push.token() : "";
    }

    // ANALYSIS ===========

    public void onEvent(String eventId, String value){
        // Every analytics wrapper below passes its arguments on unchanged and drops the event
        // while analysis is null.
        if (analysis != null){
            analysis.onEvent(eventId, value);
        }
    }

    public void onImportantEvent(String eventId, String value){
        if (analysis != null){
            analysis.onImportantEvent(eventId, value);
        }
    }


    public void startLevel(String level){
        if (analysis != null){
            analysis.startLevel(level);
        }
    }


    public void finishLevel(String level){
        if (analysis != null){
            analysis.finishLevel(level);
        }
    }


    public void failLevel(String level){
        if (analysis != null){
            analysis.failLevel(level);
        }
    }


    public void pay(double payNum, String item, int count, double itemPrice, int level){
        if (analysis != null){
            analysis.pay(payNum, item, count, itemPrice, level);
        }
    }


    public void buy(String item, int count, double consumeAmount){
        if (analysis != null){
            analysis.buy(item, count, consumeAmount);
        }
    }


    public void use(String item, int count, double itemPrice){
        if(analysis != null){
            analysis.use(item, count, itemPrice);
        }
    }

    public void bonus(String item, int count, double itemPrice, int triggerLevel){
        if(analysis != null){
            analysis.bonus(item, count, itemPrice, triggerLevel);
        }
    }


    // 网络调用 =========
    public void httpGetString(final String url){
        // doInBackground runs the download off the main thread, and onPostExecute runs on the main
        // thread, so the Unity callback is sent from there.
        new AsyncTask<Void, Long, String>(){
            @Override
            protected String doInBackground(Void... params) {
                return HttpUtil.httpGetString(url);
            }

            @Override
            protected void onPostExecute(String s) {
                if (s == null){
                    // A null body from HttpUtil is reported as statusCode -1 with no content
                    // field.
                    UnityPlayer.UnitySendMessage(UNITY_DOWNLOAD_OBJ, UNITY_DOWNLOAD_RECEIVE_METHOD, "{\"statusCode\":-1}");
                }else {
                    StringBuilder sb = new StringBuilder();
                    // The body is quoted as a JSON string, e.g. abc becomes
                    // {"statusCode":200,"content":"abc"}.
                    sb.append("{")
                            .append("\"statusCode\":")
                            .append(200)
                            .append(",\"content\":")
                            .append(JSONObject.quote(s))
                            .append("}");

                    // On success statusCode is the literal 200 written above, not a value read
                    // from the response.
                    UnityPlayer.UnitySendMessage(UNITY_DOWNLOAD_OBJ, UNITY_DOWNLOAD_RECEIVE_METHOD, sb.toString());
                }
            }
        }.execute();
    }

    public void httpGetBytes(final String url){
        new AsyncTask<Void, Long, byte[]>(){

            @Override
            protected byte[] doInBackground(Void... params) {
                return HttpUtil.httpGetBytes(url);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                if (bytes == null){
                    UnityPlayer.UnitySendMessage(UNITY_DOWNLOAD_OBJ, UNITY_DOWNLOAD_RECEIVE_METHOD, "{\"statusCode\":-1}");
                }else {
                    StringBuilder sb = new StringBuilder();
                    // NO_WRAP keeps the Base64 text on one line, and Base64 has no quote or
                    // backslash, so the text can sit between quotes without escaping; for example,
                    // bytes 0x01 0x02 become "AQI=".
                    String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                    sb.append("{")
                            .append("\"statusCode\":")
                            .append(200)
                            .append(",\"bytes\":")
                            .append("\"")
                            .append(base64)
                            .append("\"")
                            .append("}");

                    UnityPlayer.UnitySendMessage(UNITY_DOWNLOAD_OBJ, UNITY_DOWNLOAD_RECEIVE_METHOD, sb.toString());
                }
            }
        }.execute();
    }

    public void httpGetFile(final String url, final String filePath){
        new AsyncTask<Void, Long, byte[]>(){

            @Override
            protected byte[] doInBackground(Void... params) {
                // The fetch works like httpGetBytes; only the handling of the result differs.
                return HttpUtil.httpGetBytes(url);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                if (bytes == null){
                    UnityPlayer.UnitySendMessage(UNITY_DOWNLOAD_OBJ, UNITY_DOWNLOAD_RECEIVE_METHOD, "{\"statusCode\":-1}");
                }else {
                    File file = new File(filePath);
                    // Any file already at filePath is deleted before the new bytes are written to
                    // the same path.
                    if (file.exists()){
                        Log.i(TAG, "文件已经存在，删除之");
                        file.delete();
                    }

                    // Starts as success and is switched to -1 if opening or writing the file
                    // throws.
                    String result = "{\"statusCode\":200}";
                    try {
                        FileOutputStream outStream = new FileOutputStream(file);
                        // The inner finally closes the stream even when write throws, and an
                        // IOException from close is caught by the outer handler.
                        try {
                            outStream.write(bytes);
                        } finally {
                            outStream.close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        result = "{\"statusCode\":-1}";
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = "{\"statusCode\":-1}";
                    }
                    // Sent once the write has been attempted, without carrying the content, so
                    // Unity has to read the file from filePath; a failed write answers -1.
                    UnityPlayer.UnitySendMessage(UNITY_DOWNLOAD_OBJ, UNITY_DOWNLOAD_RECEIVE_METHOD, result);
                }
            }
        }.execute();
    }

    public void openWebPage(String url){
        if (url == null){
            return;
        }

        // The URL goes through handler, so the dialog is built on the thread that owns handler's
        // Looper, whichever thread called openWebPage.
        Message msg = handler.obtainMessage();
        msg.what = OPEN_WEB_PAGE;
        msg.obj  = url;
        handler.sendMessage(msg);
    }

    // SHARE

    public void sharePic(String text_not_null, String desc_not_null, String picPath_not_null, String thumbPicPath_not_null, int shareType){
        // The argument order changes here: the picture path comes first in Wechat.sharePic. wechat
        // is used without a null check, so the share wrappers need onCreate to have run.
        wechat.sharePic(picPath_not_null, text_not_null, desc_not_null, thumbPicPath_not_null, shareType);
    }

    public void shareTxt(String text_not_null, String desc_not_null, int shareType){
        wechat.shareTxt(text_not_null, desc_not_null, shareType);
    }


    public void shareWebpage(String text_not_null, String desc_not_null, String url_not_null, String thumbPicPath_not_null, int shareType){
        // As with sharePic, the URL moves to the first argument of Wechat.shareWebpage.
        wechat.shareWebpage(url_not_null, text_not_null, desc_not_null, thumbPicPath_not_null, shareType);
    }

    // ======================================
    // Override
    // ======================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Update */
        update = new UmengUpdate(this);
        update.update("","","");

        /* Analysis */
        analysis = new UMengAnalysis(this);
        analysis.init("","", this.analysisDebug());

        /* Life cycle */
        lifeCycle = new UnityLifeCycle();

        /* Push */
        if (enablePush()){
            push = new XGPush(this);
            try{
                new AsyncTask<Void, Void, Void>(){
                    @Override
                    protected Void doInBackground(Void... params) {
                        push.register(pushDebug());
                        return null;
                    }
                }.execute();

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // toastHandler must exist before Wechat, which receives it, and UnityBasePayActivity reads
        // it after this method returns.
        this.toastHandler = new ToastHandler(this);
        this.wechat       = new Wechat(this, wechatShareListener, toastHandler);
        this.wechat.register(this.getWXAppId());

    }

    @Override
    public void onPause() {

        // On pause, Unity is told it is going to the background, then analysis and push pause, and
        // only then does super.onPause run; onResume reverses this and calls super.onResume first.
        if (lifeCycle != null){
            lifeCycle.goBackground();
        }

        if (analysis != null){ analysis.onPause(); }
        // enablePush() is checked along with the null test, so push is skipped whenever the
        // subclass returns false.
        if (enablePush() && push != null){ push.onPause(); }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (lifeCycle != null){
            lifeCycle.goForeground();
        }

        if (analysis != null){
            analysis.onResume();
        }

        if (wechat != null){
            wechat.onResume();
        }

        if (enablePush() && push != null){ push.onResume();}
    }

    // ======================================
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // handler uses the no-argument Handler constructor, so it is bound to the Looper of
            // the thread that constructs the activity. For OPEN_WEB_PAGE, msg.obj must hold the
            // String URL set by openWebPage.
            switch (msg.what){
                case OPEN_WEB_PAGE:
                    String url = (String) msg.obj;
                    WebViewDialog webViewDialog = new WebViewDialog(UnityBaseActivity.this, url);
                    webViewDialog.show();
                    break;
                default:
                    XLog.error(TAG, "没有处理的消息，what = " + msg.what);
                    break;
            }
        }
    };

    /**
     * Passed to analysis.init in onCreate.
     */
    protected abstract boolean analysisDebug();
    /**
     * Passed to push.register on the background task in onCreate.
     */
    protected abstract boolean pushDebug();
    /**
     * Read in onCreate, onPause and onResume; when it returns false at creation, push stays null.
     */
    protected abstract boolean enablePush();
    /**
     * App id handed to wechat.register in onCreate.
     */
    protected abstract String  getWXAppId();
}
