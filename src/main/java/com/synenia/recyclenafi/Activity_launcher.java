/*
 * Shows a saved list of contacts as a speed-dial screen. A right swipe calls the entry's number, a
 * left swipe opens messaging, and a long press starts a mode for selecting entries to delete. The
 * list is stored as Gson JSON in private preferences: onCreate loads it, appends any entries
 * handed over in the launching intent, and onPause writes it back. The activity keeps its own
 * arrayList in step with the adapter's list, so every add or removal is applied to both and
 * positions match between them. Selection state (is_in_action_mode, selectionList, counter) is
 * shared with LauncherAdapter, which reads it while binding rows and reports checkbox taps back
 * through prepareSelection.
 */
package com.synenia.recyclenafi;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class Activity_launcher extends AppCompatActivity implements View.OnLongClickListener, EasyPermissions.PermissionCallbacks, NavigationView.OnNavigationItemSelectedListener {
    /**
     * True while the long-press selection mode is active; LauncherAdapter reads it to decide
     * whether rows show their checkboxes.
     */
    boolean is_in_action_mode = false;
    /**
     * Entries ticked in selection mode; they are the same Person objects held by arrayList and by
     * the adapter's list, which lets removal by reference find them in both.
     */
    ArrayList<Person> selectionList = new ArrayList<>();
    Toolbar toolbar;
    /**
     * Number of ticked boxes, shown through UpdateCounter; raised and lowered by prepareSelection
     * and reset to zero in ClearSelectionMode.
     */
    int counter = 0;
    TextView counterText;
    FloatingActionButton floatingActionButton;
    private AdView mAdView;
    RecyclerView myView;
    TextView speedEmptyText;
    public static final int PERMISSIONS_REQUEST_CODE = 100 ;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle toggle;
    NavigationView navigationView;
    BottomNavigationView bottomNavigationView;
    ReviewManager reviewManager;
    ReviewInfo reviewInfo;

    Person person;
    /**
     * Activity-side list that is saved and used to resolve swiped positions; after onCreate it is
     * a different list object from the adapter's, holding the same entries in the same order.
     */
    ArrayList<Person> arrayList;
    ArrayList<Person> retrievedList;
    LauncherAdapter adapter;
    SharedPreferences sharedPreferences;
    SharedPreferences default_shared_preferences;
    /**
     * Preference key under which the whole list is stored as one JSON string.
     */
    String key = "Key";
    public static final String SHARED_PREFS_KEY = "MyPREFERENCES" ;
    /**
     * Preference key of the flag set just before a call is placed, so that the next onCreate can
     * ask for a review.
     */
    String CallDonekey = "CallDoneKey";
    Boolean callDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        toolbar = findViewById(R.id.myToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(""); toolbar.setSubtitle("");

        // Finding Views and Adapter setup
        arrayList = new ArrayList<>();
        counterText = findViewById(R.id.counterText);
        counterText.setVisibility(View.GONE);
        floatingActionButton = findViewById(R.id.fab);

        myView = findViewById(R.id.myView);
        myView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the list created above; RetrieveFromMemoryList later replaces
        // arrayList with the loaded list and copies its entries into this one, which is why both
        // lists are updated together afterwards.
        adapter = new LauncherAdapter(this, arrayList);
        myView.setAdapter(adapter);
        myView.setHasFixedSize(true);
        speedEmptyText = findViewById(R.id.beg_speed_text);

        // Navigation Drawer View
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.nav_drawer_open, R.string.nav_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        toggle.syncState();

        // Permission check & preference loading
        CheckPermission();
        default_shared_preferences  = PreferenceManager.getDefaultSharedPreferences(this);
        // With readAgain false, defaults from the preferences XML are written only if they were
        // never applied before, so values the user changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        if (adapter.getItemCount() == 0){
            speedEmptyText.setVisibility(View.VISIBLE);
        }else{
            speedEmptyText.setVisibility(View.GONE);
        }
        retrievedList = new ArrayList<>();
        // Must be assigned before RetrieveFromMemoryList and the call-flag check below, which both
        // read it.
        sharedPreferences = getSharedPreferences(SHARED_PREFS_KEY,Context.MODE_PRIVATE);
        RetrieveFromMemoryList();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Attaches the swipe handling defined in simpleHelper, where dragging is off and only left
        // and right swipes are enabled.
        new ItemTouchHelper(simpleHelper).attachToRecyclerView(myView);

        // A call was placed last time: ask for a review and reset the flag
        callDone = sharedPreferences.getBoolean(CallDonekey, false);
        // Example: a right swipe stores true and starts the call; the next time onCreate runs it
        // reads true, requests the review flow once and writes false back, so the launch after
        // that skips the review.
        if(callDone){
            TriggerAppReview();
            sharedPreferences.edit().remove(CallDonekey).apply();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(CallDonekey, false);
            editor.commit();
        }

        navigationView.setNavigationItemSelectedListener(this);
        navigationView.bringToFront();
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.page_2){
                    Intent intent = new Intent(Activity_launcher.this, Activity_Contacts.class);
                    startActivity(intent);
                }
                // Returning false leaves the tapped item shown as unselected in the bar.
                return false;
            }
        });

        Intent intent = getIntent();
        // Entries picked elsewhere arrive with the GivingItems category and a Contact_list extra;
        // they are appended after the saved list loaded above.
        if (intent.hasCategory("GivingItems")) {
            UpdateSpeedDial();
        }
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the contact screen marked ForSelection and closes this one; NO_HISTORY
                // keeps the contact screen out of the back stack, and finishing here means the
                // list is saved in onPause and reloaded when this activity starts again.
                Intent intent = new Intent(Activity_launcher.this, Activity_Contacts.class);
                intent.addCategory("ForSelection");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                finish();
            }
        });
    }
    ItemTouchHelper.SimpleCallback simpleHelper = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // The position is looked up in arrayList, so this relies on arrayList matching the
            // adapter's order.
            int position = viewHolder.getAdapterPosition();
            person = arrayList.get(position);
            switch (direction){
                // A left swipe opens the messaging app with the number prefilled.
                case ItemTouchHelper.LEFT:
                    // If either permission is missing, CheckPermission starts a request and
                    // nothing is sent; the row is still restored below.
                    if (CheckPermission()){
                        Intent messageIntent = new Intent(Intent.ACTION_SENDTO);
                        messageIntent.setData(Uri.parse("smsto:" + person.getInfo()));
                        Toast.makeText(Activity_launcher.this, "Opening Messages", Toast.LENGTH_SHORT).show();
                        // The messaging intent is started only when some installed app can handle
                        // it.
                        if(messageIntent.resolveActivity(getPackageManager()) != null){
                            startActivity(messageIntent);
                        }
                    }
                    // The entry is not removed, so a full refresh redraws the swiped row back in
                    // place.
                    adapter.notifyDataSetChanged();
                    break;
                // A right swipe places the call directly, which needs CALL_PHONE.
                case ItemTouchHelper.RIGHT:
                    if (CheckPermission()) {

                        // The flag is written with commit, which stores it synchronously before
                        // the call screen is started.
                        sharedPreferences.edit().remove(CallDonekey).apply();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean(CallDonekey, true);
                        editor.commit();

                        // ACTION_CALL dials without a confirmation step and needs CALL_PHONE,
                        // which CheckPermission has just confirmed.
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:"+ person.getInfo()));
                        Toast.makeText(Activity_launcher.this, "Calling", Toast.LENGTH_SHORT).show();
                        startActivity(callIntent);
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Paints a coloured background, an icon and a label behind the row in the swipe
            // direction, with message styling for left and call styling for right.
            RecyclerViewSwipeDecorator swipeDecorator = new RecyclerViewSwipeDecorator.Builder(c, recyclerView, viewHolder,dX, dY, actionState, isCurrentlyActive)
                    .addSwipeLeftBackgroundColor(ContextCompat.getColor(Activity_launcher.this, R.color.smsColor))
                    .addSwipeLeftActionIcon(R.drawable.ic_message)
                    .addSwipeLeftLabel("Message")
                    .setSwipeLeftLabelColor(ContextCompat.getColor(Activity_launcher.this,R.color.icons))
                    .setSwipeLeftLabelTextSize(TypedValue.COMPLEX_UNIT_MM, 3)
                    .addSwipeRightBackgroundColor(ContextCompat.getColor(Activity_launcher.this,R.color.callColor))
                    .addSwipeRightActionIcon(R.drawable.ic_phone)
                    .addSwipeRightLabel("Call")
                    .setSwipeRightLabelColor(ContextCompat.getColor(Activity_launcher.this,R.color.icons))
                    .setSwipeRightLabelTextSize(TypedValue.COMPLEX_UNIT_MM, 3)
                    .create();
            swipeDecorator.decorate();

            // The decoration is painted first; super then offsets the row by dX, so more of the
            // decoration shows as the swipe grows.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };
    /**
     * Returns true only when both CALL_PHONE and READ_CONTACTS are granted. Otherwise it asks for
     * them with request code 100 and returns false at once; the answer arrives later through
     * onPermissionsGranted or onPermissionsDenied.
     */
    private boolean CheckPermission() {
        String[] perms = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS};
        if (EasyPermissions.hasPermissions(this, perms)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(this, "We need Phone Permission to make phone calls", PERMISSIONS_REQUEST_CODE, perms);
            return  false;
        }
    }
    /**
     * Appends the serialized Contact_list extra to both the adapter's list and arrayList, in the
     * same order, so positions keep matching.
     */
    private void UpdateSpeedDial() {
        Intent intent = getIntent();
        retrievedList = (ArrayList<Person>) intent.getSerializableExtra("Contact_list");
        adapter.FirstTimeAdd(retrievedList);
        arrayList.addAll(retrievedList);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the stored JSON current before the screen can be stopped or
        // destroyed.
        SavedToMemory();
        if (mAdView != null) {
            mAdView.pause();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()){
            SavedToMemory();
        }
        SavedToMemory();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The empty-list hint is set here again after onCreate has loaded the saved entries, since
        // the check in onCreate runs before loading.
        if (adapter.getItemCount() == 0){
            speedEmptyText.setVisibility(View.VISIBLE);
        }else{
            speedEmptyText.setVisibility(View.GONE);
        }
        if(mAdView != null){
            mAdView.resume();
        }
    }
    /**
     * Reads the JSON stored under key and parses it as a list of Person. When nothing is stored,
     * getString returns null, Gson returns null and an empty list is used. The parsed entries are
     * then copied into the adapter's list.
     */
    private void RetrieveFromMemoryList() {
        Gson gson = new Gson();
        String json = sharedPreferences.getString(key, null);
        Type type = new TypeToken<ArrayList<Person>>(){}.getType();
        arrayList = gson.fromJson(json, type);
        if (arrayList == null){
            arrayList = new ArrayList<>();
        }
        adapter.FirstTimeAdd(arrayList);
    }
    /**
     * Writes arrayList as JSON under key; apply stores it asynchronously.
     */
    private void SavedToMemory() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(arrayList);
        editor.putString(key, json);
        editor.apply();
    }
    //Overriding Callbacks
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            // Deletes the ticked entries. The stored JSON is dropped, the same Person objects are
            // removed from the adapter's list and from arrayList, and only then is the selection
            // cleared, since both removals read selectionList. The list is written again at the
            // next onPause.
            case R.id.Done :
                sharedPreferences.edit().remove(key).apply();
                adapter.UpdateAdapter(selectionList);
                arrayList.removeAll(selectionList);
                ClearSelectionMode();
                Toast.makeText(this, "Items deleted successfully", Toast.LENGTH_SHORT).show();
                if (adapter.getItemCount() == 0){
                    speedEmptyText.setVisibility(View.VISIBLE);
                }else{
                    speedEmptyText.setVisibility(View.GONE);
                }
                break;
            // The up arrow shown in selection mode leaves that mode, and the refresh hides every
            // checkbox.
            case android.R.id.home:
                ClearSelectionMode();
                adapter.notifyDataSetChanged();
                break;
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }
    @Override
    public boolean onLongClick(View view) {
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.cab_menu);
        counterText.setVisibility(View.VISIBLE);
        is_in_action_mode = true;
        adapter.notifyDataSetChanged();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }
    /**
     * Called from a row's checkbox tap with that row's adapter position. The box's new state
     * decides whether the entry at that position in arrayList is added to or removed from
     * selectionList. Example: ticking rows 0 and 2 gives counter 2 and the text "2 Items
     * selected"; unticking row 0 then gives 1.
     */
    public void prepareSelection(View view, int position) {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(""); toolbar.setSubtitle("");
        if (((CheckBox) view).isChecked()) {
            selectionList.add(arrayList.get(position));
            counter++;
            UpdateCounter(counter);
        } else {
            selectionList.remove(arrayList.get(position));
            counter--;
            UpdateCounter(counter);
        }
    }
    public void UpdateCounter(int count) {
        // Zero gets its own text; any other count is written with the number first, such as "3
        // Items selected".
        if (count == 0){
            counterText.setText("0 items selected");
        }else{
            counterText.setText(count + " Items selected");
        }
    }
    /**
     * Resets every piece of selection state but does not refresh the list; the back and up
     * handlers call notifyDataSetChanged after it.
     */
    public void ClearSelectionMode(){
        is_in_action_mode = false;
        toolbar.getMenu().clear();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        counterText.setVisibility(View.GONE);
        counterText.setText("0 Items Selected");
        counter = 0;
        selectionList.clear();
    }
    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, then closes an open drawer, and only then leaves the
        // screen.
        if(is_in_action_mode){
            ClearSelectionMode();
            adapter.notifyDataSetChanged();
        }else if(drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        }else{
            super.onBackPressed();
        }
    }
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // After a denial marked as permanent, the system prompt can no longer appear, so the user
        // is sent to the app's settings screen instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Requests review info asynchronously and, on success, launches the review flow over this
     * activity; a failed request shows a short error toast.
     */
    private void TriggerAppReview() {
        reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()){
                    reviewInfo = task.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(Activity_launcher.this, reviewInfo);
                    flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            Log.d("Rowan", "Success");
                        }
                    });
                }else{
                    Toast.makeText(Activity_launcher.this, "Error!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //Overriding Navigationview Callbacks

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The theme, settings and go-pro entries finish this activity after starting the target,
        // while the others leave it in the back stack; the drawer is closed after every entry.
        switch (item.getItemId()){
            case R.id.go_pro:
                startActivity(new Intent(this, Activity_Themes.class));
                finish();
                break;
            case R.id.settings_nav:
                startActivity(new Intent(this, Activity_Settings.class));
                finish();
                break;
            case R.id.rate_us:
                // Catching ActivityNotFoundException makes a device with no app for the store link
                // show a toast instead of crashing.
                try {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.synenia.recyclenafi");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }catch (ActivityNotFoundException e){
                    Toast.makeText(this, "No app can open the store page", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.privacy_policy:
                Uri uri = Uri.parse("https://policy.example/home");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.about_developer:
                startActivity(new Intent(this, About_developer.class));
                break;
            case R.id.theme_nav:
                startActivity(new Intent(this, Activity_Themes.class));
                finish();
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

}
