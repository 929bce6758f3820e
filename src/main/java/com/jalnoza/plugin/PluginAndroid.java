/*
 * Bridges a game's native side to three Android services: in-app purchases, an email composer and
 * Scoreloop leaderboards. Every result goes back as a tag and text through the IPlugin callback
 * given to the constructor. Leaderboard calls check connectivity, then post work to the activity's
 * UI thread. getScore must run before TopRange, setMode, NextRange or PrevRange, because it
 * creates the shared scoresController whose responses all land in one observer; that observer
 * numbers rows from indexScore, and sendScore lets one batch through per load request. Billing
 * calls need initInap or initInapAds first, since those create the billing service.
 */
package com.jalnoza.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnoza.doodlebasket.interfaces.IPluginResolver;
import com.scoreloop.client.android.core.controller.RankingController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.controller.TermsOfServiceController;
import com.scoreloop.client.android.core.controller.TermsOfServiceControllerObserver;
import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.ScoreFormatter;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;
import com.util.BillingService;
import com.util.Inventory;
import com.util.Purchase;
import com.util.ResultBillingOperations;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance holds the billing service, the leaderboard controllers and the paging counters, so
 * every call from the game shares this state.
 */
public class PluginAndroid implements IPluginResolver {

    /**
     * Host activity, used as the context for dialogs, intents and connectivity checks and as the
     * way onto the UI thread.
     */
    public Activity mActivity;
    /**
     * Created only by getScore with a 10-row range; each later getScore replaces it, and with it
     * the mode and position the old one held.
     */
    private ScoresController scoresController;
    /**
     * Rebuilt by each getRanking or getRank call and read back inside that call's response
     * observer.
     */
    private RankingController rankingController;
    /**
     * One dialog reused for every load; shown through the UI thread and hidden when a score
     * response or failure arrives.
     */
    private ProgressDialog mProgressDialog;//loadDialog
    /**
     * Product ids registered through setInapValue and treated as consumable: owned ones are
     * consumed after an inventory query by mGotInventoryListener and after each purchase.
     */
    private ArrayList< String> arrInapValue;
    /**
     * Holds only the most recent submit controller; submitScore ignores its outcome.
     */
    private ScoreController scoreController;

    /**
     * Receiver for every outgoing message; sendMsg forwards to it.
     */
    private IPlugin pIPlugin;

    /*        Score loop         */
    private String gameSecret = "YOUR_SCORELOOP_GAME_SECRET";
    /**
     * Gate for sendScoreMsg: each load call sets it false, the first score response sets it true,
     * and later responses are dropped until the next load call.
     */
    private boolean sendScore = false;
    /**
     * Rank of the last row numbered; the score observer pre-increments it per row. TopRange and
     * setMode reset it to 0, getRanking sets it to just before the player's page, and PrevRange
     * moves it back two pages.
     */
    private int indexScore = 0;


    /**
     * Stores the activity and callback and builds the dialog up front; billing and Scoreloop each
     * still need their own init call.
     */
    public PluginAndroid(Activity activity, IPlugin plugin) {
        mActivity = activity;
        pIPlugin = plugin;
        arrInapValue = new ArrayList<String>();
        // loadDialog
        mProgressDialog = new ProgressDialog(mActivity);
    }

