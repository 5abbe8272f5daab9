/*
 * Keeps a live copy of the user's own node Users/<phoneNumber>, and the send button turns that
 * copy into a plain-text share. The copy comes from a value listener that onCreate registers and
 * onDestroy removes. The listener only writes lastPosition and the click only reads it, so a click
 * before the first snapshot arrives gets the "No position yet" toast. Globalinfo.phoneNumber must
 * be set before the activity starts and must not change before onDestroy, which removes the
 * listener from the node that number names.
 */
package com.example.mycompany.mytracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

/**
 * Sends the user's last position from Users/<phoneNumber> as a text alert with a map link. Back
 * presses are ignored.
 */
public class LocationAlertActivity extends AppCompatActivity {

    Toolbar mToolbar;
    /**
     * The whole user node as a map, replaced on each snapshot; it stays null until the first
     * snapshot and is null when the node does not exist.
     */
    private Map<String, Object> lastPosition;
    private ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_alert);
        setTitle("Location Alert");
        //creating and customizing toolbar
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(mToolbar);

        // The listener is kept so that onDestroy can remove this exact registration.
        listener = FirebaseDatabase.getInstance().getReference().child("Users").child(Globalinfo.phoneNumber)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        lastPosition = (Map<String, Object>) dataSnapshot.getValue();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

        findViewById(R.id.sendAlert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The LAT check also rejects a node that exists but holds no position yet, for
                // example one with only Finders or Trackers.
                if (lastPosition == null || lastPosition.get(MemberToTrackActivity.LAT) == null) {
                    Toast.makeText(LocationAlertActivity.this, "No position yet", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Location alert from " + Globalinfo.phoneNumber
                        + ": https://maps.google.com/?q=" + lastPosition.get(MemberToTrackActivity.LAT) + ","
                        + lastPosition.get(MemberToTrackActivity.LON)
                        + " (" + lastPosition.get(MemberToTrackActivity.LAST_DATE) + ")");
                // The chooser lets the user pick which app sends the text.
                startActivity(Intent.createChooser(sendIntent, "Send alert:"));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This must be the same path used in onCreate, or the listener stays registered after the
        // activity is gone.
        FirebaseDatabase.getInstance().getReference().child("Users").child(Globalinfo.phoneNumber)
                .removeEventListener(listener);
        super.onDestroy();
    }

    //disable back button
    @Override
    public void onBackPressed() {

    }
}
