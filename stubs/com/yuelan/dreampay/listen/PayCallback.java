// Stand-in for the Mili SMS billing SDK's callback (a billing service, not rebuilt).
package com.yuelan.dreampay.listen;

public interface PayCallback {
    void pay(int code);
}