    /**
     * Posts to the UI thread, so any thread may call it; if the dialog is already showing it only
     * gets the new message.
     */
    public void showProgressDialog(final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                mProgressDialog.setMessage(text);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Runs on the calling thread, unlike showProgressDialog; a dialog that is not showing is left
     * alone, so a second call does nothing more.
     */
    public void removeProgressDialog(){
        if(mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    /***************************************
     *    In-App Billing                   *
     ***************************************
     */
    private BillingService mBillingService;
    /**
     * Remove-ads product id; null until setInapRemoveADS runs.
     */
    private String InapRemoveADS = null;
    private String base64EncodedPublicKey = "";

    /**
     * Appends without checking for duplicates; a repeated id is consumed and reported twice by the
     * listeners below.
     */
    public void setInapValue(String s){ arrInapValue.add(s);
    }

    public void setInapRemoveADS(String INAP){ InapRemoveADS = INAP;}

    /**
     * Creates the billing service only if none exists, then connects; after a successful setup the
     * inventory goes to mGotInventoryListener, while a failed setup does nothing further.
     */
    public void initInap(){
        if (mBillingService == null) {
            mBillingService = new BillingService(mActivity, base64EncodedPublicKey);
        }

        mBillingService.connectBillingService(new BillingService.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(ResultBillingOperations result) {
                if (result.isSuccess()) {
                    mBillingService.queryInventoryAsync(true, null, mGotInventoryListener);
                }
            }
        });
    }

    /**
     * Same connect sequence as initInap, but the inventory goes to mGotInventoryListenerAds, which
     * either reports the remove-ads product as owned or starts buying it.
     */
    public void initInapAds() {
        if (mBillingService == null) {
            mBillingService = new BillingService(mActivity, base64EncodedPublicKey);
        }
        mBillingService.connectBillingService(new BillingService.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(ResultBillingOperations result) {
                if (result.isSuccess()) {
                    mBillingService.queryInventoryAsync(true, null, mGotInventoryListenerAds);
                }
            }
        });
    }

    /**
     * Needs a prior initInap or initInapAds, since mBillingService is otherwise null; the outcome
     * arrives in mPurchaseFinishedListener.
     */
    public void setRemoveAds(){
        mBillingService.requestPurchase(mActivity, InapRemoveADS, mPurchaseFinishedListener);
    }

    public void restorePurchase(){
    }

    /**
     * Starts a purchase for any id; on completion only the remove-ads id or ids registered with
     * setInapValue produce a message, and only registered ids are consumed.
     */
    public void getInap(String INAP_VALUE) {
        mBillingService.requestPurchase(mActivity, INAP_VALUE, mPurchaseFinishedListener);
    }


    /**
     * Consumes every owned registered product so it can be bought again; no message goes to the
     * game from here.
     */
    BillingService.QueryInventoryFinishedListener mGotInventoryListener = new BillingService.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(ResultBillingOperations result, Inventory inv) {
            for (int i = 0; i < arrInapValue.size(); i++) {
                if (inv.hasPurchase(arrInapValue.get(i))) {
                    mBillingService.consumePurchase(inv.getPurchase(arrInapValue.get(i)), mConsumeFinishedListener);
                }
            }
        }
    };

