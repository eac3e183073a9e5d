/*
 * Shared setup for the two school databases, named by their config files. vorbereiten starts
 * Schulserver, makes AsyncTasks run on the calling thread, and deletes all rows of the tables the
 * tests use. Tests call it before adding rows with zeile, which runs one parameterised statement.
 * vertretung inserts a substitution row with fixed subject and room values. warten polls a
 * condition.
 */
package de.belnotro.myapplication;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import schulserver.Schulserver;

/** Test helper: starts the school server stand-in, empties its tables and puts rows in. */
class Schuldaten {
    static final String VERTRETUNGSPLAN = "config.properties";
    static final String HOMEPAGE = "configHP.properties";

    static void vorbereiten() throws Exception {
        Schulserver.starten();
        // AsyncTasks laufen im Test sofort, onPostExecute beim nächsten idle()
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Rows are deleted rather than tables dropped, so the schema stays and each test starts
        // from empty tables.
        for (String tabelle : new String[] {"substitutions", "lessons", "pupils"}) {
            zeile(VERTRETUNGSPLAN, "DELETE FROM " + tabelle);
        }
        for (String tabelle : new String[] {"c6k0y_content", "c6k0y_categories", "c6k0y_users"}) {
            zeile(HOMEPAGE, "DELETE FROM " + tabelle);
        }
    }

    static void zeile(String datenbank, String sql, Object... werte) throws Exception {
        // try-with-resources closes statement and connection even when executeUpdate throws.
        try (Connection c = Schulserver.datenbank(datenbank); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < werte.length; i++) {
                // JDBC parameters are numbered from 1, hence i + 1.
                s.setObject(i + 1, werte[i]);
            }
            s.executeUpdate();
        }
    }

    /**
     * Day "Mo", subjects D and M, rooms R101 and R102 and an empty description are fixed; the same
     * class is written as current and previous class.
     */
    static void vertretung(String art, String vertreter, String stunde, String vorherigerLehrer, String klasse, String datum) throws Exception {
        zeile(VERTRETUNGSPLAN, "INSERT INTO substitutions (Art, Tag, Vertreter, Stunde, jetzigesFach, jetzigerRaum, jetzigesKlasse,"
                + " vorherigerLehrer, vorherigesFach, vorherigerRaum, vorherigeKlasse, Datum, Beschreibung) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                art, "Mo", vertreter, stunde, "D", "R101", klasse, vorherigerLehrer, "M", "R102", klasse, datum, "");
    }

    /** Waits up to ten seconds for work on another thread. */
    static void warten(BooleanSupplier erledigt) throws InterruptedException {
        // 100 tries with 100 ms pauses give the ten seconds; the loop stops early once the
        // condition holds.
        for (int i = 0; i < 100 && !erledigt.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // Asserting after the loop makes a timeout fail the test instead of passing silently.
        assertTrue(erledigt.getAsBoolean());
    }
}
