package com.jalnoza.pl_game_services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

/**
 * Wraps the Play Games invitations client: receives invitations, opens the select-players and
 * inbox screens, and hands accepted invitations to MultiplayerManager as room joins.
 */
public class InviteManager {

    private Activity mActivity;
    // Request code to show the "select players" UI
    static final int RC_SELECT_PLAYERS = 10000;
    // Request code to show the Invitation Inbox
    static final int RC_INVITATION_INBOX = 10001;
    // Client used to interact with Google APIs.
    private InvitationsClient mInvitationsClient = null;
    // Current invitation ID
    private String mInvitationId = null;
    /**
     * Variant sent with the next room created from the select-players screen; invitePlayers
     * overwrites it before that screen opens.
     */
    private int variant = 1;
    /**
     * Variant of the last invitation received by the callback, kept beside mInvitationId so
     * acceptInvitation can report it.
     */
    private int mInvitationVariant;

    // Utils
    private Utils utils;

    // Managers
    private SignInManager mSignInManager;
    private MultiplayerManager mMultiplayerManager;

    // Plugin callbacks
    private IPluginCallbacks pIPlugin;

    /**
     * MultiplayerManager must be set before any result or invitation is handled, because accepting
     * and creating rooms go through it.
     */
    public InviteManager(Activity activity, IPluginCallbacks pIPlugin, MultiplayerManager multiplayerManager, Utils utils) {
        mActivity = activity;
        this.pIPlugin = pIPlugin;
        mMultiplayerManager = multiplayerManager;
        this.utils = utils;
    }

    /**
     * Must run after sign-in, since the client is built from the signed-in account and
     * checkForInvitation uses the games client from signManager.
     */
    public void createClient(SignInManager signManager) {
        Utils.printLog("createInvitationsClient()");
        mSignInManager = signManager;
        mInvitationsClient = Games.getInvitationsClient(mActivity, mSignInManager.getGoogleSignInAccount());

        // Register a callback for when invitations are received
        mInvitationsClient.registerInvitationCallback(mInvitationCallback);

        // There might be an invitation waiting for us from when we were connecting, so we need to
        // check for it.
        checkForInvitation();
    }

