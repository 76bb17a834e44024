/*
 * Runs the friends-map session. start checks for a signed-in user and a current access token with
 * a user id, then asks the repository which ids that user follows. The first non-empty answer
 * while started fetches those friends' details for the dispatcher, attaches one location listener
 * per id that forwards changes to the dispatcher, and schedules a broadcast request to every id at
 * a fixed rate. stop undoes all of this and clears the dispatcher, and a stop counter lets late
 * detail answers from an earlier session be dropped. start, stop and the followed-friends callback
 * are synchronized on this object, so a load cannot interleave with them.
 */
package com.cyvivel.isteppedinshit.shitLocations.friendsmap;

import com.facebook.AccessToken;
import com.google.firebase.database.DatabaseError;
import com.cyvivel.isteppedinshit.auth.FirebaseAuthAPI;
import com.cyvivel.isteppedinshit.friends.Friend;
import com.cyvivel.isteppedinshit.friends.n.FriendDetailsFetcher;
import com.cyvivel.isteppedinshit.friends.n.GraphApi;
import com.cyvivel.isteppedinshit.g.LocationBroadcastNotifier;
import com.cyvivel.isteppedinshit.g.NotificationCallback;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.database2.FollowedFriendsRepository;
import com.cyvivel.isteppedinshit.database2.UserLocation;
import com.cyvivel.isteppedinshit.database2.UserLocationListener;
import com.cyvivel.isteppedinshit.database2.UserLocationListenerFactory;
import com.cyvivel.isteppedinshit.database2.UserStoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FriendsLocationsService implements LocationService {

	/**
	 * One listener per followed id from the current load; emptied by stopListeningToUsers.
	 */
	private final List<UserLocationListener> listeners = new ArrayList<>();
	private final FirebaseAuthAPI firebaseAuthApi;
	private final GraphApi facebookApi;
	private final FriendDetailsFetcher personQueryService;
	private final FollowedFriendsRepository followedFriendsRetriever;
	private final UserLocationListenerFactory listenerFactory;
	private final FriendsLocationsDispatcher dispatcher;
	private final ScheduledExecutorService scheduler;
	private final LocationBroadcastNotifier locationRequester;
	private final Logger logger;
	/**
	 * Set only by a start that passed every check; onFollowedFriends reads it so answers after
	 * stop do nothing.
	 */
	private volatile boolean started;
	/**
	 * Stops a repeated followed-friends answer from adding a second set of listeners and a second
	 * polling task in one session; stop resets it.
	 */
	private volatile boolean loaded;
	/**
	 * Counts stop() calls, so an answer to a load from before the last stop() is dropped.
	 */
	private volatile int stopCount;
	/**
	 * Taken in start and passed to the details fetch.
	 */
	private AccessToken accessToken;
	/**
	 * Handle of the repeating broadcast task, or null when none is scheduled.
	 */
	private Future<?> pollTask;

	public FriendsLocationsService(FirebaseAuthAPI firebaseAuthAPI,
	                               GraphApi facebookAPI,
	                               FriendDetailsFetcher facebookPersonQueryService,
	                               FollowedFriendsRepository followedFriendsRetriever,
	                               UserLocationListenerFactory userLocationListenerFactory,
	                               FriendsLocationsDispatcher friendsLocationsDispatcher,
	                               ScheduledExecutorService scheduledExecutorService,
	                               LocationBroadcastNotifier locationBroadcastNotifier,
	                               Logger logger) {
		if (firebaseAuthAPI == null)
			throw new IllegalArgumentException("firebaseAuthAPI");
		if (facebookAPI == null)
			throw new IllegalArgumentException("facebookAPI");
		if (facebookPersonQueryService == null)
			throw new IllegalArgumentException("facebookPersonQueryService");
		if (followedFriendsRetriever == null) {
			throw new IllegalArgumentException("followedFriendsRetriever");
		}
		if (userLocationListenerFactory == null)
			throw new IllegalArgumentException("userLocationListenerFactory");
		if (friendsLocationsDispatcher == null)
			throw new IllegalArgumentException("friendsLocationsDispatcher");
		if (scheduledExecutorService == null)
			throw new IllegalArgumentException("scheduler");
		if (locationBroadcastNotifier == null)
			throw new IllegalArgumentException("requestLocationFunction");
		if(logger == null)
			throw new IllegalArgumentException("logger");

		this.firebaseAuthApi = firebaseAuthAPI;
		this.facebookApi = facebookAPI;
		this.personQueryService = facebookPersonQueryService;
		this.followedFriendsRetriever = followedFriendsRetriever;
		this.listenerFactory = userLocationListenerFactory;
		this.dispatcher = friendsLocationsDispatcher;
		this.scheduler = scheduledExecutorService;
		this.locationRequester = locationBroadcastNotifier;
		this.logger = logger;
	}

	private void clearDispatcher() {
		dispatcher.clear();
	}

	private void listenToUsers(List<String> userids) {

		for (String userId : userids) {
			// Each id gets its own listener so stopListeningToUsers can detach them one by one;
			// changes go to the dispatcher and errors are only logged.
			UserLocationListener listener = listenerFactory.createUserLocationListener();
			listener.listenToUserStore(userId, new UserStoreListener() {
				@Override
				public void onDataChange(UserLocation location) {
					onLocationChanged(userId, location);
				}

				@Override
				public void onCancelled(DatabaseError databaseError) {
					logLocationError(userId, databaseError);
				}
			});
			listeners.add(listener);
		}
	}

	private void logFollowedFriendsError(DatabaseError databaseError) {
		logger.logMessage("Could not get followed friends. Database error: " + databaseError.toString());
	}

	/**
	 * Synchronized with start and stop, so the checks and the setup below happen as one step.
	 */
	private synchronized void onFollowedFriends(List<String> friendsIds) {
		if (!started) {
			return;
		}

		// Null or empty loads nothing and leaves loaded false, so a later non-empty answer can
		// still load.
		if (friendsIds == null || friendsIds.size() == 0) {
			return;
		}

		if (loaded)
			return;

		loaded = true;

		// Details, listeners and polling start in this order, but their answers can arrive in any
		// order; the dispatcher publishes only once it has both a friend and that friend's
		// location.
		fetchFriends(friendsIds);
		listenToUsers(friendsIds);
		schedulePolling(friendsIds);
	}

	private void logLocationError(String userId, DatabaseError databaseError) {
		logger.logMessage("Error getting location for " + userId + " Error: " + databaseError.toString());
	}

	private void onLocationChanged(String id, UserLocation location) {
		dispatcher.updateLocation(id, location);
	}

	private void dispatchFriends(List<Friend> friends) {
		dispatcher.addFriends(friends);
	}

	/**
	 * One broadcast per id each round; results and errors are only written to the log.
	 */
	private void requestLocations(List<String> userids) {
		for (String userid : userids) {
			this.locationRequester.sendLocationBroadcast(userid, new NotificationCallback() {
				@Override
				public void onSuccess(Object result) {
					logger.logMessage(result == null ? "" : result.toString());
				}

				@Override
				public void onError(Exception exception, String details, String code) {
					logger.logError(exception);
					logger.logMessage("Details: " + details + " code: " + code);
				}
			});
		}
	}

	private void fetchFollowedFriends(String userId) {
		// onFollowedFriends rechecks started, so an answer that comes after stop has no effect.
		this.followedFriendsRetriever.getFollowedFriends(userId, new FollowedFriendsRepository.FollowedFriendsListener() {
			@Override
			public void onDataChange(List<String> friendsId) {
				onFollowedFriends(friendsId);
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				logFollowedFriendsError(databaseError);
			}
		});
	}

	private void fetchFriends(List<String> userids) {
		// Captures the counter now; if stop runs before the details return, the values differ and
		// the old friends are not dispatched. E.g. captured 2, stop makes it 3, answer dropped.
		final int fetchStopCount = stopCount;
		personQueryService.fetchDetails(accessToken, userids, new FriendDetailsFetcher.FriendDetailsCallback() {
			@Override
			public void onDetailsReceived(List<Friend> friends) {
				if (fetchStopCount == stopCount) {
					dispatchFriends(friends);
				}
			}
		});
	}

	private void schedulePolling(final List<String> userids) {
		// Initial delay 0, so the first round of requests goes out at once and then every 15000
		// ms; each round reuses the same id list.
		this.pollTask = scheduler.scheduleAtFixedRate(new Runnable() {
			public void run() {
				requestLocations(userids);
			}
		}, 0, 15000, TimeUnit.MILLISECONDS);
	}


	private void stopListeningToUsers() {
		for (UserLocationListener listener : listeners) {
			// Detaches every listener so no more changes reach the dispatcher after stop.
			listener.stopListening();
		}

		listeners.clear();
	}

	private void cancelPolling() {
		if (this.pollTask != null) {
			// cancel(true) may interrupt a round in progress; the field is set to null so a second
			// stop skips this.
			this.pollTask.cancel(true);
			this.pollTask = null;
		}
	}

	@Override
	public void shutdown() {
		// After shutdown the executor rejects new tasks, so this belongs after the last start.
		this.scheduler.shutdown();
	}

	@Override
	public synchronized void start() {
		// Only a start that got past every check sets started; one that returned early below can
		// be retried without stop.
		if (started) {
			throw new IllegalStateException("Already started");
		}

		if (this.firebaseAuthApi.getInstance().getCurrentUser() == null) {
			return;
		}

		this.accessToken = this.facebookApi.getCurrentToken();
		if (accessToken == null) {
			return;
		}

		// The followed-friends lookup is keyed by the token's user id, not by the signed-in user.
		String userId = accessToken.getUserId();
		if (userId == null) {
			return;
		}

		// Set before the request, so even a callback that runs straight away sees started true;
		// the lock is reentrant, so such a callback does not block.
		started = true;

		fetchFollowedFriends(userId);
	}

	@Override
	public synchronized void stop() {
		// started goes false first so later answers are ignored, and the counter goes up so
		// pending detail fetches are dropped; then listeners, polling and dispatcher are torn
		// down, and loaded is reset so the next start can load again.
		started = false;
		stopCount++;
		stopListeningToUsers();
		cancelPolling();
		clearDispatcher();
		loaded = false;
	}
}
