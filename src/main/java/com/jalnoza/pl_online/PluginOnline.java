/*
 * Bridges a host activity to Google Play Games services (sign-in, real-time multiplayer rooms,
 * achievements, leaderboards and saved-game snapshots) and to a web server that keeps scores.
 * Public methods only start work. Results arrive later through the games-service listener
 * callbacks, onPluginActivityResult and background tasks, and are passed on to the IPluginOnline
 * object given at construction. A multiplayer session goes from quickGame, invitePlayers or an
 * accepted invitation to room creation or joining, then to the waiting-room UI, and the game
 * starts when that UI returns OK. The room fields (mRoomId, mParticipants, mMyId, arrIds) are
 * shared by those callbacks and the send methods. Results of the UIs opened with
 * startActivityForResult reach this class only through onPluginActivityResult, so the host
 * activity must forward them, along with onStart and onStop.
 */
package com.jalnoza.pl_online;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Acts as its own listener for room creation, room status, real-time messages and invitations, so
 * one instance holds the state of one room at a time.
 */
public class PluginOnline implements GameHelper.GameHelperListener, RealTimeMessageReceivedListener, RoomStatusUpdateListener, RoomUpdateListener, OnInvitationReceivedListener{
    
    /**
     * Also names the HandlerThread that the constructor starts for server-score requests.
     */
    static final String TAG = "pl_online";

    // Request codes for the UIs that we show with startActivityForResult:
    final static int RC_SELECT_PLAYERS = 10000;
    final static int RC_INVITATION_INBOX = 10001;
    final static int RC_WAITING_ROOM = 10002;
    /**
     * The achievement and leaderboard codes are only passed to startActivityForResult;
     * onPluginActivityResult has no case for them, so those results go to the helper alone.
     */
    final static int REQUEST_ACHIEVEMENTS = 10003;
    final static int REQUEST_LEADERBOARD = 10004;
    
    /**
     * Passed to GameHelper.enableDebugLog in the constructor.
     */
    static final boolean ENABLE_DEBUG = false;
    
    
	protected GameHelper mHelper;
	
	/**
	 * Opponent range, overwritten by the constructor; used by quickGame(long) and the
	 * select-opponents UI.
	 */
	private int MIN_OPPONENTS = 1;
	private int MAX_OPPONENTS = 1;
	/**
	 * Size of the room's participant list as last seen by updateRoom or onConnectedToRoom; it
	 * starts at 1 and nothing resets it when a room is left.
	 */
	private int N_PLAYERS = 1;
	/**
	 * Variant applied to rooms this player creates; only setMode changes it.
	 */
	private int MODE = 1;
	/**
	 * Variant of the last invitation seen, reported to the plugin before joining; kept apart from
	 * MODE, so accepting an invitation leaves the variant of self-created rooms unchanged.
	 */
	private int MODE_INVITATION = 1;
	private Activity mActivity;
	private IPluginOnline pIPlugin;
	/**
	 * Bound to the HandlerThread's looper, so posted server-score requests run one at a time in
	 * the order they were posted.
	 */
	private Handler handlerClient;
	
	/**
	 * Non-null from room creation or join until leaveRoom or a disconnect; it gates every send and
	 * decides whether leaveRoom calls the service or only notifies the plugin.
	 */
	private String mRoomId = null;
	/**
	 * Replaced wholesale by each room callback that carries a Room.
	 */
	private ArrayList<Participant> mParticipants = null;
	/**
	 * This player's participant id in the current room, which is distinct from the player id; set
	 * in onConnectedToRoom.
	 */
	private String mMyId = null;
	/**
	 * Latest invitation from onInvitationReceived, consumed by acceptInvitation and cleared if the
	 * service withdraws it.
	 */
	private String mIncomingInvitationId = null;
    
