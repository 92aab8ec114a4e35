/*
 * Downloads one file through the system DownloadManager and, when that download ends, either opens
 * the package installer on it or removes the failed entry. The constructor looks up the download
 * service once, and download() builds and enqueues the request. download() then registers a
 * DownloadReceiver that carries the returned download id. The receiver runs on every
 * ACTION_DOWNLOAD_COMPLETE broadcast, looks up its own id, and unregisters itself only on success
 * or failure.
 */
package com.priteza.android.webview;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.priteza.android.util.XLog;

/**
 * 下载apk文件
 */
public class DownloadApkHelper {

    private static final String TAG = "DownloadApkHelper";
    
    /** android下载 */
    private DownloadManager downloadManager;
    
    private Context context;
    
    /** 下载请求的url，该url的内容一定是apk的安装包 */
    private String url;

    public DownloadApkHelper(Context context, String url) {
        this.context = context;
        this.url = url;
        // Fetched once here and shared with the inner receiver, which queries and removes
        // downloads through this same manager.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void download() {
        // 构建下载请求  
        Uri uri = Uri.parse(url);  
        DownloadManager.Request request = new DownloadManager.Request(uri);  

        // 下面这些可以采用默认值  
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);  
        request.setAllowedOverRoaming(false);  
        // The MIME type is guessed from the URL's extension; for an extension MimeTypeMap does not
        // know, the lookup yields null.
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
            MimeTypeMap.getFileExtensionFromUrl(url)));  
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        
        // 目的地  
        String[] urls = url.split("/");
        // The name is the text after the last slash, so a URL ending in "/files/app.apk" is saved
        // as app.apk in the public Downloads folder; any query string after that slash stays in
        // the name.
        String name = urls[urls.length - 1];
        XLog.info(TAG, "name : " + name);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);  
        request.setTitle(name);
        
        // 启动下载  
        long id = downloadManager.enqueue(request);
        
        // 注册广播接收者当下载完成时或者下载失败时进行相应的处理
        DownloadReceiver receiver = new DownloadReceiver(id);  
        // The complete broadcast fires for every finished download on the device, which is why
        // onReceive filters by this request's id.
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 当下载完成或者下载失败时，跳到apk的安装，或者删除下载失败的文件 
     */
    private class DownloadReceiver extends BroadcastReceiver {
        
        /**
         * Download id returned by enqueue; it ties each broadcast back to this one request.
         */
        private long id;

        private DownloadReceiver(long id) {
            this.id = id;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // check status of the download  
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);  
            Cursor c = downloadManager.query(query);
            
            // An empty cursor means the manager has no row for this id, so the receiver returns
            // without unregistering.
            if (!c.moveToFirst()) {
                c.close();
                return;
            }

            // Paused, pending and running only log, and the receiver stays registered until a
            // later broadcast reports success or failure.
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {  
                case DownloadManager.STATUS_PAUSED:  
                    XLog.info(TAG, "STATUS_PAUSED");  
                    break;
                case DownloadManager.STATUS_PENDING:  
                    XLog.info(TAG, "STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    XLog.info(TAG, "STATUS_RUNNING");
                    break;  
                case DownloadManager.STATUS_SUCCESSFUL:  
                    XLog.info(TAG, "STATUS_SUCCESSFUL");
                    // COLUMN_LOCAL_URI holds the finished file's local URI, which becomes the data
                    // of the install intent.
                    String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    XLog.info(TAG, "uri :" + uri);

                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // The explicit package-archive type lets the view intent resolve to the
                    // installer; NEW_TASK is needed because the receiver's context need not be an
                    // Activity.
                    install.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);
                    context.unregisterReceiver(this);

                    break;
                case DownloadManager.STATUS_FAILED:
                    XLog.info(TAG, "STATUS_FAILED");
                    //删除下载失败的文件
                    downloadManager.remove(id);
                    context.unregisterReceiver(this);
                    break;
                default:
                    break;
            }  
            c.close();
        }  
      }  
}
