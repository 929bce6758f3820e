/*
 * Tests PluginAndroid against the in-memory leaderboard, the BillingService markBought hook and
 * the analytics tracker that logs its hits. The test reads the tag:message strings the plugin
 * sends through the callback given in setUp. Leaderboard tests seed the current session, call
 * plugin methods, and compare the drained message list with expected rows. Each row is three
 * setScore messages: rank, name and score. Other tests cover the terms dialog, purchases, the mail
 * intent and the analytics hits, read back from the Android log.
 */
package com.jalnoza.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.analytics.Tracker;
import com.jalnoza.doodlebasket.GoogleAnalyticsResolver;
import com.scoreloop.client.android.core.model.Session;
import com.util.BillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PluginAndroidTest {

    /**
     * Every message the plugin has sent, in order, each as tag:message.
     */
    private final List<String> messages = new ArrayList<String>();
    private Activity activity;
    private PluginAndroid plugin;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new PluginAndroid(activity, (tag, message) -> messages.add(tag + ":" + message));
        plugin.initScoreLoopCore();
    }

    /** Players P1..P{count}, P1 best, 100 points apart, the last on 100. */
    private void seedPlayers(int count) {
        for (int i = 1; i <= count; i++) {
            // With count 25, P1 gets 2500 and P25 gets 100.
            Session.getCurrentSession().seedScore("P" + i, 100 * (count + 1 - i), 0);
        }
    }

    /**
     * Builds the messages expected for ranks fromRank to toRank under seedPlayers(count): for
     * example, rows(11, 11, 25) gives setScore:11, setScore:P11 and setScore:1500.
     */
    private List<String> rows(int fromRank, int toRank, int count) {
        List<String> rows = new ArrayList<String>();
        for (int rank = fromRank; rank <= toRank; rank++) {
            rows.addAll(Arrays.asList("setScore:" + rank, "setScore:P" + rank, "setScore:" + 100 * (count + 1 - rank)));
        }
        return rows;
    }

    /**
     * Returns the messages so far and clears the list, so that the next assertion sees only what
     * later calls send.
     */
    private List<String> take() {
        List<String> taken = new ArrayList<String>(messages);
        messages.clear();
        return taken;
    }

    private void answerTerms(int button) {
        // Clicking the button runs the dialog's listener, and idling the main looper lets any
        // posted work finish before the test asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leaderboardPagesThroughRanksBestFirst() {
        seedPlayers(25);
        plugin.getScore();
        // The first page has 10 rows and no leading resetScore message.
        plugin.TopRange();
        assertEquals(rows(1, 10, 25), take());

        plugin.NextRange();
        List<String> next = rows(11, 20, 25);
        // Each page turn sends resetScore: ahead of its rows.
        next.add(0, "resetScore:");
        assertEquals(next, take());

        plugin.NextRange();
        assertEquals("resetScore:", take().get(0));
        plugin.NextRange(); // 21..25 is the last page
        assertEquals(0, messages.size());

        // This moves from 21 back to 11; those messages are dropped, and the next PrevRange
        // reaches the top.
        plugin.PrevRange();
        take();
        plugin.PrevRange();
        List<String> top = rows(1, 10, 25);
        top.add(0, "resetScore:");
        assertEquals(top, take());
        plugin.PrevRange(); // already at the top
        assertEquals(0, messages.size());
    }

    @Test
    public void rankingOpensThePlayersPage() {
        seedPlayers(24);
        plugin.getScore();
        plugin.getRank(0);
        // A player with no score of their own gets rank 0.
        assertEquals(Arrays.asList("getRank:0"), take());

        plugin.submitScore(250, 0); // between P22 (300) and P23 (200): rank 23
        plugin.submitScore(120, 0); // lower than the player's best: kept out
        plugin.getRank(0);
        assertEquals(Arrays.asList("getRank:23"), take());

        plugin.getRanking(0);
        // The player's page starts at rank 21. Here resetScoreRank:2 matches the player's place on
        // the page, counting from 0 (21, 22, then 23). P23 and P24 are pushed down to ranks 24 and
        // 25.
        List<String> page = new ArrayList<String>(Arrays.asList("resetScoreRank:2"));
        page.addAll(rows(21, 22, 24));
        page.addAll(Arrays.asList("setScore:23", "setScore:Player", "setScore:250"));
        page.addAll(Arrays.asList("setScore:24", "setScore:P23", "setScore:200"));
        page.addAll(Arrays.asList("setScore:25", "setScore:P24", "setScore:100"));
        assertEquals(page, take());

        plugin.PrevRange();
        // Going back from the page at 21 gives ranks 11 to 20, so P11 is on 1400 under the
        // 24-player seeding.
        List<String> previous = rows(11, 20, 24);
        previous.add(0, "resetScore:");
        assertEquals(previous, take());
    }

    @Test
    public void termsAnswerIsSentAndKept() {
        seedPlayers(3);
        assertFalse(plugin.checkTOSStatus());

        plugin.showTOS();
        answerTerms(DialogInterface.BUTTON_NEGATIVE);
        // Declining sends scoreLoopOk:false first and leaves the terms not accepted.
        assertEquals("scoreLoopOk:false", take().get(0));
        assertFalse(plugin.checkTOSStatus());

        plugin.showTOS();
        answerTerms(DialogInterface.BUTTON_POSITIVE);
        // Accepting sends scoreLoopOk:true and then the whole three-row table, with no resetScore
        // message.
        List<String> accepted = rows(1, 3, 3);
        accepted.add(0, "scoreLoopOk:true");
        assertEquals(accepted, take());
        assertTrue(plugin.checkTOSStatus());
    }

    @Test
    public void offlineLeaderboardLeavesTheScene() {
        seedPlayers(3);
        plugin.getScore();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        // While offline, TopRange sends nothing, and getScore leaves the scene with exitScene: and
        // a toast.
        plugin.TopRange();
        assertEquals(0, messages.size());
        plugin.getScore();
        assertEquals(Arrays.asList("exitScene:"), take());
        assertEquals("You have no Internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidAdsPurchaseFailsAndReconnects() {
        plugin.setInapValue("coins_unpaid");
        plugin.setInapRemoveADS("remove_ads_unpaid");
        // Only the coins are marked bought, so the ads product stays unpaid.
        BillingService.markBought("coins_unpaid");
        plugin.initInapAds(); // the ads purchase fails unpaid; the reconnect consumes the coins
        assertEquals(0, messages.size());

        plugin.getInap("coins_unpaid"); // consumed: no longer owned, so unpaid again
        assertEquals(0, messages.size());
    }

    @Test
    public void boughtRemoveAdsIsReported() {
        BillingService.markBought("remove_ads_bought");
        plugin.setInapRemoveADS("remove_ads_bought");
        plugin.initInapAds();
        assertEquals(Arrays.asList("ads:remove_ads_bought"), take());
    }

    @Test
    public void boughtConsumableIsReportedAndConsumed() {
        plugin.setInapValue("gems");
        plugin.initInap();
        // Once marked bought, the gems are reported a single time; the second getInap sends
        // nothing because the first one consumed them.
        BillingService.markBought("gems");
        plugin.getInap("gems");
        assertEquals(Arrays.asList("ads:gems"), take());
        plugin.getInap("gems");
        assertEquals(0, messages.size());
    }

    @Test
    public void mailIntentCarriesAddressSubjectAndBody() {
        plugin.openMail("team@example.com", "Hello", "Body text");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The address goes in as the first element of the EMAIL array extra, not as a plain
        // string.
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("team@example.com", intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hello", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body text", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void analyticsHitsCarryTheTrackersFields() {
        GoogleAnalyticsResolver analytics = new GoogleAnalyticsResolver(activity);
        analytics.setCustomDimension(5, "blue");
        analytics.setCustomMetric(3, 3f);
        analytics.sendEvent("HouseAds", "show", "pkg", 1);
        analytics.productPurchase("coins", 0.99f, "Shop");

        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag(Tracker.LOG_TAG);
        // The event is the second-last hit logged and the purchase is the last. The Tracker merges
        // the fields it has set into each hit, so the earlier dimension and metric appear in the
        // event.
        String event = hits.get(hits.size() - 2).msg;
        assertTrue(event, event.contains("&cd5=blue") && event.contains("&cm3=3.0") && event.contains("&ea=show"));
        String purchase = hits.get(hits.size() - 1).msg;
        assertTrue(purchase, purchase.contains("&pr1id=PID_coins") && purchase.contains("&ti=TID_coins")
                && purchase.contains("&pa=purchase") && purchase.contains("&cd=Shop"));
    }

    @Test
    public void repeatPurchasesGetTheirOwnTransactions() {
        GoogleAnalyticsResolver analytics = new GoogleAnalyticsResolver(activity);
        analytics.productPurchase("coins", 0.99f, "Shop");
        analytics.productPurchase("coins", 0.99f, "Shop");
        analytics.productPurchase("coins", 0.99f, "Shop", "buy", "coins", 1);
        analytics.productPurchase("coins", 0.99f, "Shop", "buy", "coins", 1);

        // This reads the &ti value out of a logged map's toString, up to the next comma or closing
        // brace.
        Pattern transactionId = Pattern.compile("&ti=([^,}]*)");
        Set<String> transactions = new HashSet<String>();
        for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag(Tracker.LOG_TAG)) {
            Matcher transaction = transactionId.matcher(hit.msg);
            if (transaction.find()) {
                transactions.add(transaction.group(1));
            }
        }
        // Four purchases, two through each overload, must give four distinct transaction ids.
        assertEquals(4, transactions.size());
    }
}
