/*
 * Drives the launcher activity under Robolectric with a stored running status and checks which
 * activity it starts next. Before each test the services are bound so the screen can route.
 * routeFor writes the status, builds the activity and reads back the intent it started. tearDown
 * resets the account state so a status set by one test can't carry into the next.
 */
package com.yy.iheima.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.yy.iheima.AccountManager;
import com.yy.iheima.StartProgram;
import com.yy.iheima.login.FillPhoneNumberActivity;
import com.yy.iheima.login.ReloginActivity;
import com.yy.iheima.prefs.AppStatusPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher screen sends the user on by the stored running status once the service is bound:
 * sign-up for a new install, the relogin screen after a kick-off, sign-up again for a status it
 * doesn't know. (Status 4, logged in, is in PasswordLoginTest, after a real login.)
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartProgram.bindServices(app);
    }

    @After
    public void tearDown() {
        AccountManager.reset();
    }

    /**
     * The status has to be stored before the activity is built, because the route is chosen during
     * setup(). The null message names the status, so a failing loop pass shows which one failed.
     */
    private Intent routeFor(int status) throws Exception {
        AppStatusPrefs.setRunningStatus(app, status);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = StartProgram.nextStarted(app);
        assertNotNull("status " + status + " opened no screen", next);
        return next;
    }

    @Test
    public void newInstallOpensSignUp() throws Exception {
        // Statuses 0, 1 and 2 all count as a new install. Each pass overwrites the stored status
        // and builds a fresh activity on the same application.
        for (int status = 0; status <= 2; status++) {
            Intent next = routeFor(status);
            assertEquals(FillPhoneNumberActivity.class.getName(), next.getComponent().getClassName());
            // The default of 0 means a missing extra fails the check instead of passing it.
            assertEquals(1, next.getIntExtra("extra_operation", 0));
        }
    }

    @Test
    public void kickedOffOpensRelogin() throws Exception {
        assertEquals(ReloginActivity.class.getName(), routeFor(3).getComponent().getClassName());
    }

    @Test
    public void unknownStatusStartsOverWithSignUp() throws Exception {
        // 9 lies outside the known statuses 0 to 4, so it takes the fallback route, which must
        // give exactly the new-install intent.
        Intent next = routeFor(9);
        assertEquals(FillPhoneNumberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("extra_operation", 0));
    }
}
