package com.cyvivel.isteppedinshit.friends;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.database2.FollowWriter;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.p.Clock;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Adapter to a list of friends for recycler view
 */
class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.FriendViewHolder>
        implements AllowedTimeUpdater {

    private final List<FriendEntry> entries = new ArrayList<>();
    private final AllowDialogController allowDialogController;
    private final FollowWriter followedFriendSaver;
    private final AllowRequester allowRequester;
    private final Clock timeApi;
    private final Activity activity;
    private final Logger logger;

    /**
     * Null until setAllowedTimes runs. addPersons passes it to new entries, so while it is null
     * their allowed time stays null and they show loading.
     */
    private Map<String, Date> allowedTimes;

    /**
     * Follows the same rule as allowedTimes, for the follow state: null until setFollowedIds runs,
     * leaving new entries' followed value null.
     */
    private HashSet<String> followedIds;

    private Friend currentPerson;


    /**
     * The constructor
     *
     * @param allowDialogController Allow dialog controller
     * @param followedFriendSaver   Saves to where followed friend ids
     * @param allowRequester        Performs requesting allow on when following a friend
     * @param timeApi               System time
     * @param activity              activity
     * @param logger                logger
     */
    FriendListAdapter(AllowDialogController allowDialogController,
                      FollowWriter followedFriendSaver,
                      AllowRequester allowRequester,
                      Clock timeApi,
                      Activity activity,
                      Logger logger) {
        if (allowDialogController == null)
            throw new IllegalArgumentException("allowDialogController");
        if (followedFriendSaver == null)
            throw new IllegalArgumentException("followedFriendSaver");
        if (allowRequester == null) throw new IllegalArgumentException("allowRequester");
        if (timeApi == null) throw new IllegalArgumentException("timeAPI");
        if (activity == null) throw new IllegalArgumentException("activity");
        if (logger == null) throw new IllegalArgumentException("logger");

        this.allowDialogController = allowDialogController;
        this.followedFriendSaver = followedFriendSaver;
        this.allowRequester = allowRequester;
        this.timeApi = timeApi;
        this.activity = activity;
        this.logger = logger;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Creates a friend entry from a friend
     *
     * @param people          friends to create from
     * @param allowedTimes    the allowed times for the friends
     * @param followedFriends list of friends who are marked as opted in
     * @return list of friends entries containing allowed times and if that friend allowed current user
     */
    private List<FriendEntry> buildEntries(List<Friend> people, Map<String, Date> allowedTimes, HashSet<String> followedFriends) {
        List<FriendEntry> newEntries = new ArrayList<>();
        for (Friend friend : people) {
            FriendEntry friendEntry = new FriendEntry(friend);

            // A null map leaves the field null, meaning loading, rather than marking the friend as
            // not allowed.
            if (allowedTimes != null) {
                friendEntry.setAllowedUntil(timeFor(friend.getId(), allowedTimes));
            }

            if (followedFriends != null) {
                friendEntry.setFollowed(followedFriends.contains(friend.getId()));
            }

            newEntries.add(friendEntry);
        }

        return newEntries;
    }

    /**
     * Utility method to return time allowed for a friend. Returns epoch if no time allowed.
     *
     * @param userId         id of the friend
     * @param allowedIndexes Map of user to time they were allowed
     * @return time allowed
     */
    private Date timeFor(String userId, Map<String, Date> allowedIndexes) {
        // A friend missing from the map gets the epoch, which counts as already expired. The row
        // then shows not allowed instead of the loading spinner.
        Date allowedTime = allowedIndexes.get(userId);
        if (allowedTime == null) {
            allowedTime = new Date(0);
        }

        return allowedTime;
    }

    /**
     * Counts followed friends
     *
     * @return the count
     */
    private int countFollowed() {
        int count = 0;
        for(FriendEntry e : entries){
            if(e.getFollowed()){
                count++;
            }
        }
        return count;
    }

    /**
     * Performs checks to only allow 4 followed friends
     * @return if following is allowed
     */
    private boolean canFollowMore(){
        // Entries being followed count from the click on, so follows still being saved are counted.
        // The row being switched on is still false here, so four follows block a fifth.
        int followed = countFollowed();
        if(followed >= 4){
            Toast.makeText(activity, activity.getString(R.string.too_many_followed_friends, 4), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Update hours allowed for a particular row
     *
     * @param position     position of the row to update
     * @param allowedUntil updated allowed until time
     */
    @Override
    public void updateAllowedTime(int position, Date allowedUntil) {
        // Out-of-range positions are ignored, for example when the list was cleared before a
        // dialog answered.
        if (position < 0 || position >= entries.size()) return;
        entries.get(position).setAllowedUntil(allowedUntil);
        notifyItemChanged(position);
    }

    /**
     * Set the times allowed for each friend and notifies list changed
     *
     * @param allowedIndexes a map of user id to allowed until time
     */
    public void setAllowedTimes(Map<String, Date> allowedIndexes) {
        // The map is copied so entries added later by addPersons use this snapshot. The argument
        // must not be null. Existing entries missing from it get the epoch.
        this.allowedTimes = new HashMap<>(allowedIndexes);
        for (FriendEntry f : entries) {
            f.setAllowedUntil(timeFor(f.getPerson().getId(), allowedIndexes));
        }
        notifyDataSetChanged();
    }

    /**
     * Clear entries of friends
     */
    public void clearEntries() {
        // The view is told at once, so it binds no position of the cleared list.
        entries.clear();
        notifyDataSetChanged();
    }

    /**
     * Add persons to adapter, uses existing allowed times and opted in
     *
     * @param people persons to add
     */
    public void addPersons(List<Friend> people) {
        // A null or empty list adds nothing and sends no notification.
        if (people == null || people.size() == 0) return;
        entries.addAll(buildEntries(people, allowedTimes, followedIds));
        notifyDataSetChanged();
    }

    /**
     * Set the followed marked as opted in friends and notifies adapter list data changed.
     *
     * @param followedFriendIds friends who have opted in to allow current user
     */
    public void setFollowedIds(List<String> followedFriendIds) {
        // Copied to a set for later addPersons calls. Existing entries are updated from the list
        // argument, which must not be null.
        this.followedIds = new HashSet<>(followedFriendIds);
        for (FriendEntry f : entries) {
            f.setFollowed(followedFriendIds.contains(f.getPerson().getId()));
        }

        notifyDataSetChanged();
    }

    /**
     * Return if the adapter has any entries
     *
     * @return has any
     */
    public boolean hasEntries() {
        return entries.size() > 0;
    }


    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        holder.bind(entries.get(position));
    }


    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View friendRow = inflater.inflate(R.layout.friend_row, parent, false);
        // Each row gets its own countdown view, bound to that row's layout.
        AllowViewController allowViewController
                = new AllowCountdownView(activity, friendRow, timeApi, allowDialogController);

        return new FriendViewHolder(friendRow, allowViewController);
    }

    /**
     * set the current user after login
     *
     * @param me the user
     */
    public void setCurrentPerson(Friend me) {
        this.currentPerson = me;
    }


    /**
     * Describes a recycler view holder
     */
    class FriendViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView imageView;
        private final SwitchCompat followSwitch;
        private final ProgressBar followProgress;
        private final com.androidquery.AQuery avatarLoader;
        private final AllowViewController allowViewController;
        private final com.androidquery.callback.ImageOptions imageOptions = new com.androidquery.callback.ImageOptions();
        private FriendEntry currentEntry;

        /**
         * The constructor
         *
         * @param itemView            holder view
         * @param allowViewController controller for the allow view which shows time left
         */
        FriendViewHolder(View itemView, AllowViewController allowViewController) {
            super(itemView);

            if (allowViewController == null)
                throw new IllegalArgumentException("allowViewController");

            this.allowViewController = allowViewController;


            avatarLoader = new com.androidquery.AQuery(itemView);
            this.nameView = itemView.findViewById(R.id.friend_name);
            this.imageView = itemView.findViewById(R.id.friend_image);
            this.followSwitch = itemView.findViewById(R.id.follow_switch);
            this.followProgress = itemView.findViewById(R.id.follow_progress);

            this.imageOptions.round = 16;
        }

        /**
         * Marks a friend as opted in
         *
         * @param friendId id of friend
         */
        private void followFriend(final String friendId) {
            // Nothing is saved while no user is logged in.
            if (currentPerson == null) return;
            // The clicked entry gets the answer, even when the row shows another friend by then.
            final FriendEntry entry = currentEntry;
            entry.setFollowed(true);
            setLoading(true);
            followedFriendSaver.followFriend(currentPerson.getId(), friendId).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    onFollowComplete(task, false, entry);
                }
            });
            // The allow request is sent at once, without waiting for the save, for the entry bound
            // at click time.
            allowRequester.requestAllow(currentPerson, currentEntry.getPerson());
        }

        /**
         * Marks a friend as not-opted in
         *
         * @param friendId id of friend
         */
        private void unfollowFriend(String friendId) {
            if (currentPerson == null) return;

            final FriendEntry entry = currentEntry;
            setLoading(true);
            followedFriendSaver.unFollowFriend(currentPerson.getId(), friendId).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    onFollowComplete(task, true, entry);
                }
            });
        }

        /**
         * Shows if a friend is marked as opted in
         *
         * @param entry a friend
         */
        private void showFollowState(FriendEntry entry) {
            if (entry.getFollowed() != null) {
                followSwitch.setVisibility(View.VISIBLE);
                followProgress.setVisibility(View.GONE);
                followSwitch.setChecked(entry.getFollowed());
            } else {
                followSwitch.setVisibility(View.GONE);
                followProgress.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Restores or update the opted in state. Notifies logger of an error.
         * @param task the update db call
         * @param shouldBeFollowed the opted in state to restore if the update failed
         * @param entry the friend entry that was clicked
         */
        private void onFollowComplete(Task<Void> task, boolean shouldBeFollowed, FriendEntry entry) {
            // The flag is the state to restore on failure, and success stores its opposite. A
            // follow passes false: failure unchecks the switch and stores false, while success
            // stores true.
            if (!task.isSuccessful()) {
                Exception ex = task.getException();
                if (ex != null) {
                    logger.logError(ex);
                }
                // The switch is reset only while this row still shows the clicked friend.
                if (entry == currentEntry) followSwitch.setChecked(shouldBeFollowed);
                entry.setFollowed(shouldBeFollowed);
            } else {
                entry.setFollowed(!shouldBeFollowed);
            }

            // The spinner is hidden on both outcomes.
            setLoading(false);
        }

        /**
         * Sets if in loading state to show progress bar to show loading is happening
         * @param isLoading is in loading state
         */
        private void setLoading(boolean isLoading) {
            followSwitch.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            followProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }

        /**
         * Sets a click listener to update the opted in state if clicked
         *  @param friendId id of friend
         */
        private void bindFollowClick(final String friendId) {
            followSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SwitchCompat switchView = (SwitchCompat) view;
                    // On click the switch already shows the new state. When the limit is reached
                    // it is switched back and nothing is saved.
                    if (switchView.isChecked()) {
                        if (!canFollowMore()) {
                            switchView.setChecked(false);
                            return;
                        }

                        followFriend(friendId);
                    } else {
                        unfollowFriend(friendId);
                    }
                }
            });

        }

        /**
         * Binds a friend entry to a view
         *
         * @param entry a friend entry
         */
        void bind(FriendEntry entry) {
            // Kept for the follow clicks, which hand the entry on to their save's answer.
            currentEntry = entry;
            this.nameView.setText(entry.getPerson().getName());
            avatarLoader.id(this.imageView);
            avatarLoader.image(entry.getPerson().getPhotoUrl(), imageOptions);
            showFollowState(entry);

            bindFollowClick(entry.getPerson().getId());

            // Without a current user, the allow view keeps whatever it showed before.
            if (currentPerson != null) {
                allowViewController.bind(currentPerson.getId(), entry);
            }
        }
    }
}
