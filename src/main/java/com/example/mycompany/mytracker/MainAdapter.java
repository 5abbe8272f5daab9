/*
 * Feeds a RecyclerView with the numbers stored under the signed-in user's Finders node in Firebase
 * Realtime Database, each shown with the name of a matching phone contact. updateList attaches a
 * value listener. On every change, that listener reads all phone contacts, matches each finder
 * number against them, rebuilds myList and redraws; stopUpdates removes the listener. Each row
 * shows a User's name and number, and a tap passes both to the Loader given through setLoader.
 */
package com.example.mycompany.mytracker;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MyHolder> {
    private List<User> myList ;
    private Context context;
    /**
     * Must be set through setLoader before any row is tapped, because onClick calls it directly.
     */
    private Loader loader;
    private DatabaseReference dbr;
    /**
     * The currently registered database listener, kept so that stopUpdates can remove it.
     */
    private ValueEventListener listener;
    static public int  z=0;
    public MainAdapter(Context context){
        dbr = FirebaseDatabase.getInstance().getReference();
        myList = new ArrayList<>();
        this.context=context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.single_row_conact , parent , false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        User user = myList.get(position);
        holder.bind(user,user.getPhoneNumber());

    }
    @Override
    public int getItemCount() {
        return myList.size();
    }

    // Matches the user's finders against the phone contacts and fills the list
    public void updateList(){
                // The listener rebuilds the whole list on every change under Finders. It replaces the
                // previous call's listener and stays until stopUpdates.
                stopUpdates();
                // addValueEventListener delivers the current data once and then again after every
                // change under the node.
                listener = dbr.child("Users").child(Globalinfo.phoneNumber).child("Finders").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The list is cleared before the null check, so an empty or missing
                        // Finders node leaves an empty list on screen.
                        myList.clear();
                        // Only the keys, the finder phone numbers, are read from this map; its
                        // values are not used.
                        Map<String, Object> finders = (HashMap<String, Object>) dataSnapshot.getValue();
                        if(finders!= null) {
                            List<User> list_contact=new ArrayList<>();
                            // One row per phone entry, so a contact with several numbers gives
                            // several list_contact entries under the same name.
                            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                            String name="",phoneNumber ="";
                            while (cursor.moveToNext()) {
                                name=cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                // Whitespace is stripped before formatting, so "06 12 34" becomes
                                // "061234".
                                phoneNumber =cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("\\s","");
                                list_contact.add(new User(name, Globalinfo.FormatPhoneNumber(phoneNumber)));
                            }
                            cursor.close();
                            // For each finder number, the first contact that matches in any of
                            // three forms adds one row; numbers with no matching contact are not
                            // shown. The forms are the number minus countryCode length plus one
                            // leading characters, the full number, and "0" plus that shortened
                            // number. With a two-character countryCode and the key +33612345678,
                            // the shortened form is 612345678, so contacts stored as 612345678,
                            // +33612345678 or 0612345678 all match.
                            for (String number : finders.keySet()) {
                                for(User contact : list_contact) {
                                  if(contact.getPhoneNumber().equals(number.substring(Globalinfo.countryCode.length()+1,number.length()))) {
                                      myList.add(new User(contact.getUserName(), number));
                                      break;
                                  }else if(contact.getPhoneNumber().equals(number)) {
                                           myList.add(new User(contact.getUserName(), number));
                                           break;
                                   }else if(contact.getPhoneNumber().equals("0"+number.substring(Globalinfo.countryCode.length()+1,number.length()))){
                                         myList.add(new User(contact.getUserName(), number));
                                         break;
                                  }
                                }
                            }
                        }else{
                            Toast.makeText(context,"There are no contacts to track",Toast.LENGTH_LONG).show();
                        }
                        // Runs in both branches, so the view redraws even when there are no
                        // finders.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On a cancelled read, the list keeps its previous contents.
                        Toast.makeText(context,"Could not load the contacts to track",Toast.LENGTH_LONG).show();
                    }
                });

    }

    // The hosting screen calls it when its view goes.
    public void stopUpdates(){
        // Does nothing if updateList has never attached a listener.
        if (listener != null) {
            dbr.child("Users").child(Globalinfo.phoneNumber).child("Finders").removeEventListener(listener);
        }
    }

   // class for Holder of each item in the recycle view ....
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView userName ,  phoneNumber ;
        /**
         * These keep the values from the last bind, so a click reports the row this recycled
         * holder currently shows.
         */
        private String name,num;

        public MyHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.textView1);
            phoneNumber = itemView.findViewById(R.id.textView2);
            itemView.setOnClickListener(this);

        }
        public void bind(User user,String num){
            userName.setText(user.getUserName());
            phoneNumber.setText(user.getPhoneNumber());
            this.num=num;
            this.name=user.getUserName();

        }
        @Override
        public void onClick(View view) {
            loader.load(num,name);
        }
    }// end of myHolder class ...

    /**
     * Callback for a tapped row; it receives the phone number first and then the name.
     */
    public interface Loader {
        public void load(String num ,String name);
    }// end of interface class

    public void setLoader(Loader loader) {
        this.loader = loader;
    }// setter of loader ....

}// end of mainAdapter class....
