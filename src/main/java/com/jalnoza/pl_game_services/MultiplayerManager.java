/*
 * Wraps the Play Games real-time multiplayer client so one room at a time can be created or
 * joined, its participants tracked, messages exchanged and the room left, with every outcome
 * reported to the plugin callbacks. createClient must run after sign-in so the client exists;
 * createRoom and joinRoom then build a RoomConfig wired to the three listener fields, whose
 * callbacks record the room id and rebuild the participant list. A sorted copy of the participant
 * ids gives each player the same index on every device, and that index is what startGame,
 * peerLeft, message and the indexed send use instead of raw ids. mRoomId acts as the in-room flag:
 * it is set on creation, join or connection and cleared only when a leave request completes.
 * Waiting-room results return through onActivityResult with RC_WAITING_ROOM.
 */
package com.jalnoza.pl_game_services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.example.pl_game_services.R;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiplayerManager {

    private Activity mActivity;
    /**
     * When true, the built-in waiting room is shown after create or join and the game starts when
     * it returns RESULT_OK; when false, the game starts directly from onRoomConnected.
     */
    public boolean defaultRoomUI;
    // Request code for the "waiting room" UI
    static final int RC_WAITING_ROOM = 10002;
    // Real-time multiplayer client
    private RealTimeMultiplayerClient mRealTimeMultiplayerClient = null;

    /**
     * Participants of the current room; null until onConnectedToRoom or updateRoom has run, and
     * getCountPlayers and sendReliableMessage read it without a check.
     */
    private ArrayList<Participant> mParticipants = null;
    // Room ID where the currently active game is taking place; null if we're
    // not playing.
    private String mRoomId = null;
    /**
     * This device's participant id in the room, set in onConnectedToRoom; used to find this
     * player's own index and to skip itself when sending reliable messages.
     */
    private String myId = null;
    /**
     * Participant ids sorted ascending, so devices that see the same ids agree on each index: ids
     * "p_2" and "p_1" become ["p_1", "p_2"], and "p_2" is index 1 everywhere. Replaced by a fresh
     * empty list on each createRoom or joinRoom.
     */
    private ArrayList<String> arrIds = null;
    /**
     * Kept because leaveRoom must pass the same config back to the client; cleared together with
     * mRoomId when the leave completes.
     */
    public RoomConfig mRoomConfig;

    // Utils
    private Utils utils;

    // Managers
    private SignInManager mSignInManager;

    // Plugin callbacks
    private IPluginCallbacks pIPlugin;

    /**
     * No client is created here; createClient must be called once a signed-in account is
     * available.
     */
    public MultiplayerManager(Activity activity, IPluginCallbacks pIPlugin, boolean defaultRoomUI, Utils utils) {
        mActivity = activity;
        this.pIPlugin = pIPlugin;
        this.defaultRoomUI = defaultRoomUI;
        this.utils = utils;
    }

    public void createClient(SignInManager signManager) {
        Utils.printLog("createMultiplayerClient()");
        mSignInManager = signManager;
        // The client is tied to the signed-in account; onDisconnected sets it back to null, and
        // startQuickGame and leaveRoom check for that.
        mRealTimeMultiplayerClient = Games.getRealTimeMultiplayerClient(mActivity, mSignInManager.getGoogleSignInAccount());
    }

    public RealTimeMultiplayerClient getRealTimeMultiplayerClient() {
        return mRealTimeMultiplayerClient;
    }

    /**
     * Builds an auto-match-only room with no invited players.
     */
    public void startQuickGame(int minOpponents, int maxOpponents, int variant, long exclusiveBitMask) {
        Utils.printLog("+++startQuickGame: minOpponents: " + minOpponents + " maxOpponents: " + maxOpponents + " variant: " + variant + " exclusiveBitMask: " + exclusiveBitMask);

        if (mRealTimeMultiplayerClient != null) {
            // Keeps the maximum from falling below the minimum: minOpponents 3 and maxOpponents 1
            // give criteria of 3 to 3.
            int maxO = minOpponents > maxOpponents ? minOpponents : maxOpponents;
            Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                    minOpponents, maxO, exclusiveBitMask);

            createRoom(autoMatchCriteria, variant, null);
        }
    }

    public void createRoom(Bundle autoMatchCriteria, int variant, ArrayList<String> invitees) {
        Utils.printLog("createRoom");

        // Only one room at a time: the call returns silently while mRoomId is set, which lasts
        // until a leave request completes.
        if (mRoomId != null) {
            Utils.printLog("***** mRoomId != null");
            return;
        }

        // Fresh list so ids from a previous room cannot mix with those the new room's callbacks
        // add.
        arrIds = new ArrayList<>();

        // create the room and specify a variant if appropriate
        RoomConfig.Builder roomBuilder = RoomConfig.builder(mRoomUpdateCallback)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                .setAutoMatchCriteria(autoMatchCriteria)
                .setVariant(variant);

        // Null for quick games; from the select-players UI it holds the chosen player ids.
        if (invitees != null) {
            roomBuilder.addPlayersToInvite(invitees);
        }

        mRoomConfig = roomBuilder.build();
        // The outcome arrives asynchronously in mRoomUpdateCallback.onRoomCreated rather than as a
        // return value.
        mRealTimeMultiplayerClient.create(mRoomConfig);
    }

    public void joinRoom(String invitationId){
        Utils.printLog("joinRoom");

        if (mRoomId != null) {
            Utils.printLog("***** mRoomId != null");
            return;
        }

        arrIds = new ArrayList<>();

        // No variant or auto-match criteria are set; the accepted invitation decides which room is
        // joined.
        mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                .setInvitationIdToAccept(invitationId)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                .build();

        mRealTimeMultiplayerClient.join(mRoomConfig)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Utils.printLog("Room Joined Successfully!");
                    }
                });
    }

    // Show the waiting room UI to track the progress of other players as they enter the
    // room and get connected.
    private void showWaitingRoom(Room room) {
        Utils.printLog("showWaitingRoom");
        // minimum number of players required for our game
        // For simplicity, we require everyone to join the game before we start it
        // (this is signaled by Integer.MAX_VALUE).
        final int MIN_PLAYERS = Integer.MAX_VALUE;
        // The UI result comes back to the activity under RC_WAITING_ROOM and must be forwarded to
        // onActivityResult here to start or leave.
        mRealTimeMultiplayerClient.getWaitingRoomIntent(room, MIN_PLAYERS).addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // show waiting room UI
                        mActivity.startActivityForResult(intent, RC_WAITING_ROOM);
                    }
                })
                .addOnFailureListener(utils.createFailureListener("There was a problem getting the waiting room!"));
    }

    // Start the gameplay phase of the game.
    void startGame(){
        Utils.printLog("++++++++++startGame+++++++++++++");
        // Passes this player's position in the sorted id list; indexOf gives -1 if myId is not in
        // arrIds yet.
        pIPlugin.startGame(arrIds.indexOf(myId));
    }

    public int getCountPlayers(){
        Utils.printLog("getCountPlayers");
        // Requires a connected room, since mParticipants stays null until onConnectedToRoom or
        // updateRoom.
        return mParticipants.size();
    }

    // Callbacks for room creation, joining, connection and leaving.
    public RoomUpdateCallback mRoomUpdateCallback = new RoomUpdateCallback() {

        // Called when room has been created
        @Override
        public void onRoomCreated(int statusCode, Room room) {
            Utils.printLog("-onRoomCreated(" + statusCode + ", " + room + ")");
            // On failure mRoomId stays null, so a later createRoom or joinRoom is not blocked.
            if (statusCode != GamesStatusCodes.STATUS_OK) {
                Utils.printLog("*** Error: onRoomCreated, status " + statusCode);
                utils.showToast(mActivity.getString(R.string.game_problem) +" StatusCode: " + statusCode);
                return;
            }

            // save room ID so we can leave cleanly before the game starts.
            mRoomId = room.getRoomId();

            // show the waiting room UI
            if(defaultRoomUI) {
                showWaitingRoom(room);
            }
        }

        // Called when room is fully connected.
        @Override
        public void onRoomConnected(int statusCode, Room room) {
            Utils.printLog("-onRoomConnected(" + statusCode + ", " + room + ")");
            if (statusCode != GamesStatusCodes.STATUS_OK) {
                Utils.printLog("*** Error: onRoomConnected, status " + statusCode);
                utils.showToast(mActivity.getString(R.string.game_problem));
                return;
            }
            updateRoom(room);

            // Without the waiting room nothing else would trigger the start, so it happens once
            // the room reports fully connected.
            if(!defaultRoomUI) {
                startGame();
            }
        }

        @Override
        public void onJoinedRoom(int statusCode, Room room) {
            Utils.printLog("-onJoinedRoom(" + statusCode + ", " + room + ")");
            if (statusCode != GamesStatusCodes.STATUS_OK) {
                Utils.printLog("*** Error: onRoomConnected, status " + statusCode);
                utils.showToast(mActivity.getString(R.string.game_problem));
                return;
            }

            // save room ID so we can leave cleanly before the game starts.
            mRoomId = room.getRoomId();

            // show the waiting room UI
            if(defaultRoomUI) {
                showWaitingRoom(room);
            }
        }

        @Override
        public void onLeftRoom(int statusCode, @NonNull String roomId) {
            Utils.printLog("-onLeftRoom, code " + statusCode);

            // Only notifies the plugin; mRoomId and mRoomConfig are cleared by the completion
            // listener in leaveRoom.
            pIPlugin.onLeftRoom();
        }

    };

    // Room status or connection status changed callback for when connecting to players,
    // being dropped, and so on.
    public RoomStatusUpdateCallback mRoomStatusUpdateCallback = new RoomStatusUpdateCallback() {

        // Called when we are connected to the room. We're not ready to play yet! (maybe not everybody
        // is connected yet).
        @Override
        public void onConnectedToRoom(Room room) {
            Utils.printLog("=onConnectedToRoom");

            mParticipants = room.getParticipants();
            // Maps the signed-in player id to the participant id this room assigned to it.
            myId = room.getParticipantId(mSignInManager.getPlayerId());

            // Normally already set by onRoomCreated or onJoinedRoom; set here if not.
            if (mRoomId == null) {
                mRoomId = room.getRoomId();
            }

            updateRoom(room);

            Utils.printLog("---------------------");
            Utils.printLog("RoomID: " + mRoomId);
            Utils.printLog("myID " + myId);
            for (Participant p : mParticipants){
                Utils.printLog("Participant: " + p);
            }
            Utils.printLog("---------------------");

        }

        // Called when others are disconnected too early
        @Override
        public void onPeersDisconnected(Room room, @NonNull List<String> peers) {
            Utils.printLog("=onPeersDisconnected");
            updateRoom(room);
        }

        @Override
        public void onDisconnectedFromRoom(Room room) {
            Utils.printLog("=onDisconnectedFromRoom");
        }

        @Override
        public void onP2PConnected(@NonNull String participant) {
            Utils.printLog("=onP2PConnected");
        }

        @Override
        public void onP2PDisconnected(@NonNull String participant) {
            Utils.printLog("=onP2PDisconnected");
        }

        @Override
        public void onPeerInvitedToRoom(Room room, @NonNull List<String> participantIds) {
            Utils.printLog("=onPeerInvitedToRoom");
            updateRoom(room);
        }

        @Override
        public void onPeerJoined(Room room, @NonNull List<String> participantIds) {
            Utils.printLog("=onPeerJoined");
            updateRoom(room);
        }

        @Override
        public void onPeerLeft(Room room, @NonNull List<String> peersWhoLeft) {
            Utils.printLog("=onPeerLeft");

            for (String p : peersWhoLeft){
                // Indices are looked up before updateRoom rebuilds arrIds, so they follow the
                // ordering the plugin already knows.
                pIPlugin.peerLeft(arrIds.indexOf(p));
            }

            updateRoom(room);
       }

        @Override
        public void onRoomAutoMatching(Room room) {
            Utils.printLog("=onRoomAutoMatching");
            updateRoom(room);
        }

        @Override
        public void onRoomConnecting(Room room) {
            Utils.printLog("=onRoomConnecting");
            updateRoom(room);
        }

        @Override
        public void onPeerDeclined(Room room, @NonNull List<String> participantIds) {
            Utils.printLog("=onPeerDeclined");
            updateRoom(room);
        }

        @Override
        public void onPeersConnected(Room room, @NonNull List<String> peers) {
            Utils.printLog("=onPeersConnected");
            for (String p : peers){
                Utils.printLog("peer: " + p);
            }
            updateRoom(room);
        }
    };

    private void updateRoom(Room room) {
        Utils.printLog("updateRoom");
        if (room != null) {
            mParticipants = room.getParticipants();
            // arrIds must already exist, which createRoom or joinRoom ensures; clearing and
            // refilling rebuilds the list from the room's current participants.
            arrIds.clear();
            for (Participant p : mParticipants){
                arrIds.add(p.getParticipantId());
            }

            // Sorting gives all devices the same order regardless of the order getParticipants
            // returns.
            Collections.sort(arrIds);

            Utils.printLog( "-------sort-----------");

            for (int i = 0; i < arrIds.size(); i++) {
                Utils.printLog("arrIds: " + arrIds.get(i));
            }

            Utils.printLog("---------------------");
        }
    }

    void leaveRoom() {
        Utils.printLog("leaveRoom()");

        // All three are needed to issue a leave; if any is missing, the plugin is told straight
        // away that the room was left, so it gets a left-room notification either way.
        if(mRealTimeMultiplayerClient != null && mRoomId != null && mRoomConfig != null) {
            mRealTimeMultiplayerClient.leave(mRoomConfig, mRoomId).addOnCompleteListener(new OnCompleteListener<Void>() {

                // Called when the leave request has completed.
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Utils.printLog("leaveRoom(): onComplete");

                    // we're not in the room anymore
                    mRoomId = null;
                    // Runs whether the leave succeeded or failed, and clearing both lets
                    // createRoom and joinRoom proceed again.
                    mRoomConfig = null;
                }
            });
        }
        else {
            Utils.printLog("leaveRoom(): mRoomId = null");
            pIPlugin.onLeftRoom();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the waiting-room request code is handled here; other codes pass through untouched.
        if (requestCode == RC_WAITING_ROOM) {
            // we got the result from the "waiting room" UI.
            if (resultCode == Activity.RESULT_OK) {
                // ready to start playing
                Utils.printLog("Waiting room: RESULT_OK");
                startGame();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // quit
                Utils.printLog("Waiting room: RESULT_CANCELED");
                leaveRoom();
            } else if (resultCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                // game canceled
                Utils.printLog("Waiting room: RESULT_LEFT_ROOM");
                // Any other result code neither starts the game nor leaves the room.
                leaveRoom();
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
        // mRoomId and mRoomConfig are left as they are, so a later leaveRoom takes the
        // immediate-notification branch.
        mRealTimeMultiplayerClient = null;
    }

    public void sendReliableMessage(byte[] msgBuf) {
        Utils.printLog("sendReliableMessage: ");
        if (mRoomId != null) {
            // One reliable send per other participant whose status is joined; this device is
            // skipped by comparing with myId, and no sent-callback is registered.
            for (Participant p : mParticipants) {
                if (!p.getParticipantId().equals(myId)) {
                    if (p.getStatus() == Participant.STATUS_JOINED) {
                        mRealTimeMultiplayerClient.sendReliableMessage(msgBuf, mRoomId,
                                p.getParticipantId(), null);
                    }
                }
            }
        }
    }

    public void sendUnreliableMessage(byte[] msgBuf) {
        Utils.printLog("sendUnreliableMessageToOthers: ");
        if (mRoomId != null) {
            // One call broadcasts to all other connected participants of the room.
            mRealTimeMultiplayerClient.sendUnreliableMessageToOthers(msgBuf, mRoomId);
        }
    }

    public void sendUnreliableMessage(byte[] msgBuf, int recipientIndex) {
        Utils.printLog("sendUnreliableMessage recipientIndex: " + recipientIndex);
        if (mRoomId != null) {
            // recipientIndex is a position in the sorted arrIds, so 0 is the lexicographically
            // smallest id; an index outside the list throws IndexOutOfBoundsException.
            mRealTimeMultiplayerClient.sendUnreliableMessage(msgBuf, mRoomId, arrIds.get(recipientIndex));
        }
    }

    public OnRealTimeMessageReceivedListener mOnRealTimeMessageReceivedListener = new OnRealTimeMessageReceivedListener() {
        @Override
        public void onRealTimeMessageReceived(@NonNull RealTimeMessage realTimeMessage) {
            // The sender is reported by its index in arrIds, the same index used elsewhere, or -1
            // if its id is not in the list.
            pIPlugin.message(realTimeMessage.getMessageData(), arrIds.indexOf(realTimeMessage.getSenderParticipantId()));
        }
    };
}
