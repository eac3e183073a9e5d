/*
 * Robolectric tests of the login screen SchuelerLehrerauswahl, reached the way a first start
 * reaches it. Setup seeds one pupil and one teacher, starts MainActivity with no saved role, and
 * builds the screen from the intent MainActivity started. absenden fills the input fields, clicks
 * a button and returns the latest toast. imHintergrund also holds back the background work to
 * prove the click itself neither toasts nor navigates. Each test checks the validation messages
 * first, then a successful login that saves the role and returns to MainActivity.
 */
package de.belnotro.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnmeldungTest {
    Application app = RuntimeEnvironment.getApplication();
    SchuelerLehrerauswahl auswahl;

    @Before
    public void vorbereiten() throws Exception {
        Schuldaten.vorbereiten();
        // The pupil with card number 4711 in class 05A is what the later successful pupil login
        // expects to see as "Max Muster (05A)".
        Schuldaten.zeile(Schuldaten.VERTRETUNGSPLAN, "INSERT INTO pupils VALUES (?, ?, ?, ?, ?)", "05A", "Muster", "Max", "1.2.2014", "4711");
        // The password is stored as its SHA-256 hash, so the test expects "geheim" to match while
        // "Geheim" fails.
        Schuldaten.zeile(Schuldaten.HOMEPAGE, "INSERT INTO c6k0y_users VALUES (?, SHA2(?, 256))", "mue", "geheim");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no saved "auswahl", MainActivity starts the selection screen, and that exact intent
        // is used to build the activity under test.
        auswahl = Robolectric.buildActivity(SchuelerLehrerauswahl.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    String absenden(int knopf, String... eingaben) {
        // A single input means the card number field; otherwise the two inputs go to user name and
        // password, in that order.
        int[] felder = eingaben.length == 1 ? new int[] {R.id.schuelerausweisnrEingabe} : new int[] {R.id.benutzerEingabe, R.id.pwEingabe};
        for (int i = 0; i < felder.length; i++) {
            ((EditText) auswahl.findViewById(felder[i])).setText(eingaben[i]);
        }
        auswahl.findViewById(knopf).performClick();
        // Idling runs posted main-thread work such as onPostExecute, so the toast read next
        // reflects the click's result.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    // Der Server wird im Hintergrund gefragt: der Klick kehrt ohne Antwort zurück, die kommt danach
    String imHintergrund(int knopf, String... eingaben) {
        List<Runnable> hintergrund = new ArrayList<Runnable>();
        // Background runnables are only collected here, replacing the run-at-once executor set by
        // Schuldaten.vorbereiten, so the click's immediate effect can be checked on its own.
        ShadowPausedAsyncTask.overrideExecutor(hintergrund::add);
        int toasts = ShadowToast.shownToastCount();
        absenden(knopf, eingaben);
        // Neither a new toast nor a started activity may appear before the background work runs,
        // which proves the answer arrives only afterwards.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(shadowOf(auswahl).peekNextStartedActivity());
        // Running the held work and then idling delivers its result on the main thread, producing
        // the final toast.
        hintergrund.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    void gehtZurStartseite() {
        Intent i = shadowOf(auswahl).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // Masking with the flag checks that FLAG_ACTIVITY_CLEAR_TOP is set, whatever other flags
        // the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void schuelerMeldetSichMitAusweisnummerAn() {
        auswahl.findViewById(R.id.schuelerbutton).performClick();
        assertEquals(View.VISIBLE, auswahl.findViewById(R.id.schuelerausweisnrEingabe).getVisibility());
        assertEquals(View.GONE, auswahl.findViewById(R.id.pwEingabe).getVisibility());

        // Even a single blank gets the prompt asking for the card number.
        assertEquals("Trage die Nummer von deinem Schüerausweis ein", absenden(R.id.pwWeiterSchueler, " "));
        assertEquals("Falche Nummer!", absenden(R.id.pwWeiterSchueler, "999"));
        assertNull(shadowOf(auswahl).getNextStartedActivity());
        // A rejected number neither navigates nor saves a role.
        assertNull(Speicherklasse.laden(app, "auswahl"));

        assertEquals("Max Muster (05A)", imHintergrund(R.id.pwWeiterSchueler, "4711"));
        assertEquals("05A", Speicherklasse.laden(app, "klassenspeicher"));
        assertEquals("schueler", Speicherklasse.laden(app, "auswahl"));
        gehtZurStartseite();
    }

    @Test
    public void lehrerMeldetSichMitBenutzerUndPasswortAn() {
        auswahl.findViewById(R.id.lehrerbutton).performClick();
        assertEquals(View.VISIBLE, auswahl.findViewById(R.id.pwEingabe).getVisibility());
        assertEquals(View.GONE, auswahl.findViewById(R.id.schuelerausweisnrEingabe).getVisibility());

        // Empty user name and empty password are each reported with their own message before the
        // server is asked.
        assertEquals("Benutzernamen eingeben", absenden(R.id.pwWeiter, "", "geheim"));
        assertEquals("Passwort eingeben", absenden(R.id.pwWeiter, "mue", ""));
        assertEquals("Der Benutzer xyz existiert nicht.", absenden(R.id.pwWeiter, "xyz", "geheim"));
        // The same user with a different case in the password is rejected, so the comparison is
        // case-sensitive.
        assertEquals("falsches Passwort", absenden(R.id.pwWeiter, "mue", "Geheim"));
        assertNull(shadowOf(auswahl).getNextStartedActivity());

        imHintergrund(R.id.pwWeiter, "mue", "geheim");
        assertEquals("mue", Speicherklasse.laden(app, "lehrerspeicher"));
        assertEquals("lehrer", Speicherklasse.laden(app, "auswahl"));
        gehtZurStartseite();
    }
}
