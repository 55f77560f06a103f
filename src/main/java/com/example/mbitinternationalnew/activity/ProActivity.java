/*
 * Runs a subscription purchase screen with a horizontally auto-scrolling feature list, links to
 * terms and privacy pages, three plan radio buttons and a continue button that starts a Play
 * Billing purchase. onCreate binds the views, sets up the list and links, wires the listeners,
 * then connects a BillingClient. Once connected, it queries the three subscription products,
 * stores them in productDetails, sets billingReady and writes each formatted price into its radio
 * button label. The continue button proceeds only when billingReady is set; it finds the product
 * for the checked plan and launches the billing flow. Results arrive in onPurchasesUpdated, which
 * records a completed purchase in SubscriptionPrefs and acknowledges it; a successful
 * acknowledgement then consumes the same token.
 */
package com.example.mbitinternationalnew.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.example.mbitinternationalnew.adapter.ProFeaturesAdapter;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.google.common.collect.ImmutableList;
import app.util2.Logger;
import subscription.SubscriptionPrefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import billing.BillingResponse;
import app.util2.DimensionUtils;

/**
 * Registers itself as the PurchasesUpdatedListener of its BillingClient, so every outcome of a
 * flow started by launchBillingFlow arrives in onPurchasesUpdated.
 */
public class ProActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Play results are matched to these ids with equalsIgnoreCase, both when labelling the radio
     * buttons and when choosing the product to buy, so the three ids must stay distinct even
     * ignoring case.
     */
    public final String yearlySku = "mbit_music_yearly_sub";
    public final String monthlySku = "mbit_music_monthly_sub";
    public final String weeklySku = "mbit_music_weekly_sub";

    /**
     * Null until the product query succeeds with a non-empty list; it is set in the same callback
     * that sets billingReady, which the continue button checks before reading it.
     */
    public List<ProductDetails> productDetails;
    public BillingClient billingClient;
    /**
     * Becomes true only after a successful, non-empty product query; after onCreate nothing in
     * this class sets it back to false, not even a service disconnect.
     */
    public boolean billingReady;
    public List<SkuDetails> skuDetailsList = new ArrayList<>();

    public Toolbar toolbar;
    public RecyclerView featureList;
    public Button continueButton;
    public RadioButton monthlyRadio;
    public RadioButton yearlyRadio;
    public RadioButton weeklyRadio;
    public TextView cancelAnytimeLabel;

    public int[] iconResIds = {R.drawable.ic_launcher_background};


    /**
     * Must run before init and setupListeners, because both use these fields.
     */
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        featureList = findViewById(R.id.rvFeatures);
        continueButton = findViewById(R.id.btnContinue);
        cancelAnytimeLabel = findViewById(R.id.tvCancelAnyTime);
        monthlyRadio = findViewById(R.id.btnMonth);
        yearlyRadio = findViewById(R.id.btnYear);
        weeklyRadio = (RadioButton) findViewById(R.id.btnWeekly);
    }

    public final void init() {
        // Overrides smooth scrolling with a slower scroller, so each auto-scroll step animates at
        // a fixed time per pixel instead of the default speed.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(
                this) {
            @Override
            public void smoothScrollToPosition(
                    RecyclerView recyclerView,
                    RecyclerView.State state,
                    final int position) {
                // Slow scroller so the feature list glides instead of jumping
                RecyclerView.SmoothScroller smoothScroller =
                        new LinearSmoothScroller(
                                ProActivity.this) {
                            @Override
                            public float
                            calculateSpeedPerPixel(
                                    DisplayMetrics displayMetrics) {
                                // The return value is milliseconds per pixel, scaled inversely
                                // with density: 4000 / 480 dpi is about 8.3 ms per pixel and 4000
                                // / 160 dpi is 25 ms, so the physical speed stays about the same
                                // across screens.
                                return 4000f / displayMetrics.densityDpi;
                            }
                        };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        // The first auto-scroll step is posted, not run, so it executes after onCreate returns; by
        // then the layout manager and adapter set below are attached.
        startAutoScroll();
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Half the screen width in pixels, for example 540 on a 1080-pixel-wide screen, is handed
        // to the adapter.
        int spanWidth = DimensionUtils.getScreenWidth(this) / 2;
        featureList.setLayoutManager(mLinearLayoutManager);
        featureList.setAdapter(new ProFeaturesAdapter(spanWidth));
        // Start in the middle so the list can keep scrolling
        featureList.scrollToPosition(Integer.MAX_VALUE / 2);


        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        spanTxt.append("Terms of Service");
        // This span is set before anything else is appended, so its range 0 to length is exactly
        // the 16 characters of "Terms of Service".
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // NEW_TASK with CLEAR_TASK opens the page in its own task; if no app can view the
                // link, startActivity throws ActivityNotFoundException and a toast is shown
                // instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lumora.example/terms-of-service.html"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ProActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default link styling without calling super, so only the underline
                // is applied and the text keeps the TextView's own colour rather than the link
                // colour.
                ds.setUnderlineText(true);
            }
        }, 0, spanTxt.length(), 0);
        spanTxt.append(" & ");
        spanTxt.append("Privacy Policy");
        // This span is placed from the end: after " & " and "Privacy Policy" are appended the text
        // is 16 + 3 + 14 = 33 characters, so length minus 14 gives offsets 19 to 33, the "Privacy
        // Policy" text; changing that label means changing the 14 as well.
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lumora.example/privacy-policy.html"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ProActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, spanTxt.length() - 14, spanTxt.length(), 0);

        TextView tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        // LinkMovementMethod routes taps to the ClickableSpan onClick handlers; without it the
        // spans would be drawn but would not respond.
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyPolicy.setText(spanTxt, TextView.BufferType.SPANNABLE);

    }

    /**
     * Next adapter position to scroll to; it starts at Integer.MAX_VALUE / 2, the same position
     * the list is first scrolled to in init.
     */
    public int scrollCount = 0;
    /**
     * Created by startAutoScroll and cleared in onDestroy, so onDestroy relies on init having run
     * startAutoScroll.
     */
    public Handler handler;

    /**
     * Each pass scrolls to scrollCount, then increments it. The bound check stops the loop before
     * the counter could pass Integer.MAX_VALUE: starting from 1073741823, it allows 1073741824
     * steps unless onDestroy removes the callbacks first.
     */
    public void startAutoScroll() {
        scrollCount = Integer.MAX_VALUE / 2;
        // A Handler built without a Looper binds to the current thread's looper, which is the main
        // thread here because this runs from onCreate.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advance one item on every pass and repost right away
                if (scrollCount < Integer.MAX_VALUE) {
                    featureList.smoothScrollToPosition(scrollCount++);
                    handler.postDelayed(this, 0);
                }
            }
        }, 0);
    }

    public final void setupListeners() {
        // Yearly is preselected before any price is known; the plan labels are filled in later by
        // the product query callback.
        yearlyRadio.setChecked(true);

        cancelAnytimeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel, like back, opens HomeActivity and finishes this screen instead of
                // returning to whatever started it.
                Intent intent = new Intent(ProActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the onBackPressed override, so the toolbar arrow also leads to
                // HomeActivity.
                onBackPressed();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The client and the ready flag are both checked; the flag guards productDetails,
                // which stays null until the product query succeeds.
                BillingClient billingClientRef = getBillingClient();
                if (billingClientRef != null && isBillingReady()) {
                    // Each branch scans the queried products for the checked plan's id and
                    // launches the flow for the first match; if Play returned no product with that
                    // id, the loop ends with no message.
                    if (monthlyRadio.isChecked()) {
                        for (int i = 0; i < productDetails.size(); i++) {
                            if (monthlySku.equalsIgnoreCase(productDetails.get(i).getProductId())) {
                                Logger.debug("InAppPur", "Pur Subscripation : " + productDetails.get(i).getProductId());
                                launchBillingFlow(i);
                                break;
                            }
                        }
                    } else if (yearlyRadio.isChecked()) {
                        for (int i = 0; i < productDetails.size(); i++) {
                            if (yearlySku.equalsIgnoreCase(productDetails.get(i).getProductId())) {
                                Logger.debug("InAppPur", "Pur Subscripation : " + productDetails.get(i).getProductId());
                                launchBillingFlow(i);
                                break;
                            }
                        }
                    } else if (weeklyRadio.isChecked()) {
                        for (int i = 0; i < productDetails.size(); i++) {
                            if (weeklySku.equalsIgnoreCase(productDetails.get(i).getProductId())) {
                                Logger.debug("InAppPur", "Pur Subscripation : " + productDetails.get(i).getProductId());
                                launchBillingFlow(i);
                                break;
                            }
                        }
                    } else {
                        Toast.makeText(ProActivity.this, "Please choose your subscripation plan!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ProActivity.this, "Sorry server not connected!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Buys the product at productDetails[index] using the token of its first subscription offer.
     * The result returned by launchBillingFlow is not read, so the outcome is only seen later in
     * onPurchasesUpdated.
     */
    public final void launchBillingFlow(int index) {
        ImmutableList<BillingFlowParams.ProductDetailsParams> productList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails.get(index))
                                .setOfferToken(productDetails.get(index).getSubscriptionOfferDetails().get(0).getOfferToken())
                                .build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productList)
                .build();
        billingClient.launchBillingFlow(this, billingFlowParams);
    }


    /**
     * Order matters: views are bound before init and the listeners use them, and billingReady is
     * cleared before the connection starts, so the continue button reports no connection until
     * products arrive.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);
        billingReady = false;
        bindViews();
        init();
        setupListeners();
        startBillingConnection();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        // The auto-scroll reposts itself, so it is stopped with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * enablePendingPurchases lets the library report purchases that are not yet paid for, which is
     * why onPurchasesUpdated and acknowledgePurchase check the purchase state.
     */
    public final void startBillingConnection() {
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult responseCode) {
                // Response code 0 is BillingResponseCode.OK; any other setup result leaves
                // billingReady false and the products unqueried.
                if (responseCode.getResponseCode() == 0) {
                    Logger.info("InAppPur", "response: " + responseCode.getResponseCode());
                    // All three ids are queried with "subs", the subscription product type; the
                    // returned list can hold fewer entries if Play does not find an id.
                    ImmutableList<QueryProductDetailsParams.Product> productList =
                            ImmutableList.of(
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(weeklySku)
                                            .setProductType("subs")
                                            .build(),
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(monthlySku)
                                            .setProductType("subs")
                                            .build(),
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(yearlySku)
                                            .setProductType("subs")
                                            .build());
                    QueryProductDetailsParams params =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(productList)
                                    .build();

                    getBillingClient().queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult,
                                                             List<ProductDetails> productDetailsList) {
                            // On OK with a non-empty list the screen becomes ready even if only
                            // some of the three products came back; an empty list leaves
                            // billingReady false.
                            if (billingResult.getResponseCode() == 0) {
                                Logger.debug("InAppPur", "-------Subscripation Item : " + productDetailsList.size() + "----------");
                                if (!productDetailsList.isEmpty()) {
                                    setBillingReady(true);
                                    productDetails = productDetailsList;
                                    for (int i = 0; i < productDetails.size(); i++) {

                                        Logger.info("InAppPur", "asa : " + productDetails.get(i).getProductId());
                                        // These logs read the first offer's first pricing phase,
                                        // where the billing period is an ISO 8601 duration such as
                                        // P1M and the price is already formatted for display.
                                        Logger.info("InAppPur", "asa : " + productDetails.get(i).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod());
                                        Logger.info("InAppPur", "asa : " + productDetails.get(i).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());

                                        if (weeklySku.equalsIgnoreCase(productDetails.get(i).getProductId())) {
                                            // The loop index is copied into an effectively final
                                            // local so the Runnable can capture it.
                                            int index = i;
                                            // runOnUiThread makes the label change on the main
                                            // thread, whichever thread delivers this callback. If
                                            // a product has no offer or pricing phase, the catch
                                            // only prints a stack trace and the radio button keeps
                                            // its layout text.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        String billingPrice =
                                                                productDetails.get(index).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                                        // For example, a formatted price of "$1.99" makes
                                                        // the label "Weekly ( $1.99 )".
                                                        weeklyRadio.setText("Weekly ( " + billingPrice + " )");
                                                    } catch (Exception exception) {
                                                        exception.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else if (monthlySku.equalsIgnoreCase(productDetails.get(i).getProductId())) {
                                            int index = i;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        String billingPrice =
                                                                productDetails.get(index).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                                        monthlyRadio.setText("Monthly ( " + billingPrice + " )");
                                                    } catch (Exception exception) {
                                                        exception.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else if (yearlySku.equalsIgnoreCase(productDetails.get(i).getProductId())) {
                                            int index = i;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        String billingPrice =
                                                                productDetails.get(index).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                                        yearlyRadio.setText("Yearly ( " + billingPrice + " )");
                                                    } catch (Exception exception) {
                                                        exception.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    Logger.info("InAppPur", "SKU Details Null Found");
                                }

                                Logger.info("InAppPur", "getResponseCode: " + billingResult.getResponseCode() + " getDebugMessage : " + billingResult.getDebugMessage());

                            } else {
                                Logger.info("InAppPur", "responseCodeLaunch: " + billingResult);
                            }
                        }
                    });

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged; no reconnection is attempted, and billingReady
                // keeps its current value.
                Logger.info("InAppPur", "disconnection");
            }
        });
    }

    private BillingClient getBillingClient() {
        return billingClient;
    }

    private void setBillingReady(boolean isReady) {
        this.billingReady = isReady;
    }

    private boolean isBillingReady() {
        return billingReady;
    }

    /**
     * Consumes the given token asynchronously; the listener only logs, so a failed consume has no
     * further effect here.
     */
    public final void consumePurchase(String purchaseToken) {
        Logger.info("InAppPur", "handelConsume call");
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                Logger.info("InAppPur", "Response Code : " + billingResult.getResponseCode() + outToken);
                if (billingResult.getResponseCode() == 0) {
                    Logger.info("InAppPur", "AllowMultiplePurchases success," + billingResult.getResponseCode() + "  " + outToken);
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only purchases.get(0) is ever examined. Error codes show a toast, and OK with a
        // completed purchase records it. After the switch, any non-empty list has its first
        // purchase passed to acknowledgePurchase.
        Logger.info("InAppPur", "Payment - onPurchasesUpdated(): " + purchases + ", responseCode " + billingResult.getResponseCode() + ", checkActivePurchaseOnGoogle");
        try {
            Logger.debug("InAppPur", "" + BillingResponse.fromCode(billingResult.getResponseCode()));
            // BillingResponse.fromCode maps the raw library code to the enum cases below; a code
            // with no case here skips the switch body but still reaches the acknowledge step.
            switch (BillingResponse.fromCode(billingResult.getResponseCode())) {
                case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                case BILLING_RESPONSE_RESULT_ERROR:
                case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                    Toast.makeText(ProActivity.this, "Something went to wrong try after sometime", Toast.LENGTH_SHORT).show();
                    break;
                case BILLING_RESPONSE_RESULT_OK:
                    Logger.info("InAppPur", "PayAct - BILLING_RESPONSE_RESULT_OK -checkActivePurchaseOnGoogle");
                    // A first purchase in any other state, such as PENDING, leaves the prefs
                    // untouched. The break only leaves the switch, so the acknowledge step still
                    // runs, and acknowledgePurchase itself skips anything not yet purchased.
                    if (purchases != null && !purchases.isEmpty()
                            && purchases.get(0).getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        Logger.info("InAppPur", "PayAct - purchase not completed, state : " + purchases.get(0).getPurchaseState());
                        break;
                    }
                    try {
                        MyApplication.getInstance().logEvent("Subscripation_" + purchases.get(0).getProducts(), new Bundle());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // Stores the purchase token, the active flag "1", the product list as text,
                    // the order id and the purchase time in epoch milliseconds as a decimal
                    // string.
                    SubscriptionPrefs prefs = SubscriptionPrefs.getInstance(ProActivity.this);
                    prefs.putString("tag_beely_sub_active_pur_token", purchases.get(0).getPurchaseToken());
                    prefs.putString("tag_beely_sub_active", "1");
                    prefs.putString("tag_beely_sub_active_name", purchases.get(0).getProducts().toString());
                    prefs.putString("tag_beely_sub_order_id", purchases.get(0).getOrderId());
                    prefs.putString("tag_social_sub_parchase_date", purchases.get(0).getPurchaseTime() + "");

                    // Chooses a date helper from the first product id; an id matching none of the
                    // three leaves the date null, and null is what gets stored.
                    String autoRenewDate = null;
                    if (purchases.get(0).getProducts().get(0).equalsIgnoreCase(yearlySku)) {
                        autoRenewDate = formatYearlyExpiry(purchases.get(0).getPurchaseTime(), 1);
                    } else if (purchases.get(0).getProducts().get(0).equalsIgnoreCase(monthlySku)) {
                        autoRenewDate = formatMonthlyExpiry(purchases.get(0).getPurchaseTime(), 1);
                    } else if (purchases.get(0).getProducts().get(0).equalsIgnoreCase(weeklySku)) {
                        autoRenewDate = formatThreeMonthExpiry(purchases.get(0).getPurchaseTime(), 3);
                    }

                    prefs.putString("tag_social_sub_auto_renew_date", (autoRenewDate == null) ? null : autoRenewDate);
                    // Handle the success of the billing flow. The list purchases are returned along with this.
                    Toast.makeText(ProActivity.this, "Subscription Successfully, Enjoy Lumora VIP!", Toast.LENGTH_SHORT).show();
                    break;
                // Cancelling only logs; no toast is shown and nothing is stored.
                case BILLING_RESPONSE_RESULT_USER_CANCELED:
                    Logger.info("InAppPur", "BILLING_RESPONSE_RESULT_USER_CANCELED");
                    // Handle an error caused by a user cancelling the purchase flow.
                    break;
                // Already owned is only logged here, but the acknowledge step after the switch
                // still runs if purchases are supplied.
                case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                    Logger.info("InAppPur", "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");

            }
            // Runs for every response code, not only OK; an empty or null order id skips
            // acknowledgement.
            if (purchases != null && purchases.size() > 0) {
                Logger.info("InAppPur", "PayAct - purchases size greater than 0 -checkActivePurchaseOnGoogle");
                if (!TextUtils.isEmpty(purchases.get(0).getOrderId())) {
                    acknowledgePurchase(purchases.get(0));
                }
            }

        } catch (Exception e) {
            // Any exception during handling, including from list access or the prefs, is logged
            // and swallowed, so this callback never throws.
            Logger.info("InAppPur", "Error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * State 1 is Purchase.PurchaseState.PURCHASED, so pending or already acknowledged purchases
     * are left alone. The same token is passed to consumePurchase only after Play confirms the
     * acknowledgement with OK.
     */
    public void acknowledgePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(ackParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        consumePurchase(purchase.getPurchaseToken());
                        Logger.info("InAppPur", "onAcknowledgePurchaseResponse");
                    }
                }
            });
        }
    }

    /**
     * Adds afterMonth calendar months in the device time zone. Calendar clamps the day, so day 31
     * plus one month lands on the last day of the next month, for example day 30 of a 30-day
     * month.
     */
    static public String formatMonthlyExpiry(long expiryTimeMillis, int afterMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(expiryTimeMillis);

        calendar.add(Calendar.MONTH, afterMonth);
        Date date = calendar.getTime();
        // Gives a two-digit day, the short month name in the default locale, a four-digit year and
        // a 24-hour time with seconds.
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        Logger.debug("InAppPur", "Expire Monthly Subscription Date : " + dateFormat.format(date));
        return dateFormat.format(date);
    }

    /**
     * Performs the same computation as formatMonthlyExpiry, adding afterMonth months with day
     * clamping; only the log text differs.
     */
    static public String formatThreeMonthExpiry(long expiryTimeMillis, int afterMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(expiryTimeMillis);

        calendar.add(Calendar.MONTH, afterMonth);
        Date date = calendar.getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        Logger.debug("InAppPur", "Expire Three Subscription Date : " + dateFormat.format(date));
        return dateFormat.format(date);
    }

    /**
     * Adds afterDays days, not years. Calendar.add carries into the next year, so one day after
     * the last day of a year gives the first day of the next, with the wall-clock time unchanged.
     */
    static public String formatYearlyExpiry(long expiryTimeMillis, int afterDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(expiryTimeMillis);

        calendar.add(Calendar.DAY_OF_YEAR, afterDays);
        Date date = calendar.getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        Logger.debug("InAppPur", "Expire Yealry Subscription Date : " + dateFormat.format(date));
        return dateFormat.format(date);
    }
}