    /**
     * An owned remove-ads product is reported at once; otherwise the purchase flow opens straight
     * away.
     */
    BillingService.QueryInventoryFinishedListener mGotInventoryListenerAds = new BillingService.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(ResultBillingOperations result, Inventory inv) {

            // A failed query neither reports nor buys anything.
            if (result.isFailure()) {
            } else {
                // does the user have the premium upgrade?
                if (inv.hasPurchase(InapRemoveADS)) {
                    // remove ads!
                    sendMsg("ads",InapRemoveADS);
                } else {
                    mBillingService.requestPurchase(mActivity, InapRemoveADS, mPurchaseFinishedListener);
                }
            }
        }
    };

    /**
     * Handles purchases started by setRemoveAds, getInap and mGotInventoryListenerAds.
     */
    BillingService.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new BillingService.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(ResultBillingOperations result, Purchase purchase) {
            if (result.isFailure()) {
                // Any failure: reconnect billing
                switch(result.getResponse()){
                    default:

                        // Rebuilds billing through initInap, not initInapAds, so the new
                        // connection consumes owned registered products rather than rechecking the
                        // remove-ads product.
                        disconectBilling();
                        initInap();

                        break;
                    }
                return;
            }

            // With no remove-ads id set, equals(null) is false and only the loop below can match.
            if (purchase.getSku().equals(InapRemoveADS)) {
                sendMsg("ads",InapRemoveADS);
            }

            // An id that is both the remove-ads id and registered is reported twice; each
            // registered match is also consumed.
            for(int i = 0 ; i < arrInapValue.size(); i++){
                if (purchase.getSku().equals(arrInapValue.get(i))) {
                    sendMsg("ads",arrInapValue.get(i));
                    mBillingService.consumePurchase(purchase, mConsumeFinishedListener);
                }
            }
        }
    };

    /**
     * Nothing is sent to the game when a consume completes.
     */
    BillingService.OnConsumeFinishedListener mConsumeFinishedListener = new BillingService.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, ResultBillingOperations result) {
            result.isSuccess();
        }
    };

    /**
     * Clearing the field, even when it was already null, makes the next init call build a fresh
     * service.
     */
    public void disconectBilling(){

        if (mBillingService != null) {
            mBillingService.disconectBillingService();

        }
        mBillingService = null;
    }

    /**
     * Does the same as disconectBilling; afterwards billing calls need a new init first.
     */
    public void destroyBilling(){

        if (mBillingService != null) {
            mBillingService.disconectBillingService();
        }
        mBillingService = null;

    }

    /***************************************
     *              OpenMail               *
     ***************************************
     */

    public void openMail(final String adresMail, final String subjectMail, final String bodyMail){
        // Builds the intent on the UI thread with a single recipient address.
        mActivity.runOnUiThread(new Runnable(){
            public void run()
            {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/html");
                emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{adresMail});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,subjectMail);
                emailIntent.putExtra(Intent.EXTRA_TEXT,bodyMail);
                // Any failure to start, such as no app handling the intent, is swallowed, so the
                // game gets no message either way.
                try {
                    mActivity.startActivity(emailIntent);
                } catch (Exception e){ }
            }
        });
    }

    /***************************************
     *              Scoreloop              *
     ***************************************
     */


    public void initScoreLoopCore() {
        // Passes the application context rather than the activity itself.
        mActivity.runOnUiThread(new Runnable(){
            public void run()
            {
                Client.init(mActivity.getApplicationContext(), gameSecret, null);
            }
        });
    }

    /**
     * Queries the terms of service; once that finishes it reports the answer, then builds the
     * scores controller and loads the first page.
     */
    public void showTOS() {
        mActivity.runOnUiThread(new Runnable(){
            public void run()
            {
                final TermsOfServiceControllerObserver tosControllerObserver = new TermsOfServiceControllerObserver() {
                    @Override
                    public void termsOfServiceControllerDidFinish(final TermsOfServiceController controller, final Boolean accepted) {
                        // Concatenation turns the Boolean into text, so the game receives "true",
                        // "false" or "null".
                        sendMsg("scoreLoopOk", ""+accepted);
                        // getScore must come before TopRange because it creates the
                        // scoresController that TopRange loads into; both post to the UI thread,
                        // so that order holds.
                        getScore();
                        TopRange();
                    }
                };
                final TermsOfServiceController tosController = new TermsOfServiceController(tosControllerObserver);
                tosController.query(mActivity);
            }
        });
    }

    /**
     * Reads the status stored in the current session without a query; any status other than
     * ACCEPTED gives false.
     */
    public boolean checkTOSStatus() {
        final TermsOfService.Status status = Session.getCurrentSession().getUsersTermsOfService().getStatus();
        if (status == TermsOfService.Status.ACCEPTED) {
            return true;
        }
        return false;
    }

    /**
     * Loads the first page from rank 1; resetting indexScore numbers rows from 1, and clearing
     * sendScore lets the response through. Offline it does nothing.
     */
    public void TopRange() {
        ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {

            sendScore = false;
            indexScore = 0;

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PluginAndroid.this.showProgressDialog("loading...");
                    PluginAndroid.this.scoresController.loadRangeAtRank(1);
                }
            });

        }
    }

    /**
     * Like TopRange, but first switches the shared controller to the given mode, which stays set
     * for NextRange and PrevRange.
     */
    public void setMode(final int  mode) {
        ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {

            sendScore = false;
            indexScore = 0;

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PluginAndroid.this.showProgressDialog("loading...");
                    PluginAndroid.this.scoresController.setMode(mode);
                    PluginAndroid.this.scoresController.loadRangeAtRank(1);
                }
            });

        }
    }

    /**
     * Finds the player's rank in a mode and loads the page holding it; unlike TopRange it shows no
     * dialog and leaves indexScore to the response.
     */
    public void getRanking(final int mode) {
        ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            sendScore = false;

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final RequestControllerObserver mRankingControllerObserver = new RequestControllerObserver() {

                        @Override
                        public void requestControllerDidReceiveResponse(final RequestController aRequestController) {

                            if (PluginAndroid.this.rankingController.getRanking().getRank() != null) {

                                int rank = PluginAndroid.this.rankingController.getRanking().getRank();

                                // Sends the player's zero-based row within its 10-row page: rank
                                // 23 gives (3+9)%10 = 2, rank 20 gives 9, rank 1 gives 0.
                                sendMsg("resetScoreRank", Integer.toString((rank % 10 + 9) % 10));

                                // Sets indexScore to the rank just before the player's page, so
                                // row numbering continues from there. Rank 23 gives 20 and loads
                                // from 21. Rank 20 gives 10 and loads from 11. A null rank sends
                                // nothing.
                                // Считаем индекс начала страницы с рангом игрока
                                PluginAndroid.this.indexScore = rank - (rank % 10 == 0 ? 10 : rank % 10);
                                //Загружаем скор в область ранжирования
                                PluginAndroid.this.scoresController.loadRangeAtRank(PluginAndroid.this.indexScore + 1);

                            }
                        }

                        @Override
                        public void requestControllerDidFail(final RequestController aRequestController, final Exception anException) {

                        }
                    };

                    // Each call builds a new controller, which the observer above reads back
                    // through this field.
                    PluginAndroid.this.rankingController = new RankingController(mRankingControllerObserver);
                    PluginAndroid.this.rankingController.setSearchList(SearchList.getGlobalScoreSearchList());
                    PluginAndroid.this.rankingController.loadRankingForUserInGameMode(Session.getCurrentSession().getUser(), mode);
                }
            });

        }
    }

    /**
     * Reports the player's rank in a mode, or "0" when there is none; failures send nothing. It
     * loads no scores, yet still clears sendScore.
     */
    public void getRank(final int mode) {
        ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            sendScore = false;

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final RequestControllerObserver mRankingControllerObserver = new RequestControllerObserver() {

                        @Override
                        public void requestControllerDidReceiveResponse(final RequestController aRequestController) {

                            if (PluginAndroid.this.rankingController.getRanking().getRank() != null) {

                                sendMsg("getRank", Integer.toString(PluginAndroid.this.rankingController.getRanking().getRank()));

                            } else {

                                sendMsg("getRank", "0");
                            }
                        }

                        @Override
                        public void requestControllerDidFail(final RequestController aRequestController, final Exception anException) {

                        }
                    };

                    PluginAndroid.this.rankingController = new RankingController(mRankingControllerObserver);
                    PluginAndroid.this.rankingController.setSearchList(SearchList.getGlobalScoreSearchList());
                    PluginAndroid.this.rankingController.loadRankingForUserInGameMode(Session.getCurrentSession().getUser(), mode);
                }
            });

        }
    }

    /**
     * Loads the next page; indexScore already holds the last row shown, so numbering continues,
     * for example from 11 after rows 1 to 10.
     */
    public void NextRange() {
        ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {

            sendScore = false;

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PluginAndroid.this.scoresController.hasNextRange()) {
                        PluginAndroid.this.showProgressDialog("loading...");
                        // Tells the game to clear its rows before new ones arrive; with no next
                        // page nothing is sent and nothing loads.
                        sendMsg("resetScore", "");
                        PluginAndroid.this.scoresController.loadNextRange();
                    }
                }
            });

        }
    }

    public void PrevRange() {
        ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {

            sendScore = false;

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PluginAndroid.this.scoresController.hasPreviousRange()) {
                        PluginAndroid.this.showProgressDialog("loading...");
                        sendMsg("resetScore", "");
                        // Moves indexScore to just before the previous page: after rows 21 to 30
                        // it is 30, giving 30-10-10 = 10, so rows become 11 to 20; after a short
                        // page 31 to 34 it is 34, giving 34-4-10 = 20.
                        PluginAndroid.this.indexScore = PluginAndroid.this.indexScore - (PluginAndroid.this.indexScore % 10 == 0 ? 10 : PluginAndroid.this.indexScore % 10) - 10;
                        PluginAndroid.this.scoresController.loadPreviousRange();
                    }
                }
            });
        }
    }

    /**
     * Resets numbering and hides the dialog on the calling thread; sendScore is left as it is.
     */
    public void exitScore() {
        indexScore = 0;
        removeProgressDialog();
    }

    /**
     * Submits a score in a mode when online; success and failure are both ignored, and offline
     * nothing is sent or reported.
     */
    public void submitScore(final int scoreResult, final int mode ) {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The int is widened to a Double, the type this Score constructor takes.
                final Score score = new Score(Double.valueOf(scoreResult), null);

                score.setMode(mode);


                final RequestControllerObserver mScoreControllerObserver = new RequestControllerObserver() {

                    @Override
                    public void requestControllerDidReceiveResponse(final RequestController aRequestController) {


                    }

                    @Override
                    public void requestControllerDidFail(final RequestController aRequestController, final Exception anException) {

                    }
                };

                PluginAndroid.this.scoreController = new ScoreController(mScoreControllerObserver);


                    PluginAndroid.this.scoreController.submitScore(score);



            }
        });
        }
    }

    /**
     * Sets up the shared scores controller and its observer but loads nothing; the load calls fill
     * it. Offline it shows a toast and sends exitScene instead.
     */
    public void getScore() {
        ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {

            sendScore = false;

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ScoreFormatter scoreFormatter = new ScoreFormatter("DefaultFormat=%r");

                    final RequestControllerObserver mScoresControllerObserver = new RequestControllerObserver() {

                        @Override
                        public void requestControllerDidReceiveResponse(final RequestController aRequestController) {

                            // Reads scores from the controller that responded, so the rows match
                            // the request that finished.
                            ScoresController scoresController = (ScoresController) aRequestController;
                            List<Score> scores = scoresController.getScores();

                            List<String> formattedScores = new ArrayList<String>();
                            List<String> names = new ArrayList<String>();
                            List<String> ranks = new ArrayList<String>();

                            // Builds three parallel lists, one entry per score, so index i in each
                            // describes the same row.
                            for (Score score : scores) {

                                // indexScore is increased before use, so rows are numbered from
                                // indexScore+1 upward.
                                // Получаем позицию в таблице
                                ranks.add("" + ++PluginAndroid.this.indexScore);
                                // Получаем имя
                                names.add(score.getUser().getDisplayName());
                                // Получаем очки
                                formattedScores.add(scoreFormatter.formatScore(score, ScoreFormatter.ScoreFormatKey.DefaultFormat));

                            }
                            // indexScore has advanced by the whole batch even if sendScoreMsg now
                            // drops it.
                            sendScoreMsg(ranks, names, formattedScores);

                            PluginAndroid.this.removeProgressDialog();
                        }

                        @Override
                        public void requestControllerDidFail(final RequestController aRequestController, final Exception anException) {
                            // A failure only hides the dialog; the game gets no message.
                            PluginAndroid.this.removeProgressDialog();
                        }
                    };

                    PluginAndroid.this.scoresController = new ScoresController(mScoresControllerObserver);
                    // Ten rows per page; the paging arithmetic in getRanking and PrevRange relies
                    // on this length.
                    PluginAndroid.this.scoresController.setRangeLength(10);
                }
            });
        }
        else {
            mActivity.runOnUiThread(new Runnable(){
            public void run()
            {
                Toast toast = Toast.makeText(mActivity,
                        "You have no Internet connection", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                // Older platforms give the text toast a LinearLayout whose first child is the
                // TextView; newer ones give it no view, and the text keeps its own gravity.
                if (toast.getView() instanceof LinearLayout) {
                    LinearLayout layout = (LinearLayout) toast.getView();
                    TextView tv = (TextView) layout.getChildAt(0);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                toast.show();
            }
        });
            // Sent on the calling thread, so the game may receive it before the toast is posted
            // and shown.
            sendMsg("exitScene","");
        }
    }

    /**
     * Forwards a batch only while sendScore is false, then sets it, so one batch passes per load
     * request; an empty batch still sets the flag.
     */
    public void sendScoreMsg(List <String> ranks, List <String> names, List <String> formattedScores) {
        if(!sendScore) {
            sendScore = true;
            for (int i = 0; i < formattedScores.size(); i++) {
                // Three setScore messages per row in the fixed order rank, name, score; the
                // receiver can tell them apart only by that order.
                sendMsg("setScore", ranks.get(i));
                sendMsg("setScore", names.get(i));
                sendMsg("setScore", formattedScores.get(i));
            }
        }
    }

    /**
     * Single exit point for every message to the game.
     */
    public void sendMsg(String tag, String str){
        pIPlugin.sendPluginMessage(tag, str);
    }

    public void sendRemoveAds(){

    }

    /**
     * Needs billing set up, as mBillingService is used directly. Returns the opposite of
     * handleActivityResult: true when the billing service did not take this result, false when it
     * did.
     */
    public boolean onPluginActivityResult(int requestCode, int resultCode, Intent data){

        if (!mBillingService.handleActivityResult(requestCode, resultCode, data)) {

            return true;
        }else {
            return false;
        }
    }
}
