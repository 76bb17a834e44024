/*
 * Robolectric tests open FriendsActivity under the FriendsStandIns rule, which supplies the
 * Facebook friend list, the Firebase database and user, and a log of cloud function calls. Each
 * test seeds database paths with put() and opens the screen with an intent, which may carry a
 * followerFacebookId. It then clicks switches, rows, dialogs or menu items. Results are read back
 * from the database with read(), from the RecyclerView with row() and from function payloads with
 * lastCall(). idle() follows each action so the screen's asynchronous answers are in place before
 * the assertions.
 */
package com.cyvivel.isteppedinshit.friends;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivel.isteppedinshit.FriendsStandIns;
import com.cyvivel.isteppedinshit.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.cyvivel.isteppedinshit.FriendsStandIns.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friends screen over the Facebook, Firebase and Cloud Functions stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {
    /**
     * ME is the logged-in account. Friends get ids from 1002 upward in the order given to
     * useFriends, so the first friend is BOB, the second CY, and index 27 is 1029.
     */
    private static final String ME = "1001";
    private static final String BOB = "1002";
    private static final String CY = "1003";
    private static final long HOUR = 3600_000L;

    @Rule
    public FriendsStandIns standIns = new FriendsStandIns();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Every test starts with two friends; a test that calls useFriends again before open()
        // replaces this list.
        standIns.useFriends("Bob Jones", "Cy Brown");
    }

    private static void idle() {
        // Advances the main looper clock 100 ms and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void put(String path, Object value) {
        // The write's task is not awaited; tests call put() before open() so the values are in
        // place when the screen loads.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(FriendsActivity.class, intent).setup().get();
        idle();
    }

    private View row(String name) {
        RecyclerView list = activity.findViewById(R.id.friends_list);
        // Only rows currently laid out as children are searched, and the method returns null when
        // the named friend has no attached row.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.friend_name)).getText().toString())) return row;
        }
        return null;
    }

    private static String allowedText(View row) {
        return ((TextView) row.findViewById(R.id.allowed_text)).getText().toString();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Sets the hours dialog's picker and presses its positive button. */
    private static void allowHours(int hours) {
        AlertDialog dialog = latestDialog();
        ((NumberPicker) dialog.findViewById(R.id.allow_hours_picker)).setValue(hours);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The data of the last call of the named cloud function, from the functions stand-in's log. */
    private static JSONObject lastCall(String function) throws Exception {
        JSONObject data = null;
        String prefix = "Called " + function + " with ";
        // The whole log is scanned and the last matching entry wins. The rest of the message after
        // the prefix is parsed as JSON, and the result is null if the function was never called.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseFunctions"))
            if (item.msg.startsWith(prefix)) data = new JSONObject(item.msg.substring(prefix.length()));
        return data;
    }

    // Log in, sign in, both friends listed with follow state and allowed time
    @Test
    public void listsFriendsWithFollowStateAndAllowedTime() {
        put("users/" + ME + "/following/" + BOB, true);
        // The expiry is one minute short of three hours, and the row still shows 3 hours and a
        // progress of 3, so partial hours round up.
        put("users/" + ME + "/allowed/" + CY, System.currentTimeMillis() + 3 * HOUR - 60_000);

        open(new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class));

        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        RecyclerView list = activity.findViewById(R.id.friends_list);
        assertEquals(2, list.getAdapter().getItemCount());
        View bob = row("Bob Jones");
        View cy = row("Cy Brown");
        assertTrue(((SwitchCompat) bob.findViewById(R.id.follow_switch)).isChecked());
        assertFalse(((SwitchCompat) cy.findViewById(R.id.follow_switch)).isChecked());
        assertEquals(activity.getString(R.string.not_allowed), allowedText(bob));
        assertEquals(activity.getString(R.string.allowed_hours, 3), allowedText(cy));
        assertEquals(3, ((ProgressBar) cy.findViewById(R.id.allowed_countdown)).getProgress());
        // the push token is saved under the user after login
        assertNotNull(read("users/" + ME + "/lastRegisteredToken"));
    }

    // Friends past Graph's first page of 25 are listed too, and a requester on a later page is
    // still asked to be allowed
    @Test
    public void listsFriendsOfLaterPages() throws Exception {
        String[] names = new String[30];
        for (int i = 0; i < names.length; i++) names[i] = "Friend " + i;
        standIns.useFriends(names);

        // The id 1029 belongs to index 27, which sits on the second page of 25. The dialog naming
        // that friend proves later pages are searched for the requester.
        open(new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class)
                .putExtra("followerFacebookId", "1029"));

        assertEquals(30, ((RecyclerView) activity.findViewById(R.id.friends_list)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.allow_dialog_message, "Friend 27"),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    // Follow writes following/<id> and asks to be allowed; unfollow removes it
    @Test
    public void followAsksToBeAllowedAndUnfollowRemoves() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class));
        SwitchCompat follow = row("Bob Jones").findViewById(R.id.follow_switch);

        // The click turns the switch on, writes following/BOB and then offers to send the allow
        // request in a dialog.
        follow.performClick();
        idle();
        assertEquals(Boolean.TRUE, read("users/" + ME + "/following/" + BOB));
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        JSONObject call = lastCall("sendRequestAllowNotification");
        assertEquals(BOB, call.getString("followedFacebookId"));
        assertEquals(activity.getString(R.string.request_access_notification_title), call.getString("notificationTitleParam"));
        // The request message is formatted with the logged-in user's own name, not the followed
        // friend's.
        assertEquals(activity.getString(R.string.request_access_notification_message, "Ann Smith"),
                call.getString("notificationMessageParam"));
        assertEquals(activity.getString(R.string.notification_sent), ShadowToast.getTextOfLatestToast());

        // The second click turns the switch off, which removes the path and leaves the switch
        // unchecked.
        follow.performClick();
        idle();
        assertNull(read("users/" + ME + "/following/" + BOB));
        assertFalse(follow.isChecked());
    }

    // The save's answer reaches the clicked friend after the row shows another
    @Test
    @SuppressWarnings("unchecked")
    public void followAnswerReachesTheClickedFriendWhenTheRowIsReused() {
        open(new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class));
        RecyclerView list = activity.findViewById(R.id.friends_list);
        View bobRow = row("Bob Jones");
        RecyclerView.ViewHolder holder = list.getChildViewHolder(bobRow);
        int bob = holder.getAdapterPosition();
        int cy = list.getChildViewHolder(row("Cy Brown")).getAdapterPosition();
        SwitchCompat follow = bobRow.findViewById(R.id.follow_switch);

        // The holder is rebound to CY right after the click, before idle(), so the save's answer
        // arrives while the row shows another friend.
        follow.performClick();
        list.getAdapter().bindViewHolder(holder, cy);
        idle();
        list.getAdapter().bindViewHolder(holder, cy);
        // Rebinding to CY after idle() leaves the switch off, so the answer was not applied to CY.
        assertFalse(follow.isChecked());
        list.getAdapter().bindViewHolder(holder, bob);
        // Rebinding to BOB shows the follow, so the answer was kept against BOB's item rather than
        // against the view.
        assertTrue(follow.isChecked());
    }

    // A fifth follow is refused; a friend who already allows me gets no request
    @Test
    public void fifthFollowIsRefusedAndAllowedFriendIsNotAsked() throws Exception {
        standIns.useFriends("Bob Jones", "Cy Brown", "Di Green", "Ed White", "Flo Black");
        // Four follows are already stored, which is the limit; the toast below reports that
        // number.
        for (String id : new String[]{CY, "1004", "1005", "1006"})
            put("users/" + ME + "/following/" + id, true);
        // BOB already allows ME for another hour, so following BOB must not prompt for a request.
        put("users/" + BOB + "/allowed/" + ME, System.currentTimeMillis() + HOUR);
        open(new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class));

        SwitchCompat bob = row("Bob Jones").findViewById(R.id.follow_switch);
        bob.performClick();
        idle();
        assertEquals(activity.getString(R.string.too_many_followed_friends, 4), ShadowToast.getTextOfLatestToast());
        // The refused follow reverts the switch and writes nothing.
        assertFalse(bob.isChecked());
        assertNull(read("users/" + ME + "/following/" + BOB));

        ((SwitchCompat) row("Cy Brown").findViewById(R.id.follow_switch)).performClick();
        idle();
        bob.performClick();
        idle();
        assertEquals(Boolean.TRUE, read("users/" + ME + "/following/" + BOB));
        // No dialog was shown at any point in this test, neither for the unfollow nor for
        // following an already allowing friend.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Allowing a friend for N hours stores the expiry and the row counts from N
    @Test
    public void allowForHoursStoresExpiryAndShowsCountdown() {
        open(new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class));
        View cy = row("Cy Brown");

        long before = System.currentTimeMillis();
        cy.findViewById(R.id.allow_inner_view).performClick();
        allowHours(5);

        long expiry = ((Number) read("users/" + ME + "/allowed/" + CY)).longValue();
        // The expiry must fall between five hours after the time taken before the click and five
        // hours after now.
        assertTrue(expiry >= before + 5 * HOUR && expiry <= System.currentTimeMillis() + 5 * HOUR);
        assertEquals(activity.getString(R.string.allowed_hours, 5), allowedText(cy));
        assertEquals(5, ((ProgressBar) cy.findViewById(R.id.allowed_countdown)).getProgress());
        assertEquals(activity.getString(R.string.not_allowed), allowedText(row("Bob Jones")));
    }

    // A push's requester is offered to be allowed; the callback push
    // carries the title as title and the message as message
    @Test
    public void allowRequestFromPushSendsAllowedCallback() throws Exception {
        // With followerFacebookId in the intent, the hours dialog opens straight away for that
        // friend, so allowHours can press it without any click.
        open(new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class)
                .putExtra("followerFacebookId", BOB));

        allowHours(2);

        // Two hours were chosen, so the expiry must lie more than an hour ahead.
        assertTrue(((Number) read("users/" + ME + "/allowed/" + BOB)).longValue() > System.currentTimeMillis() + HOUR);
        assertEquals(activity.getString(R.string.allowed_hours, 2), allowedText(row("Bob Jones")));
        JSONObject call = lastCall("sendAllowedCallbackNotification");
        assertEquals(BOB, call.getString("followerFacebookId"));
        assertEquals(activity.getString(R.string.allowed_callback_notification_title), call.getString("notificationTitleParam"));
        assertEquals(activity.getString(R.string.allowed_callback_notification_message_format, "Ann Smith"),
                call.getString("notificationMessageParam"));
    }

    // Delete my account: confirmed, re-authenticated, users/<me> and the Firebase user deleted
    @Test
    public void deleteAccountRemovesDataAndUser() {
        put("users/" + ME + "/following/" + BOB, true);
        open(new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class));
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        shadowOf(activity).clickMenuItem(R.id.delete_account_menu_item);
        idle();
        AlertDialog confirm = latestDialog();
        assertEquals(activity.getString(R.string.delete_my_account),
                ((TextView) confirm.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(read("users/" + ME));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // A second delete of the same user fails, which shows the Firebase user is already gone.
        assertFalse(user.delete().isSuccessful());
        assertTrue(activity.isFinishing());
    }

    // A failed Facebook login shows login_failed and closes the screen
    @Test
    public void failedLoginClosesScreen() {
        // With the facebook.data system property cleared before opening, the login fails, and the
        // screen shows login_failed and closes without a Firebase user.
        System.clearProperty("facebook.data");
        open(new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class));
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