    /**
     * This player's position in the sorted arrIds, handed to the plugin by startGame.
     */
    private int mIndex = 0;
	/**
	 * Participant ids sorted at connection time, so every device derives the same numbering from
	 * the same set of ids; startGame, onPeerLeft and sendUnreliableMessage(String, int) all use
	 * these positions.
	 */
	private String[] arrIds = null;
	
	
	/**
	 * Server-score requests are posted to a thread of their own, so waiting for the server never
	 * blocks the calling thread.
	 */
	public PluginOnline(Activity act, int minPlayers, int maxPlayers, int clientsMode, final IPluginOnline plugin) {

		mActivity = act;
		pIPlugin = plugin;
		HandlerThread serverScoreThread = new HandlerThread(TAG);
		serverScoreThread.start();
		handlerClient = new Handler(serverScoreThread.getLooper());
		
		// minPlayers and maxPlayers are stored as opponent counts, and clientsMode goes to
		// GameHelper unchanged.
		MIN_OPPONENTS = minPlayers;
		MAX_OPPONENTS = maxPlayers;
	
	    if (mHelper == null) {
	        mHelper = new GameHelper(act, clientsMode);
	        mHelper.enableDebugLog(ENABLE_DEBUG);
	    }
	    // Registers this object for the helper's sign-in callbacks, onSignInSucceeded and
	    // onSignInFailed.
	    mHelper.setup(this);
	}

	public void onStart() {
		mHelper.onStart(mActivity);
	}

	public void onStop() {		
		// Leaves any room before the helper stops; with no room, leaveRoom instead reports
		// leftRoom to the plugin straight away.
		leaveRoom();
		mHelper.onStop();
	}

	public void onPluginActivityResult(int request, int response, Intent data) {

	    // The helper sees every result first; only the three room-related request codes are
	    // handled further.
	    mHelper.onActivityResult(request, response, data);
	    
	    switch (request) {
	    case RC_SELECT_PLAYERS:
	        handleSelectPlayersResult(response, data);
	        // A cancelled picker creates no room, so the plugin is told the attempt ended.
	        if(response == Activity.RESULT_CANCELED)
	        	pIPlugin.leftRoom();    
	        break;
	    case RC_INVITATION_INBOX:
	        handleInvitationInboxResult(response, data);
	        if(response == Activity.RESULT_CANCELED)
	        	pIPlugin.leftRoom();    
	        break;
	    case RC_WAITING_ROOM:
	    	// Any other listed result leaves the room, and onLeftRoom then notifies the plugin;
	    	// results not listed here are ignored.
	    	if (response == Activity.RESULT_OK) {
				startGame();
	        } else if (response == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
				leaveRoom();
	        } else if (response == Activity.RESULT_CANCELED) {
	        	leaveRoom();
	        }
	        break;
	    }
	}

