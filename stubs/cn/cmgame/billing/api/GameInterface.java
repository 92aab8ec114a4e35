// Stand-in for the CMGame billing SDK (a billing service, not rebuilt). exit asks confirm or cancel in a
// dialog; doBilling answers unpaid unless a test's own call sets another result.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class GameInterface {
    private static final String TAG = "GameInterface";
    /** Not one of the paid results 1, 2 and 3. */
    public static final int UNPAID = 0;

    private static int billingResult = UNPAID;

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public interface IPayCallback {
        void onResult(int result, String billingIndex, Object reason);
    }

    /** For tests only: the result that the next billings answer. */
    public static void setBillingResult(int result) {
        billingResult = result;
    }

    public static void initializeApp(Activity activity) {
        Log.i(TAG, "initializeApp");
    }

    public static void exit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("退出游戏？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                }).show();
    }

    public static void viewMoreGames(Context context) {
        Log.i(TAG, "viewMoreGames");
    }

    public static boolean isMusicEnabled() {
        return true;
    }

    public static void doBilling(Activity activity, boolean showUi, boolean repeated, String billingIndex,
                                 String cpParam, IPayCallback callback) {
        Log.i(TAG, "doBilling " + billingIndex + " " + cpParam);
        callback.onResult(billingResult, billingIndex, billingResult == UNPAID ? "未支付" : "result " + billingResult);
    }
}
