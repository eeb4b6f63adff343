/*
 * Robolectric tests that drive the app from launch through the home tabs to the locked-feed panel
 * and the membership tab, checking the prices shown, the billing flow and what a purchase unlocks.
 * Before each test, setUp starts the stub backend. home() launches the app through the shared
 * AppRunner and waits for HomeActivity, while tab, tapRow and texts navigate and read the visible
 * strings. Tests that buy something call paidBilling before launching, so the app binds the
 * PaidBilling stub instead of finding no billing service. Then pay answers the buy intent the app
 * started with a success result built from the SKU the stub last recorded.
 */
package com.torritra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.android.vending.billing.IInAppBillingService;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.activities.SponsorActivity;
import com.torritra.core.activities.WebViewActivity;
import com.torritra.core.adapters.ChooserCarouselViewAdapter;
import com.torritra.core.manager.CachingManager;
import com.torritra.core.manager.DBManager;
import com.torritra.core.manager.PersistentManager;
import com.torritra.core.model.GooglePurchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PurchasesTest {

    /**
     * Product IDs the app requests from billing: the Europe Insider channel's in-app item and the
     * monthly subscription.
     */
    private static final String EUROPE_SKU = "com.torritra.core.channel.europe";
    private static final String MONTHLY_SKU = "com.torritra.core.sub.monthly";
    /**
     * A purchase time in epoch milliseconds, used as the start of the owned subscription in the
     * duration test.
     */
    private static final long APRIL_20_2024 = 1713571200000L;

    /**
     * JUnit creates a fresh test instance for each test, so each test gets its own runner.
     */
    private final AppRunner app = new AppRunner();

    /**
     * A Play billing service that answers paid, for these tests only: it owns the purchases given,
     * and hands out a buy intent whose result the test then gives as the Play purchase screen.
     */
    private static class PaidBilling extends IInAppBillingService.Stub {
        /**
         * Purchase JSON strings reported for "subs" queries; a test adds to this before launch so
         * the app finds the subscription already owned at start.
         */
        final ArrayList<String> ownedSubs = new ArrayList<>();
        /**
         * Set by getBuyIntent. The tests assert it to see which product a tapped price asked for,
         * and pay builds the returned purchase from it.
         */
        String lastSku;

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // 0 is the billing API's OK code, so billing is reported as supported for every type.
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            lastSku = sku;
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            // The pending intent only needs to exist: the app starts it, Robolectric records it as
            // an intent-sender request, and pay answers that request in place of a purchase
            // screen.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // Only subscriptions are reported as owned; an "inapp" query always gets an empty
            // list.
            ArrayList<String> data = type.equals("subs") ? ownedSubs : new ArrayList<String>();
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            // The signature list must match the data list in length, so it holds one placeholder
            // per purchase; two owned subs give ["sig", "sig"].
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.nCopies(data.size(), "sig")));
            return bundle;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each test needs the stub backend serving the default feed before the app starts.
        TestBackend.start();
    }

    /**
     * Builds purchase data in the billing API's JSON shape; the token is derived from the SKU, so
     * the monthly SKU gives "token-com.torritra.core.sub.monthly".
     */
    private static String purchaseJson(String sku, long time, boolean autoRenewing) {
        return "{\"orderId\":\"GPA.0001\",\"packageName\":\"com.torritra.core\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":" + time + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + sku
                + "\",\"autoRenewing\":" + autoRenewing + "}";
    }

    private PaidBilling paidBilling() {
        PaidBilling billing = new PaidBilling();
        // The action and package must match the intent the app binds with, or the shadow will not
        // hand back this stub's binder.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
        return billing;
    }

    private void reach(Class<? extends Activity> screen) {
        // Fails with the screen actually on show if the wanted one is not reached within 120000 ms
        // of runner time.
        assertTrue("on " + app.current(), app.runUntil(() -> screen.isInstance(app.current()), 120000));
    }

    private HomeActivity home() {
        // Launches only when nothing is running yet, so a test that already launched (the unpaid
        // test stops first at SponsorActivity) carries on with the same app.
        if (app.current() == null) {
            app.launch();
        }
        reach(HomeActivity.class);
        // Gives the home screen time to load the feed before the test reads it.
        app.runFor(1000);
        return (HomeActivity) app.current();
    }

    private void tab(Activity home, int tab) {
        ((ViewGroup) home.findViewById(R.id.tabContainer)).getChildAt(tab).performClick();
        app.runFor(500);
    }

    /** Taps a row of the list on screen (the text chooser, or a feed's articles). */
    private void tapRow(Activity activity, int row) {
        // A RecyclerView only creates view holders after layout, so this waits until the row is
        // bound rather than tapping a null holder.
        assertTrue(app.runUntil(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView))
                .findViewHolderForAdapterPosition(row) != null, 30000));
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(row).itemView.performClick();
        app.runFor(1000);
    }

    /** The reader's counter, "mm : ss remaining", in seconds. */
    private static int secondsLeft(Activity reader) {
        // Reads the panel's first text; for example "01 : 45 remaining" becomes ["01", "45"],
        // giving 1 * 60 + 45 = 105.
        String[] time = texts(reader, R.id.relativeLayoutLockedFeed).get(0).replace(" remaining", "").split(" : ");
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    private static List<String> texts(Activity activity, int id) {
        return AppRunner.texts(activity.findViewById(id));
    }

    private static List<String> latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was ever shown or the latest one is dismissed, so a null
        // check means nothing is on screen.
        return dialog != null && dialog.isShowing() ? AppRunner.texts(dialog.getWindow().getDecorView()) : null;
    }

    /** Answers the Play purchase screen the app opened, as paid, and returns its request code. */
    private int pay(Activity activity, PaidBilling billing) {
        // The last request the app started through startIntentSenderForResult, here the buy intent
        // from PaidBilling.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // Mimics a successful purchase screen: response code 0, purchase data for the requested
        // SKU timed now and auto-renewing, plus a placeholder signature.
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchaseJson(billing.lastSku, System.currentTimeMillis(), true))
                .putExtra("INAPP_DATA_SIGNATURE", "sig");
        // Delivers the result straight to onActivityResult under the request code the app chose,
        // so the app's own result handling runs.
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, result);
        app.runFor(500);
        return request.requestCode;
    }

    @Test
    public void lockedChannelShowsItsPriceAndTheDefaultSubscription() {
        HomeActivity home = home();
        tab(home, 1);
        // Row 1 of the channel list is the locked Europe Insider channel.
        assertTrue(texts(home, R.id.recyclerView).containsAll(Arrays.asList("Europe Insider", "LOCKED")));
        tapRow(home, 1);
        // The panel offers the channel's in-app price first and then the monthly subscription.
        assertEquals(Arrays.asList("$ 0.99", "Unlock Europe Insider", "$ 4.99", "Or subscribe only for", "per month"),
                texts(home, R.id.relativeLayoutLockedFeed));
    }

    @Test
    public void specialChannelOffersOnlyItsOwnPurchase() {
        HomeActivity home = home();
        tab(home, 2);
        ViewPager pager = (ViewPager) home.findViewById(R.id.chooser_pager);
        ((ChooserCarouselViewAdapter) pager.getAdapter()).getRegisteredFragment(1).getView()
                .findViewById(R.id.articleIcon).performClick();
        app.runFor(1000);
        // Only the in-app price appears, with no subscription offer.
        assertEquals(Arrays.asList("$ 1.99", "Unlock Festival Special"), texts(home, R.id.relativeLayoutLockedFeed));
    }

    @Test
    public void googlePlayUnpaidHereSplashGoesOnAndBuyingSaysSetupIsNotComplete() {
        app.launch();
        reach(SponsorActivity.class);
        // With no billing stub bound, the splash screen shows this dialog and still moves on to
        // home.
        assertEquals(Arrays.asList("Purchasing is not enable for now", "OK"), latestDialog());
        HomeActivity home = home();
        tab(home, 1);
        tapRow(home, 1);
        home.findViewById(R.id.textViewInAppPrice).performClick();
        app.runFor(500);
        // The price tap only toasts, and the panel keeps offering the unpaid price.
        assertEquals("In-app purchase setup is not complete, please retry later.", ShadowToast.getTextOfLatestToast());
        assertEquals("$ 0.99", texts(home, R.id.relativeLayoutLockedFeed).get(0));
    }

    @Test
    public void googlePlayPaidPurchaseUnlocksTheChannelAndIsStored() throws Exception {
        PaidBilling billing = paidBilling();
        HomeActivity home = home();
        // With the stub bound, no billing dialog appears at start.
        assertEquals(null, latestDialog());
        tab(home, 1);
        tapRow(home, 1);
        home.findViewById(R.id.textViewInAppPrice).performClick();
        assertEquals(EUROPE_SKU, billing.lastSku);
        // The request code the app used for this in-app buy; the subscription tests expect a
        // different one.
        assertEquals(10001, pay(home, billing));
        assertEquals(Arrays.asList("You have bought the " + EUROPE_SKU + ".\nExcellent choice", "OK"), latestDialog());
        // bought on its own, the channel is open; the panel goes on offering the subscription
        assertEquals(Arrays.asList("$ 4.99", "Subscribe only for", "per month"), texts(home, R.id.relativeLayoutLockedFeed));
        // The purchase is stored asynchronously, so this polls; an exception from a store not yet
        // written counts as not there yet.
        assertTrue(app.runUntil(() -> {
            try {
                Map<String, GooglePurchase> stored = DBManager.getGooglePurchaseData();
                return stored != null && stored.get(EUROPE_SKU).getItemType().equals("inapp");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    @Test
    public void allAccessFeedUnlocksEveryChannelOnceASubscriptionIsBought() throws Exception {
        // the shared feed data is duration-based: the server gives the same feed marked all-access
        Path feed = Paths.get("target/feed-all-access.json");
        // Copies the default feed with the subscriptionAllAccess flag flipped into target/, and
        // the backend is restarted to serve that copy.
        Files.write(feed, new String(Files.readAllBytes(Paths.get("stubs/backend/feed.json")), StandardCharsets.UTF_8)
                .replace("\"subscriptionAllAccess\": false", "\"subscriptionAllAccess\": true").getBytes(StandardCharsets.UTF_8));
        TestBackend.restart(feed.toString());
        try {
            PaidBilling billing = paidBilling();
            HomeActivity home = home();
            tab(home, 1);
            tapRow(home, 1);
            assertEquals(Arrays.asList("$ 0.99", "Unlock Europe Insider", "$ 4.99", "Or subscribe only for", "per month"),
                    texts(home, R.id.relativeLayoutLockedFeed));
            home.findViewById(R.id.textViewSubsPrice).performClick();
            assertEquals(MONTHLY_SKU, billing.lastSku);
            assertEquals(10002, pay(home, billing));
            // An empty panel means the locked offer is gone for the current channel.
            assertEquals(Collections.emptyList(), texts(home, R.id.relativeLayoutLockedFeed));
            home.findViewById(R.id.layoutCategory).performClick();
            app.runFor(500);
            assertFalse(texts(home, R.id.recyclerView).contains("LOCKED"));
            // Row 2 is another channel, which must also open once the all-access subscription is
            // owned.
            tapRow(home, 2);
            assertEquals(Collections.emptyList(), texts(home, R.id.relativeLayoutLockedFeed));
        } finally {
            // Restores the default feed even when the test fails, so later tests do not see the
            // all-access copy.
            TestBackend.restart("stubs/backend/feed.json");
        }
    }

    @Test
    public void durationSubscriptionUnlocksTheChannelsWhoseCoverDateIsInItsWindow() {
        // a monthly subscription bought on 2024-04-20 and renewing: its window holds the 2024-05-01 issues
        paidBilling().ownedSubs.add(purchaseJson(MONTHLY_SKU, APRIL_20_2024, true));
        HomeActivity home = home();
        // The channels the app found open through the duration subscription, in the order it
        // cached them.
        assertEquals(Arrays.asList("ch_europe", "ch_asia"), CachingManager.getUnlockedDurationIdentifiers());
        tab(home, 1);
        assertFalse(texts(home, R.id.recyclerView).contains("LOCKED"));
        tapRow(home, 1);
        assertEquals(Collections.emptyList(), texts(home, R.id.relativeLayoutLockedFeed));
    }

    @Test
    public void timedChannelCountsDownInTheReaderThenExpiresAndItsArticlesStayShut() {
        try {
            HomeActivity home = home();
            tab(home, 1);
            // Row 2 is the timed channel, ch_asia.
            tapRow(home, 2);
            // (the app writes the minutes with a double space: "2  minutes"; shown again, the feed gives the time left)
            assertTrue(String.join(" ", texts(home, R.id.relativeLayoutLockedFeed)).replaceAll(" +", " ")
                    .matches("(You have 2 minutes of free access\\.|02 : 00 remaining) \\$ 4\\.99 Subscribe only for per month"));
            tapRow(home, 0);
            assertTrue(app.runUntil(() -> app.current() instanceof WebViewActivity, 5000));
            Activity reader = app.current();
            // The reader's counter lies within the two-minute allowance and above 100 s, since
            // some time passes while the reader opens.
            int left = secondsLeft(reader);
            assertTrue(left > 100 && left <= 120);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            // After 60 s of looper time the counter must have dropped by 60, within 2 s either
            // way.
            assertTrue(Math.abs(left - 60 - secondsLeft(reader)) <= 2);
            // Running past the allowance closes the reader and returns the app to home.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertTrue(app.runUntil(() -> app.current() == home, 5000));
            // The channel's unlock time is now stored as "Expired".
            assertEquals("Expired", PersistentManager.getFeedUnLockedTime("ch_asia"));
            assertEquals(home.getString(R.string.access_expired_msg), texts(home, R.id.relativeLayoutLockedFeed).get(0));
            tapRow(home, 0);
            // Tapping an article of the expired channel shows the locked dialog instead of opening
            // the reader.
            assertEquals(Arrays.asList(home.getString(R.string.feed_locked_msg), "OK"), latestDialog());
            assertTrue(app.current() == home);
        } finally {
            // the expiry is also kept on external storage, which outlives the app, as on a device
            PersistentManager.removeFeedFromStorageAndSharedPreference("ch_asia");
        }
    }

    @Test
    public void membershipTabListsTheSubscriptionsAndShowsTheActiveOneOnceBought() {
        PaidBilling billing = paidBilling();
        HomeActivity home = home();
        tab(home, 4);
        // Before any purchase, the tab lists every subscription option along with the free trial.
        assertEquals(Arrays.asList("Membership options", "Subscribe to read every locked feed.", "Try free",
                "$ 4.99", "Monthly Access", "Recommended", "$ 39.99", "Annual Access", "Privacy policy", "Terms of use"),
                texts(home, R.id.fragmentContainer));
        // The second subscription price control starts the monthly subscription purchase.
        home.findViewById(R.id.textViewSubsPrice2).performClick();
        assertEquals(MONTHLY_SKU, billing.lastSku);
        assertEquals(10002, pay(home, billing));
        // Once the subscription is paid, the option list is replaced by the active message.
        assertEquals(Arrays.asList("Membership options", "Your subscription is active. Thank you!", "Privacy policy",
                "Terms of use"), texts(home, R.id.fragmentContainer));
    }
}
