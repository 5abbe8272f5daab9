/*
 * Shows the members screen: a toolbar titled "Members" with white text, and a
 * MembersToTrackFragment in trackMemberFrame. The back button does nothing here.
 */
package com.example.mycompany.mytracker;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class MemberToTrackActivity extends AppCompatActivity {

     Toolbar mToolbar;
     /**
      * Public constant strings that other classes can reach as MemberToTrackActivity.CODE,
      * MemberToTrackActivity.PHONE and so on.
      */
     final public static String CODE = "code123456987";
    final public static String LAST_DATE = "lastDate123456789";
    final public static String PHONE = "phone12345687";
    final public static String LAT = "lat123456789";
    final public static String LON = "lon123456789";
    final public static String USER_NAME = "username0123456789";

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_member_to_track);
         setTitle("Members");
         //creating and customizing toolbar
         mToolbar = findViewById(R.id.toolbar);
         mToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
         setSupportActionBar(mToolbar);

         // replace removes any fragment already in trackMemberFrame before adding the new one.
         getSupportFragmentManager().beginTransaction().replace(R.id.trackMemberFrame,new MembersToTrackFragment()).commit();

     }

     @Override
     public void onBackPressed() {

     }

 }
