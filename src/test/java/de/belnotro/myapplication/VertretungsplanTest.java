/*
 * Robolectric tests drive the app against data set up with Schuldaten and answered over HTTP by
 * the Schulserver's scripts. Before each test, vorbereiten calls Schuldaten.vorbereiten and enters
 * four substitutions. starten stores the user's choice in Speicherklasse, then builds MainActivity
 * and drains the main looper. The tests then read the substitution list, the monthly statistics
 * (as activity and as fragment), the background service's notifications and logs, and the two
 * database query classes. Most checks compare the screen with what the database itself answers.
 */
package de.belnotro.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import schulserver.Schulserver;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE") // Kalenderwochen nach deutscher Zählung, wie an der Schule
public class VertretungsplanTest {
    Application app = RuntimeEnvironment.getApplication();
    String heute = eigeneKalenderklasse.datumAktTag();
    String naechsterSchultag = eigeneKalenderklasse.datumFolgetag();

    @Before
    public void vorbereiten() throws Exception {
        Schuldaten.vorbereiten();
        Schuldaten.vertretung("Vertretung", "MUE", "3", "SCH", "05A", heute);
        Schuldaten.vertretung("Entfall", "", "5", "WEB", "05A", naechsterSchultag);
        // Dated 31.2., a day that never occurs, so hour 1 must stay out of every list the tests
        // read.
        Schuldaten.vertretung("Vertretung", "MUE", "1", "SCH", "05A", "31.2.");
        // Class 06B with MUE in the fourth argument: the teacher view for MUE must list hour 6,
        // and the pupil view for 05A must not.
        Schuldaten.vertretung("Raumwechsel", "KLE", "6", "MUE", "06B", heute);
    }

    MainActivity starten(String auswahl, String klasse, String lehrer) {
        Speicherklasse.speichern(app, "auswahl", auswahl);
        Speicherklasse.speichern(app, "klassenspeicher", klasse);
        Speicherklasse.speichern(app, "lehrerspeicher", lehrer);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() takes the activity up to resumed; idling the main looper then runs the work
        // posted to it, so the adapter is filled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Set<String> stunden(MainActivity activity) {
        ListAdapter liste = ((ListView) activity.findViewById(R.id.listview_vertretungen)).getAdapter();
        // A TreeSet drops order and duplicate hours, so the result compares with Set.of by
        // content; every adapter item must be a Vertretungsstunde or the cast fails.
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
        // Class and teacher are given in other case than the seeded 05A and MUE, so matching must
        // ignore case: 05a gets hours 3 (today) and 5 (next school day), mue gets 3 and 6.
        MainActivity schueler = starten("schueler", "05a", null);
        assertEquals(Set.of("3", "5"), stunden(schueler));
        assertEquals("", text(schueler, R.id.keineVertretungAnzeige));
        ListView liste = (ListView) schueler.findViewById(R.id.listview_vertretungen);
        TextView fachUndRaum = (TextView) liste.getAdapter().getView(0, null, liste).findViewById(R.id.textView4);
        assertEquals("D (R101)", fachUndRaum.getText().toString());

        assertEquals(Set.of("3", "6"), stunden(starten("lehrer", null, "mue")));
        // An unknown teacher gives an empty list and this message, while with entries
        // keineVertretungAnzeige stays empty.
        assertEquals("Aktuell hast du keine Vertretungsstunden", text(starten("lehrer", null, "XYZ"), R.id.keineVertretungAnzeige));
    }

    // Eine Vertretung und ein Ausfall von MUE heute, dazu eine Vertretung von SCH
    static void stundenVonHeute() throws Exception {
        // Maps 0 to 7 and keeps 1 to 7 as they are, e.g. (0 + 6) % 7 + 1 = 7 and (3 + 6) % 7 + 1 =
        // 3.
        String heute = "" + ((eigeneKalenderklasse.gibAktuellenWochentag() + 6) % 7 + 1);
        // The plan table has one column per calendar week, named kw plus its number; the counts
        // below take "1" on a V row as one substitution and "x" on an M row as one cancelled hour.
        String sql = "INSERT INTO lessons (lehrer, fach, wochentag, kw" + eigeneKalenderklasse.gibAktuelleWochennummer() + ") VALUES (?, ?, ?, ?)";
        Schuldaten.zeile(Schuldaten.VERTRETUNGSPLAN, sql, "MUE", "V", heute, "1");
        Schuldaten.zeile(Schuldaten.VERTRETUNGSPLAN, sql, "MUE", "M", heute, "x");
        Schuldaten.zeile(Schuldaten.VERTRETUNGSPLAN, sql, "SCH", "V", heute, "1");
    }

