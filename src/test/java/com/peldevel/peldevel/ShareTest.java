/*
 * Robolectric tests of MultishareActivity, opened the way a user does by tapping the first row of
 * MainActivity's home list once the server's rows are in. The tests cover sharing to Weixin when
 * its package is installed or missing, copying the goods link, and the QQ listener's report on
 * completion. Once the share is answered, a toast starting with 分享成功 shows that the server
 * recorded it.
 */
package com.peldevel.peldevel;

import static com.peldevel.peldevel.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    MultishareActivity share;
    Intent opened;

    /** Opens the share screen from the first row of the home list, as a user taps it. */
    @Before
    public void setUp() throws Exception {
        reset();
        login("demo123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.homeFragment.getView();
        // Waits for laid-out children, not just adapter items, because the next step clicks child
        // 0.
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        share = Robolectric.buildActivity(MultishareActivity.class, opened).setup().get();
    }

    @Test
    public void shareToWeixinIsRecordedOnceWeixinAnswers() throws Exception {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm in the shadow PackageManager makes the app
        // treat Weixin as installed.
        shadowOf(share.getPackageManager()).installPackage(weixin);
        share.findViewById(R.id.sharetoweixin).performClick();
        // The share intent is started off the main thread, so the test polls for one aimed at the
        // Weixin package.
        waitUntil(() -> "com.tencent.mm".equals(shadowOf(share).peekNextStartedActivityForResult().intent.getPackage()));
        Intent sent = shadowOf(share).getNextStartedActivityForResult().intent;
        String link = SERVER + "/andobj.php?oid=" + opened.getStringExtra("goodsid");
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        assertNotNull(sent.getByteArrayExtra("thumb"));

        shadowOf(share).receiveResult(sent, Activity.RESULT_OK, null);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享成功"));
    }

    @Test
    public void withoutWeixinTheUserIsTold() throws Exception {
        // With no Weixin package registered, the tap ends in a dialog instead of a share.
        share.findViewById(R.id.sharetofriend).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您还没有安装微信客户端", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void copyLinkPutsTheGoodsPageOnTheClipboard() {
        share.findViewById(R.id.copylink).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link uses obj.php, while the text shared to Weixin ends with andobj.php.
        assertEquals(SERVER + "/obj.php?oid=" + opened.getStringExtra("goodsid"),
                clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
    }

    @Test
    public void qqListenerReportsTheShareOnComplete() throws Exception {
        GlobalData.setShareKind("3");
        GlobalData.SaveObjID(opened.getStringExtra("goodsid"));
        // Calls the listener directly with GlobalData's share kind and object id set first; an
        // empty JSONObject is enough to count as completion.
        share.new BaseUIListener(share).onComplete(new JSONObject());
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享成功"));
    }
}
