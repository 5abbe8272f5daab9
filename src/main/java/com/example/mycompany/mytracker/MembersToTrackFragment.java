/*
 * Shows a RecyclerView backed by MainAdapter and registers itself as the adapter's Loader. A click
 * on a member comes back through load, which replaces the content of trackMemberFrame with a
 * MyMapFragment for that member. updateList starts filling the list, and stopUpdates in
 * onDestroyView ends it. Because of that, replacing this fragment also stops its updates.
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

/**
 * Lists the members the user may track (MainAdapter); a click shows that member's map.
 */
public class MembersToTrackFragment extends Fragment implements MainAdapter.Loader {
    private MainAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MainAdapter(getActivity());
        // The loader is set before the list is filled, so any row can call back into load.
        adapter.setLoader(this);
        recyclerView.setAdapter(adapter);
        adapter.updateList();
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        adapter.stopUpdates();
        super.onDestroyView();
    }

    @Override
    public void load(String num, String name) {
        // 0.0, 0.0 is the text shown until the member's node delivers a position. Code 0 keeps the
        // map from publishing this device's location.
        getFragmentManager().beginTransaction()
                .replace(R.id.trackMemberFrame, MyMapFragment.newInstance(num, name, 0.0, 0.0, 0)).commit();
    }
}
