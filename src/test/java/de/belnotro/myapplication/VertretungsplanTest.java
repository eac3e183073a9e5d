package de.belnotro.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schulserver.Schulserver;

@RunWith(RobolectricTestRunner.class)
public class VertretungsplanTest {
    Application app = RuntimeEnvironment.getApplication();
    String heute = eigeneKalenderklasse.datumAktTag();
    String naechsterSchultag = eigeneKalenderklasse.datumFolgetag();

    @Before
    public void vorbereiten() throws Exception {
        Schuldaten.vorbereiten();
        Schuldaten.vertretung("Vertretung", "MUE", "3", "SCH", "05A", heute);
        Schuldaten.vertretung("Entfall", "", "5", "WEB", "05A", naechsterSchultag);
        Schuldaten.vertretung("Vertretung", "MUE", "1", "SCH", "05A", "31.2.");
        Schuldaten.vertretung("Raumwechsel", "KLE", "6", "MUE", "06B", heute);
    }

    MainActivity starten(String auswahl, String klasse, String lehrer) {
        Speicherklasse.speichern(app, "auswahl", auswahl);
        Speicherklasse.speichern(app, "klassenspeicher", klasse);
        Speicherklasse.speichern(app, "lehrerspeicher", lehrer);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Set<String> stunden(MainActivity activity) {
        ListAdapter liste = ((ListView) activity.findViewById(R.id.listview_vertretungen)).getAdapter();
        Set<String> stunden = new TreeSet<String>();
        for (int i = 0; i < liste.getCount(); i++) {
            stunden.add(((Vertretungsstunde) liste.getItem(i)).getStunden());
        }
        return stunden;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void vertretungenDerKlasseUndDesLehrers() {
        MainActivity schueler = starten("schueler", "05a", null);
        assertEquals(Set.of("3", "5"), stunden(schueler));
        assertEquals("", text(schueler, R.id.keineVertretungAnzeige));
        ListView liste = (ListView) schueler.findViewById(R.id.listview_vertretungen);
        TextView fachUndRaum = (TextView) liste.getAdapter().getView(0, null, liste).findViewById(R.id.textView4);
        assertEquals("D (R101)", fachUndRaum.getText().toString());

        assertEquals(Set.of("3", "6"), stunden(starten("lehrer", null, "mue")));
        assertEquals("Aktuell hast du keine Vertretungsstunden", text(starten("lehrer", null, "XYZ"), R.id.keineVertretungAnzeige));
    }

    @Test
    public void statistikZaehltVertretungenUndAusfall() throws Exception {
        int woche = eigeneKalenderklasse.gibErsteKalenderwocheVonMonat(8) + 1;
        String sql = "INSERT INTO lessons (lehrer, fach, wochentag, kw" + woche + ", kw" + (woche + 1) + ") VALUES (?, ?, ?, ?, ?)";
        Schuldaten.zeile(Schuldaten.VERTRETUNGSPLAN, sql, "MUE", "V", "3", "1", "1");
        Schuldaten.zeile(Schuldaten.VERTRETUNGSPLAN, sql, "MUE", "V", "4", "1", "1");
        Schuldaten.zeile(Schuldaten.VERTRETUNGSPLAN, sql, "MUE", "M", "2", "x", "x");
        Schuldaten.zeile(Schuldaten.VERTRETUNGSPLAN, sql, "SCH", "V", "2", "1", "x");

        MainActivity activity = starten("lehrer", null, "MUE");
        activity.findViewById(R.id.stastistikbutton).performClick();
        Vertretungsstatistik statistik = Robolectric.buildActivity(Vertretungsstatistik.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+4", text(statistik, R.id.textView11));
        assertEquals("-2", text(statistik, R.id.textView13));
        assertEquals("=2", text(statistik, R.id.textView15));
        assertEquals("64.3€", text(statistik, R.id.textView17));
        assertEquals("", text(statistik, R.id.textView18));
        assertEquals("4", Speicherklasse.laden(app, "anzahlVertretungsstunden"));

        // Erst ab 4 Vertretungsstunden gibt es Geld; bei genau 3 die Vorschau auf die vierte
        statistik.beschrifteTextfelder(3, 1);
        assertEquals("0", text(statistik, R.id.textView17));
        assertEquals("Hinweis:\nErst ab 4 Vertretungsstunden gibt es Geld.", text(statistik, R.id.textView18));
        assertEquals("Sammel noch eine Stunde und du bekommst: 96.45€", text(statistik, R.id.textView19));
        statistik.beschrifteTextfelder(3, 3);
        assertEquals("", text(statistik, R.id.textView19));
    }

    @Test
    public void hintergrunddienstMeldetGeaenderteListe() throws Exception {
        starten("schueler", "05A", null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int logs = Schulserver.logs.size();
        Robolectric.buildService(Hintergrundservice.class).create().startCommand(0, 1);
        Schuldaten.warten(() -> Schulserver.logs.size() > logs);
        assertEquals(0, shadowOf(nm).size());

        Schuldaten.vertretung("Vertretung", "WEB", "2", "SCH", "05A", heute);
        Robolectric.buildService(Hintergrundservice.class).create().startCommand(0, 1);
        Schuldaten.warten(() -> Schulserver.logs.size() > logs + 1);
        assertEquals(1, shadowOf(nm).size());
        assertTrue(Schulserver.logs.get(logs + 1).contains("Listen sind NICHT gleich"));
    }

    @Test
    public void datenbankabfragenLiefernWasDieDatenbankHaelt() throws Exception {
        assertEquals("[{\"Stunde\":\"6\",\"vorherigeKlasse\":\"06B\"}]", new DatenbankabfrageMitPhpApi2(app)
                .SQLBefehlErgebnisAlsJSONString("SELECT Stunde, vorherigeKlasse FROM substitutions WHERE Vertreter='KLE'"));
        Schuldaten.zeile(Schuldaten.HOMEPAGE, "INSERT INTO c6k0y_users VALUES (?, ?)", "o'neil", "$2y$10$abc");
        DatenbankverbindungsklasseHP hp = new DatenbankverbindungsklasseHP(app);
        assertEquals("$2y$10$abc", hp.getVerschluesseltesPWVonBenutzer("o'neil"));
        assertEquals("kein PW gefunden", hp.getVerschluesseltesPWVonBenutzer("niemand"));
    }
}
