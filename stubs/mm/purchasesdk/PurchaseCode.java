// Stand-in for the MM purchase SDK's result codes (a billing service, not rebuilt).
package mm.purchasesdk;

public class PurchaseCode {
    public static final int INIT_OK = 100;
    public static final int INIT_FAILED = 101;
    public static final int ORDER_OK = 102;
    public static final int BILL_CANCEL = 401;
    public static final int UNPAID = 402;

    public static String getDescription(int code) {
        switch (code) {
            case INIT_OK:
                return "初始化成功";
            case INIT_FAILED:
                return "初始化失败";
            case ORDER_OK:
                return "订购成功";
            case BILL_CANCEL:
                return "用户取消";
            case UNPAID:
                return "未支付";
            default:
                return "错误码：" + code;
        }
    }
}
