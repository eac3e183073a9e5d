/*
 * Robolectric tests of MainActivity, driven by the saved role. starten saves the role and class
 * 05A, builds the activity and idles the main looper. seiten joins the pager's page titles with
 * ";". The tests cover the first start (selection screen, defaults, background service), the pages
 * and board menu entry per role, the menu targets, a notification checkbox that must stay saved,
 * and Speicherklasse.clearAll.
 */
package de.belnotro.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    MainActivity starten(String auswahl) {
        // Passing null stands for a first start; the first test relies on laden then returning
        // null so the selection screen opens.
        Speicherklasse.speichern(app, "auswahl", auswahl);
        Speicherklasse.speichern(app, "klassenspeicher", "05A");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Every title is followed by ";", so a teacher's pager gives "News;Vertretungen;".
     */
    static String seiten(MainActivity activity) {
        PagerAdapter adapter = ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
        String titel = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            titel += adapter.getPageTitle(i) + ";";
        }
        return titel;
    }

    @Test
    public void ersterStartOeffnetAuswahlUndSetztStandardwerte() {
        MainActivity activity = starten(null);
        Intent naechste = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchuelerLehrerauswahl.class.getName(), naechste.getComponent().getClassName());
        assertEquals("an", Speicherklasse.laden(app, "chatbenachrichtigungen"));
        assertEquals("an", Speicherklasse.laden(app, "vertretungsbenachrichtigungen"));
        assertEquals("aus", Speicherklasse.laden(app, "chatroom"));
        assertEquals(Hintergrundservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void schuelerSiehtVertretungenUndSchwarzesBrett() {
        MainActivity activity = starten("schueler");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("News;Vertretungen;Schwarzes Brett;", seiten(activity));
        // A fresh MenuBuilder lets onCreateOptionsMenu be called directly and the board entry's
        // visibility be read back.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.schwarzesbrettid).isVisible());
    }

    @Test
    public void menuOeffnetAuswahlUndBenachrichtigungen() {
        MainActivity activity = starten("schueler");
        shadowOf(activity).clickMenuItem(R.id.klassenkurzelid);
        assertEquals(SchuelerLehrerauswahl.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.benachrichtigungenid);
        assertEquals(Benachrichtigungsverwaltung.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lehrerWaehltKlasseFuersSchwarzeBrett() {
        MainActivity activity = starten("lehrer");
        assertEquals("News;Vertretungen;", seiten(activity));
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.schwarzesbrettid).isVisible());

        shadowOf(activity).clickMenuItem(R.id.schwarzesbrettid);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position and id 25 select the 26th entry of klassen_array, which the test expects to be
        // "EF" and to arrive as room_name.
        dialog.getListView().performItemClick(null, 25, 25);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Chatroom.class.getName(), chat.getComponent().getClassName());
        assertEquals("EF", chat.getStringExtra("room_name"));
    }

    @Test
    public void benachrichtigungseinstellungBleibtGespeichert() {
        MainActivity activity = starten("schueler");
        shadowOf(activity).clickMenuItem(R.id.benachrichtigungenid);
        Intent einstellungen = shadowOf(activity).getNextStartedActivity();

        // Building the settings screen from the intent MainActivity started shows the checkbox
        // state read from storage; the chat box starts checked from the "an" default.
        Benachrichtigungsverwaltung seite = Robolectric.buildActivity(Benachrichtigungsverwaltung.class, einstellungen).setup().get();
        CheckBox chat = (CheckBox) seite.findViewById(R.id.checkBoxChatbenachrichtigung);
        assertTrue(chat.isChecked());
        // One click unchecks the box, and the new state must be saved at once as "aus".
        chat.performClick();
        assertEquals("aus", Speicherklasse.laden(app, "chatbenachrichtigungen"));

        // A second instance must read the stored "aus", while the untouched substitution box keeps
        // its "an" default.
        seite = Robolectric.buildActivity(Benachrichtigungsverwaltung.class, einstellungen).setup().get();
        assertFalse(((CheckBox) seite.findViewById(R.id.checkBoxChatbenachrichtigung)).isChecked());
        assertTrue(((CheckBox) seite.findViewById(R.id.checkBoxVertretungsbenachrichtigungen)).isChecked());
    }

    @Test
    public void clearAllLoeschtGespeicherteWerte() {
        Speicherklasse.speichern(app, "auswahl", "lehrer");
        Speicherklasse.clearAll(app);
        assertNull(Speicherklasse.laden(app, "auswahl"));
    }
}
