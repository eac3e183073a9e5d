package de.belnotro.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schulserver.Schulserver;

@RunWith(RobolectricTestRunner.class)
public class SchwarzesBrettTest {
    Application app = RuntimeEnvironment.getApplication();

    static String letzteNachricht(ListView liste) {
        Chatnachricht n = (Chatnachricht) liste.getAdapter().getItem(liste.getAdapter().getCount() - 1);
        return n.getAutor() + ": " + n.getText();
    }

    @Test
    public void lehrerNachrichtErscheintBeiSchuelernDerKlasse() throws Exception {
        Schulserver.starten();
        Speicherklasse.speichern(app, "lehrerspeicher", "MUE");
        Speicherklasse.speichern(app, "auswahl", "lehrer");
        Chatroom chatroom = Robolectric.buildActivity(Chatroom.class,
                new Intent(app, Chatroom.class).putExtra("room_name", "5a")).setup().get();
        ((EditText) chatroom.findViewById(R.id.msg_input)).setText("Sportzeug mitbringen");
        ((Button) chatroom.findViewById(R.id.btn_send)).performClick();
        assertEquals("MUE: Sportzeug mitbringen", letzteNachricht((ListView) chatroom.findViewById(R.id.chatliste)));
        assertEquals("", ((EditText) chatroom.findViewById(R.id.msg_input)).getText().toString());
        Schuldaten.warten(() -> Schulserver.nachrichten.contains(Map.of("title", "MUE", "nachricht", "Sportzeug mitbringen", "klasse", "5a")));

        Speicherklasse.speichern(app, "auswahl", "schueler");
        Speicherklasse.speichern(app, "klassenspeicher", "05A");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MUE: Sportzeug mitbringen", letzteNachricht((ListView) activity.findViewById(R.id.chatlisteSchueler)));
    }

    int benachrichtigungen(String auswahl, String chatroom, String von, String anKlasse) {
        Speicherklasse.speichern(app, "auswahl", auswahl);
        Speicherklasse.speichern(app, "klassenspeicher", "05A");
        Speicherklasse.speichern(app, "chatbenachrichtigungen", "an");
        Speicherklasse.speichern(app, "chatroom", chatroom);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        Map<String, String> daten = new HashMap<String, String>();
        daten.put("title", "MUE");
        daten.put("content-text", "Sportzeug mitbringen");
        daten.put("klasse", anKlasse);
        Robolectric.buildService(FCM_Messaging_Service.class).create().get().onMessageReceived(new RemoteMessage(von, daten));
        return shadowOf(nm).size();
    }

    @Test
    public void pushNachrichtNurFuerDieEigeneKlasse() {
        assertEquals(1, benachrichtigungen("schueler", "aus", "/topics/info", "5a"));
        assertEquals(0, benachrichtigungen("schueler", "aus", "/topics/info", "6b"));
        assertEquals(0, benachrichtigungen("schueler", "an", "/topics/info", "5a"));
        assertEquals(0, benachrichtigungen("schueler", "aus", "/topics/andere", "5a"));
        assertEquals(1, benachrichtigungen("lehrer", "aus", "/topics/info", "6b"));
    }

    @Test
    public void klassenkuerzelUndChatraumnamePassenZusammen() {
        Klassenauswahl auswahl = Robolectric.buildActivity(Klassenauswahl.class).setup().get();
        Spinner spinner = (Spinner) auswahl.findViewById(R.id.klassenspinner);
        String[] raeume = app.getResources().getStringArray(R.array.klassen_array);
        FCM_Messaging_Service fcm = new FCM_Messaging_Service();
        for (int i = 0; i < raeume.length; i++) {
            auswahl.onItemSelected(spinner, null, i, i);
            assertEquals(raeume[i], fcm.klassenumwandler(auswahl.auswahl));
            assertEquals(raeume[i], new Fragment_Schuelerchatraum().klassenumwandler(auswahl.auswahl));
        }
        assertEquals("keine Klassentreffer", fcm.klassenumwandler("11A"));
        assertEquals("keine Klassentreffer", new Fragment_Schuelerchatraum().klassenumwandler("11A"));
    }
}
