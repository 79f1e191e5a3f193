/*
 * A dialog-style screen that offers to open the store listing for Downtubepro.newPackageName, the
 * value set by SplashActivity. One view finishes the screen, opens the store and clears the shared
 * updateAvailable flag; the other view only finishes the screen.
 */
package com.draralin.downtubeplus.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draralin.downtubeplus.Downtubepro;
import com.draralin.downtubeplus.R;

public class UpdateActivity extends Activity {


    private void launchMarket(String newPackageName) {
        Uri uri = Uri.parse("market://details?id=" + newPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + newPackageName)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);

        // Despite its id, rateThisAppTxtV acts as the update button, and remindMeLater only
        // dismisses the screen.
        TextView rateThisApp = (TextView) findViewById(R.id.rateThisAppTxtV);
        TextView remindMeLater = (TextView) findViewById(R.id.remindMeLaterTxtV);
        rateThisApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                launchMarket(Downtubepro.newPackageName);
                // Clearing the shared flag marks the offered update as handled for the rest of the
                // process.
                Downtubepro.updateAvailable = false;
            }
        });
        remindMeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
