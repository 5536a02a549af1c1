/*
 * Checks YYGlobals both unbound and bound, using one real YYService created by Robolectric whose
 * binder answers bindService. The static yyService is cleared first so earlier tests cannot leave
 * it bound. A listener added before bind and removed after the looper runs must be told exactly
 * once, with true.
 */
package com.yy.iheima.outlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.yy.sdk.service.YYService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * YYGlobals binds YYService as the app does and hands out its managers; before that, the facades
 * tell their callers the service is unbound.
 */
@RunWith(RobolectricTestRunner.class)
public class YYGlobalsTest {

    @Test
    public void bindsTheServiceAndHandsOutItsManagers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The field is shared static state, so clearing it is what makes the unbound checks below
        // meaningful.
        YYGlobals.yyService = null;
        try {
            ConfigOutlets.getUid();
            fail("the config of an unbound service");
        } catch (YYServiceUnboundException expected) {
        }
        assertFalse(YYGlobals.isLoggedIn());

        // Robolectric answers a bindService for this component with the binder of a created
        // YYService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YYService.class),
                Robolectric.buildService(YYService.class).create().get().onBind(new Intent(app, YYService.class)));
        final List<Boolean> told = new ArrayList<Boolean>();
        YYGlobals.BindListener listener = new YYGlobals.BindListener() {
            @Override
            public void onBindChanged(boolean ok) {
                told.add(ok);
            }
        };
        YYGlobals.addBindListener(listener);
        YYGlobals.bind(app);
        // Runs the queued main-looper work so the bind result reaches the listener before it is
        // removed.
        shadowOf(Looper.getMainLooper()).idle();
        YYGlobals.removeBindListener(listener);

        assertTrue(YYGlobals.isBound());
        assertEquals(1, told.size());
        assertTrue(told.get(0));
        assertNotNull(YYGlobals.getConfig());
        assertNotNull(YYGlobals.getLinkd());
        assertNotNull(YYGlobals.getAppUserManager());
        // A bound service with no login reports uid 0 instead of throwing.
        assertEquals(0, ConfigOutlets.getUid());
        assertFalse(YYGlobals.isLoggedIn());
    }
}
