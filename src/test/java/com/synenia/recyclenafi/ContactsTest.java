/*
 * Robolectric tests of the contacts screen, driven by a fake contacts provider registered under
 * the ContactsContract authority and by seeding the shared-preferences cache. The helpers open the
 * activity and let it draw. They also wait for its loading task by idling the main looper, read
 * row headings and tap check boxes, reusing the launcher test's fixtures, permission and intent
 * helpers. The tests check the first load after permission, a refresh that keeps the old list
 * until the provider answers, and writing the cache. They also check swipes, deleting, picking for
 * the launcher, the scroll bubble, navigation and permanent denial.
 */
package com.synenia.recyclenafi;

import static com.synenia.recyclenafi.LauncherTest.ANN;
import static com.synenia.recyclenafi.LauncherTest.BOB;
import static com.synenia.recyclenafi.LauncherTest.PERMS;
import static com.synenia.recyclenafi.LauncherTest.assertOpens;
import static com.synenia.recyclenafi.LauncherTest.clickUp;
import static com.synenia.recyclenafi.LauncherTest.grant;
import static com.synenia.recyclenafi.LauncherTest.installMessagingApp;
import static com.synenia.recyclenafi.LauncherTest.json;
import static com.synenia.recyclenafi.LauncherTest.next;
import static com.synenia.recyclenafi.LauncherTest.prefs;
import static com.synenia.recyclenafi.LauncherTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The phone's contacts provider, with rows of the test's own: id, name, then its numbers. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Each row is {id, name, numbers...}. A two-element row has no number.
         */
        final List<String[]> rows = new ArrayList<>();
        /**
         * Volatile because the test's polling loop reads it while the loading task may be querying
         * on another thread.
         */
        volatile int queries;
        /** Held by a test, a query waits for it, as a slow phone's provider does. */
        final Semaphore slow = new Semaphore(1);

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The count goes up before the wait, so a test holding slow can see that a query has
            // started even though it is still blocked.
            queries++;
            // Acquire followed at once by release never keeps the permit. It only blocks while a
            // test holds it.
            slow.acquireUninterruptibly();
            slow.release();
            // Each query checks READ_CONTACTS, so a query made before the grant fails with
            // SecurityException instead of returning rows.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("READ_CONTACTS is not granted");
            }
            // The numbers query returns every element from index 2 on, for the row whose id equals
            // selectionArgs[0]. The id test sits in the loop condition, so rows that don't match
            // add nothing. For example, {"1"} yields 999 and 998 for Zoe.
            if (uri.equals(Phone.CONTENT_URI)) {
                MatrixCursor numbers = new MatrixCursor(new String[]{Phone.NUMBER});
                for (String[] row : rows) {
                    for (int i = 2; row[0].equals(selectionArgs[0]) && i < row.length; i++) {
                        numbers.addRow(new Object[]{row[i]});
                    }
                }
                return numbers;
            }
            // Any other URI is treated as the contact list. It is sorted only for the exact order
            // "display_name ASC", and otherwise stays in insertion order; Zoe, Nobody, Adam sorts
            // to Adam, Nobody, Zoe.
            List<String[]> sorted = new ArrayList<>(rows);
            if ("display_name ASC".equals(sortOrder)) {
                sorted.sort((a, b) -> a[1].compareTo(b[1]));
            }
            MatrixCursor contacts = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
            for (String[] row : sorted) {
                // HAS_PHONE_NUMBER is "1" when the row lists any number and "0" otherwise. For
                // example, Nobody gets "0".
                contacts.addRow(new Object[]{row[0], row[1], row.length > 2 ? "1" : "0"});
            }
            return contacts;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Read-only: the write methods change nothing and report no rows affected.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    static ActivityController<Activity_Contacts> open(Intent intent) {
        // setup() runs create, start, resume and visible. nextFrames then runs the main looper's
        // posted and delayed work before the test looks.
        ActivityController<Activity_Contacts> controller = Robolectric.buildActivity(Activity_Contacts.class, intent).setup();
        LauncherTest.nextFrames();
        return controller;
    }

    static void awaitLoad(Activity_Contacts activity) throws InterruptedException {
        // Returns at once if the task is PENDING or FINISHED. An AsyncTask only becomes FINISHED
        // after onPostExecute runs on the main looper, so the loop idles that looper on each pass
        // or it would never end.
        while (activity.lca.getStatus() == AsyncTask.Status.RUNNING) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String name(Activity_Contacts activity, int position) {
        // row() lays the list out first; the position is an adapter position.
        return ((programmingAdapter.ProgramingViewHolder) row(activity.myView2, position)).ContactsHeading_tv.getText().toString();
    }

    /** Taps the check box of a row in selection mode. */
    static void check(Activity_Contacts activity, int position) {
        ((programmingAdapter.ProgramingViewHolder) row(activity.myView2, position)).ContactsChkBox.performClick();
    }

    static Activity_Contacts cached(Person... people) {
        // commit() writes synchronously, so the activity sees ContactKey and LoadContactsKey when
        // it is created. These are the keys the first test finds after a load, and with them a
        // later open makes no provider query.
        prefs().edit().putString("ContactKey", json(people)).putBoolean("LoadContactsKey", true).commit();
        return open(null).get();
    }

    @Test
    public void firstOpenLoadsThePhoneContactsOnceAllowedAndLaterOpensReadTheCache() throws Exception {
        // Three unsorted contacts, one of them without a number.
        PhoneContacts phone = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        phone.rows.add(new String[]{"1", "Zoe", "999", "998"});
        phone.rows.add(new String[]{"2", "Nobody"});
        phone.rows.add(new String[]{"3", "Adam", "100"});
        ActivityController<Activity_Contacts> first = open(null);
        // Nothing is read before a permission result arrives.
        assertEquals(0, phone.queries);
        grant();
        // grant() only changes what the shadow reports. No system dialog runs, so the result is
        // delivered by hand.
        first.get().onRequestPermissionsResult(Activity_launcher.PERMISSIONS_REQUEST_CODE, PERMS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A progress dialog is shown while the provider is read, and it is dismissed once loading
        // ends.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        awaitLoad(first.get());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Only the two contacts with numbers are listed, sorted by name. A contact with several
        // numbers keeps the first one returned: Zoe shows 999, not 998.
        assertEquals(2, first.get().adapter2.getItemCount());
        assertEquals("Adam", name(first.get(), 0));
        assertEquals("999", first.get().arrayList2.get(1).getInfo());
        assertEquals(View.GONE, first.get().emptyContactText.getVisibility());

        // Bea is added and the provider is blocked before the refresh. The loop then waits at most
        // about one second for the refresh's query to begin, so the next assertion looks at the
        // list in the middle of the load.
        phone.rows.add(new String[]{"4", "Bea", "400"});
        int queries = phone.queries;
        phone.slow.acquireUninterruptibly();
        shadowOf(first.get()).clickMenuItem(R.id.refresh);
        for (int wait = 0; wait < 100 && phone.queries == queries; wait++) {
            Thread.sleep(10);
        }
        // The shown list stays as it is while the provider is still being read.
        assertEquals(2, first.get().arrayList2.size());
        // Releasing lets the blocked query finish.
        phone.slow.release();
        awaitLoad(first.get());
        // Bea sorts between Adam and Zoe, so she lands at position 1.
        assertEquals("Bea", name(first.get(), 1));
        // After the lifecycle ends, the cache holds all three loaded people as Gson JSON in name
        // order, each with the crop drawable and a false flag.
        first.pause().stop().destroy();
        assertEquals(json(new Person("Adam", "100", R.drawable.crop, false), new Person("Bea", "400", R.drawable.crop, false),
                new Person("Zoe", "999", R.drawable.crop, false)), prefs().getString("ContactKey", null));

        // A second open is served from the cache: the query count stays the same and the subtitle
        // counts the three cached contacts.
        queries = phone.queries;
        Activity_Contacts later = open(null).get();
        assertEquals(queries, phone.queries);
        assertEquals("3 Contacts", ((Toolbar) later.findViewById(R.id.myToolbar)).getSubtitle().toString());
    }

    @Test
    public void swipesCallAndMessageOnlyWithPermissions() throws Exception {
        // No permission is granted yet. Right and left swipes only show a toast, and next()
        // returns null because it skips permission-request intents.
        Activity_Contacts activity = cached(ANN);
        activity.simpleHelper.onSwiped(row(activity.myView2, 0), ItemTouchHelper.RIGHT);
        assertEquals("Can not use Phone without permission", ShadowToast.getTextOfLatestToast());
        activity.simpleHelper.onSwiped(row(activity.myView2, 0), ItemTouchHelper.LEFT);
        assertEquals("Can not send texts without permission", ShadowToast.getTextOfLatestToast());

        assertNull(next(activity));
        grant();
        // Once granted, a right swipe dials the row's number.
        activity.simpleHelper.onSwiped(row(activity.myView2, 0), ItemTouchHelper.RIGHT);
        assertEquals("tel:111", next(activity).getDataString());
        // A left swipe needs an activity that handles ACTION_SENDTO with smsto, so one is
        // registered first.
        installMessagingApp(activity);
        activity.simpleHelper.onSwiped(row(activity.myView2, 0), ItemTouchHelper.LEFT);
        assertEquals("smsto:111", next(activity).getDataString());
    }

    @Test
    public void longPressAndDoneDeleteFromListAndCache() throws Exception {
        Activity_Contacts activity = cached(ANN, BOB);
        // A long press enters selection mode. Row 0 is then checked, and a second long press on
        // row 1 adds no selection, so the counter reads one.
        row(activity.myView2, 0).itemView.performLongClick();
        check(activity, 0);
        row(activity.myView2, 1).itemView.performLongClick();
        assertTrue(((programmingAdapter.ProgramingViewHolder) row(activity.myView2, 0)).ContactsChkBox.isChecked());
        assertEquals("1 Items selected", activity.counterText.getText().toString());
        ((Toolbar) activity.findViewById(R.id.myToolbar)).getMenu().performIdentifierAction(R.id.Done, 0);
        // Done removes the checked Ann, shows the bottom navigation again, and the next pause
        // writes only Bob to the cache.
        assertEquals(1, activity.adapter2.getItemCount());
        assertEquals("Bob", name(activity, 0));
        assertEquals(View.VISIBLE, activity.contacts_bottomNavigationView.getVisibility());
        activity.onPause();
        assertEquals(json(BOB), prefs().getString("ContactKey", null));
    }

    @Test
    public void openedForPickingSubmitsOnlyTheCheckedPeople() throws Exception {
        prefs().edit().putString("ContactKey", json(ANN, BOB)).putBoolean("LoadContactsKey", true).commit();
        // The ForSelection category opens the screen already in selection mode, with the submit
        // button shown.
        Activity_Contacts activity = open(new Intent().addCategory("ForSelection")).get();
        assertTrue(activity.is_in_action_mode);
        assertEquals(View.VISIBLE, activity.submitButton.getVisibility());
        // Checking 0, then 1, then 0 again unchecks Ann and leaves only Bob.
        check(activity, 0);
        check(activity, 1);
        check(activity, 0);
        assertEquals("1 Items selected", activity.counterText.getText().toString());
        activity.submitButton.performClick();
        // Submit starts the launcher, passing the checked people as a serializable ArrayList in
        // the extra Contact_list.
        Intent submitted = next(activity);
        assertOpens(Activity_launcher.class, submitted);
        assertEquals("Bob", ((ArrayList<Person>) submitted.getSerializableExtra("Contact_list")).get(0).getName());
        assertEquals(1, ((ArrayList<Person>) submitted.getSerializableExtra("Contact_list")).size());
    }

    @Test
    public void scrollBubbleShowsTheFirstLetterAtTheTop() throws Exception {
        // Names Aname to Zname are already in order, so row i starts with the letter 'A'+i. The
        // numbers run from "10" to "125".
        Person[] people = new Person[26];
        for (int i = 0; i < 26; i++) {
            people[i] = new Person((char) ('A' + i) + "name", "1" + i, R.drawable.crop, false);
        }
        Activity_Contacts activity = cached(people);
        // Lays the list out first, since scrollBy only moves a list that has laid-out children.
        row(activity.myView2, 0);
        activity.myView2.scrollBy(0, 1500);
        // The bubble is the first child of bubbleScrollBar. After scrolling 1500 pixels it shows
        // the initial of the first visible row, which is 'A'+top.
        TextView bubble = (TextView) ((ViewGroup) activity.bubbleScrollBar).getChildAt(0);
        int top = ((androidx.recyclerview.widget.LinearLayoutManager) activity.myView2.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(top > 0);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals(String.valueOf((char) ('A' + top)), bubble.getText().toString());
    }

    @Test
    public void homeEntryAndUpArrowLeadToTheHomeScreen() throws Exception {
        Activity_Contacts activity = cached(ANN);
        // The bottom navigation's page_1 entry leads to the launcher.
        activity.findViewById(R.id.page_1).performClick();
        assertOpens(Activity_launcher.class, next(activity));
        // While a row is selected, the first up tap only leaves selection mode. The second tap
        // opens the launcher and finishes this screen.
        row(activity.myView2, 0).itemView.performLongClick();
        clickUp((Toolbar) activity.findViewById(R.id.myToolbar));
        assertFalse(activity.is_in_action_mode);
        assertFalse(activity.isFinishing());
        clickUp((Toolbar) activity.findViewById(R.id.myToolbar));
        assertOpens(Activity_launcher.class, next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permanentlyDeniedPermissionsShowTheAppSettingsDialog() throws Exception {
        Activity_Contacts activity = cached(ANN);
        // Robolectric reports by default that no rationale should be shown, and EasyPermissions
        // reads a denial without rationale as permanent. It therefore starts its settings-dialog
        // holder activity.
        activity.onRequestPermissionsResult(Activity_launcher.PERMISSIONS_REQUEST_CODE, PERMS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertOpens(AppSettingsDialogHolderActivity.class, next(activity));
    }
}
