package com.yy.iheima.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.widget.LinearLayout;

import com.android.vending.billing.InAppBillingService;
import com.yy.iheima.StartProgram;
import com.yy.iheima.settings.BuyCreditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.R;

/**
 * Buying credit when the store is not paid (the billing stand-in as it stands): the product is
 * listed, the store's purchase comes back cancelled, and nothing is verified or granted.
 */
@RunWith(RobolectricTestRunner.class)
public class UnpaidPurchaseTest {

    @After
    public void tearDown() {
        InAppBillingService.getInstance().reset();
    }

    @Test
    public void purchaseWithoutPaymentGrantsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.bindServices(app);
        // Google Play and its billing service are on the device; the store sells one product.
        ResolveInfo play = new ResolveInfo();
        play.serviceInfo = new ServiceInfo();
        play.serviceInfo.packageName = "com.android.vending";
        play.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), play);
        InAppBillingService.getInstance().addProduct("credit_100", "100 Credits", "$0.99", "USD");

        BuyCreditActivity screen = Robolectric.buildActivity(BuyCreditActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BillingManager billing = BillingManager.getInstance();
        assertEquals(1, BillingManager.setupState);
        // The server's product list, as the service hands it on.
        new ProductListCallback(billing).onSuccess(0, new String[] {"credit_100"});
        final LinearLayout products = (LinearLayout) screen.findViewById(R.id.ll_productlist);
        assertTrue("no product listed", StartProgram.waitFor(() -> products.getChildCount() == 1));

        // The server's order id for the purchase; the store then answers.
        new OrderIdCallback(billing, screen, "credit_100", "0.99", "100 Credits", 1, "USD").onSuccess(200, 77L);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(InAppBillingService.RESULT_USER_CANCELED, billing.getPurchaseState().status);
        assertTrue("a purchase went to verification", billing.pendingPurchases.isEmpty());
        assertTrue(InAppBillingService.getInstance().getPurchases(3, app.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
    }
}
