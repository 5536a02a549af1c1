/*
 * Tests WXEntryActivity fed a share response as intent extras written by BaseResp.toBundle. The
 * first two tests register a callback, create the activity with a given error code, and read what
 * the callback got and whether the activity is finishing. The last test runs the full app logged
 * in to the stub server, adds WeChat's activities to the package manager, starts a WeChat invite
 * from the earn-credit screen and checks that the answer becomes a toast.
 */
package sg.bigo.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.yy.iheima.BaseShareActivity;
import com.yy.iheima.MyApplication;
import com.yy.iheima.StartProgram;
import com.yy.iheima.settings.ShareToGainChargeActivity;
import com.yy.iheima.settings.StubLogin;
import com.yy.iheima.widget.ShareEntryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * WeChat hands the result of a share to WXEntryActivity, which reports it to the screen that
 * shared and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {
    /** Held here because WXEntryActivity keeps its callback only weakly. */
    private static WXEntryActivity.WXEntryCallback callback;

    /**
     * Builds the intent that the SDK delivers: a BaseResp with only errCode set, serialized into
     * extras.
     */
    private static Intent response(int errCode) {
        BaseResp resp = new BaseResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
    }

    private static int[] share(int errCode, boolean[] finished) {
        // Both values start at -1, so a result of {-1, -1} means the callback never ran; the
        // static field is set before registering.
        int[] done = {-1, -1};
        callback = (type, stat) -> {
            done[0] = type;
            done[1] = stat;
        };
        WXEntryActivity.setWXEntryCallback(callback);
        // The activity is only created, so isFinishing shows whether onCreate finished it by
        // itself.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, response(errCode)).create().get();
        finished[0] = activity.isFinishing();
        return done;
    }

    @Test
    public void responseIsReportedAndTheCallbackScreenCloses() {
        boolean[] finished = {false};
        // The reported type follows BaseShareActivity.shareScene and the stat follows the error
        // code: scene 1 with ERR_OK gives {3, 0}, and scene 0 with ERR_USER_CANCEL gives {22, 1}.
        BaseShareActivity.shareScene = 1;
        assertArrayEquals(new int[] {3, 0}, share(BaseResp.ErrCode.ERR_OK, finished));
        assertTrue(finished[0]);

        BaseShareActivity.shareScene = 0;
        assertArrayEquals(new int[] {22, 1}, share(BaseResp.ErrCode.ERR_USER_CANCEL, finished));
        assertTrue(finished[0]);
    }

    @Test
    public void otherCodesLeaveTheScreenOpen() {
        // Starting at true means the false read afterwards was written by the call.
        boolean[] finished = {true};
        assertArrayEquals(new int[] {-1, -1}, share(-1, finished));
        assertFalse(finished[0]);
    }

    /**
     * Inviting a friend through WeChat from the earn-credit screen: the invite goes to WeChat
     * through its SDK, and WeChat's answer, arriving in WXEntryActivity, reaches the screen.
     */
    @Test
    @Config(application = MyApplication.class)
    public void wechatInviteAnswerReachesTheScreen() throws Exception {
        // This test alone uses MyApplication; the server is stopped in the finally block even when
        // an assertion fails.
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubLogin.logIn(app);
        try {
            // WeChat is on the device: its share screen and the entry of its SDK.
            ComponentName share = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            // Registers WeChat's share activity with an ACTION_SEND text/plain filter, plus its
            // SDK entry activity, so package manager lookups find WeChat installed.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
            IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
            send.addDataType("text/plain");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, send);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                    new ComponentName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity"));

            ShareToGainChargeActivity screen = Robolectric.buildActivity(ShareToGainChargeActivity.class).setup().get();
            ViewGroup invites = (ViewGroup) screen.findViewById(R.id.ll_invite_group);
            View wechat = null;
            for (int i = 0; i < invites.getChildCount(); i++) {
                View v = invites.getChildAt(i);
                // The invite entry is picked by share type 22, the same type the callback reported
                // above for scene 0.
                if (v instanceof ShareEntryView && ((ShareEntryView) v).getShareType() == 22) {
                    wechat = v;
                }
            }
            wechat.performClick();
            Intent[] sent = new Intent[1];
            assertTrue("nothing went to WeChat", StartProgram.waitFor(() -> {
                // Started activities are taken in order until one belongs to WeChat's package; any
                // others are dropped.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && "com.tencent.mm".equals(next.getComponent().getPackageName())) {
                    sent[0] = next;
                }
                return sent[0] != null;
            }));
            assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent[0].getComponent().getClassName());
            // The invite goes to the SDK's entry activity as a webpage share whose url contains
            // "/invite/".
            assertTrue(sent[0].getStringExtra("_wxwebpageobject_webpageUrl").contains("/invite/"));

            // WeChat's answer arrives as a new WXEntryActivity with ERR_OK, and the sharing
            // screen's reaction is read from the latest toast.
            Robolectric.buildActivity(WXEntryActivity.class, response(BaseResp.ErrCode.ERR_OK)).create();
            assertEquals(app.getString(R.string.share_done), ShadowToast.getTextOfLatestToast());
        } finally {
            StubLogin.stop(server);
        }
    }
}
