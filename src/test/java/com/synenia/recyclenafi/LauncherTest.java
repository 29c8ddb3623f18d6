/*
 * Shared fixtures and helpers for all three Robolectric test classes, plus the launcher screen's
 * tests. launch() starts whichever activity the manifest names as launcher, and prefs() opens the
 * MyPREFERENCES store where both screens keep their lists as Gson JSON. grant(), row(), clickUp(),
 * next() and installMessagingApp() fake phone state and user actions and read back started
 * intents. The tests cover the home screen's contents, saving on pause and picking people from
 * contacts. They also cover swipes with and without permissions, deleting and back handling, along
 * with the review prompt after a call, drawer and bottom entries, and permanent denial.
 */
package com.synenia.recyclenafi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * The permission pair the screens request, in the order the launcher's request is checked
     * against.
     */
    static final String[] PERMS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS};
    /**
     * Shared people, built like the ones the contacts load caches: the crop drawable and a false
     * flag. Their stored JSON must match what the app writes.
     */
    static final Person ANN = new Person("Ann", "111", R.drawable.crop, false);
    static final Person BOB = new Person("Bob", "222", R.drawable.crop, false);

    /** Starts the activity that the manifest's MAIN/LAUNCHER entry names, as the phone does. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, which Robolectric fills from the
        // merged manifest. The component's class is then loaded and must be an Activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        nextFrames();
        return controller;
    }

    /** Lets the screen draw its next frames, as the phone does before the user's next touch. */
    static void nextFrames() {
        // Runs everything due on the main looper within one simulated second, including delayed
        // posts and frame callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Activity_launcher home() throws Exception {
        // The cast fails if the manifest's launcher entry names a different activity.
        return (Activity_launcher) launch().get();
    }

    static SharedPreferences prefs() {
        // The same file name and private mode the screens write their lists to. Robolectric gives
        // each test a fresh application, so the store starts empty.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
    }

    static String json(Person... people) {
        // Tests compare stored strings with this output exactly, so field order and values must
        // match the app's own Gson output.
        return new Gson().toJson(new ArrayList<>(Arrays.asList(people)));
    }

    static void grant() {
        // Granted on the application shadow, so every activity and the fake provider see both
        // permissions as granted until they are denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // The list is measured exactly at 480 by 800 and laid out, so view holders exist for the
        // visible rows. A position outside the laid-out window gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Taps the toolbar's navigation (up) arrow. */
    static void clickUp(Toolbar toolbar) {
        // Clicks the first ImageButton among the toolbar's direct children, where Toolbar puts its
        // navigation icon. If there is none, nothing happens.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
    }

    /** The next activity that the app started, passing over the system's permission requests. */
    static Intent next(Activity activity) {
        Intent intent;
        do {
            // Takes started intents in order and drops the permission-request intents the shadow
            // records for requestPermissions. The caller gets the next real screen, or null.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    static void installMessagingApp(Activity activity) {
        // Before this, the shadow package manager resolves no smsto SENDTO intent; the launcher
        // test shows a left swipe then starts nothing.
        ComponentName messages = new ComponentName("com.example.messages", "com.example.messages.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter matches what a messaging intent resolves against: ACTION_SENDTO,
        // CATEGORY_DEFAULT and the smsto scheme.
        filter.addDataScheme("smsto");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(messages);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(messages, filter);
    }

    static void assertOpens(Class<?> cls, Intent intent) {
        // Expects an explicit intent and compares only the target class name.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        Activity_launcher activity = home();
        // With empty storage every main part is visible, and so is the empty-list text.
        for (int id : new int[]{R.id.myToolbar, R.id.drawer_layout, R.id.myView, R.id.fab, R.id.bottom_navigation, R.id.adView}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, activity.speedEmptyText.getVisibility());
        View root = activity.getWindow().getDecorView();
        // The decor view already has a size because setup and nextFrames laid it out. It is drawn
        // into a PNG under target so the home screen can be looked at.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + png);
    }

    @Test
    public void savedListIsShownAndWrittenBackOnPause() throws Exception {
        // A saved JSON list under Key is what the launcher shows at start.
        prefs().edit().putString("Key", json(ANN)).commit();
        ActivityController<? extends Activity> controller = launch();
        Activity_launcher activity = (Activity_launcher) controller.get();
        LauncherAdapter.LauncherViewHolder holder = (LauncherAdapter.LauncherViewHolder) row(activity.myView, 0);
        assertEquals("Ann", holder.heading_tv.getText().toString());
        assertEquals("111", holder.description_tv.getText().toString());
        assertNotNull(holder.prof_img.getDrawable());
        assertEquals(View.GONE, activity.speedEmptyText.getVisibility());
        // Storage is cleared before the pause, so the assertion proves the pause itself writes the
        // list back.
        prefs().edit().clear().commit();
        controller.pause();
        assertEquals(json(ANN), prefs().getString("Key", null));
    }

    @Test
    public void addButtonPicksPeopleFromContactsAndKeepsThem() throws Exception {
        // The launcher holds Ann, and the contacts cache holds Bob and Cat, marked loaded by
        // LoadContactsKey.
        prefs().edit().putString("Key", json(ANN))
                .putString("ContactKey", json(BOB, new Person("Cat", "333", R.drawable.crop, false)))
                .putBoolean("LoadContactsKey", true).commit();
        Activity_launcher activity = home();
        // The add button finishes the launcher and opens contacts in ForSelection mode.
        activity.floatingActionButton.performClick();
        assertTrue(activity.isFinishing());
        Intent pick = next(activity);
        assertOpens(Activity_Contacts.class, pick);
        assertTrue(pick.hasCategory("ForSelection"));

        Activity_Contacts contacts = Robolectric.buildActivity(Activity_Contacts.class, pick).setup().get();
        // Position 1 is Cat. Submitting gives an intent with the GivingItems category.
        ContactsTest.check(contacts, 1);
        contacts.submitButton.performClick();
        Intent back = next(contacts);
        assertTrue(back.hasCategory("GivingItems"));

        // A launcher started with that intent appends Cat after the saved Ann.
        ActivityController<Activity_launcher> controller = Robolectric.buildActivity(Activity_launcher.class, back).setup();
        assertEquals("Ann", controller.get().arrayList.get(0).getName());
        assertEquals("Cat", controller.get().arrayList.get(1).getName());
        // After destroy, a new launch reads both people back from storage, so the added person was
        // saved.
        controller.pause().stop().destroy();
        Activity_launcher restarted = home();
        assertEquals(2, restarted.adapter.getItemCount());
        assertEquals("Cat", ((LauncherAdapter.LauncherViewHolder) row(restarted.myView, 1)).heading_tv.getText().toString());
    }

    @Test
    public void swipeRightCallsAndStoresTheCallFlagOnlyWithPermissions() throws Exception {
        prefs().edit().putString("Key", json(ANN)).commit();
        // Permissions are granted before launch, so start makes no request.
        grant();
        Activity_launcher activity = home();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        activity.simpleHelper.onSwiped(row(activity.myView, 0), ItemTouchHelper.RIGHT);
        Intent call = next(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:111", call.getDataString());
        // The call stores CallDoneKey, which the next start reads; see the review test.
        assertTrue(prefs().getBoolean("CallDoneKey", false));

        // With storage cleared and both permissions denied, the same swipe must neither call nor
        // set the flag.
        prefs().edit().clear().commit();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMS);
        activity.simpleHelper.onSwiped(row(activity.myView, 0), ItemTouchHelper.RIGHT);
        // The row is rebound, so it slides back, and the permissions are asked for once.
        assertTrue(activity.myView.hasPendingAdapterUpdates());
        // Every intent started is a permission request, and there must be exactly one.
        int requests = 0;
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; requests++) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
        assertEquals(1, requests);
        assertEquals(Arrays.asList(PERMS), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertFalse(prefs().getBoolean("CallDoneKey", false));
    }

    @Test
    public void swipeLeftOpensMessagingOnlyWhereAnAppHandlesIt() throws Exception {
        prefs().edit().putString("Key", json(ANN)).commit();
        grant();
        Activity_launcher activity = home();
        // Even with permissions granted, nothing starts until an app handles smsto. After that,
        // SENDTO carries the row's number.
        activity.simpleHelper.onSwiped(row(activity.myView, 0), ItemTouchHelper.LEFT);
        assertNull(next(activity));
        installMessagingApp(activity);
        activity.simpleHelper.onSwiped(row(activity.myView, 0), ItemTouchHelper.LEFT);
        Intent sms = next(activity);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:111", sms.getDataString());
    }

    @Test
    public void longPressSelectsAndDoneDeletesAlsoFromStorage() throws Exception {
        prefs().edit().putString("Key", json(ANN, BOB)).commit();
        ActivityController<? extends Activity> controller = launch();
        Activity_launcher activity = (Activity_launcher) controller.get();
        // The long press shows each row's check box. Row 0 is checked, and a second long press
        // doesn't change the count of one.
        row(activity.myView, 0).itemView.performLongClick();
        LauncherAdapter.LauncherViewHolder holder = (LauncherAdapter.LauncherViewHolder) row(activity.myView, 0);
        assertEquals(View.VISIBLE, holder.chkBox.getVisibility());
        holder.chkBox.performClick();
        row(activity.myView, 1).itemView.performLongClick();
        assertTrue(((LauncherAdapter.LauncherViewHolder) row(activity.myView, 0)).chkBox.isChecked());
        assertEquals("1 Items selected", activity.counterText.getText().toString());
        // Done removes the checked Ann and leaves selection mode. The pause then stores only Bob.
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.Done, 0));
        assertFalse(activity.is_in_action_mode);
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("Bob", ((LauncherAdapter.LauncherViewHolder) row(activity.myView, 0)).heading_tv.getText().toString());
        controller.pause();
        assertEquals(json(BOB), prefs().getString("Key", null));

        ((LauncherAdapter.LauncherViewHolder) row(activity.myView, 0)).cardView.performLongClick();
        ((LauncherAdapter.LauncherViewHolder) row(activity.myView, 0)).chkBox.performClick();
        // A long press on the card view selects the same way. Deleting the last person shows the
        // empty-list text again.
        activity.toolbar.getMenu().performIdentifierAction(R.id.Done, 0);
        assertEquals(View.VISIBLE, activity.speedEmptyText.getVisibility());
    }

    @Test
    public void backLeavesSelectionModeThenClosesTheDrawer() throws Exception {
        prefs().edit().putString("Key", json(ANN)).commit();
        Activity_launcher activity = home();
        row(activity.myView, 0).itemView.performLongClick();
        // Opened without animation, so the drawer is open at once.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        // The first back only leaves selection mode and hides the check boxes; the drawer stays
        // open.
        activity.onBackPressed();
        assertFalse(activity.is_in_action_mode);
        assertEquals(View.GONE, ((LauncherAdapter.LauncherViewHolder) row(activity.myView, 0)).chkBox.getVisibility());
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Sixty 16 ms steps are about one second of frames. Each computeScroll moves the closing
        // drawer one step.
        activity.onBackPressed();
        for (int frame = 0; frame < 60; frame++) {
            // The drawer slides shut frame by frame; Robolectric draws no frames by itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.drawerLayout.computeScroll();
        }
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Neither back press finished the launcher.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startAfterACallAsksForReviewOnce() throws Exception {
        // With CallDoneKey set, a start logs one entry under the review tag and clears the flag.
        // The second start finds it false and logs nothing, so the count stays at one.
        prefs().edit().putBoolean("CallDoneKey", true).commit();
        home();
        assertEquals(1, ShadowLog.getLogsForTag("Rowan").size());
        assertFalse(prefs().getBoolean("CallDoneKey", true));
        home();
        assertEquals(1, ShadowLog.getLogsForTag("Rowan").size());
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndPages() throws Exception {
        Activity_launcher activity = home();
        // About, rate and privacy entries start their screen or page and keep the launcher open.
        // Rate opens this package's store page.
        activity.navigationView.getMenu().performIdentifierAction(R.id.about_developer, 0);
        assertOpens(About_developer.class, next(activity));
        activity.navigationView.getMenu().performIdentifierAction(R.id.rate_us, 0);
        assertEquals("https://play.google.com/store/apps/details?id=com.synenia.recyclenafi", next(activity).getDataString());
        activity.navigationView.getMenu().performIdentifierAction(R.id.privacy_policy, 0);
        // peek reads the next intent without using it up, so next() still returns it.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).peekNextStartedActivity().getAction());
        assertEquals("https://policy.example/home", next(activity).getDataString());
        assertFalse(activity.isFinishing());
        // Each of these entries finishes the launcher, so a new one is launched for every entry.
        // go_pro and theme_nav both lead to Activity_Themes.
        int[] entries = {R.id.go_pro, R.id.theme_nav, R.id.settings_nav};
        Class<?>[] screens = {Activity_Themes.class, Activity_Themes.class, Activity_Settings.class};
        for (int i = 0; i < entries.length; i++) {
            activity = home();
            activity.navigationView.getMenu().performIdentifierAction(entries[i], 0);
            assertOpens(screens[i], next(activity));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void bottomNavigationContactsEntryOpensContacts() throws Exception {
        Activity_launcher activity = home();
        // The bottom navigation's page_2 entry opens contacts.
        activity.findViewById(R.id.page_2).performClick();
        assertOpens(Activity_Contacts.class, next(activity));
    }

    @Test
    public void permanentlyDeniedPermissionsShowTheAppSettingsDialog() throws Exception {
        Activity_launcher activity = home();
        // As in the contacts test, a denial with no rationale counts as permanent, so the
        // EasyPermissions settings dialog opens.
        activity.onRequestPermissionsResult(Activity_launcher.PERMISSIONS_REQUEST_CODE, PERMS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertOpens(AppSettingsDialogHolderActivity.class, next(activity));
    }
}
