// Stand-in for the MM purchase SDK (a billing service, not rebuilt): init reports 100 for a set app id and
// key; order answers unpaid unless a test's own call sets another result.
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
    private static Purchase instance;
    private static int orderResult = PurchaseCode.UNPAID;

    private String appId;
    private String appKey;

    public static Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }
        return instance;
    }

    /** For tests only: the code that the next orders answer. */
    public static void setOrderResult(int code) {
        orderResult = code;
    }

    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void init(Context context, OnPurchaseListener listener) {
        boolean set = appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
        listener.onInitFinish(set ? PurchaseCode.INIT_OK : PurchaseCode.INIT_FAILED);
    }

    public void order(Context context, String payCode, int count, String tradeId, boolean multi,
                      OnPurchaseListener listener) {
        Log.i("Purchase", "order " + payCode + " x" + count + " " + tradeId);
        listener.onBillingFinish(orderResult, new HashMap<String, String>());
    }
}
