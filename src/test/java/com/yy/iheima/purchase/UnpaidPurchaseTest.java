/*
 * Exercises BuyCreditActivity and the process-wide BillingManager against a logged-in StubServer
 * and the InAppBillingService singleton. The test fills that singleton with one product and, in
 * one case, marks it as paid. loggedInWithStore installs the store package and a resolvable
 * billing service; open builds the screen and keeps its controller for tearDown. Results are read
 * from the server log, the manager's purchase state and pending list, and the purchases the
 * billing singleton still holds.
 */
package com.yy.iheima.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.widget.LinearLayout;

import com.android.vending.billing.InAppBillingService;
import com.yy.iheima.StartProgram;
import com.yy.iheima.settings.BuyCreditActivity;
import com.yy.iheima.settings.StubLogin;
import com.yy.iheima.widget.dialog.CommonDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * Buying credit while the store is not paid (the billing stand-in as it stands): the server's
 * products are listed, a tap makes an order on the server, the store's purchase comes back
 * cancelled, and nothing goes to verification or is granted; and a store payment that the
 * server's check refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class UnpaidPurchaseTest {
    private StubServer server;
    private ActivityController<BuyCreditActivity> screen;

    @After
    public void tearDown() throws Exception {
        // The billing manager is one for the process: the screen gives its store link back, and
        // the purchases it holds are this test's.
        if (screen != null) {
            // Runs the screen through the rest of its lifecycle so it lets go of the store before
            // the shared manager is cleared.
            screen.pause().stop().destroy();
        }
        // Nulls the private static instance by reflection, so the next getInstance builds a fresh
        // manager.
        Field instance = BillingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        InAppBillingService.getInstance().reset();
        StubLogin.stop(server);
    }

    /** Logs in, puts Google Play with its billing service on the device, the store selling one credit pack. */
    private Application loggedInWithStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubLogin.logIn(app);
        // Google Play with its billing service is on the device; the store sells one credit pack.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Both the package and a resolve entry are registered, the latter for the BIND intent
        // limited to that package, so a lookup of the billing service finds it.
        shadowOf(app.getPackageManager()).installPackage(store);
        ResolveInfo billing = new ResolveInfo();
        billing.serviceInfo = new ServiceInfo();
        billing.serviceInfo.packageName = "com.android.vending";
        billing.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), billing);
        // credit_100 is the product id the server log is later checked for as ordered.
        InAppBillingService.getInstance().addProduct("credit_100", "100 Credits", "$0.99", "USD");
        return app;
    }

    private BuyCreditActivity open() {
        screen = Robolectric.buildActivity(BuyCreditActivity.class).setup();
        return screen.get();
    }

    @Test
    public void purchaseWithoutPaymentGrantsNothing() throws Exception {
        Application app = loggedInWithStore();
        final LinearLayout products = (LinearLayout) open().findViewById(R.id.ll_productlist);
        // The list fills in after the products arrive, so the test polls for exactly one row.
        assertTrue("no product listed", StartProgram.waitFor(() -> products.getChildCount() == 1));
        products.getChildAt(0).performClick();

        final BillingManager manager = BillingManager.getInstance();
        assertTrue("the store was not asked", StartProgram.waitFor(
                () -> manager.getPurchaseState().status == InAppBillingService.RESULT_USER_CANCELED));
        assertTrue(server.log().contains("ordered credit_100"));
        assertTrue("a purchase went to verification", manager.pendingPurchases.isEmpty());
        // getPurchases with API version 3 and type inapp; an empty INAPP_PURCHASE_ITEM_LIST means
        // the billing service holds no purchase.
        assertTrue(InAppBillingService.getInstance().getPurchases(3, app.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
        assertFalse(screen.get().isFinishing());
    }

    /**
     * The store takes the payment, but the server's check of the receipt refuses it: the buy ends
     * as failed and the store's purchase is not consumed.
     */
    @Test
    public void purchaseTheServerRefusesFails() throws Exception {
        Application app = loggedInWithStore();
        // Marks the billing service as paid, so the store side completes and the refusal can only
        // come from the server's check.
        InAppBillingService.getInstance().setPaid(true);
        final LinearLayout products = (LinearLayout) open().findViewById(R.id.ll_productlist);
        assertTrue("no product listed", StartProgram.waitFor(() -> products.getChildCount() == 1));
        products.getChildAt(0).performClick();

        final String failed = app.getString(R.string.purchase_product_fail, "100 Credits");
        assertTrue("no failure shown", StartProgram.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Matches only a showing CommonDialog whose message is the failure text with the
            // product's title filled in.
            return d instanceof CommonDialog && d.isShowing() && failed.equals(((CommonDialog) d).getMessage().toString());
        }));
        assertTrue(server.log().contains("ordered credit_100"));
        // One purchase still held by the billing service shows it was not consumed after the
        // refusal.
        assertEquals(1, InAppBillingService.getInstance().getPurchases(3, app.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size());
    }
}
