/*
 * Checks with Robolectric that XiaomiAccountImpl records an account only when the platform login
 * returns one, and keeps it once recorded. The platform account is set through
 * MiCommplatform.setAccount and cleared after each test, so every test starts logged out.
 */
package com.priteza.android.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Xiaomi login fills the account only when it succeeds. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiAccountTest {
    @After
    public void reset() {
        MiCommplatform.setAccount(null);
    }

    @Test
    public void loginFillsTheAccountOnSuccessOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XiaomiAccountImpl.init(activity, "2882303761517000000", "5661700000000", MiGameType.online);
        XiaomiAccountImpl account = new XiaomiAccountImpl(activity);
        // No platform account is set yet, so login leaves the account logged out with a null user
        // id.
        account.login();
        assertFalse(account.isLogin());
        assertNull(account.userId());

        // The numeric uid 1234567 comes back from userId as the string "1234567".
        MiCommplatform.setAccount(new MiAccountInfo(1234567L, "session-1", "玩家"));
        account.login();
        assertTrue(account.isLogin());
        assertEquals("1234567", account.userId());
        assertEquals("session-1", account.sessionId());
        assertEquals("玩家", account.nickname());

        // A later login that finds no account does not clear the earlier one, so the state stays
        // logged in with the same id.
        MiCommplatform.setAccount(null);
        account.login();
        assertTrue(account.isLogin());
        assertEquals("1234567", account.userId());
    }
}
