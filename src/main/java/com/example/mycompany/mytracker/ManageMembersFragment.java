/*
 * Mirrors Users/<phoneNumber>/Trackers into the shared Globalinfo.trackerMap and asks the adapter
 * to redraw after each snapshot. MyAdapter calls delete with a number. delete removes the pair on
 * both sides, and the listener then gets the smaller Trackers node and redraws. The listener lives
 * from onCreateView to onDestroyView.
 */
package com.example.mycompany.mytracker;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

/**
 * Lists the user's followers (MyAdapter); a click removes that follower on both sides.
 */
public class ManageMembersFragment extends Fragment implements MyAdapter.Deleter {
    private DatabaseReference users = FirebaseDatabase.getInstance().getReference().child("Users");
    private ValueEventListener listener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final MyAdapter adapter = new MyAdapter(this);
        recyclerView.setAdapter(adapter);
        listener = users.child(Globalinfo.phoneNumber).child("Trackers").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The map is cleared before refilling so that removed followers drop out; a null
                // snapshot, meaning no followers, leaves it empty.
                Globalinfo.trackerMap.clear();
                Map<String, String> trackers = (Map<String, String>) dataSnapshot.getValue();
                if (trackers != null) {
                    Globalinfo.trackerMap.putAll(trackers);
                }
                // Runs once per snapshot, after the shared map has been refilled.
                adapter.updateList();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        // This is the same path as the registration, so Globalinfo.phoneNumber must not change
        // while the view exists.
        users.child(Globalinfo.phoneNumber).child("Trackers").removeEventListener(listener);
        super.onDestroyView();
    }

    @Override
    public void delete(String num) {
        // These are two separate writes. Example: deleting "+33611000008" for "+33600000008"
        // removes Users/+33600000008/Trackers/+33611000008, then
        // Users/+33611000008/Finders/+33600000008.
        users.child(Globalinfo.phoneNumber).child("Trackers").child(num).removeValue();
        users.child(num).child("Finders").child(Globalinfo.phoneNumber).removeValue();
    }
}
