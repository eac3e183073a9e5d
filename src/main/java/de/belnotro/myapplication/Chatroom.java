/*
 * Chat screen for one room of the Firebase Realtime Database, whose name comes from the room_name
 * intent extra. Sending pushes a new child holding name and msg under the room node and asks the
 * notification server to inform the other users. A child listener on the same node feeds every
 * existing and new message into a list, which is then set again as the ListView's adapter. The
 * listener is registered in onCreate and removed in onDestroy, and onResume and onPause switch a
 * stored chatroom flag between an and aus.
 */
package de.belnotro.myapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Chatroom extends AppCompatActivity {
    Button senden;
    //Nachrichtenfeld
    EditText nachrichteneingabe;
    //Überschrift der Chatnachrichtenliste
    TextView chatueberschrift;
    //Liste der Chatnachrichten
    ListView anzeigeliste;
    //Array für die Chatnachrichten
    ArrayList<Chatnachricht> chatnachrichtenlisten = new ArrayList<Chatnachricht>();
    //Adapter für die Chatnachrichten
    ChatnachrichtenArrayAdapter arrayAdapter;
    //Chatraum und sein Listener, der in onDestroy entfernt wird
    DatabaseReference chatraum_root;
    /**
     * Kept so onDestroy can detach exactly the listener registered in onCreate.
     */
    ChildEventListener chatraumListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatroom_mit_liste2);
        senden = (Button)findViewById(R.id.btn_send);
        nachrichteneingabe = (EditText)findViewById(R.id.msg_input);
        chatueberschrift = (TextView)findViewById(R.id.chatroomueberschrift);
        //Initialisierung der ListView
        anzeigeliste = (ListView)findViewById(R.id.chatliste);

        // The author name written with each message is read from the stored value lehrerspeicher.
        String user_name = Speicherklasse.laden(this,"lehrerspeicher");
        //Aufrufen der ausgewählten Position
        String room_name = getIntent().getExtras().get("room_name").toString();
        chatueberschrift.setText("Schwarzes Brett der " + room_name);

        // The room name is used directly as a top-level key, so every room has its own child node.
        chatraum_root = FirebaseDatabase.getInstance().getReference().child(room_name);

        String auswahl = Speicherklasse.laden(this, "auswahl");

        // Both a click and a focus change on the input scroll to the newest message, for example
        // when the keyboard opens.
        nachrichteneingabe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nachrichtenRunterscrollen();
                Log.d("MyAppChat", "Nachrichteneingabe setOnClickListener");
            }
        });

        nachrichteneingabe.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                nachrichtenRunterscrollen();
                Log.d("MyAppChat", "Nachrichteneingabe setOnFocusChangedListener");
            }
        });


        senden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a fully empty field is skipped; whitespace-only text is still sent.
                if(!nachrichteneingabe.getText().toString().equalsIgnoreCase("")) {

                    Map<String, Object> map;
                    // push() generates a unique, time-ordered key on the client, so each message
                    // gets its own child and two senders never overwrite each other.
                    String tmp_key = chatraum_root.push().getKey();
                    map = new HashMap<String, Object>();

                    chatraum_root.updateChildren(map);

                    DatabaseReference msg_root = chatraum_root.child(tmp_key);
                    Map<String, Object> map2 = new HashMap<String, Object>();
                    map2.put("name", user_name);
                    map2.put("msg", nachrichteneingabe.getText().toString());

                    // Both fields go in one update, so listeners receive the message with name and
                    // msg together.
                    msg_root.updateChildren(map2);
                    //Benachrichtigung über den Server an die anderen Nutzer versenden
                    notificationVersenden(user_name, nachrichteneingabe.getText().toString(),room_name);
                    
                    // Clearing comes after the notification call, which still reads the text from
                    // the field.
                    nachrichteneingabe.setText("");
                }
            }
        });

        // onChildAdded fires once for each message already stored and then for each new one, so
        // the list fills on opening and grows live.
        chatraumListener = chatraum_root.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                append_chat_conversation(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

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

    }

    private void append_chat_conversation(DataSnapshot dataSnapshot) {
        Log.d("MyAppChatroom", "append_chat_conversation ausgefuert");

        // Firebase returns children sorted by key, so msg comes before name; each pass reads that
        // pair, which requires every message node to hold exactly these two children.
        Iterator i = dataSnapshot.getChildren().iterator();

        while (i.hasNext()){
            String chat_msg = (String)((DataSnapshot)i.next()).getValue();
            String chat_user_name = (String)((DataSnapshot)i.next()).getValue();

            //Liste erweitern
            chatnachrichtenlisten.add(new Chatnachricht(chat_msg, chat_user_name));    //Hinzufügen je eines neuen Objekts vom Typ Chatnachricht zur ArrayList namens chatnachrichtenlisten
        }
        // A new adapter over the whole list is set on each call, so the ListView shows everything
        // collected so far.
        arrayAdapter = new ChatnachrichtenArrayAdapter(this,R.layout.list_adapter_layout_chatnachricht,chatnachrichtenlisten); //Erstellen des ArrayAdapters für chatnachrichtenlisten
        anzeigeliste.setAdapter(arrayAdapter);
    }

    public void notificationVersenden(String autor, String nachrichtentext,String klasse){
        SendenUndEmpfangen sendenUndEmpfangen = new SendenUndEmpfangen();
        sendenUndEmpfangen.sendToServer(autor,nachrichtentext,klasse);
        Log.d("MyAppChatroom", "room_name1: " + klasse);
    }

    private void nachrichtenRunterscrollen()
    {
        // Posting defers the scroll until the ListView has handled pending layout; before the
        // first message arrives arrayAdapter is null and nothing happens.
        anzeigeliste.post(new Runnable() {
            @Override
            public void run() {
                if (arrayAdapter != null){
                    anzeigeliste.setSelection(arrayAdapter.getCount() - 1);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("MyAppChatroom", "In Callback-Methode: onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("MyAppChatroom", "In Callback-Methode: onResume()");
        // The stored chatroom flag reads an only between onResume and onPause, that is while this
        // screen is in the foreground.
        Speicherklasse.speichern(this,"chatroom","an");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("MyAppChatroom", "In Callback-Methode: onPause()");
        Speicherklasse.speichern(this,"chatroom","aus");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("MyAppChatroom", "In Callback-Methode: onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("MyAppChatroom", "In Callback-Methode: onDestroy()");
        // Without this the listener would keep appending to the list of a destroyed activity.
        chatraum_root.removeEventListener(chatraumListener);
    }

}
