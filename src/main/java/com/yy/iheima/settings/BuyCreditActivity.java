/*
 * Lists credit products from the billing service and lets the user buy one. Setup starts in
 * onCreate. A successful setup queries product details, and each detail becomes a ProductInfo
 * shown as a ProductEntryView row. Tapping a row asks BillingManager to purchase it.
 * BillingManager answers through the PurchaseListener callbacks, which do not touch views
 * themselves: they post Messages, tagged in arg1, to a Handler that switches the loading, reload,
 * empty and list panes and shows progress or result dialogs. The products list stored when rows
 * are drawn is later used to turn a product id from a result back into a display name, and the
 * billing listener is released when the activity finishes or is destroyed.
 */
package com.yy.iheima.settings;

import com.yy.iheima.outlets.LinkdFacade;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.iheima.BaseActivity;
import com.yy.iheima.purchase.BillingManager;
import com.yy.iheima.purchase.PurchaseRecord;
import com.yy.iheima.purchase.util.SkuDetails;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PriceFormatter;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.util.DebugConfig;
import com.yy.sdk.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.bigo.R;

/**
 * Acts as click listener for its own text links and for every product row, as the progress-dialog
 * timeout target, and as the single billing listener registered with the shared BillingManager
 * instance.
 */
public class BuyCreditActivity extends BaseActivity implements View.OnClickListener,
        BaseActivity.OnTimeoutListener, BillingManager.PurchaseListener
{

    private static final String TAG = "BuyCreditActivity";

    /**
     * Message kinds for the handler; each is carried in Message.arg1, not Message.what, and
     * handleMessage switches on arg1.
     */
    private static final int MSG_START_PURCHASE = 0;

    private static final int MSG_SUCCESS = 1;

    private static final int MSG_ERROR = 2;

    private static final int MSG_SHOW_PRODUCTS = 3;

    private static final int MSG_NO_NETWORK = 4;

    private static final int MSG_LOADING = 5;

    private static final int MSG_VERIFY = 6;

    private static final int MSG_VERIFY_TIMEOUT = 7;

    private static final int MSG_CANCELLED = 8;

    private DefaultRightTopBar topBar;

    private TextView feedbackView;

    private TextView explanationView;

    private TextView creditDetailView;

    private TextView chargeRecordView;

    private TextView reloadView;

    /**
     * Pane shown once products arrive; it is rebuilt from scratch on each product list, so rows
     * never accumulate.
     */
    LinearLayout productListLayout;

    LinearLayout reloadLayout;

    LinearLayout loadingLayout;

    RelativeLayout emptyLayout;

    /**
     * Last list shown by MSG_SHOW_PRODUCTS; null until then, so getProductName returns an empty
     * name for results that arrive before any list is drawn.
     */
    ArrayList<ProductInfo> products;

    /**
     * Plain holder for one product row, built in onProductDetails from billing details and handed
     * back to BillingManager when the row is tapped.
     */
    static class ProductInfo
    {
        public String name;

        public String description;

        /**
         * Price text reduced to digits and dots by digitsOnly, e.g. "US$1,299.00" becomes
         * "1299.00"; the currency is kept separately.
         */
        public String cost;

        public String productId;

        public String currency;

        /**
         * Argument order is name, description, productId, cost, currency, which differs from the
         * field order, so callers must pass the id before the cost.
         */
        public ProductInfo(String name, String description, String productId, String cost,
                String currency)
        {
            this.name = name;
            this.description = description;
            this.cost = cost;
            this.productId = productId;
            this.currency = currency;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.arg1)
            {
                case MSG_START_PURCHASE:
                    showProgressDialog(R.string.purchase_deal_doing);
                    break;
                case MSG_SUCCESS:
                    dismissProgressDialog();
                    // msg.obj is the product id from sendSuccessMessage; it is mapped to a display
                    // name through the stored products list.
                    showDialogWithMessage(0, getSuccessText(getProductName(((String) msg.obj))), null);
                    break;
                // A cancelled purchase only closes the progress dialog and shows no message.
                case MSG_CANCELLED:
                    dismissProgressDialog();
                    break;
                case MSG_ERROR:
                    dismissProgressDialog();
                    showDialogWithMessage(0, getFailText(getProductName(((String) msg.obj))), null);
                    break;
                case MSG_SHOW_PRODUCTS:
                    dismissProgressDialog();
                    if (emptyLayout != null)
                    {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    loadingLayout.setVisibility(View.GONE);
                    reloadLayout.setVisibility(View.GONE);
                    // Stored before rows are built so later result messages can resolve product
                    // ids to names.
                    products = (ArrayList<ProductInfo>) msg.obj;
                    productListLayout.setVisibility(View.VISIBLE);
                    productListLayout.removeAllViews();
                    for (ProductInfo product : products)
                    {
                        ProductEntryView view = createProductView(product);
                        // addEntry puts a divider before every row except the first.
                        addEntry(productListLayout, view);
                    }
                    break;
                case MSG_LOADING:
                    productListLayout.setVisibility(View.GONE);
                    if (emptyLayout != null)
                    {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    loadingLayout.setVisibility(View.VISIBLE);
                    reloadLayout.setVisibility(View.GONE);
                    break;
                // Shows the reload link; tapping it runs onUILastDeinit to query again.
                case MSG_NO_NETWORK:

                    if (emptyLayout != null)
                    {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    loadingLayout.setVisibility(View.GONE);
                    reloadLayout.setVisibility(View.VISIBLE);
                    productListLayout.setVisibility(View.GONE);
                    break;
                case MSG_VERIFY:
                    showProgressDialog(R.string.purchase_verify_doing);
                    break;
                case MSG_VERIFY_TIMEOUT:
                    dismissProgressDialog();
                    // Reached through onTimeout, which reports a verify-step error with code 101.
                    showDialogWithMessage(0, getString(R.string.purchase_verify_timeout), null);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_buycredit_activity);

        // Each view looked up here must exist in the layout; only emptyLayout is null-checked
        // later.
        topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topBar.setTitle(R.string.buy_credit);

        feedbackView = (TextView) findViewById(R.id.tv_purchase_problem_feedback);
        explanationView = (TextView) findViewById(R.id.tv_purchase_explanation);
        creditDetailView = (TextView) findViewById(R.id.tv_creditdetail);
        chargeRecordView = (TextView) findViewById(R.id.tv_chargerecord);
        reloadView = (TextView) findViewById(R.id.tv_reloaddata);

        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        reloadLayout = (LinearLayout) findViewById(R.id.ll_reloadview);

        feedbackView.setOnClickListener(this);
        explanationView.setOnClickListener(this);
        creditDetailView.setOnClickListener(this);
        chargeRecordView.setOnClickListener(this);
        reloadView.setOnClickListener(this);

        productListLayout = (LinearLayout) findViewById(R.id.ll_productlist);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_emptyview);

        // Order matters: the listener is set before startSetup so that onSetupResult reaches this
        // activity.
        BillingManager.getInstance().setContext(getApplicationContext());
        BillingManager.getInstance().setListener(this);
        BillingManager.getInstance().startSetup(this);

        // The loading pane stays up until onProductDetails posts either the product list or the
        // no-network state.
        sendLoadingMessage();
    }

    @Override
    public void onSetupResult(int errorCode)
    {
        if (errorCode != 0)
        {
            BigoLog.error(TAG, "not support v3");
            Property property = new Property();
            property.putString("error_code", String.valueOf(errorCode));
            StatReporter.reportEventWithProperty("BillUNSupportV3", null, property);
            showFourButtonDialogNoCancel(
                    0,
                    R.string.no_purchase_service_short,
                    R.string.chat_p2p_call_earn,
                    R.string.ok,
                    new BuyCreditFinishListener(this));
        } else
        {
            BigoLog.debug(TAG, "begin query skudetail");
            BillingManager.getInstance().queryProductDetails();
        }
    }

    @Override
    public void onProductDetails(int responseCode, List<SkuDetails> skuDetailsList)
    {

        if (responseCode != 0 || skuDetailsList == null)
        {
            sendNoNetworkMessage();
            BigoLog.error(TAG, "query skudetails error:" + responseCode);

            Property property = new Property();
            property.putString("error_code", "" + responseCode);
            StatReporter.reportEventWithProperty("BillQueryPIdList", null, property);

            // Debug builds also surface the response code as a toast.
            if (DebugConfig.DEBUG)
            {
                Toast.makeText(BuyCreditActivity.this,
                        "query skudetails error:" + responseCode, Toast.LENGTH_SHORT)
                        .show();
            }

        } else
        {
            ArrayList<ProductInfo> productsToSend = new ArrayList<ProductInfo>();
            // Each SKU becomes one row, in the order the billing service returned them; an empty
            // list yields an empty product pane rather than the reload pane.
            for (SkuDetails skuDetails : skuDetailsList)
            {
                BigoLog.debug(TAG, "query skudetails title:" + skuDetails.getTitle() + ",desc:"
                        + skuDetails.getDescription() + ",sku:" + skuDetails.getSku()
                        + ",price:" + skuDetails.getPrice() + ",currencyUnit:"
                        + skuDetails.getPriceCurrencyCode());

                // Only digits and dots are kept; the currency code travels separately so
                // PriceFormatter can rebuild the shown price.
                String productCost = formatPrice(skuDetails.getPrice());
                ProductInfo product = new ProductInfo(skuDetails.getTitle(),
                        skuDetails.getDescription(), skuDetails.getSku(), productCost,
                        skuDetails.getPriceCurrencyCode());
                productsToSend.add(product);
            }
            sendProductList(productsToSend);
        }

    }

    @Override
    public void onPurchaseError(int responseCode, int from, String productId)
    {
        boolean isShowMagicToast = false;
        // Read before branching so every stat event carries the same status and order id.
        PurchaseRecord purchaseRecord = BillingManager.getInstance().getPurchaseState();
        int error_code = purchaseRecord.status;
        long order_id = purchaseRecord.orderId;

        Property property = new Property();
        property.putString("error_code", String.valueOf(error_code));
        property.putString("order_id", String.valueOf(order_id));

        switch (from)
        {
            // requesting the order id
            case 2:
                if (responseCode == 0)
                {
                    isShowMagicToast = false;
                } else
                {
                    // The timeout is cancelled first so onTimeout cannot fire later and report a
                    // second, false timeout.
                    cancelTimeout();
                    sendErrorMessage(productId);

                    StatReporter.reportEventWithProperty("BillGetOIdFailed", null, property);
                    isShowMagicToast = true;
                }
                break;
            // paying through Google Play
            case 4:
                if (responseCode == 0)
                {
                    isShowMagicToast = false;
                } else
                {
                    cancelTimeout();
                    sendErrorMessage(productId);

                    StatReporter.reportEventWithProperty("BillGPLayPayFailed", null, property);
                    isShowMagicToast = true;
                }
                break;
            // verifying the purchase
            case 8: {
                if (responseCode == 0)
                {
                    isShowMagicToast = false;
                    break;
                } else
                {
                    switch (responseCode)
                    {
                        // no result before the progress dialog timed out
                        case 101:
                            cancelTimeout();
                            sendVerifyTimeoutMessage();
                            isShowMagicToast = false;
                            break;
                        default:
                            cancelTimeout();
                            sendErrorMessage(productId);

                            StatReporter.reportEventWithProperty("BillVerfiyFailed", null, property);
                            isShowMagicToast = true;
                            break;
                    }
                }
                break;
            }
            // consuming the purchase
            case 16: {
                if (responseCode == 0)
                {
                    isShowMagicToast = false;
                    break;
                } else
                {
                    switch (responseCode)
                    {
                        default:
                            cancelTimeout();
                            sendErrorMessage(productId);

                            StatReporter.reportEventWithProperty("BillConsumeFailed", null, property);
                            isShowMagicToast = true;
                            break;
                    }
                }
                break;
            }
            // purchase completed
            case 256:
                // Steps 256 and 1024 ignore responseCode and always end the flow.
                cancelTimeout();
                sendSuccessMessage(productId);
                StatReporter.reportEvent("BillSuccess", null);
                isShowMagicToast = false;
                break;
            // purchase cancelled
            case 1024:
                cancelTimeout();
                sendCancelledMessage();

                StatReporter.reportEventWithProperty("BillCancelled", null, property);
                isShowMagicToast = true;
                break;
        }

        // Only failure and cancel paths set the flag, so debug builds toast order id, status and
        // step just for those.
        if (DebugConfig.DEBUG && isShowMagicToast)
        {
            Toast.makeText(
                    BuyCreditActivity.this,
                    "order_id:" + order_id + " error_code:" + error_code + " step:" + from,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchaseFinished()
    {
        // Verification has begun, so the progress dialog switches to the verifying text.
        sendVerifyMessage();
    }

    @Override
    public void onTimeout()
    {
        if (DebugConfig.DEBUG)
        {
            Toast.makeText(BuyCreditActivity.this, "dlg progress timeout call back",
                    Toast.LENGTH_SHORT).show();
        }
        // Feeds the shared error path as a verify-step failure with code 101, using the SKU from
        // the current purchase record so the right product is named.
        onPurchaseError(101, 8, BillingManager
                        .getInstance().getPurchaseState().sku);
    }

    /**
     * Removes this activity as listener so later billing callbacks no longer reach it, then
     * disposes the billing helper; finish and onDestroy both call it, so it can run twice.
     */
    private void releasePurchase()
    {
        BillingManager.getInstance().clearListener();
        BillingManager.getInstance().dispose();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        releasePurchase();
    }

    @Override
    public void finish()
    {
        super.finish();
        releasePurchase();
    }

    @Override
    protected void onReadyAfterLogin()
    {
        super.onReadyAfterLogin();
        if (topBar != null)
        {
            topBar.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        BigoLog.info(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // handleActivityResult returns 100 when the result is not a billing result; only then is
        // it passed to the base class.
        if (BillingManager.getInstance() != null)
        {
            if (BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data) == 100)
            {
                super.onActivityResult(requestCode, resultCode, data);
            } else
            {
                BigoLog.debug(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the text links have ids listed here; product rows fall to default and are handled
        // by the instanceof check below.
        switch (v.getId())
        {
            case R.id.tv_reloaddata:
                onUILastDeinit();
                StatReporter.reportEvent("BuyCredit_Reload", null);
                break;
            case R.id.tv_purchase_problem_feedback:
                openFeedback();
                StatReporter.reportEvent("BuyCredit_Feedback", null);
                break;
            case R.id.tv_purchase_explanation:
                openExplanation();
                StatReporter.reportEvent("BuyCredit_ReadMe", null);
                break;
            case R.id.tv_chargerecord:
                openChargeRecord();
                StatReporter.reportEvent("BuyCredit_Record", null);
                break;
            case R.id.tv_creditdetail:
                openRateInfo();
                StatReporter.reportEvent("BuyCredit_RateInfo", null);
                break;
            default:
                break;
        }

        // A row tap is ignored while offline, because getProgressDialog then shows the offline
        // dialog and returns true.
        if (v instanceof ProductEntryView)
        {
            if (getProgressDialog())
            {
                return;
            }

            // Purchases go through the store app com.android.vending; without it the user is shown
            // the no-purchase-service dialog instead.
            if (isPackageInstalled("com.android.vending"))
            {
                ProductInfo product = ((ProductEntryView) v).getProduct();
                sendStartPurchaseMessage();
                // Quantity is always 1. Status 0 means a new purchase started; 1 means an earlier
                // purchase still needs verifying, so the verify dialog replaces the start dialog;
                // any other value is reported as a failure for this product.
                int status = BillingManager.getInstance().purchaseProduct(this, product.productId,
                        product.cost, 1, product.name, product.currency);

                if (status == 0)
                {
                    StatReporter.reportEvent("BillStart", null);
                } else if (status == 1)
                {
                    sendVerifyMessage();
                    StatReporter.reportEvent("BillReVerify", null);
                } else
                {
                    sendErrorMessage(product.productId);
                }
            } else
            {
                openRadar();
            }
        }

    }

    private void openRadar()
    {
        // Static field on BillingManager, so the value is shared beyond this activity.
        BillingManager.setupState = 2;

        showFourButtonDialog(
                0,
                R.string.no_purchase_service_short,
                R.string.chat_p2p_call_earn,
                R.string.ok,
                new BuyCreditFinishSecondListener(this));
    }

    /**
     * Returns false for a null or empty name. GET_UNINSTALLED_PACKAGES also counts apps removed
     * but with data kept; a missing package surfaces as NameNotFoundException and yields false.
     */
    private boolean isPackageInstalled(String packagename)
    {
        boolean installed = false;
        if (packagename == null || "".equals(packagename))
        {
            return installed;
        }
        try
        {
            this.getPackageManager().getApplicationInfo(packagename,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e)
        {
            installed = false;
        }
        return installed;
    }

    final void onHandoffRequested()
    {
        Intent intent = new Intent();
        intent.setClass(this, ShareToGainChargeActivity.class);
        startActivity(intent);
    }

    /**
     * Runs for the reload link: offline keeps or restores the reload pane, otherwise the loading
     * pane shows and products are queried again, with the answer arriving in onProductDetails.
     */
    private void onUILastDeinit()
    {
        if (getProgressDialog())
        {
            sendNoNetworkMessage();
        } else
        {
            sendLoadingMessage();
            BillingManager.getInstance().queryProductDetails();
        }
    }

    private void sendProductList(ArrayList<ProductInfo> products)
    {
        Message message = new Message();
        message.arg1 = MSG_SHOW_PRODUCTS;
        message.obj = products;
        this.handler.sendMessage(message);
    }

    /**
     * Despite the name, this checks connectivity: when either the device network or the
     * LinkdFacade connection is down, it closes open dialogs, shows an offline dialog with a
     * settings button, switches to the reload pane and returns true. It returns false when both
     * are up.
     */
    private boolean getProgressDialog()
    {
        boolean isShowingLoading = false;
        if (!NetworkUtil.isNetworkAvailable(this) || !LinkdFacade.isConnected())
        {
            dismissProgressDialog();
            dismissDialog();
            showFourButtonDialogNoCancel(0, R.string.chat_room_fetch_roominfo_fail,
                    R.string.setting, R.string.ok, new BuyCreditSettingsListener(this));
            if (emptyLayout != null)
            {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            loadingLayout.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.VISIBLE);

            isShowingLoading = true;
        }

        return isShowingLoading;
    }

    /**
     * Returns the first run of digits after commas and spaces are removed, e.g. "1,299.00" becomes
     * "1299.00" and yields 1299. Null, no digits, or a run too large for an int (parseInt throws)
     * all give 0.
     */
    final int extractInt(String price)
    {
        int number = 0;
        if (price != null)
        {
            price = price.replace(",", "").replace(" ", "");
            Pattern p = Pattern.compile("\\d+");
            Matcher m = p.matcher(price);

            if (m.find())
            {
                String result = m.group();
                try
                {
                    number = Integer.parseInt(result);
                } catch (Exception ex)
                {
                }
            }
        }
        return number;
    }

    private String formatPrice(String price)
    {
        return digitsOnly(price);
    }

    /**
     * Keeps only ASCII digits and dots, in order; null or a string with neither gives "". Example:
     * "€ 4,99" becomes "499", so a comma used as the decimal mark is lost.
     */
    private static String digitsOnly(String source)
    {
        String formattedSource = "";
        if (source != null)
        {
            char[] chars = source.toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                if (Character.toString(chars[i]).matches("[0-9]|\\."))
                {
                    formattedSource += Character.toString(chars[i]);
                }
            }
        }
        return formattedSource;
    }

    /**
     * Rows share this activity as click listener, so onClick tells them apart by type.
     */
    ProductEntryView createProductView(ProductInfo product)
    {
        ProductEntryView view = new ProductEntryView(this);
        view.bind(product);
        view.setOnClickListener(this);
        return view;
    }

    void addEntry(ViewGroup container, View view)
    {
        // Inflating with the container as root attaches the divider directly, so n rows get n-1
        // dividers, each before a row.
        if (container.getChildCount() > 0)
        {
            LayoutInflater inflater = LayoutInflater.from(this);
            inflater.inflate(R.layout.layout_divider, container);
        }
        container.addView(view);
    }

    final void openFeedback()
    {
        Intent intent = new Intent();
        intent.setClass(this, WebPageActivity.class);
        intent.putExtra("tutorial_url",
                getString(R.string.purchase_feedback_url));
        intent.putExtra("tutorial_title",
                getString(R.string.purchase_problem_feedback));
        startActivity(intent);
    }

    private void openExplanation()
    {
        Intent intent = new Intent();
        intent.setClass(this, WebPageActivity.class);
        intent.putExtra("tutorial_url", getString(R.string.credit_explan_url));
        intent.putExtra("tutorial_title", getString(R.string.what_is_credit));
        startActivity(intent);
    }

    private void openRateInfo()
    {
        Intent intent = new Intent();
        intent.setClass(this, WebPageActivity.class);
        intent.putExtra("tutorial_url", getString(R.string.query_tel_rate_url));
        intent.putExtra("tutorial_title",
                getString(R.string.dialback_call_suggest_charge_nevigate_rate));
        startActivity(intent);
    }

    private void openChargeRecord()
    {
        Intent intent = new Intent();
        intent.setClass(this, BuyCreditRecordActivity.class);
        startActivity(intent);
    }

    /**
     * The send helpers create a Message with the kind in arg1 and, for success and error, the
     * product id in obj; sendMessage queues it for the main-thread handler even when called there.
     */
    private void sendLoadingMessage()
    {
        Message message = new Message();
        message.arg1 = MSG_LOADING;
        this.handler.sendMessage(message);
    }

    private void sendNoNetworkMessage()
    {
        Message message = new Message();
        message.arg1 = MSG_NO_NETWORK;
        this.handler.sendMessage(message);
    }

    private void sendStartPurchaseMessage()
    {
        Message message = new Message();
        message.arg1 = MSG_START_PURCHASE;

        this.handler.sendMessage(message);
    }

    private void sendSuccessMessage(String productId)
    {
        Message message = new Message();
        message.arg1 = MSG_SUCCESS;
        message.obj = productId;
        this.handler.sendMessage(message);
    }

    private void sendCancelledMessage()
    {
        Message message = new Message();
        message.arg1 = MSG_CANCELLED;
        this.handler.sendMessage(message);
    }

    private void sendErrorMessage(String productId)
    {
        Message message = new Message();
        message.arg1 = MSG_ERROR;
        message.obj = productId;
        this.handler.sendMessage(message);
    }

    private void sendVerifyMessage()
    {
        Message message = new Message();
        message.arg1 = MSG_VERIFY;
        this.handler.sendMessage(message);
    }

    private void sendVerifyTimeoutMessage()
    {
        Message message = new Message();
        message.arg1 = MSG_VERIFY_TIMEOUT;
        this.handler.sendMessage(message);
    }

    /**
     * Matches the id exactly, then strips a trailing parenthesized part, e.g. "Pack (X)" becomes
     * "Pack " with its trailing space kept. Because the match may start at the first "(", "A (b)
     * (c)" becomes "A ". An unknown id, a null id or no list yet gives "".
     */
    final String getProductName(String productId)
    {
        if (products != null && productId != null)
        {
            for (ProductInfo productInfo : products)
            {
                if (productInfo.productId.compareTo(productId) == 0)
                {
                    String productName = productInfo.name;
                    Pattern p = Pattern.compile("\\(.*?\\)$");
                    return p.matcher(productName).replaceAll("");
                }
            }
        }
        return "";
    }

    final String getSuccessText(String productName)
    {
        // After formatting, every literal "()" is removed, so an empty product name placed inside
        // parentheses leaves no bare pair behind.
        String text = getString(R.string.purchase_product_success, productName);
        return text.replace("()", "");
    }

    final String getFailText(String productName)
    {
        String text = getString(R.string.purchase_product_fail, productName);
        return text.replace("()", "");
    }

    /**
     * One product row, inflated from its own layout; it keeps the bound ProductInfo so a click can
     * recover which product to buy.
     */
    static class ProductEntryView extends LinearLayout
    {

        private ImageView icon;

        private TextView name;

        private TextView description;

        private TextView cost;

        private ProductInfo product;

        public ProductEntryView(Context context)
        {
            super(context);
            this.initViews(context);
        }

        public ProductEntryView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            this.initViews(context);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public ProductEntryView(Context context, AttributeSet attrs, int defStyleAttr)
        {
            super(context, attrs, defStyleAttr);
            this.initViews(context);
        }

        /**
         * Inflating with this view as root attaches the row layout as its children; a missing
         * child view leaves that field null, which bind tolerates.
         */
        private void initViews(Context context)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.layout_product_entry_view, this);
            this.icon = (ImageView) view.findViewById(R.id.iv_producticon);
            this.name = (TextView) view.findViewById(R.id.tv_productname);
            this.description = (TextView) view.findViewById(R.id.tv_productdescription);
            this.cost = (TextView) view.findViewById(R.id.tv_productcost);
        }

        public void bind(ProductInfo product)
        {
            // Stored before the view checks so getProduct works even if a text view is missing.
            this.product = product;

            if (this.name != null)
            {
                String productName = product.name;
                // Same trailing-parentheses strip as getProductName, so the row and the result
                // dialogs show the same name.
                Pattern p = Pattern.compile("\\(.*?\\)$");
                productName = p.matcher(productName).replaceAll("");

                this.name.setText(productName);
            }

            if (this.description != null)
            {
                this.description.setText(product.description);
            }

            if (this.cost != null)
            {
                // Combines the digits-and-dots cost with the currency code to build the shown
                // price.
                String cost = PriceFormatter.formatPrice(product.cost, product.currency);
                this.cost.setText(cost);
            }
        }

        public ProductInfo getProduct()
        {
            return this.product;
        }
    }

}
