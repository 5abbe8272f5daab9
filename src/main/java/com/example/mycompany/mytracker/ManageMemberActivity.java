/*
 * Shows the followers screen: a toolbar titled "Followers" with white text, and a
 * ManageMembersFragment in manageMemberFrame. The back button does nothing on this screen.
 */
package com.example.mycompany.mytracker;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class ManageMemberActivity extends AppCompatActivity {

    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_member);
        setTitle("Followers");
        //creating and customizing toolbar
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(mToolbar);

        // replace removes any fragment already in the frame before adding the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.manageMemberFrame,new ManageMembersFragment()).commit();
    }

    //disable back button
    @Override
    public void onBackPressed() {

    }

}
