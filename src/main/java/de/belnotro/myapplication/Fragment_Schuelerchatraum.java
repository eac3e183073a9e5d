/*
 * Shows a class's chat board from Firebase Realtime Database. The class saved under
 * "klassenspeicher" is mapped by klassenumwandler to a child node name. A ChildEventListener on
 * that node parses each added or changed child into Chatnachricht entries and rebuilds the
 * adapter. onDestroyView removes the listener and empties the list. onResume and onPause store
 * "an" or "aus" under "chatroom" while the board is visible or hidden.
 */
package de.belnotro.myapplication;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Iterator;

public class Fragment_Schuelerchatraum extends Fragment{

    ChatnachrichtenArrayAdapter arrayAdapter;
    /**
     * Outlives the view, so it must be cleared in onDestroyView; a new listener replays every
     * existing child, which would otherwise duplicate the entries.
     */
    ArrayList<Chatnachricht> chatnachrichtenlisten = new ArrayList<Chatnachricht>();
    ListView anzeigeliste;
    TextView chatueberschrift;
    //Chatraum und sein Listener, der in onDestroyView entfernt wird
    DatabaseReference chatraum_root;
    ChildEventListener chatraumListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.schuelerchatraum,  container, false);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setHasOptionsMenu(true);
        chatueberschrift=(TextView)view.findViewById(R.id.schuelerchatraumueberschrift);
        anzeigeliste = (ListView) view.findViewById(R.id.chatlisteSchueler);


        // An unknown or unmapped class yields "keine Klassentreffer", which then names both the
        // heading and the database node read.
        String room_name=klassenumwandler(Speicherklasse.laden(getActivity(),"klassenspeicher"));
        chatueberschrift.setText("Schwarzes Brett der "+room_name);
        chatraum_root = FirebaseDatabase.getInstance().getReference().child(room_name);

        Log.d("MyAppSchuelerchat","chatraum_root: "+chatraum_root);

        // The listener is removed with the view in onDestroyView.
        chatraumListener = chatraum_root.addChildEventListener(new ChildEventListener()
        {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey)
            {
                // Firebase calls this once for each existing child when the listener is attached,
                // then for each new one.
                append_chat_conversation(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s)
            {
                // A changed child is parsed and appended again; its earlier entries stay in the
                // list.
                append_chat_conversation(dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        return view;
    }


    private void append_chat_conversation(DataSnapshot dataSnapshot)
    {
      try{
        Log.d("MyAppSchuelerchat","append_chat_conversation ausgefuert");
        // Each child is read in pairs, the first value as the message and the second as the user
        // name, in the key order Firebase delivers. With an odd count, the last next() throws;
        // pairs read before that are kept, but the adapter is not rebuilt.
        Iterator i = dataSnapshot.getChildren().iterator();
        while(i.hasNext())
        {
            String chat_msg = (String)((DataSnapshot)i.next()).getValue();
            String chat_user_name = (String)((DataSnapshot)i.next()).getValue();
            chatnachrichtenlisten.add(new Chatnachricht(chat_msg,chat_user_name));
        }
        //Inplaziert List Adapter
        arrayAdapter = new ChatnachrichtenArrayAdapter(getActivity(), R.layout.list_adapter_layout_chatnachricht, chatnachrichtenlisten);
        anzeigeliste.setAdapter(arrayAdapter);

      }
      catch (Exception e){
          Log.d("MyAppSchuelerchat","append_chat_exception:"+e.toString());
      }

    }

    //Wandelt die gespeicherte Klassenbezeichnung in den Namen des Chatraums um
    public String klassenumwandler(String auswahl)
    {
        // Maps the stored class name to a room name, ignoring case: "07c" gives "7c", "10A" gives
        // "EF" and "QU 3/4" gives "Q2". A null argument throws, because equalsIgnoreCase is called
        // on it.
        String klasse;
        klasse =
                auswahl.equalsIgnoreCase("05A") ? "5a" :
                auswahl.equalsIgnoreCase("05B") ? "5b" :
                auswahl.equalsIgnoreCase("05C") ? "5c" :
                auswahl.equalsIgnoreCase("05D") ? "5d" :
                auswahl.equalsIgnoreCase("05E") ? "5e" :
                auswahl.equalsIgnoreCase("06A") ? "6a" :
                auswahl.equalsIgnoreCase("06B") ? "6b" :
                auswahl.equalsIgnoreCase("06C") ? "6c" :
                auswahl.equalsIgnoreCase("06D") ? "6d" :
                auswahl.equalsIgnoreCase("06E") ? "6e" :
                auswahl.equalsIgnoreCase("07A") ? "7a" :
                auswahl.equalsIgnoreCase("07B") ? "7b" :
                auswahl.equalsIgnoreCase("07C") ? "7c" :
                auswahl.equalsIgnoreCase("07D") ? "7d" :
                auswahl.equalsIgnoreCase("07E") ? "7e" :
                auswahl.equalsIgnoreCase("08A") ? "8a" :
                auswahl.equalsIgnoreCase("08B") ? "8b" :
                auswahl.equalsIgnoreCase("08C") ? "8c" :
                auswahl.equalsIgnoreCase("08D") ? "8d" :
                auswahl.equalsIgnoreCase("08E") ? "8e" :
                auswahl.equalsIgnoreCase("09A") ? "9a" :
                auswahl.equalsIgnoreCase("09B") ? "9b" :
                auswahl.equalsIgnoreCase("09C") ? "9c" :
                auswahl.equalsIgnoreCase("09D") ? "9d" :
                auswahl.equalsIgnoreCase("09E") ? "9e" :
                auswahl.equalsIgnoreCase("10A") ? "EF" :
                        auswahl.equalsIgnoreCase("QU 1/2") ? "Q1" :
                auswahl.equalsIgnoreCase("QU 3/4") ? "Q2" :
                        "keine Klassentreffer";
        return klasse;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.v("MyAppSchuelerchatroom", "In Callback-Methode: onResume()");
        // Marks the board as shown whenever the fragment is in the foreground.
        Speicherklasse.speichern(getActivity(),"chatroom","an");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("MyAppSchuelerchatroom", "In Callback-Methode: onPause()");
        Speicherklasse.speichern(getActivity(),"chatroom","aus");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops callbacks that would touch the destroyed list view; the clear lets the next
        // onCreateView rebuild the list from the replayed children.
        chatraum_root.removeEventListener(chatraumListener);
        chatnachrichtenlisten.clear();
    }
}
