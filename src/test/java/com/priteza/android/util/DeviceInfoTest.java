/*
 * Uses Robolectric shadows to set telephony, Wi-Fi and connectivity state, then checks what
 * DeviceInfo reports for each. It then checks ManifestUtil's reading of Main's manifest:
 * permissions, declared activities, package name, version code and name, and application
 * meta-data.
 */
package com.priteza.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.priteza.game.smtm.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

/** Device facts and manifest facts. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    /**
     * Both the Wi-Fi and the mobile entries are replaced on every call, so each case depends only
     * on the two flags passed in, and the method returns DeviceInfo's network code for them.
     */
    private static int network(ConnectivityManager connectivity, boolean wifi, boolean mobile) {
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                null, ConnectivityManager.TYPE_WIFI, 0, wifi, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                null, ConnectivityManager.TYPE_MOBILE, 0, mobile, NetworkInfo.State.CONNECTED));
        return DeviceInfo.networkState(RuntimeEnvironment.getApplication());
    }

    @Test
    public void deviceFacts() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE, deviceId gives null rather than throwing.
        assertNull(DeviceInfo.deviceId(app));
        // The permission is granted before the id is set, and from then on deviceId returns the
        // id.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony).setDeviceId("860000000000001");
        assertEquals("860000000000001", DeviceInfo.deviceId(app));

        // An absent SIM means the SMS card is not ready; a ready SIM means it is.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(DeviceInfo.smsCardReady(app));
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        assertTrue(DeviceInfo.smsCardReady(app));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The MAC address is set on the Wi-Fi manager's connection info, and DeviceInfo.mac
        // returns it unchanged.
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:00:00:12:34:56");
        assertEquals("02:00:00:12:34:56", DeviceInfo.mac(app));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The four flag combinations map to four distinct codes; with both networks up the result
        // is WIFI_MOBILE, not either one alone.
        assertEquals(DeviceInfo.NETWORK_NONE, network(connectivity, false, false));
        assertEquals(DeviceInfo.NETWORK_WIFI, network(connectivity, true, false));
        assertEquals(DeviceInfo.NETWORK_MOBILE, network(connectivity, false, true));
        assertEquals(DeviceInfo.NETWORK_WIFI_MOBILE, network(connectivity, true, true));
    }

    @Test
    public void manifestFacts() throws Exception {
        // Main is only built, not set up, because these checks read its manifest through the
        // context.
        Activity main = Robolectric.buildActivity(Main.class).get();
        assertTrue(ManifestUtil.hasPermission(main, Manifest.permission.INTERNET));
        // SEND_SMS is not declared in the manifest, so hasPermission is false for it.
        assertFalse(ManifestUtil.hasPermission(main, Manifest.permission.SEND_SMS));
        assertTrue(ManifestUtil.allPermissions(main).containsAll(Arrays.asList(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE)));
        assertTrue(ManifestUtil.containsActivity(main, Main.class.getName()));
        // Activities are matched by full class name: WXEntryActivity in the wxapi subpackage is
        // declared, while the Alipay WapPayActivity is not.
        assertTrue(ManifestUtil.containsActivity(main, "com.priteza.game.smtm.wxapi.WXEntryActivity"));
        assertFalse(ManifestUtil.containsActivity(main, "com.alipay.android.app.sdk.WapPayActivity"));
        assertEquals("com.priteza.game.smtm", ManifestUtil.getPackageName(main));
        // The manifest declares version code 1 and version name 1.0.
        assertEquals(1, ManifestUtil.getPackageVersionCode(main));
        assertEquals("1.0", ManifestUtil.getPackageVersionName(main));

        // Missing meta-data gives null.
        assertNull(ManifestUtil.readMetaData(main, "UMENG_CHANNEL"));
        Bundle metaData = new Bundle();
        metaData.putString("UMENG_CHANNEL", "test");
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
                .applicationInfo.metaData = metaData;
        // After UMENG_CHANNEL=test is placed in the package's application meta-data, readMetaData
        // returns it, so the value is not cached from the first lookup.
        assertEquals("test", ManifestUtil.readMetaData(main, "UMENG_CHANNEL"));
    }
}
