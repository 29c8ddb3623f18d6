/*
 * Shows the device's contacts that have a phone number in a swipeable list, where a left swipe
 * opens a text message and a right swipe places a call to that person's number. At startup the
 * list is restored from a JSON string in shared preferences. A background task reads it from the
 * contacts provider only while the loaded flag is false, or when refresh is tapped. onPause and
 * onDestroy write the list back. Selection mode starts on a long click or when the intent carries
 * the "ForSelection" category, and gathers checked people in selectionList, either to delete them
 * with Done or to return them to the launcher with the submit button.
 */
package com.synenia.recyclenafi;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trendyol.bubblescrollbarlib.BubbleScrollBar;
import com.trendyol.bubblescrollbarlib.BubbleTextProvider;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class Activity_Contacts extends AppCompatActivity implements View.OnLongClickListener, EasyPermissions.PermissionCallbacks {

    RecyclerView myView2;
    BubbleScrollBar bubbleScrollBar;
    /**
     * List handed to the adapter at creation; the bubble scroll bar and the swipe handler index
     * into it by adapter position, so it has to stay in row order.
     */
    ArrayList<Person> arrayList2;
    programmingAdapter adapter2;
    /**
     * The list that is saved as JSON under ContactsKey; its size gives the count shown in the
     * subtitle.
     */
    ArrayList<Person> SavedDataList;
    RelativeLayout contacts_main_layout;
    Button submitButton;
    String numberOfContacts;
    private Toolbar toolbar;
    /**
     * True while selection mode is on; back and home then leave selection mode instead of
     * navigating away.
     */
    boolean is_in_action_mode = false;
    ArrayList<Person> selectionList = new ArrayList<>();
    /**
     * Number of checked boxes, raised and lowered by prepareSelection and reset to 0 by
     * ClearSelectionMode; it is kept separately, not taken from selectionList's size.
     */
    int counter = 0;
    String ContactsKey = "ContactKey";
    String getContactsKey = "LoadContactsKey";
    String theme_change_key = "THEME_CHANGE_KEY";
    /**
     * Written both by the swipe handler (the swiped person) and by the loader (each person built).
     */
    Person person2;
    TextView counterText;
    public static final String SHARED_PREFS_KEY = "MyPREFERENCES";
    SharedPreferences sharedPreferences;
    /**
     * Read from the getContactsKey preference; true once a provider load has finished, which stops
     * automatic loads at later starts.
     */
    Boolean LoadedContacts;
    String ContactName, PhoneNumber;
    BottomNavigationView contacts_bottomNavigationView;
    private AdView mAdView;
    TextView emptyContactText;
    Boolean needs_theme_change;
    /**
     * The latest load. AsyncTask allows execute() only once per instance, so each refresh makes a
     * new one.
     */
    LoadContactsAyscn lca = new LoadContactsAyscn();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__contacts);
        toolbar = findViewById(R.id.myToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("All Contacts");
        counterText = findViewById(R.id.counterText);
        counterText.setVisibility(View.GONE);
        myView2 = findViewById(R.id.myview2);
        bubbleScrollBar = findViewById(R.id.bubble_scroll);
        contacts_main_layout = findViewById(R.id.contacts_main_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        myView2.setLayoutManager(linearLayoutManager);
        arrayList2 = new ArrayList<>();
        adapter2 = new programmingAdapter(arrayList2, this);
        myView2.setAdapter(adapter2);
        bubbleScrollBar.attachToRecyclerView(myView2);
        bubbleScrollBar.setBubbleTextProvider(new BubbleTextProvider() {
            @Override
            public String provideBubbleText(int pos) {
                // The bubble shows the first character of the name at the scrolled position, e.g.
                // "Maria" gives "M".
                Person person = arrayList2.get(pos);
                return person.getName().substring(0, 1);
            }
        });
        submitButton = findViewById(R.id.SubmitContactsButton);
        submitButton.setVisibility(View.GONE);
        contacts_bottomNavigationView = findViewById(R.id.contacts_bottom_navigation);
        SavedDataList = new ArrayList<>();
        // Preferences must be opened here, before the theme flag, the cached list and the loaded
        // flag are read from them.
        sharedPreferences = getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
        needs_theme_change = sharedPreferences.getBoolean(theme_change_key,false);
        // Asks for both CALL_PHONE and READ_CONTACTS at once; the answer comes back through
        // onRequestPermissionsResult to onPermissionsGranted, which may start the first load.
        CheckPermissionInContacts();
        emptyContactText = findViewById(R.id.beg_contact_text);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Replaces SavedDataList with the cached one and feeds it to the adapter, so the count and
        // the empty check below already see the cached contacts.
        RetrieveFromMemoryList();
        numberOfContacts = String.valueOf(SavedDataList.size());
        toolbar.setSubtitle(numberOfContacts + " Contacts");
        if (adapter2.getItemCount() == 0) {
            emptyContactText.setVisibility(View.VISIBLE);
        } else {
            emptyContactText.setVisibility(View.GONE);
        }
        // Contacts are read from the provider only while this flag is false. Once a load has
        // finished, the cached JSON is the only source at startup. Without READ_CONTACTS the load
        // waits for the permission to be granted.
        LoadedContacts = sharedPreferences.getBoolean(getContactsKey, false);
        if (!LoadedContacts && EasyPermissions.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            lca.execute();
        }
        contacts_bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Only page_1 navigates; returning false means the tapped item is not shown as
                // selected.
                if (item.getItemId() == R.id.page_1) {
                    Intent intent = new Intent(Activity_Contacts.this, Activity_launcher.class);
                    startActivity(intent);
                }
                return false;
            }
        });
        // A caller that wants contacts picked adds this category; selection mode then starts at
        // once with the submit button shown, like onLongClick but with the bottom bar left
        // visible.
        if (getIntent().hasCategory("ForSelection")) {
            submitButton.setVisibility(View.VISIBLE);
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.cab_menu);
            counterText.setVisibility(View.VISIBLE);
            is_in_action_mode = true;
            adapter2.notifyDataSetChanged();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitle("");
            toolbar.setSubtitle("");
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked people go back as the "Contact_list" extra under the "GivingItems"
                // category, and this screen finishes so back does not return to the selection.
                Intent submitIntent = new Intent(Activity_Contacts.this, Activity_launcher.class);
                submitIntent.addCategory("GivingItems");
                submitIntent.putExtra("Contact_list", selectionList);
                startActivity(submitIntent);
                finish();
            }
        });

        myView2.setHasFixedSize(true);
        //mAdView adder
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        new ItemTouchHelper(simpleHelper).attachToRecyclerView(myView2);

    }

    /**
     * Returns true only when both permissions are held; otherwise it opens the request dialog and
     * returns false, so every swipe made without them asks again.
     */
    private boolean CheckPermissionInContacts() {

        String permissions[] = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(this, "We need Phone Permission to make phone calls and Contacts permission to load your Contacts", Activity_launcher.PERMISSIONS_REQUEST_CODE, permissions);
            return false;
        }

    }

    /**
     * Drag flags are 0 and swipe flags are left and right, so rows can only be swiped sideways,
     * never reordered.
     */
    ItemTouchHelper.SimpleCallback simpleHelper = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // Adapter position of the swiped row, used to find the person in arrayList2.
            int actualPosition = viewHolder.getAdapterPosition();
            person2 = arrayList2.get(actualPosition);
            switch (direction) {
                case ItemTouchHelper.LEFT:
                    if (CheckPermissionInContacts()) {
                        Intent shareMessage_in_contact_intent = new Intent(Intent.ACTION_SENDTO);
                        // The person's info is used as the number of an smsto: URI; the intent is
                        // started only if some app can handle it.
                        shareMessage_in_contact_intent.setData(Uri.parse("smsto:" + person2.getInfo()));
                        Toast.makeText(Activity_Contacts.this, "Opening Messages", Toast.LENGTH_SHORT).show();
                        if (shareMessage_in_contact_intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(shareMessage_in_contact_intent);
                        }

                    } else {
                        Toast.makeText(Activity_Contacts.this, "Can not send texts without permission", Toast.LENGTH_SHORT).show();
                    }
                    // The row is never removed, so redrawing the list brings the swiped row back
                    // into place.
                    adapter2.notifyDataSetChanged();
                    break;

                case ItemTouchHelper.RIGHT:
                    if (CheckPermissionInContacts()) {
                        // ACTION_CALL dials right away without the dialer's confirmation, which is
                        // why CALL_PHONE was checked first.
                        Intent call_in_contact_intent = new Intent(Intent.ACTION_CALL);
                        call_in_contact_intent.setData(Uri.parse("tel:" + person2.getInfo()));
                        Toast.makeText(Activity_Contacts.this, "Calling", Toast.LENGTH_SHORT).show();
                        startActivity(call_in_contact_intent);
                    } else {
                        Toast.makeText(Activity_Contacts.this, "Can not use Phone without permission", Toast.LENGTH_SHORT).show();
                    }
                    adapter2.notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

            // Paints the colour, icon and label (4 mm text) for the swipe direction under the
            // moving row, then the default drawing moves the row itself.
            new RecyclerViewSwipeDecorator.Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                    .addSwipeLeftBackgroundColor(ContextCompat.getColor(Activity_Contacts.this, R.color.smsColor))
                    .addSwipeLeftActionIcon(R.drawable.ic_message)
                    .addSwipeLeftLabel("Message")
                    .setSwipeLeftLabelColor(ContextCompat.getColor(Activity_Contacts.this, R.color.icons))
                    .setSwipeLeftLabelTextSize(TypedValue.COMPLEX_UNIT_MM, (float) 4.0)
                    .addSwipeRightBackgroundColor(ContextCompat.getColor(Activity_Contacts.this, R.color.callColor))
                    .addSwipeRightActionIcon(R.drawable.ic_phone)
                    .addSwipeRightLabel("Call")
                    .setSwipeRightLabelColor(ContextCompat.getColor(Activity_Contacts.this, R.color.icons))
                    .setSwipeRightLabelTextSize(TypedValue.COMPLEX_UNIT_MM, (float) 4.0)
                    .create()
                    .decorate();
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contacts_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.refresh:
                // Any exception thrown while starting the refresh is caught and dropped; without
                // READ_CONTACTS nothing is loaded.
                try {
                    if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
                        lca = new LoadContactsAyscn();
                        lca.execute();
                    }
                    // Redraws the current rows at once; the reloaded list only shows up later, in
                    // onPostExecute.
                    adapter2.notifyDataSetChanged();
                } catch (Exception e) {
                }
                break;
            case android.R.id.home:
                // In selection mode the up arrow only leaves that mode; otherwise it goes to the
                // launcher and finishes this screen.
                if (is_in_action_mode) {
                    ClearSelectionMode();
                    adapter2.notifyDataSetChanged();
                } else {
                    startActivity(new Intent(this, Activity_launcher.class));
                    finish();
                }
                break;
            case R.id.Done:

                // The cached JSON is dropped here and written again from SavedDataList on the next
                // onPause.
                sharedPreferences.edit().remove(ContactsKey).apply();
                adapter2.UpdateAdapter(selectionList);
                // removeAll matches people by Person.equals, so every equal entry is taken out of
                // both the shown list and the saved list.
                arrayList2.removeAll(selectionList);
                SavedDataList.removeAll(selectionList);
                Toast.makeText(this, "Items deleted successfully", Toast.LENGTH_SHORT).show();
                // Must come after the removals, because it empties selectionList, which they rely
                // on.
                ClearSelectionMode();
                break;
        }
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        // Swaps in the selection menu and hides the bottom bar; rows redraw so they can show their
        // check boxes for the new mode.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.cab_menu);
        counterText.setVisibility(View.VISIBLE);
        is_in_action_mode = true;
        adapter2.notifyDataSetChanged();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setSubtitle("");
        toolbar.setTitle("");
        contacts_bottomNavigationView.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * Called with a row's check box and position; checking adds that person and unchecking removes
     * the first equal one. For example, checking three rows and then unchecking one leaves counter
     * at 2 and "2 Items selected".
     */
    public void prepareSelection(View v, int position) {
        if (((CheckBox) v).isChecked()) {
            selectionList.add(arrayList2.get(position));
            counter = counter + 1;
            UpdateCounter(counter);
        } else {
            selectionList.remove(arrayList2.get(position));
            counter = counter - 1;
            UpdateCounter(counter);
        }
    }

    public void UpdateCounter(int c) {
        // Zero gets its own wording; any other count, including a negative one, is printed as is.
        if (c == 0) {
            counterText.setText("0 items selected");
        } else {
            counterText.setText(c + " Items selected");
        }
    }

    /**
     * numberOfContacts is set in onCreate and after each load, so the restored subtitle shows the
     * count from then.
     */
    public void ClearSelectionMode() {
        is_in_action_mode = false;
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.contacts_menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        counterText.setVisibility(View.GONE);
        counterText.setText("0 Items Selected");
        counter = 0;
        submitButton.setVisibility(View.GONE);
        // Clearing the list forgets every checked person, so a new selection starts empty.
        selectionList.clear();
        toolbar.setTitle("All Contacts");
        toolbar.setSubtitle(numberOfContacts + " Contacts");
        // This later call overrides the one above, so the up arrow stays enabled after leaving
        // selection mode.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        contacts_bottomNavigationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (is_in_action_mode) {
            ClearSelectionMode();
            adapter2.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    private void RetrieveFromMemoryList() {
        Gson gson = new Gson();
        // When nothing is saved yet the string is null, Gson returns null for it, and the list
        // falls back to an empty one.
        String retrieve_json_from_SP = sharedPreferences.getString(ContactsKey, null);
        Type ArrayType = new TypeToken<ArrayList<Person>>() {
        }.getType();
        SavedDataList = gson.fromJson(retrieve_json_from_SP, ArrayType);
        if (SavedDataList == null) {
            SavedDataList = new ArrayList<>();
        }
        adapter2.AddAllContacts(SavedDataList);

    }

    private void SavedToMemory() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removing and then putting the same key in one editor leaves just the new JSON; apply
        // writes it in the background.
        editor.remove(ContactsKey);
        Gson gson = new Gson();
        String json = gson.toJson(SavedDataList);
        editor.putString(ContactsKey, json);
        editor.apply();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on each pause keeps the cache current even if the process is later killed without
        // onDestroy.
        SavedToMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SavedToMemory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the empty text on each return, since the list may have changed while the
        // screen was away.
        if (adapter2.getItemCount() == 0) {
            emptyContactText.setVisibility(View.VISIBLE);
        } else {
            emptyContactText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Starts the first load only if none has finished, the current task has never run and
        // READ_CONTACTS is among the granted permissions; the PENDING check stops a second execute
        // on the same task.
        if (!LoadedContacts && lca.getStatus() == AsyncTask.Status.PENDING && perms.contains(Manifest.permission.READ_CONTACTS)) {
            lca.execute();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Once the user has chosen never to be asked again, only the app settings screen can grant
        // the permission, so the settings dialog is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }

    }

    /**
     * Background loader: onPreExecute shows a progress dialog, doInBackground queries the
     * provider, and onPostExecute swaps the result into both lists and marks contacts as loaded.
     */
    class LoadContactsAyscn extends AsyncTask<Void,Void,ArrayList<Person>>{
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
             pd = ProgressDialog.show(Activity_Contacts.this, "Loading Contacts", "Please Wait..");

        }

        @Override
        protected ArrayList<Person> doInBackground(Void... voids) {
            // The contacts are read into a list of the task's own; the shown lists change only on
            // the main thread, in onPostExecute.
            ArrayList<Person> contacts = new ArrayList<>();
            ContentResolver cr = getContentResolver();
            // All contacts, sorted by display name, so the list and the bubble letters come out in
            // alphabetical order.
            Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, "display_name ASC");

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // HAS_PHONE_NUMBER is read as text and parsed, and contacts whose value is 0
                    // are skipped.
                    int hasPhoneNumber = Integer.parseInt(cursor.getString(
                            cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                    if (hasPhoneNumber > 0) {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        ContactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        try {
                            // Only the first phone row found for the contact id is used, so each
                            // contact gives at most one person.
                            Cursor phoneCursor = cr.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{id}, "display_name ASC");

                            if (phoneCursor != null && phoneCursor.moveToNext()) {

                                PhoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                                // Each person gets the same drawable and false for the last
                                // argument.
                                person2 = new Person(ContactName, PhoneNumber, R.drawable.crop, false);
                                contacts.add(person2);
                            }
                            if (phoneCursor != null) {
                                phoneCursor.close();
                            }

                        } catch (Exception e) {
                            // A failure while reading one contact's phone is printed and skips
                            // that contact; the outer loop goes on.
                            e.printStackTrace();
                        }
                    }
                }

            }
            cursor.close();

            return contacts;
        }

        @Override
        protected void onPostExecute(ArrayList<Person> arrayList) {
            super.onPostExecute(arrayList);
            pd.cancel();
            // The provider result replaces both lists, so a refresh never leaves duplicates of
            // earlier rows.
            SavedDataList.clear();
            arrayList2.clear();
            SavedDataList.addAll(arrayList);
            adapter2.AddAllContacts(arrayList);
            Toast.makeText(Activity_Contacts.this, "All contacts added successfully", Toast.LENGTH_SHORT).show();
            LoadedContacts = true;
            // commit writes the flag synchronously, so a restart straight after still skips the
            // automatic load.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(getContactsKey);
            editor.putBoolean(getContactsKey, true);
            editor.commit();
            numberOfContacts = String.valueOf(SavedDataList.size());
            // In selection mode the subtitle stays blank; the stored count shows again once the
            // mode is cleared.
            toolbar.setSubtitle(is_in_action_mode ? "" : numberOfContacts + " Contacts");
            // The old cached JSON is dropped; the new list is saved on the next onPause.
            sharedPreferences.edit().remove(ContactsKey).apply();
            if (adapter2.getItemCount() == 0) {
                emptyContactText.setVisibility(View.VISIBLE);
            } else {
                emptyContactText.setVisibility(View.GONE);
            }


        }
    }
}