    /**
     * Does nothing if the real-time client is not created yet; the picked players come back
     * through onActivityResult with RC_SELECT_PLAYERS.
     */
    public void invitePlayers(int minOpponents, int maxOpponents, int _variant, boolean allowAutomatch) {
        Utils.printLog("+++invitePlayers: minOpponents: " + minOpponents + " maxOpponents: " + maxOpponents + " variant: " + _variant + " allowAutomatch: " + allowAutomatch);

        variant = _variant;

        if (mMultiplayerManager != null && mMultiplayerManager.getRealTimeMultiplayerClient() != null) {
            mMultiplayerManager.getRealTimeMultiplayerClient().getSelectOpponentsIntent(minOpponents, maxOpponents, allowAutomatch)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            mActivity.startActivityForResult(intent, RC_SELECT_PLAYERS);
                        }
                    }).addOnFailureListener(utils.createFailureListener("There was a problem selecting opponents."));
        }
    }

    public void showInvitationInbox() {
        Utils.printLog("showInvitationInbox()");
        if (mInvitationsClient != null) {
            mInvitationsClient.getInvitationInboxIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    mActivity.startActivityForResult(intent, RC_INVITATION_INBOX);
                }
            }).addOnFailureListener(utils.createFailureListener("There was a problem getting the inbox."));
        }
    }

    /**
     * Accepts only the last invitation the callback stored; the id is cleared afterwards so a
     * second call does not join the same room twice.
     */
    public void acceptInvitation() {
        Utils.printLog("acceptInvitation()");
        if (mInvitationId != null) {
            acceptInviteToRoom(mInvitationId, mInvitationVariant);
            mInvitationId = null;
        }
    }

    // Handle the result of the "Select players UI". We react by creating a room with those players.
    private void handleSelectPlayersResult(int response, Intent data) {
        Utils.printLog("handleSelectPlayersResult()");
        // Assumes a non-null list; an intent without player ids fails at the size log below.
        ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

        Bundle autoMatchCriteria = null;

        int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);

        // Both zero means no automatch slots, so a null criteria bundle is passed and only the
        // invited players fill the room.
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                    minAutoMatchPlayers, maxAutoMatchPlayers, 0);
        }

        Utils.printLog("Invitee count: " + invitees.size());
        Utils.printLog("Automatch criteria: " + autoMatchCriteria);

        // create the room
        mMultiplayerManager.createRoom(autoMatchCriteria, variant, invitees);
    }

    // Handle the result of the invitation inbox UI, where the player can pick an invitation
    // to accept. We react by accepting the selected invitation, if any.
    private void handleInvitationInboxResult(int response, Intent data) {
        Utils.printLog("handleInvitationInboxResult()");
        // Assumes the result intent has extras; the null check covers only a missing invitation
        // inside them.
        Invitation invitation = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

        // accept invitation
        if (invitation != null && invitation.getInvitationId() != null) {
            acceptInviteToRoom(invitation.getInvitationId(), invitation.getVariant());
        }
    }

    // Check for pending invitations
    private void checkForInvitation() {
        Utils.printLog("checkForInvitation()");
        // The activation hint holds an invitation if the game was launched from one.
        mSignInManager.getGamesClient().getActivationHint().addOnSuccessListener(new OnSuccessListener<Bundle>() {
            @Override
            public void onSuccess(Bundle hint) {
                if (hint != null) {
                    Invitation invitation = hint.getParcelable(Multiplayer.EXTRA_INVITATION);
                    if (invitation != null && invitation.getInvitationId() != null) {
                        Utils.printLog("onConnected: connection hint has a room invite!");
                        acceptInviteToRoom(invitation.getInvitationId(), invitation.getVariant());
                    }
                }
            }
        })
        .addOnFailureListener(utils.createFailureListener( "There was a problem getting the activation hint!"));
    }

    /**
     * The plugin hears the variant before the join starts, so it can prepare before room callbacks
     * arrive.
     */
    private void acceptInviteToRoom(String invitationId, int variant) {
        Utils.printLog("Accepting invitation: " + invitationId);
        pIPlugin.acceptedInvitation(variant);
        mMultiplayerManager.joinRoom(invitationId);
    }


    private InvitationCallback mInvitationCallback = new InvitationCallback() {
        // Called when we get an invitation to play a game.
        @Override
        public void onInvitationReceived(@NonNull Invitation invitation) {
            // Store the invitation and pass it on to the plugin.
            Utils.printLog("onInvitationReceived()");
            // Only one pending invitation is kept; a newer one replaces the older id and variant.
            mInvitationId = invitation.getInvitationId();
            mInvitationVariant = invitation.getVariant();
            pIPlugin.invitationReceived(invitation.getInviter().getDisplayName(), invitation.getVariant());
        }

        @Override
        public void onInvitationRemoved(@NonNull String invitationId) {
            // The Invitation has been removed on the server. Clear our stored mInvitationId
            // so that we are not able to accept this invitation.
            Utils.printLog("onInvitationRemoved()");
            // Clears the stored id only if it is the removed invitation, so a newer stored one
            // stays acceptable; the plugin is told in both cases.
            if (mInvitationId != null && mInvitationId.equals(invitationId)) {
                mInvitationId = null;
            }
            pIPlugin.invitationRemoved(invitationId);
        }
    };

    /**
     * Routes only the two request codes owned by this class; other codes are ignored here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SELECT_PLAYERS) {
            Utils.printLog("RC_SELECT_PLAYERS");

            // we got the result from the "select players" UI -- ready to create the room
            if (resultCode == Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
                // ready to start playing
                handleSelectPlayersResult(resultCode, data);
            } else {
                Utils.printLog("RC_SELECT_PLAYERS: RESULT_CANCELED");
                // Leaving the picker by any result other than RESULT_OK also calls leaveRoom,
                // which just reports onLeftRoom when no room exists.
                mMultiplayerManager.leaveRoom();
            }
        } else if (requestCode == RC_INVITATION_INBOX) {
            Utils.printLog("RC_INVITATION_INBOX");

            // we got the result from the "select invitation" UI (invitation inbox). We're
            // ready to accept the selected invitation:
            if (resultCode != Activity.RESULT_OK) {
                Utils.printLog("RC_INVITATION_INBOX: RESULT_CANCELED");
                mMultiplayerManager.leaveRoom();
            } else {
                handleInvitationInboxResult(resultCode, data);
            }
        }
    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void onDisconnected() {
        // After this, invitePlayers and showInvitationInbox become no-ops, but createClient is
        // needed again to restore invitations.
        mInvitationsClient = null;
    }

}
