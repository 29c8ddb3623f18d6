/*
 * Screen with two store links: one button opens the app's own store page and shows a toast if no
 * app can open it, the other opens the pro edition's page. Both the toolbar's navigation icon and
 * the back key return to the launcher.
 */
package com.synenia.recyclenafi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Activity_Themes extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    Button themes_PROBtn,Rate_meBTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__themes);
        toolbar = findViewById(R.id.myToolbar);
        setSupportActionBar(toolbar);
        // Makes the status bar black for this screen.
        getWindow().setStatusBarColor(getResources().getColor(R.color.full_black));
        getSupportActionBar().setTitle("Swipe Dial Pro");//No i18n
        themes_PROBtn = findViewById(R.id.themes_pro_btn);
        Rate_meBTN = findViewById(R.id.rate_me_btn);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        themes_PROBtn.setOnClickListener(this);
        Rate_meBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // Opens the app's own listing; when no installed app can handle the link, the
                    // catch below shows a short message instead of crashing.
                    Uri uri= Uri.parse("https://play.google.com/store/apps/details?id=com.synenia.recyclenafi");
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);

                }
                catch (ActivityNotFoundException exception)
                {
                    Toast.makeText(Activity_Themes.this, "No app can open the store page", Toast.LENGTH_SHORT).show();
                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Themes.this,Activity_launcher.class);
                startActivity(intent);
                finish();
            }
        });
    }
    @Override
    public void onClick(View v)
    {
        int selectedbtn = v.getId();
        // Only the pro button is registered with this listener, so only that id has a case.
        switch (selectedbtn)
        {
            case R.id.themes_pro_btn:
                Uri uri= Uri.parse("https://play.google.com/store/apps/details?id=com.synenia.recyclenafi.PRO");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // super finishes this screen, and then the launcher is started explicitly rather than
        // relying on the back stack.
        super.onBackPressed();
        startActivity(new Intent(this,Activity_launcher.class));
        finish();
    }
}
