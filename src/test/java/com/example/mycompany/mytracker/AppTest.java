/*
 * Robolectric tests that drive the activities through their views and check both the screen and
 * the database. The db() and value() helpers read the database. Globalinfo is static, so each test
 * sets phoneNumber, and countryCode where needed, before building an activity. mainScreen and
 * membersList do this for the main screen and the member list. select fires a drawer item and
 * returns the intent it started. contacts installs fake phone contacts. value reads a node
 * synchronously.
 */
package com.example.mycompany.mytracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The database outlives each test, so each test uses numbers of its own. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The application context is used for system service shadows and the content resolver.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void loginRefusesAnEmptyFieldThenOpensTheMainScreen() {
        // Only the country code is filled, so the phone number is empty after formatting.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.countryCode)).setText("33");
        login.findViewById(R.id.login).performClick();
        assertEquals("Enter your country code and phone number", ShadowToast.getTextOfLatestToast());
        // No navigation happens on the refused click.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.phoneNumber)).setText("06 12 34 56 78");
        login.findViewById(R.id.login).performClick();
        // The main screen is built from the intent the login actually started.
        LoggedinActivity main = Robolectric.buildActivity(LoggedinActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertTrue(login.isFinishing());
        // "06 12 34 56 78" with code "33" becomes "+33612345678" and is shown in the drawer
        // header.
        assertEquals("+33612345678", text(main.navigationView.getHeaderView(0), R.id.identifiant));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        LoggedinActivity main = mainScreen("+33600000002");
        // Each drawer item is checked against the component its intent starts.
        assertEquals(MemberToTrackActivity.class.getName(), select(main, R.id.m_t).getComponent().getClassName());
        assertEquals(ManageMemberActivity.class.getName(), select(main, R.id.m_m).getComponent().getClassName());
        assertEquals(LocationAlertActivity.class.getName(), select(main, R.id.l_a).getComponent().getClassName());
        assertEquals("market://details?id=com.example.mycompany.mytracker", select(main, R.id.rates).getDataString());
        // The share item starts a chooser; the text sits in the wrapped EXTRA_INTENT, and only its
        // ending is checked.
        Intent share = select(main, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.example.mycompany.mytracker"));
    }

    @Test
    public void membersNeedThePermissionAndANetwork() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS);
        LoggedinActivity main = mainScreen("+33600000003");
        // With permissionState set to 0, the members item starts nothing and shows "Permission
        // Denied", even though both permissions were granted above.
        LoggedinActivity.permissionState = 0;
        assertNull(select(main, R.id.m_t));
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        // With no active network, the second try ends on the connection toast instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(select(main, R.id.m_t));
        assertEquals("Check your internet connection !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownLocationIsAskedAfterTheContactsThenShownAndPublished() {
        // The number is set directly instead of through mainScreen, so countryCode keeps whatever
        // value a previous test left.
        Globalinfo.phoneNumber = "+33600000004";
        ActivityController<LoggedinActivity> main = Robolectric.buildActivity(LoggedinActivity.class).setup();
        // The contacts request must be the one pending first, and the location request must follow
        // only after it is answered.
        answerPermissionRequest(main, Manifest.permission.READ_CONTACTS);
        answerPermissionRequest(main, Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.5);
        location.setLongitude(2.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling the main looper runs the work posted by the simulated fix before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The own position appears in main_content through the database listener, after the fix
        // was published to the user's node.
        assertTrue(text(main.get().findViewById(R.id.main_content), R.id.textView2).startsWith("48.5, 2.25 ("));
        Map<?, ?> user = (Map<?, ?>) value(db().child("+33600000004"));
        assertEquals(48.5, user.get(MemberToTrackActivity.LAT));
        assertEquals(2.25, user.get(MemberToTrackActivity.LON));
        assertNotNull(user.get(MemberToTrackActivity.LAST_DATE));
    }

    /** Grants the one pending request, as the user would in the system's dialog. */
    private static void answerPermissionRequest(ActivityController<LoggedinActivity> main, String permission) {
        // Robolectric records requestPermissions as an activity-for-result intent that carries the
        // requested names.
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[]{permission}, asked);
        // A second pending request would fail here, which proves that only one request is
        // outstanding at a time.
        assertNull(shadowOf(main.get()).getNextStartedActivityForResult());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // Pausing and resuming around the result mirrors the system dialog covering the activity;
        // the resume is when a granted fragment starts listening.
        main.pause();
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        main.resume();
    }

    @Test
    public void membersListMatchesContactsByNumber() {
        db().child("+33600000005").child("Finders").child("+33612345678").setValue("a");
        db().child("+33600000005").child("Finders").child("+33698765432").setValue("b");
        db().child("+33600000005").child("Finders").child("+33611111111").setValue("c");
        // Ann's "06 12 34 56 78" becomes +33612345678 with country 33, and Bob's number is already
        // international. +33611111111 has no contact, so it gets no row.
        contacts(new Object[]{"Ann", "06 12 34 56 78"}, new Object[]{"Bob", "+33 6 98 76 54 32"});
        RecyclerView list = membersList("+33600000005");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.textView1) + " " + text(list.getChildAt(i), R.id.textView2));
        }
        // Rows are sorted because only their set is checked, not their order.
        rows.sort(null);
        assertEquals(Arrays.asList("Ann +33612345678", "Bob +33698765432"), rows);
    }

    @Test
    public void noFindersGivesAToast() {
        contacts(new Object[]{"Ann", "0612345678"});
        // A user without Finders gets an empty list and the toast.
        assertEquals(0, membersList("+33600000006").getChildCount());
        assertEquals("There are no contacts to track", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClickedMemberShowsAndFollowsTheirPosition() {
        db().child("+33600000007").child("Finders").child("+33612000007").setValue("a");
        db().child("+33612000007").child(MemberToTrackActivity.LAT).setValue(1.5);
        db().child("+33612000007").child(MemberToTrackActivity.LON).setValue(2.5);
        contacts(new Object[]{"Ann", "0612000007"});
        RecyclerView list = membersList("+33600000007");
        // The list's parent is trackMemberFrame, which holds the map fragment after the click.
        ViewGroup frame = (ViewGroup) list.getParent();
        list.getChildAt(0).performClick();
        // The fragment transaction from the click commits only when the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann", text(frame, R.id.textView1));
        assertTrue(text(frame, R.id.textView2).startsWith("1.5, 2.5 ("));

        db().child("+33612000007").child(MemberToTrackActivity.LAT).setValue(3.5);
        // A later database write reaches the shown map through its listener without idling.
        assertTrue(text(frame, R.id.textView2).startsWith("3.5, 2.5 ("));
        db().child("+33600000007").child("Finders").removeValue();
        // Replacing the list stopped its updates, so emptying Finders raises no "no contacts"
        // toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aClickedFollowerIsRemovedOnBothSides() {
        db().child("+33600000008").child("Trackers").child("+33611000008").setValue("Ann");
        db().child("+33600000008").child("Trackers").child("+33622000008").setValue("Bob");
        db().child("+33611000008").child("Finders").child("+33600000008").setValue("Me");
        Globalinfo.phoneNumber = "+33600000008";
        RecyclerView list = (RecyclerView) ((ViewGroup) Robolectric.buildActivity(ManageMemberActivity.class).setup().get()
                .findViewById(R.id.manageMemberFrame)).getChildAt(0);
        assertEquals(2, list.getChildCount());

        for (int i = 0; i < 2; i++) {
            // The row is matched by name because the row order is not fixed.
            if (text(list.getChildAt(i), R.id.textView1).equals("Ann")) list.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertEquals("+33622000008", text(list.getChildAt(0), R.id.textView2));
        assertEquals(Map.of("+33622000008", "Bob"), value(db().child("+33600000008").child("Trackers")));
        // Ann's node held only the Finders entry, so removing that entry leaves the node null.
        assertNull(value(db().child("+33611000008")));
    }

    @Test
    public void locationAlertSendsTheLastPositionOnly() {
        Globalinfo.phoneNumber = "+33600000009";
        LocationAlertActivity alert = Robolectric.buildActivity(LocationAlertActivity.class).setup().get();
        alert.findViewById(R.id.sendAlert).performClick();
        // The user node does not exist yet, so the click only shows the toast.
        assertEquals("No position yet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alert).getNextStartedActivity());

        // Values written after the activity is built reach it through its listener.
        db().child("+33600000009").child(MemberToTrackActivity.LAT).setValue(1.5);
        db().child("+33600000009").child(MemberToTrackActivity.LON).setValue(2.5);
        db().child("+33600000009").child(MemberToTrackActivity.LAST_DATE).setValue("today");
        alert.findViewById(R.id.sendAlert).performClick();
        Intent chooser = shadowOf(alert).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Location alert from +33600000009: https://maps.google.com/?q=1.5,2.5 (today)",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void formatPhoneNumberKeepsDigitsAndPlusAndTurnsLeading00IntoPlus() {
        // Spaces, dashes, dots and parentheses are dropped.
        assertEquals("0612345678", Globalinfo.FormatPhoneNumber("06 12-34.56(78)"));
        // "0033 612345678" becomes "0033612345678", and its leading "00" then turns into "+".
        assertEquals("+33612345678", Globalinfo.FormatPhoneNumber("0033 612345678"));
    }

    private static LoggedinActivity mainScreen(String phone) {
        Globalinfo.countryCode = "33";
        Globalinfo.phoneNumber = phone;
        return Robolectric.buildActivity(LoggedinActivity.class).setup().get();
    }

    private static Intent select(LoggedinActivity main, int item) {
        // Runs the drawer item's handler as a tap would; the returned intent is null when the item
        // started nothing.
        main.navigationView.getMenu().performIdentifierAction(item, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private void contacts(Object[]... rows) {
        RoboCursor cursor = new RoboCursor();
        // The column order matches the order of the values in each row passed to contacts.
        cursor.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        cursor.setResults(rows);
        // The cursor is served to any query on Phone.CONTENT_URI, which is how the members screen
        // reads contacts.
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, cursor);
    }

    private static RecyclerView membersList(String phone) {
        Globalinfo.countryCode = "33";
        Globalinfo.phoneNumber = phone;
        Activity members = Robolectric.buildActivity(MemberToTrackActivity.class).setup().get();
        // The member list is the first child of trackMemberFrame.
        return (RecyclerView) ((ViewGroup) members.findViewById(R.id.trackMemberFrame)).getChildAt(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference().child("Users");
    }

    private static Object value(DatabaseReference ref) {
        final Object[] value = new Object[1];
        // This helper relies on the listener being called before addValueEventListener returns;
        // otherwise it returns null. The listener is never removed.
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return value[0];
    }
}
