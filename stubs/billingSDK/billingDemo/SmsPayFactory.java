// Stand-in for the RuiGame SMS billing SDK (a billing service, not rebuilt): pay answers unpaid unless a
// test's own call sets another result.
package billingSDK.billingDemo;

import android.app.Activity;
import android.util.Log;

public class SmsPayFactory {
    public static final int UNPAID = 0;
    public static final int PAID = 1;
    public static final int CANCELED = 2;

    private static SmsPayFactory instance;
    private static int result = UNPAID;

    public interface SmsPurchaseListener {
        void onPurchaseSucceed();

        void onPurchaseInfo(String info);

        void onPurchaseFailed(String msg);

        void onPurchaseCanceld();
    }

    public static SmsPayFactory getInstance() {
        if (instance == null) {
            instance = new SmsPayFactory();
        }
        return instance;
    }

    /** For tests only: the result that the next payments answer. */
    public static void setResult(int r) {
        result = r;
    }

    public void pay(Activity activity, int index, SmsPurchaseListener listener, boolean showUi) {
        Log.i("SmsPayFactory", "pay " + index);
        if (result == PAID) {
            listener.onPurchaseSucceed();
        } else if (result == CANCELED) {
            listener.onPurchaseCanceld();
        } else {
            listener.onPurchaseFailed("未支付");
        }
    }
}
