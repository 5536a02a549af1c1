package com.yy.iheima.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.widget.LinearLayout;

import com.android.vending.billing.InAppBillingService;
import com.yy.iheima.StartProgram;
import com.yy.iheima.settings.BuyCreditActivity;
import com.yy.iheima.settings.StubLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * Buying credit while the store is not paid (the billing stand-in as it stands): the server's
 * products are listed, a tap makes an order on the server, the store's purchase comes back
 * cancelled, and nothing goes to verification or is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class UnpaidPurchaseTest {
    private StubServer server;

    @After
    public void tearDown() {
        InAppBillingService.getInstance().reset();
        StubLogin.stop(server);
    }

    @Test
    public void purchaseWithoutPaymentGrantsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubLogin.logIn(app);
        // Google Play with its billing service is on the device; the store sells one credit pack.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        ResolveInfo billing = new ResolveInfo();
        billing.serviceInfo = new ServiceInfo();
        billing.serviceInfo.packageName = "com.android.vending";
        billing.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), billing);
        InAppBillingService.getInstance().addProduct("credit_100", "100 Credits", "$0.99", "USD");

        BuyCreditActivity screen = Robolectric.buildActivity(BuyCreditActivity.class).setup().get();
        final LinearLayout products = (LinearLayout) screen.findViewById(R.id.ll_productlist);
        assertTrue("no product listed", StartProgram.waitFor(() -> products.getChildCount() == 1));
        products.getChildAt(0).performClick();

        final BillingManager manager = BillingManager.getInstance();
        assertTrue("the store was not asked", StartProgram.waitFor(
                () -> manager.getPurchaseState().status == InAppBillingService.RESULT_USER_CANCELED));
        assertTrue(server.log().contains("ordered credit_100"));
        assertTrue("a purchase went to verification", manager.pendingPurchases.isEmpty());
        assertTrue(InAppBillingService.getInstance().getPurchases(3, app.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
        assertFalse(screen.isFinishing());
    }
}