    @Test
    public void statistikZaehltVertretungenUndAusfall() throws Exception {
        stundenVonHeute();
        MainActivity activity = starten("lehrer", null, "MUE");
        // The click only starts an activity; Robolectric does not launch it, so the test builds
        // Vertretungsstatistik from the captured intent itself.
        activity.findViewById(R.id.stastistikbutton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Vertretungsstatistik statistik = Robolectric.buildActivity(Vertretungsstatistik.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Die Statistik gilt dem laufenden Monat
        int monat = eigeneKalenderklasse.aktMonat() + 1;
        // The expected numbers come from Datenbankverbindungsklasse's own counts rather than fixed
        // values, so the check holds in whatever week the test runs.
        Datenbankverbindungsklasse dvk = new Datenbankverbindungsklasse(app);
        String vertretungen = "" + dvk.getMontatsvertretungsstundenanzahl("MUE", monat);
        assertEquals("+" + vertretungen, text(statistik, R.id.textView11));
        assertEquals("-" + dvk.getMontatsAusfallstundenAnzahl("MUE", monat), text(statistik, R.id.textView13));
        assertEquals(vertretungen, Speicherklasse.laden(app, "anzahlVertretungsstunden"));

        // Die Wochen des Monats sind die des laufenden Jahres
        Calendar tag = Calendar.getInstance();
        tag.set(Calendar.DAY_OF_MONTH, 1);
        // Months here are 1 to 12, and the week numbers must agree with a de-DE Calendar for the
        // first and last day of the current month.
        assertEquals(tag.get(Calendar.WEEK_OF_YEAR), eigeneKalenderklasse.gibErsteKalenderwocheVonMonat(monat));
        tag.set(Calendar.DAY_OF_MONTH, tag.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(tag.get(Calendar.WEEK_OF_YEAR), eigeneKalenderklasse.gibLetzeKalenderwocheVonMonat(monat));

        // In der ersten Woche zählt ein Montag vor dem Monatsersten nicht mit (März, oder April, wenn der März montags beginnt)
        int m = eigeneKalenderklasse.gibErstenWochentagVonMonat(3) > 1 ? 3 : 4;
        int erste = eigeneKalenderklasse.gibErsteKalenderwocheVonMonat(m);
        // Both rows mark Monday in the month's first week and in the next one; only the second
        // Monday lies in the month, so 2 marks count as 1.
        String montags = "INSERT INTO lessons (lehrer, fach, wochentag, kw" + erste + ", kw" + (erste + 1) + ") VALUES (?, ?, '1', ?, ?)";
        Schuldaten.zeile(Schuldaten.VERTRETUNGSPLAN, montags, "KLE", "V", "1", "1");
        Schuldaten.zeile(Schuldaten.VERTRETUNGSPLAN, montags, "KLE", "M", "x", "x");
        assertEquals(1, dvk.getMontatsvertretungsstundenanzahl("KLE", m));
        assertEquals(1, dvk.getMontatsAusfallstundenAnzahl("KLE", m));

        // Erst ab 4 Vertretungsstunden gibt es Geld; bei genau 3 die Vorschau auf die vierte
        statistik.beschrifteTextfelder(4, 2);
        assertEquals("=2", text(statistik, R.id.textView15));
        assertEquals("64.3€", text(statistik, R.id.textView17));
        assertEquals("", text(statistik, R.id.textView18));
        statistik.beschrifteTextfelder(3, 1);
        assertEquals("0", text(statistik, R.id.textView17));
        assertEquals("Hinweis:\nErst ab 4 Vertretungsstunden gibt es Geld.", text(statistik, R.id.textView18));
        assertEquals("Sammel noch eine Stunde und du bekommst: 96.45€", text(statistik, R.id.textView19));
        statistik.beschrifteTextfelder(3, 3);
        assertEquals("", text(statistik, R.id.textView19));

        // Ohne Server bleiben die gespeicherten Zahlen stehen, und kein Toast meldet Erfolg
        Speicherklasse.speichern(app, "anzahlVertretungsstunden", "7");
        int toasts = ShadowToast.shownToastCount();
        String port = System.getProperty("http.proxyPort");
        // The app's http requests go through the JVM proxy settings, so port 1, where the
        // Schulserver does not listen, makes each request fail.
        System.setProperty("http.proxyPort", "1");
        try {
            statistik = Robolectric.buildActivity(Vertretungsstatistik.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored in finally, so later tests in the same JVM reach the server again even if
            // building the activity throws.
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("+7", text(statistik, R.id.textView11));
        // Not only no success toast: the toast count must not grow at all.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void statistikAlsSeiteZeigtLaufendenMonatUndVertraegtVerlassen() throws Exception {
        stundenVonHeute();
        MainActivity activity = starten("lehrer", null, "MUE");
        Fragment_Vertretungsstundenstatistik seite = new Fragment_Vertretungsstundenstatistik();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, seite).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        int monat = eigeneKalenderklasse.aktMonat() + 1;
        assertEquals("+" + new Datenbankverbindungsklasse(app).getMontatsvertretungsstundenanzahl("MUE", monat),
                ((TextView) seite.getView().findViewById(R.id.textView11)).getText().toString());

        // Wer die Seite vor oder während des Ladens verlässt, bringt die App nicht zum Absturz
        List<Runnable> hintergrund = new ArrayList<Runnable>();
        // AsyncTask work is only collected here and runs at the forEach below; vorher is removed
        // before its task runs, waehrend after it ran but before the final idle delivers the
        // results to two detached fragments, which must not throw.
        ShadowPausedAsyncTask.overrideExecutor(hintergrund::add);
        Fragment_Vertretungsstundenstatistik vorher = new Fragment_Vertretungsstundenstatistik();
        Fragment_Vertretungsstundenstatistik waehrend = new Fragment_Vertretungsstundenstatistik();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, vorher).add(android.R.id.content, waehrend).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(vorher).commitNow();
        hintergrund.forEach(Runnable::run);
        activity.getSupportFragmentManager().beginTransaction().remove(waehrend).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hintergrunddienstMeldetGeaenderteListe() throws Exception {
        starten("schueler", "05A", null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Counting from here skips logs of earlier tests; the service reports through
        // HintergrundserviceLogs.php, so a new entry in Schulserver.logs shows its run got that
        // far.
        int logs = Schulserver.logs.size();
        Robolectric.buildService(Hintergrundservice.class).create().startCommand(0, 1);
        Schuldaten.warten(() -> Schulserver.logs.size() > logs);
        assertEquals(0, shadowOf(nm).size());

        // A new entry for 05A today changes the list, so the second run must post one
        // notification, and its log, the second since the count, must say the lists differ.
        Schuldaten.vertretung("Vertretung", "WEB", "2", "SCH", "05A", heute);
        Robolectric.buildService(Hintergrundservice.class).create().startCommand(0, 1);
        Schuldaten.warten(() -> Schulserver.logs.size() > logs + 1);
        assertEquals(1, shadowOf(nm).size());
        assertTrue(Schulserver.logs.get(logs + 1).contains("Listen sind NICHT gleich"));
    }

    @Test
    public void datenbankabfragenLiefernWasDieDatenbankHaelt() throws Exception {
        // The seeded Raumwechsel entry returns as a JSON array of row objects with string values:
        // KLE as Vertreter, 6 as Stunde, 06B as vorherigeKlasse.
        assertEquals("[{\"Stunde\":\"6\",\"vorherigeKlasse\":\"06B\"}]", new DatenbankabfrageMitPhpApi2(app)
                .SQLBefehlErgebnisAlsJSONString("SELECT Stunde, vorherigeKlasse FROM substitutions WHERE Vertreter='KLE'"));
        // A user name with an apostrophe must still find its row, so it has to reach the query
        // intact.
        Schuldaten.zeile(Schuldaten.HOMEPAGE, "INSERT INTO c6k0y_users VALUES (?, ?)", "o'neil", "$2y$10$abc");
        DatenbankverbindungsklasseHP hp = new DatenbankverbindungsklasseHP(app);
        assertEquals("$2y$10$abc", hp.getVerschluesseltesPWVonBenutzer("o'neil"));
        assertEquals("kein PW gefunden", hp.getVerschluesseltesPWVonBenutzer("niemand"));
    }
}
