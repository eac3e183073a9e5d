/*
 * Tests the class message board end to end. A teacher's Chatroom for room "5a" sends a message
 * that must reach the server and show up on a pupil's board page in MainActivity. The test then
 * checks pause and resume, paging away and back, and that a destroyed Chatroom stops receiving.
 * benachrichtigungen feeds one push message into FCM_Messaging_Service under given settings and
 * counts the notifications. The last test checks that both klassenumwandler methods turn each
 * Klassenauswahl choice into the matching klassen_array entry.
 */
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
import org.robolectric.android.controller.ActivityController;

import schulserver.Schulserver;

@RunWith(RobolectricTestRunner.class)
public class SchwarzesBrettTest {
    Application app = RuntimeEnvironment.getApplication();

    static String letzteNachricht(ListView liste) {
        // The last adapter item is the newest message, formatted as "author: text".
        Chatnachricht n = (Chatnachricht) liste.getAdapter().getItem(liste.getAdapter().getCount() - 1);
        return n.getAutor() + ": " + n.getText();
    }

    static void senden(Chatroom chatroom, String text) {
        ((EditText) chatroom.findViewById(R.id.msg_input)).setText(text);
        ((Button) chatroom.findViewById(R.id.btn_send)).performClick();
    }

    ActivityController<Chatroom> brettDerKlasse5a() {
        return Robolectric.buildActivity(Chatroom.class, new Intent(app, Chatroom.class).putExtra("room_name", "5a")).setup();
    }

    @Test
    public void lehrerNachrichtErscheintBeiSchuelernDerKlasse() throws Exception {
        Schulserver.starten();
        // The saved teacher name "MUE" becomes the author of sent messages.
        Speicherklasse.speichern(app, "lehrerspeicher", "MUE");
        Speicherklasse.speichern(app, "auswahl", "lehrer");
        ActivityController<Chatroom> lehrer = brettDerKlasse5a();
        senden(lehrer.get(), "Sportzeug mitbringen");
        ListView lehrerliste = (ListView) lehrer.get().findViewById(R.id.chatliste);
        assertEquals("MUE: Sportzeug mitbringen", letzteNachricht(lehrerliste));
        // The input field must be emptied after sending.
        assertEquals("", ((EditText) lehrer.get().findViewById(R.id.msg_input)).getText().toString());
        // Sending reaches the server on another thread, so its received messages are polled with
        // warten.
        Schuldaten.warten(() -> Schulserver.nachrichten.contains(Map.of("title", "MUE", "nachricht", "Sportzeug mitbringen", "klasse", "5a")));

        Speicherklasse.speichern(app, "auswahl", "schueler");
        // The pupil's class 05A must lead to room "5a", the room the teacher wrote to.
        Speicherklasse.speichern(app, "klassenspeicher", "05A");
        ActivityController<MainActivity> schueler = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager seiten = (ViewPager) schueler.get().findViewById(R.id.viewpager);
        // Page 2 is the third page, Schwarzes Brett, which only a pupil's pager has.
        seiten.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView brett = (ListView) schueler.get().findViewById(R.id.chatlisteSchueler);
        assertEquals("MUE: Sportzeug mitbringen", letzteNachricht(brett));
        int anzahl = brett.getAdapter().getCount();

        // Pause und Rückkehr behalten die Nachrichten; nach dem Weg- und Zurückblättern kommt eine neue genau einmal an
        schueler.pause().resume();
        // An unchanged count shows that pause and resume do not load the messages a second time.
        assertEquals(anzahl, brett.getAdapter().getCount());
        seiten.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        seiten.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        senden(lehrer.get(), "Morgen Wandertag");
        // Looked up again because paging to page 0 and back can rebuild the page's views.
        brett = (ListView) schueler.get().findViewById(R.id.chatlisteSchueler);
        // Exactly one more item: the new message arrives once, not once per visit to the page.
        assertEquals(anzahl + 1, brett.getAdapter().getCount());
        assertEquals("MUE: Morgen Wandertag", letzteNachricht(brett));

        // Das geschlossene Brett des Lehrers bekommt keine Nachrichten mehr
        int lehreranzahl = lehrerliste.getAdapter().getCount();
        lehrer.pause().stop().destroy();
        // A freshly built Chatroom sends, so the destroyed teacher screen is the only one whose
        // count must stay unchanged.
        senden(brettDerKlasse5a().get(), "Elternabend");
        assertEquals(lehreranzahl, lehrerliste.getAdapter().getCount());
    }

    /**
     * Sets role, class 05A, chat notifications on and the chatroom flag, then clears all
     * notifications so the count covers only this one message.
     */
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
        // The service gets a RemoteMessage whose sender is the given topic and whose data carries
        // title, text and target class.
        Robolectric.buildService(FCM_Messaging_Service.class).create().get().onMessageReceived(new RemoteMessage(von, daten));
        return shadowOf(nm).size();
    }

    @Test
    public void pushNachrichtNurFuerDieEigeneKlasse() {
        // A pupil is notified only for topic /topics/info, only for the own class 5a and only
        // while "chatroom" is "aus"; a teacher is notified even for class 6b.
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
            // Calls the selection handler directly for each spinner position; the auswahl field
            // then holds the class code chosen there.
            auswahl.onItemSelected(spinner, null, i, i);
            assertEquals(raeume[i], fcm.klassenumwandler(auswahl.auswahl));
            assertEquals(raeume[i], new Fragment_Schuelerchatraum().klassenumwandler(auswahl.auswahl));
        }
        // A class code outside the list gives the "keine Klassentreffer" result in both
        // converters.
        assertEquals("keine Klassentreffer", fcm.klassenumwandler("11A"));
        assertEquals("keine Klassentreffer", new Fragment_Schuelerchatraum().klassenumwandler("11A"));
    }
}
