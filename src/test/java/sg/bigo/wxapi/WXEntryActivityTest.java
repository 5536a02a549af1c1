package sg.bigo.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.yy.iheima.BaseShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** WeChat hands the result of a share to WXEntryActivity, which reports it and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {
    /** Held here because WXEntryActivity keeps its callback only weakly. */
    private static WXEntryActivity.WXEntryCallback callback;

    private static Intent response(int errCode) {
        BaseResp resp = new BaseResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
    }

    private static int[] share(int errCode, boolean[] finished) {
        int[] done = {-1, -1};
        callback = (type, stat) -> {
            done[0] = type;
            done[1] = stat;
        };
        WXEntryActivity.setWXEntryCallback(callback);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, response(errCode)).create().get();
        finished[0] = activity.isFinishing();
        return done;
    }

    @Test
    public void responseIsReportedAndTheCallbackScreenCloses() {
        boolean[] finished = {false};
        BaseShareActivity.shareScene = 1;
        assertArrayEquals(new int[] {3, 0}, share(BaseResp.ErrCode.ERR_OK, finished));
        assertTrue(finished[0]);

        BaseShareActivity.shareScene = 0;
        assertArrayEquals(new int[] {22, 1}, share(BaseResp.ErrCode.ERR_USER_CANCEL, finished));
        assertTrue(finished[0]);
    }

    @Test
    public void otherCodesLeaveTheScreenOpen() {
        boolean[] finished = {true};
        assertArrayEquals(new int[] {-1, -1}, share(-1, finished));
        assertFalse(finished[0]);
    }
}
