/*
 * Lists the tracked people from Globalinfo.trackerMap in a RecyclerView and reports a tap on a row
 * to the Deleter given at construction. updateList copies the map into myList, making one User per
 * entry with the value as the name and the key as the number, then redraws. A tap passes that
 * row's number to delete.
 */
package com.example.mycompany.mytracker;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.Holder> {
    private List<User> myList;
    private Deleter myDeleter;

    public MyAdapter(Deleter myDeleter){
        this.myDeleter =myDeleter;
        myList = new ArrayList<>();
    }



    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                                  .inflate(R.layout.single_row_conact,viewGroup,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int i ) {
        User user = myList.get(i);
        holder.bind(user,user.getPhoneNumber());
    }

    /**
     * myList is a snapshot in the map's own iteration order, so later changes to trackerMap appear
     * only after another call.
     */
    public void updateList(){
        myList.clear();
        Iterator it = Globalinfo.trackerMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry m = (Map.Entry) it.next();
            myList.add(new User(m.getValue().toString(),m.getKey().toString()));
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return myList.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView userName , phoneNumber;
        private String UserphoneNumber;
        public Holder(View view){
            super(view);
            userName = view.findViewById(R.id.textView1);
            phoneNumber = view.findViewById(R.id.textView2);
            view.setOnClickListener(this);
        }
        public void bind(User user,String num){
            // The number is stored because holders are reused; a click then reports the number of
            // the row currently bound.
            this.UserphoneNumber = num;
            userName.setText(user.getUserName());
            phoneNumber.setText(user.getPhoneNumber());
        }
        @Override
        public void onClick(View view) {
            myDeleter.delete(UserphoneNumber);
        }
    }

    /**
     * Implemented by the owner of the list; it receives the number, taken from the trackerMap key,
     * of the tapped row.
     */
    public interface Deleter{
        public void delete(String num);
    }
}
