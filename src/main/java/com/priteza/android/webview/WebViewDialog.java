/*
 * Shows one URL full-screen in a JavaScript-enabled WebView, with back and reload buttons and a
 * progress dialog while pages load. onCreate finds its layout and views by resource name at run
 * time, so the app must provide a web_view layout with web_back, web_update and web_content ids.
 * Every page passes through WebPageClient, which shows the spinner when a page starts and hides it
 * when it finishes. WebPageClient also hands any URL ending in .apk to DownloadApkHelper and
 * closes the dialog.
 */
package com.priteza.android.webview;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.priteza.android.util.XLog;

/**
 * 这个Dialog用来显示网页的内容
 * 这个网页可以加载普通的静态网页，也可以是H5的页面
 */
public class WebViewDialog extends Dialog {
    private static final String TAG = "WebViewDialog";
    
    private Context context;
    /**
     * Full-screen black theme with no title bar, applied through the super constructor.
     */
    private static final int theme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    
    /**
     * 用来显示页面的内容
     */
    private WebView webView;
    
    /**
     * 加载进度框
     */
    private ProgressDialog spinner;
    
    private ImageView backImg;
    
    private ImageView updateImg;

    /** 要跳转的url */
    private String url;

    public WebViewDialog(Context context, String url) {
        super(context, theme);
        this.context = context;
        // A null or empty URL is rejected at construction, so show() always has something to load.
        if (url == null || url.equals("")) {
            throw new IllegalArgumentException("url is null or empty");
        }
        this.url = url;
    }

    /**
     * 重新加载网页
     */
    private void reload() {
        webView.reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 when a name is not found, so these layout and id names must
        // exist in the host app's resources.
        this.setContentView(getContext().getResources().getIdentifier("web_view", "layout", getContext().getPackageName()));

        // 返回上一页
        backImg = (ImageView) findViewById(getContext().getResources()
            .getIdentifier("web_back", "id", getContext().getPackageName()));
        backImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WebViewDialog.this.dismiss();
            }
        });

        // 刷新页面
        updateImg = (ImageView) findViewById(getContext().getResources()
            .getIdentifier("web_update", "id", getContext().getPackageName()));
        updateImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WebViewDialog.this.reload();
            }
        });

        // 正在加载中的进度框
        spinner = new ProgressDialog(getContext());
        spinner.setMessage("正在载入中......");

        // 主要显示内容
        webView = (WebView) findViewById(getContext().getResources()
            .getIdentifier("web_content", "id", getContext().getPackageName()));
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        WebSettings webSettings = webView.getSettings();
        
        // 设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        
        // 设置使用自己的WebViewClient，不使用系统默认的
        webView.setWebViewClient(new WebPageClient());
    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first display, so webView exists only after it;
        // loading before that call would hit a null field.
        webView.loadUrl(url);
    }

    /**
     * Hands a download link to whatever app handles ACTION_VIEW for it instead of downloading
     * inside the WebView.
     */
    private class WebDownloadListener implements DownloadListener {
        
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            XLog.info(TAG, "onDownloadStart,url:" + url + ",userAgent:" + userAgent + ",contentDisposition" + contentDisposition
                + ",contentLength:" + contentLength);
            Uri uri = Uri.parse(url);
            // 交给系统打开下载链接
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        }
    }
    
    /**
     * 重写WebViewClient中的方法
     */
    private class WebPageClient extends WebViewClient {

        /**
         * 网页加载完成
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            XLog.info(TAG, "onPageFinished:" + url);
            if (spinner.isShowing()) {
                spinner.dismiss();
            }
        }

        /**
         * 网页开始跳转
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            XLog.info(TAG, "onPageStarted:" + url);

            String lowerUrl = url.toLowerCase();
            if (lowerUrl.endsWith(".apk")) {
                DownloadApkHelper download = new DownloadApkHelper(context, url);
                download.download();
                String[] urls = lowerUrl.split("/");
                String name = urls[urls.length - 1];
                Toast.makeText(context, "正在为您下载 " + name, Toast.LENGTH_SHORT).show();
                // Closing and returning before spinner.show() keeps the spinner from appearing for
                // a page that will not be shown.
                WebViewDialog.this.dismiss();
                return;
            }

            spinner.show();
        }

        /**
         * 重写url跳转时
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView, and returning true tells WebView the app
            // handled the navigation itself.
            view.loadUrl(url);
            XLog.info(TAG, "shouldOverrideUrlLoading:" + url);

            return true;
        }
    }
}