	@Override
	public void onRealTimeMessageReceived(RealTimeMessage rtm) {
	    // The payload reaches the plugin as raw bytes; the send methods encode strings with
	    // String.getBytes() and the platform default charset.
	    pIPlugin.message(rtm.getMessageData());
	}

	
	public boolean isPlayServicesInstalled() {
		// Any status other than SUCCESS counts as unavailable, including statuses the user could
		// resolve through the dialog.
		final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        if (status != ConnectionResult.SUCCESS) {
            // The dialog is shown on the UI thread, so the check can run on any thread; false is
            // returned without waiting for the dialog.
            mActivity.runOnUiThread(new Runnable() {

            	@Override
				public void run() {
                	// Get the error dialog from Google Play services
	                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status,
	                		mActivity, 69);
	                // A status the user cannot resolve gives no dialog.
	                if (errorDialog != null) {
	                	errorDialog.show();
	                }
            	}
            });
            return false;
        } else {
        	return true;
        }
    }
	
	
	public void signIn() {
		// No sign-in starts while Play services are unavailable; the user sees the error dialog
		// instead, when one exists.
		if (isPlayServicesInstalled())
			mHelper.beginUserInitiatedSignIn();
	}
	
	public void signOut() {
		mHelper.signOut();
	}
	
	public boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	/**
	 * Uses the opponent range given to the constructor. exclusiveBitMask is passed as the exclusive
	 * bit mask of the auto-match criteria.
	 */
	public void quickGame(long exclusiveBitMask) {
		startQuickGame(MIN_OPPONENTS, MAX_OPPONENTS, exclusiveBitMask);
	}

	/**
	 * min and max count opponents, like the values given to the constructor.
	 */
	public void quickGame(int min, int max, long exclusiveBitMask) {
		startQuickGame(min, max, exclusiveBitMask);
	}
	
	public void invitePlayers() {
		// The picker is bounded by the constructor's opponent range, and its result comes back as
		// RC_SELECT_PLAYERS.
		Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(mHelper.getApiClient(), MIN_OPPONENTS, MAX_OPPONENTS);
		mActivity.startActivityForResult(intent, RC_SELECT_PLAYERS);
	}
	
	public void seeInvitations() {
		// The chosen invitation comes back as RC_INVITATION_INBOX and is joined by
		// handleInvitationInboxResult.
		Intent intent = Games.Invitations.getInvitationInboxIntent(mHelper.getApiClient());
		mActivity.startActivityForResult(intent, RC_INVITATION_INBOX);
	}
	
	public void acceptInvitation() {
		// The id is cleared whether or not one was pending, so this method accepts a given
		// invitation at most once.
		if (mIncomingInvitationId != null) {
			acceptInviteToRoom(mIncomingInvitationId);
        }
		mIncomingInvitationId = null;
	}
	

	public void setMode(int variant) {
		// Affects only rooms this player creates afterwards; joining through an invitation sets no
		// variant.
		MODE = variant;
	}
	

	public int getCountPlayers() {
		return N_PLAYERS;
	}
	
	public void leaveGame() {
		leaveRoom();
	}
	
	public void unlockAchievement(String id) {
		if (mHelper.isSignedIn()) {
			// Skipped without notice when not signed in, as in the other achievement and
			// leaderboard methods.
			Games.Achievements.unlock(mHelper.getApiClient(), id);
		}
	}

	public void showAchievements() {
		if (mHelper.isSignedIn()) {
			mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), REQUEST_ACHIEVEMENTS);
		}
	}

	public void submitScore(String id, long score) {
		if (mHelper.isSignedIn()) {
			Games.Leaderboards.submitScore(mHelper.getApiClient(), id, score);
		}
	}
	
	/**
	 * Loads a player-centered, all-time social page of up to 25 scores and submits the current
	 * player's raw score plus one. For example, a stored 41 is submitted as 42.
	 */
	public void incScore(final String id) {
		if (mHelper.isSignedIn()) {
			Games.Leaderboards.loadPlayerCenteredScores(mHelper.getApiClient(), id, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, 25, true).setResultCallback(
				new ResultCallback<Leaderboards.LoadScoresResult>() {
	
					@Override
					public void onResult(Leaderboards.LoadScoresResult scoresResult) {
						// Stays 0 when the player has no entry in the loaded page, so the first
						// increment submits 1.
						long yourScore = 0;
						String myId = Games.Players.getCurrentPlayerId(mHelper.getApiClient());
						for (LeaderboardScore element : scoresResult.getScores()) {
							if(element.getScoreHolder().getPlayerId().equals(myId)) {
								yourScore = element.getRawScore();
							}
						}
						submitScore(id, yourScore + 1);
					}
			});
		}
	}
	
	
	public void showLeaderboards() {
		if (mHelper.isSignedIn()) {
			mActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), REQUEST_LEADERBOARD);
		}
	}

	public void showLeaderboard(String id) {
		if (mHelper.isSignedIn()) {
			mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mHelper.getApiClient(), id), REQUEST_LEADERBOARD);
		}
	}
	
	
	/**
	 * Loads the same 25-entry page as incScore and reports the current player's raw score to the
	 * plugin.
	 */
	public void getScore(String id) {
		if (mHelper.isSignedIn()) {
			Games.Leaderboards.loadPlayerCenteredScores(mHelper.getApiClient(), id, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, 25, true).setResultCallback(
				new ResultCallback<Leaderboards.LoadScoresResult>() {

					@Override
					public void onResult(Leaderboards.LoadScoresResult scoresResult) {
						long yourScore = 0;
						String myId = Games.Players.getCurrentPlayerId(mHelper.getApiClient());
						for (LeaderboardScore element : scoresResult.getScores()) {
							if(element.getScoreHolder().getPlayerId().equals(myId)) {
								yourScore = element.getRawScore();
							}
						}
						// Reports 0 both for a stored score of 0 and for no entry at all.
						pIPlugin.score(yourScore);
					}
			});
		}
	}
	
	public void getRank(String id) {
		if (mHelper.isSignedIn()) {
			
		}		
	}
	
	public void getTopScore(String id) {
		if (mHelper.isSignedIn()) {

		}
	}
		
	//------------------------------------------------------	
	// Our index is the position of our participant id in the sorted id list.
	void startGame() {
		
		// Relies on onConnectedToRoom having filled arrIds before the waiting room returns OK.
		// Linear search: with sorted ids ["p1","p2","p3"] and mMyId "p2" the index is 1. If mMyId
		// is absent, i ends equal to arrIds.length and that value is reported.
		int i = 0;
		for(i=0;i<arrIds.length;)
		 if(arrIds[i].equals(mMyId)) break;
		 else i++;
		
		mIndex = i;
		
		pIPlugin.connect(mIndex);
	}
	
	void leaveRoom() {
	    // Clearing mRoomId at once blocks further sends and makes a second call report leftRoom
	    // directly; when the leave completes, onLeftRoom sends the plugin leftRoom.
	    if (mRoomId != null) {
	        Games.RealTimeMultiplayer.leave(mHelper.getApiClient(), this, mRoomId);
	        mRoomId = null;
	    } else {
	    	pIPlugin.leftRoom();
	    }
	}

	// Show the waiting room UI to track the progress of other players as they enter the
    // room and get connected.
    void showWaitingRoom(Room room) {
        // minimum number of players required for our game
        // For simplicity, we require everyone to join the game before we start it
        // (this is signaled by Integer.MAX_VALUE).
        final int MIN_PLAYERS = Integer.MAX_VALUE;
        // The waiting room's result returns through onPluginActivityResult as RC_WAITING_ROOM.
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(mHelper.getApiClient(), room, MIN_PLAYERS);

        // show waiting room UI
        mActivity.startActivityForResult(i, RC_WAITING_ROOM);
    }

    // Create an auto-matched room with randomly selected opponents.
    void startQuickGame(int min, int max, long exclusiveBitMask) {
        // create auto-match criteria for the random opponents.
        Bundle am = RoomConfig.createAutoMatchCriteria(min, max, exclusiveBitMask);
        // Build the room config:
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
        // This object gets the room-creation callbacks (builder argument), the messages and the
        // status updates, so all room state flows into the fields above.
        rtmConfigBuilder.setMessageReceivedListener(this);
        rtmConfigBuilder.setRoomStatusUpdateListener(this);
        rtmConfigBuilder.setAutoMatchCriteria(am);
        rtmConfigBuilder.setVariant(MODE);
        // Create and connect to the room:
        Games.RealTimeMultiplayer.create(mHelper.getApiClient(), rtmConfigBuilder.build());
    }
    
    
    
    // Handle the result of the "Select players UI". We react by creating a room with those players.
    private void handleSelectPlayersResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
        	return;
        }
        
        // get the invitee list
        ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

        // get the automatch criteria
        Bundle autoMatchCriteria = null;
        // Both extras default to 0, and a pair of zeros means no auto-match slots, so the room
        // holds only the invitees.
        int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            // The exclusive bit mask is 0 here, unlike in quick games, where the caller supplies
            // it.
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                    minAutoMatchPlayers, maxAutoMatchPlayers, 0);
        }

        // create the room with the selected variant
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
        rtmConfigBuilder.addPlayersToInvite(invitees);
        rtmConfigBuilder.setMessageReceivedListener(this);
        rtmConfigBuilder.setRoomStatusUpdateListener(this);
        rtmConfigBuilder.setVariant(MODE);
        if (autoMatchCriteria != null) {
            rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }
        // The outcome arrives in onRoomCreated.
        Games.RealTimeMultiplayer.create(mHelper.getApiClient(), rtmConfigBuilder.build());
    }

    // Handle the result of the invitation inbox UI, where the player can pick an invitation
    // to accept. We react by accepting the selected invitation.
    private void handleInvitationInboxResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
        	return;
        }

        // On RESULT_OK the returned intent carries the chosen Invitation under EXTRA_INVITATION.
        Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
        
        // Stored for acceptInviteToRoom to report, unless an invitation held by the helper
        // replaces it there.
        MODE_INVITATION = inv.getVariant();
        
        // accept invitation
        acceptInviteToRoom(inv.getInvitationId());
    }

    void acceptInviteToRoom(String invId) {
    	
    	
        // take the variant from the invitation the game was started with, if any
    	if(mHelper.getInvitationId() != null) {
    		MODE_INVITATION = mHelper.getInvitation().getVariant();
    	}

        // The plugin learns the variant before the join request is sent.
        pIPlugin.variant(MODE_INVITATION);
        
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
        roomConfigBuilder.setInvitationIdToAccept(invId)
        		.setMessageReceivedListener(this)
        		.setRoomStatusUpdateListener(this);

        // The joining config sets no variant, and the outcome arrives in onJoinedRoom.
        Games.RealTimeMultiplayer.join(mHelper.getApiClient(), roomConfigBuilder.build());
    }
    
    
    public void sendReliableMessage(String message) {
        // Send to every other joined participant.
        if(mRoomId != null) {
            // Reliable messages go to one participant at a time, skipping this player and anyone
            // not in STATUS_JOINED. The null callback means no per-message result is reported.
            for (Participant p : mParticipants) {
                    if (p.getParticipantId().equals(mMyId))
                        continue;
                    if (p.getStatus() != Participant.STATUS_JOINED)
                        continue;
                    // Bytes come from the platform default charset, as with the unreliable sends.
                    Games.RealTimeMultiplayer.sendReliableMessage(mHelper.getApiClient(), null, message.getBytes(), mRoomId,
                            p.getParticipantId());
            }
        }
    }
    
    public void sendUnreliableMessage(String message) {
        // Send to every other participant.
    	if(mRoomId != null) {
        	// A single call covers every other participant, with no delivery guarantee.
        	Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(mHelper.getApiClient(), message.getBytes(), mRoomId);
        }
    }
    
    public void sendUnreliableMessage(String message, int id) {
        // Send to the participant at the given index.
    	if(mRoomId != null) {
        	// id is a position in the sorted arrIds, the same numbering startGame reports; a value
        	// outside 0 to length minus 1 throws ArrayIndexOutOfBoundsException.
        	Games.RealTimeMultiplayer.sendUnreliableMessage(mHelper.getApiClient(), message.getBytes(), mRoomId, arrIds[id]);
        }
    }
    
    
    /**
     * A null room keeps the previous list, and the count comes from whatever list is held. arrIds
     * is not rebuilt, so positions stay as sorted at connection.
     */
    void updateRoom(Room room) {
        if (room != null) {
            mParticipants = room.getParticipants();
        }
        if (mParticipants != null) {
            N_PLAYERS = mParticipants.size();
        }
    }
    
    void showGameError(String str) {
        showToast(str, true);
    }
    
        
	/**
	 * Posts to the UI thread, so callbacks on other threads can show toasts.
	 */
	public void showToast(final String str, final boolean isLong) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mActivity, str, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	//------------------------------------------------------ 
	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
		 // The plugin hears of sign-in first; registering the listener then lets
		 // onInvitationReceived fire.
		 pIPlugin.signed();
		 Games.Invitations.registerInvitationListener(mHelper.getApiClient(), this);
         // An invitation the helper holds is accepted without asking, unlike later ones, which
         // wait for acceptInvitation.
         if (mHelper.getInvitationId() != null) {
				acceptInviteToRoom(mHelper.getInvitationId());
			}
		
	}
	
	//Invitations Listener
	@Override
	public void onInvitationReceived(Invitation invitation) {
		
		// Replaces any earlier pending invitation, so only the latest can be accepted.
		mIncomingInvitationId = invitation.getInvitationId();
		MODE_INVITATION = invitation.getVariant();
		// The plugin gets only the inviter's display name; accepting is left to acceptInvitation.
		pIPlugin.invitation(invitation.getInviter().getDisplayName());
	}

	@Override
	public void onInvitationRemoved(String invitationId) {
		// Only the pending invitation is cleared; other withdrawn ids are ignored.
		if (mIncomingInvitationId != null && mIncomingInvitationId.equals(invitationId)) {
            mIncomingInvitationId = null;
		}
	}
	//Invitations Listener-----------------------	
	
	
	/**
     * Called when we get connected to the room. We store the room ID, the participants,
     * our own participant ID and the sorted list of participant IDs.
     */
    @Override
    public void onConnectedToRoom(Room room) {
        // get room ID, participants and my ID:
        mRoomId = room.getRoomId();
        mParticipants = room.getParticipants();
        N_PLAYERS = mParticipants.size();
        
        // Participant ids belong to a room, so the player id is mapped to this room's participant
        // id.
        mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(mHelper.getApiClient()));
		arrIds = new String[mParticipants.size()];
		for(int i=0;i<arrIds.length;i++) {
			 arrIds[i] = mParticipants.get(i).getParticipantId();
		}
        // For example, ids ["p3","p1","p2"] become ["p1","p2","p3"] on every device, and the
        // device whose id is p2 later gets index 1.
        Arrays.sort(arrIds);
    }

    /**
     * Called when we've successfully left the room (this happens a result of voluntarily leaving
     * via a call to leaveRoom(). If we get disconnected, we get onDisconnectedFromRoom().
     */
    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        // we have left the room; notify the plugin.
    	pIPlugin.leftRoom();         
    }

    /**
     * Called when we get disconnected from the room.
     */
    @Override
    public void onDisconnectedFromRoom(Room room) {
        // Only the id is cleared: the plugin gets no leftRoom here, and later sends do nothing.
        mRoomId = null;
    }
    

    // We treat most of the room update callbacks in the same way: we update our list of
    // participants.
    @Override
    public void onPeerDeclined(Room room, List<String> participantIds) {
        updateRoom(room);
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
        updateRoom(room);
    }

    @Override
    public void onPeerJoined(Room room, List<String> participantIds) {
        updateRoom(room);
    }

    @Override
    public void onPeerLeft(Room room, List<String> peersWhoLeft) {
        // Positions come from arrIds, which keeps the departed ids, so the other players'
        // positions do not shift; the participant list is refreshed afterwards.
        if(arrIds != null && arrIds.length > 0) {
        	for(String str : peersWhoLeft) {
                int d = 0;
                for(d=0;d<arrIds.length;)
                	if(arrIds[d].equals(str)) break;
            		else d++;
        		// For example, with ["p1","p2","p3"] and p2 leaving, peerLeft(1) is reported; an
        		// id that is not found reports arrIds.length.
        		pIPlugin.peerLeft(d);
        	}
        }
        
        updateRoom(room);
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        updateRoom(room);
    }

    @Override
    public void onRoomConnecting(Room room) {
        updateRoom(room);
    }

    @Override
    public void onPeersConnected(Room room, List<String> peers) {
        updateRoom(room);
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> peers) {
        updateRoom(room);
    }

    @Override
    public void onP2PDisconnected(String participant) {
    }

    @Override
    public void onP2PConnected(String participant) {
    }
    //----------------------------------------- 

    // These calls come from the games service when the room is created or joined.
    // At least one of these will be called once we are in a room.
    @Override
    public void onRoomCreated(int statusCode, Room room) {
        // On failure no room id was stored, so the plugin gets leftRoom directly instead of
        // through leaveRoom.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            showGameError(mActivity.getResources().getText(com.example.pl_online.R.string.gamehelper_game_error).toString());
            pIPlugin.leftRoom();
            return;
        }
        // save room ID so we can leave cleanly before the game starts.
        mRoomId = room.getRoomId();
        // show the waiting room UI
        showWaitingRoom(room);
        
    }
  
  // Called when room is fully connected.
    @Override
    public void onRoomConnected(int statusCode, Room room) {
        // Failure is reported the same way as in onRoomCreated.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            showGameError(mActivity.getResources().getText(com.example.pl_online.R.string.gamehelper_game_error).toString());
            pIPlugin.leftRoom();
            return;
        }
        // Success only refreshes participants; the game starts from the waiting room's OK result.
        updateRoom(room);
    }
    
    
    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        // Handles the joining player's side the same way onRoomCreated handles the creator's.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            showGameError(mActivity.getResources().getText(com.example.pl_online.R.string.gamehelper_game_error).toString());
            pIPlugin.leftRoom();
            return;
        }
        // save room ID so we can leave cleanly before the game starts.
        mRoomId = room.getRoomId();

        // show the waiting room UI
        showWaitingRoom(room);
    }
    
        
    //==============================================
    // Server score
        
    public void incServerScore(final String action, final String platform) {
    	
    	// Parameters are URL-encoded on the caller's thread before the request is queued.
    	final String urlData = "&action="+encodeParam(action)+"&platform="+encodeParam(platform);
    	
    	
    	Runnable r = new Runnable() { 

            @Override
            public void run() {
                requestServerScore(urlData);
            }
        };

        
        // Queued behind any earlier server-score request.
        handlerClient.post(r);
    }
    
    public void setServerScore(final String action, final int scoreP1, final int scoreP2) {
    	// The ints are appended as they are, since digits need no encoding; scoreP1 goes to
    	// android_score and scoreP2 to ios_score.
    	final String urlData = "&action="+encodeParam(action)+"&android_score="+scoreP1+"&ios_score="+scoreP2;
    	
        Runnable r = new Runnable() {

            @Override
            public void run() {
            	requestServerScore(urlData);
            }
        };
        
        handlerClient.post(r);
    }
    
    public void getServerScore() {
    	
        Runnable r = new Runnable() {

            @Override
            public void run() {
            	// An empty suffix sends the base URL with no action parameter.
            	requestServerScore("");
            }
        };

        
        handlerClient.post(r);
    }
    
    
    /**
     * get() waits for the request to finish on the server-score thread. On interruption or
     * failure, respond stays "" and is still parsed and reported.
     */
    public void requestServerScore(String urlData) {

		String respond = "";
		
			
		String url = 
		"https://scores.example/get_score_seabattle.php?t=YOUR_SERVER_TOKEN";
		
		// urlData starts with "&" because the base URL already has a query part.
		url += urlData;
			
			
		try {
			// Blocks the calling thread until the request ends; the other server-score methods
			// avoid blocking their callers by posting here.
			respond = new ClientRequest().execute(url).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		
		JSONParserServer jsonParser = new JSONParserServer();
		ResponseServer mResponse = jsonParser.ParseResponse(respond);
		
		// The two scores reach the plugin as one string; 12 and 7 give "12/7".
		pIPlugin.serverScore(""+mResponse.scoreAndroid+"/"+mResponse.scoreIOS);
		
    }
    
    // URL-encodes a query parameter value.
    private static String encodeParam(String value) {
    	// A null value becomes the literal text "null" instead of failing.
    	if (value == null) {
    		return "null";
    	}
    	try {
    		return URLEncoder.encode(value, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		// Java platforms must support UTF-8, so this branch is not reached in practice; it
    		// would send the raw value.
    		return value;
    	}
    }
    
    //==========================================
    
        
    //**************************
    //SAVE & LOAD
    private final static int RC_LOAD_SNAPSHOT = 9005;
    private final static int RC_SAVE_SNAPSHOT = 9004;
   
    
    public void loadGame(String shName) {
    	// Nothing happens while the API client is disconnected.
    	if(mHelper.getApiClient().isConnected()) {
    		loadFromSnapshot(null, shName);
    	}
    }
    
    private void loadFromSnapshot(final SnapshotMetadata snapshotMetadata, final String shName) {
    		AsyncTask<Void, Void, Integer> updateTask = new AsyncTask<Void, Void, Integer>() {
            	
                @Override
                protected Integer doInBackground(Void... params) {

                	
                    Snapshots.OpenSnapshotResult result = null;


                    // Opens by metadata when it names a snapshot; otherwise opens by name with
                    // createIfNotFound set, so a missing name creates a new snapshot.
                    if (snapshotMetadata !=null  && snapshotMetadata.getUniqueName()!=null) {
                         // await() blocks, which is why the open runs in doInBackground.
                         result = Games.Snapshots.open(mHelper.getApiClient(), snapshotMetadata).await();
                    } else {
                         result = Games.Snapshots.open(mHelper.getApiClient(), shName, true).await();
                    }

                    int status = result.getStatus().getStatusCode();
                    Snapshot snapshot = null;
                    if (status == GamesStatusCodes.STATUS_OK) {
                         snapshot = result.getSnapshot();
                    } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
                    	
                         snapshot = processSnapshotOpenResult(RC_LOAD_SNAPSHOT, result, 0);
                         if(snapshot != null)
                        	 status = GamesStatusCodes.STATUS_OK;
                    }
                    // Read failures are swallowed, so the plugin gets no loadedGame call for them.
                    if(snapshot != null) {
                    	try {
                    		readSavedGame(snapshot);
                    	}
                    	catch (IOException e) {
                    	}
                    }
                    
                    
                    
                    return status;


                }
                @Override
                protected void onPostExecute(Integer status) { 
                }
           };

           updateTask.execute();
    
    }
    
    private void readSavedGame(Snapshot snapshot) throws IOException {
    	// Decodes with the platform default charset, the same one writeSnapshot uses to encode.
    	pIPlugin.loadedGame(new String(snapshot.getSnapshotContents().readFully()));
     }
    
    
    // Returns the opened snapshot for status OK or STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE, otherwise null.
    private Snapshot processSnapshotOpenResult(int requestCode, Snapshots.OpenSnapshotResult result, int retryCount) {
         retryCount++;
         int status = result.getStatus().getStatusCode();

         if (status == GamesStatusCodes.STATUS_OK) {
                  return result.getSnapshot();
         }
         else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
                 return result.getSnapshot();
         }
         return null;
    }
   
    
    
    public void saveGame(String shName, String data) {
    	// Like loadGame, does nothing while disconnected.
    	if(mHelper.getApiClient().isConnected()) {
    		saveSnapshot(null, shName, data);
    	}
    }
    
    private void saveSnapshot(final SnapshotMetadata snapshotMetadata, final String shName, final String data) {
            AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> updateTask = new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>() {
                @Override
                protected Snapshots.OpenSnapshotResult doInBackground(Void... params) {
                     //Open the snapshot, creating if necessary
                     Snapshots.OpenSnapshotResult result = null;
                     // Null metadata opens by name and creates the snapshot when it is missing.
                     if(snapshotMetadata == null)
                    	 result = Games.Snapshots.open(mHelper.getApiClient(), shName, true).await();
                     else
                    	 result = Games.Snapshots.open(mHelper.getApiClient(), snapshotMetadata).await();
                     
                     return result;
                }
                
                @Override
                protected void onPostExecute(Snapshots.OpenSnapshotResult result) {
                           // Write the new data to the snapshot
                           Snapshot snapshot = processSnapshotOpenResult(RC_SAVE_SNAPSHOT, result, 0);
                           // A status other than OK or contents-unavailable yields null, and then
                           // there is no write and no report.
                           if(snapshot!= null) {
                        	   writeSnapshot(snapshot, data);
                        	   // Reported once commitAndClose is requested, without waiting for
                        	   // its result.
                        	   pIPlugin.savedGame();
                           }
                }
           };
           updateTask.execute();
    }
    
    private void writeSnapshot(Snapshot snapshot, String data) {
            // Set the data payload for the snapshot
            snapshot.getSnapshotContents().writeBytes(data.getBytes());
            // Save the snapshot
            SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
            		.setDescription("Modified data at: " + Calendar.getInstance().getTime())
            		.build();
            
            Games.Snapshots.commitAndClose(mHelper.getApiClient(), snapshot, metadataChange);
    }
}
