/*
 * Shows one user's name and position. It starts from the coordinates given to newInstance, then
 * follows Users/<phone> through a value listener that onCreateView registers and onDestroyView
 * removes. With CODE 1 it also acts as a GPS LocationListener: onResume starts updates when
 * permission is granted or asks once otherwise, and onRequestPermissionsResult decides whether a
 * later resume may ask again. onLocationChanged writes the latitude, longitude and a formatted
 * date into the same node, and the listener then displays them. A non-null locationManager marks
 * that updates are running; they are removed in onDestroy, not in onDestroyView.
 */
package com.example.mycompany.mytracker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Shows a user's name and last position from Users/<phone>. With code 1 (the own number) it also
 * publishes each GPS location of this device there.
 */
public class MyMapFragment extends Fragment implements LocationListener {
    /**
     * The request code sent with requestPermissions; onRequestPermissionsResult handles only
     * answers that carry it.
     */
    private final int REQUEST_CODE_LOCATION = 1;
    private TextView position;
    private DatabaseReference user;
    private ValueEventListener listener;
    private LocationManager locationManager;
    /**
     * Set to true when a request is sent, so that resumes while the dialog is up do not send
     * another.
     */
    private boolean askedLocation;

    /**
     * All values travel in the arguments bundle, so the fragment can read them again when Android
     * recreates it.
     */
    public static MyMapFragment newInstance(String phone, String name, double lat, double lon, int code) {
        MyMapFragment fragment = new MyMapFragment();
        Bundle args = new Bundle();
        args.putString(MemberToTrackActivity.PHONE, phone);
        args.putString(MemberToTrackActivity.USER_NAME, name);
        args.putDouble(MemberToTrackActivity.LAT, lat);
        args.putDouble(MemberToTrackActivity.LON, lon);
        args.putInt(MemberToTrackActivity.CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_row_conact, container, false);
        Bundle args = getArguments();
        String phone = args.getString(MemberToTrackActivity.PHONE);
        String name = args.getString(MemberToTrackActivity.USER_NAME);
        ((TextView) view.findViewById(R.id.textView1)).setText(name == null ? phone : name);
        position = view.findViewById(R.id.textView2);
        // Example: newInstance(num, name, 0.0, 0.0, 0) shows "0.0, 0.0" until the first snapshot
        // that has a position.
        position.setText(args.getDouble(MemberToTrackActivity.LAT) + ", " + args.getDouble(MemberToTrackActivity.LON));

        user = FirebaseDatabase.getInstance().getReference().child("Users").child(phone);
        listener = user.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, Object> lastPosition = (Map<String, Object>) dataSnapshot.getValue();
                // A node without LAT, such as one holding only Finders, leaves the previous text
                // in place.
                if (lastPosition != null && lastPosition.get(MemberToTrackActivity.LAT) != null) {
                    // Example: LAT 48.5 and LON 2.25 show as "48.5, 2.25 (<date>)".
                    position.setText(lastPosition.get(MemberToTrackActivity.LAT) + ", " + lastPosition.get(MemberToTrackActivity.LON)
                            + " (" + lastPosition.get(MemberToTrackActivity.LAST_DATE) + ")");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        user.removeEventListener(listener);
        super.onDestroyView();
    }

    // A request made while LoggedinActivity's is pending is dropped; the next resume asks again.
    @Override
    public void onResume() {
        super.onResume();
        // The locationManager check keeps each resume from registering this listener again.
        if (getArguments().getInt(MemberToTrackActivity.CODE) == 1 && locationManager == null) {
            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                listenToLocation();
            } else if (!askedLocation) {
                // The flag is set before asking, so the resume that follows the dialog does not
                // ask again while the answer is still coming.
                askedLocation = true;
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A granted location is listened to on the resume that follows the answer.
        if (requestCode == REQUEST_CODE_LOCATION) {
            // Any answer keeps the flag set, so a denial is not asked again while this fragment
            // lives. An empty result, which Android gives for an interrupted request, clears the
            // flag so that the next resume asks again.
            askedLocation = grantResults.length > 0;
        }
    }

    private void listenToLocation() {
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // A minimum time of 0 and a minimum distance of 0 deliver every GPS fix to
        // onLocationChanged.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    @Override
    public void onDestroy() {
        // locationManager is null when updates were never started, for example with code 0 or
        // without permission.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Writes go to the user's own node, so the value listener above shows this device's new
        // position as well.
        user.child(MemberToTrackActivity.LAT).setValue(location.getLatitude());
        user.child(MemberToTrackActivity.LON).setValue(location.getLongitude());
        // The date comes from the fix's own time, formatted in the device's default locale and
        // time zone, not from the time of the write.
        user.child(MemberToTrackActivity.LAST_DATE).setValue(DateFormat.getDateTimeInstance().format(new Date(location.getTime())));
    }
}
