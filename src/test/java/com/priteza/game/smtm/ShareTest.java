/*
 * Tests Main's WeChat sharing of text, pictures and web pages. A share either starts an Intent
 * aimed at the com.tencent.mm package, or reports ShareFail to Unity at once. The answer that
 * WXEntryActivity receives is reported on Main's next resume. Each report's text is the share
 * kind, as the assertions show: 1 for text, 2 for picture and 3 for web page. start registers the
 * WeChat package before Main is built when a test wants it installed.
 */
package com.priteza.game.smtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.priteza.game.smtm.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.BaseResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** WeChat share, its checks, and the result reported on the next resume. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private ActivityController<Main> controller;
    private Main main;

    private void start(boolean wechatInstalled) {
        if (wechatInstalled) {
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            // Installing the package in the shadow package manager makes WeChat visible as
            // installed.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        }
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    @After
    public void stop() {
        controller.pause();
    }

    /** The request that WeChat was started with, or null. */
    private Intent request() {
        // getNextStartedActivity removes what it returns, so each call sees only a new request and
        // null means nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** WeChat answers: it reopens WXEntryActivity with the result, then the game comes back. */
    private void answer(int errCode) {
        // Pause, then create WXEntryActivity with the error code, then resume: this copies leaving
        // for WeChat and coming back, and the result is only reported on the resume.
        controller.pause();
        Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra(BaseResp.EXTRA_ERR_CODE, errCode)).create();
        controller.resume();
    }

    /**
     * A three-byte file is enough to give the picture path an existing file; the test never uses
     * its content.
     */
    private String picture() throws IOException {
        File file = new File(main.getFilesDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return file.getPath();
    }

    @Test
    public void sharesAndReportsResults() throws Exception {
        start(true);
        main.shareTxt("一起来玩", "好玩的游戏", 0);
        Intent txt = request();
        assertEquals("com.tencent.mm", txt.getPackage());
        assertEquals("一起来玩", txt.getStringExtra("text"));
        assertEquals("好玩的游戏", txt.getStringExtra("description"));
        answer(BaseResp.ErrCode.ERR_OK);

        String path = picture();
        main.sharePic("截图", "我的成绩", path, "thumb.png", 1);
        Intent pic = request();
        assertEquals(path, pic.getStringExtra("imagePath"));
        assertEquals("截图", pic.getStringExtra("title"));
        assertEquals("我的成绩", pic.getStringExtra("description"));
        assertEquals(1, pic.getIntExtra("scene", -1));
        // thumb.png must arrive as thumbnail bytes, while the image itself is passed by path.
        assertNotNull(pic.getByteArrayExtra("thumbData"));
        answer(BaseResp.ErrCode.ERR_USER_CANCEL);

        main.shareWebpage("活动", "来看看", "http://127.0.0.1/event", "thumb.png", 0);
        Intent web = request();
        assertEquals("http://127.0.0.1/event", web.getStringExtra("webpageUrl"));
        assertEquals("活动", web.getStringExtra("title"));
        // -3 is neither ERR_OK nor ERR_USER_CANCEL, so it must be reported as a failure.
        answer(-3);

        // Each answer is reported once, under the kind of the share it answered.
        assertEquals(Arrays.asList("1"), Unity.texts("ShareSuccess"));
        assertEquals(Arrays.asList("2"), Unity.texts("ShareCancel"));
        assertEquals(Arrays.asList("3"), Unity.texts("ShareFail"));
    }

    @Test
    public void withoutWechatEveryShareFails() {
        start(false);
        main.shareTxt("一起来玩", "好玩的游戏", 0);
        main.shareWebpage("活动", "来看看", "http://127.0.0.1/event", "thumb.png", 0);
        // Without WeChat, no request is started and each share fails with its own kind.
        assertNull(request());
        assertEquals(Arrays.asList("1", "3"), Unity.texts("ShareFail"));
    }

    @Test
    public void badInputFailsWithoutARequest() throws Exception {
        start(true);
        // The inputs, in order, are an empty text, scene 2 where only 0 and 1 are used elsewhere,
        // a picture file that does not exist, a thumbnail name other than thumb.png, and an empty
        // description; each must fail before anything starts.
        main.shareTxt("", "好玩的游戏", 0);
        main.shareTxt("一起来玩", "好玩的游戏", 2);
        main.sharePic("截图", "我的成绩", new File(main.getFilesDir(), "none.png").getPath(), "thumb.png", 0);
        main.sharePic("截图", "我的成绩", picture(), "no_thumb.png", 0);
        main.shareWebpage("活动", "", "http://127.0.0.1/event", "thumb.png", 0);
        assertNull(request());
        assertEquals(Arrays.asList("1", "1", "2", "2", "3"), Unity.texts("ShareFail"));
    }

    @Test
    public void unansweredShareFailsOnResume() {
        start(true);
        main.shareTxt("一起来玩", "好玩的游戏", 0);
        // No answer arrives before the resume, so the pending text share is reported as failed;
        // the second pause and resume must not report it again.
        controller.pause().resume();
        assertEquals(Arrays.asList("1"), Unity.texts("ShareFail"));
        controller.pause().resume();
        assertEquals(1, Unity.texts("ShareFail").size());
    }
}
