/*
 * Tests the news path from database to screen. vorbereiten seeds categories and four posts. The
 * first test starts MainActivity as a teacher and follows a post through the list, the detail
 * screen and the image viewer. The second calls the introtext parsing and thumbnail helpers of
 * DatenbankverbindungsklasseHP directly.
 */
package de.belnotro.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds an introtext in the ::key::value::/key:: form that getIntrotextEigenschaft reads,
     * with sichtbarkeit always 1.
     */
    static String introtext(String veroeffentlichung, String newstext, String newsbild) {
        return "::sichtbarkeit::1::/sichtbarkeit::::veroeffentlichung::" + veroeffentlichung + "::/veroeffentlichung::"
                + "::newstext::" + newstext + "::/newstext::::newsbild::" + newsbild + "::/newsbild::";
    }

    static void beitrag(String titel, String introtext, String kategorie, String erstellt) throws Exception {
        Schuldaten.zeile(Schuldaten.HOMEPAGE, "INSERT INTO c6k0y_content VALUES (?, ?, ?, ?)", titel, introtext, kategorie, erstellt);
    }

    @Before
    public void vorbereiten() throws Exception {
        Schuldaten.vorbereiten();
        // Three category rows; the expected list holds the posts of categories 23 and 40 but not
        // 50, so these rows decide which posts count as news.
        Schuldaten.zeile(Schuldaten.HOMEPAGE, "INSERT INTO c6k0y_categories VALUES (?, ?), (?, ?), (?, ?)", "23", "1", "40", "23", "50", "7");
        beitrag("Sportfest", introtext("1", "<p>Am <b>Freitag</b> ist Sportfest.</p>", "images/news/sport.jpg"), "23", "2026-12-01 10:00:00");
        beitrag("Konzert", introtext("1", "Weihnachtskonzert", ""), "40", "2026-12-05 10:00:00");
        // Entwurf has veroeffentlichung 0 and must not appear, although its category 23 is shown.
        beitrag("Entwurf", introtext("0", "noch nicht fertig", ""), "23", "2026-12-06 10:00:00");
        beitrag("Anderes", introtext("1", "andere Kategorie", ""), "50", "2026-12-07 10:00:00");
    }

    @Test
    public void newsseiteZeigtBeitragUndBild() {
        Speicherklasse.speichern(app, "auswahl", "lehrer");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // doInBackground already ran through the executor set in Schuldaten; idling delivers
        // onPostExecute, which swaps in the loaded titles.
        shadowOf(Looper.getMainLooper()).idle();
        ListView liste = (ListView) activity.findViewById(R.id.listview_news);
        ListAdapter titel = liste.getAdapter();
        // Two of four posts remain: Entwurf is unpublished and Anderes is in category 50. The
        // later-created Konzert is expected first.
        assertEquals(2, titel.getCount());
        assertEquals("Konzert", titel.getItem(0));
        assertEquals("Sportfest", titel.getItem(1));
        // The loaded list must also be stored, with the same two posts.
        assertEquals(2, Speicherklasse.ArrayListLaden(app).size());

        liste.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The preview path gets the _thumb1 folder inserted before the file name.
        assertEquals("https://schule.example/images/news/_thumb1/sport.jpg", intent.getStringExtra("vorschaubildurl"));
        EinzelnewsbeitragGross einzeln = Robolectric.buildActivity(EinzelnewsbeitragGross.class, intent).setup().get();
        assertEquals("Sportfest", VertretungsplanTest.text(einzeln, R.id.titel));
        // The detail view shows the post text with its HTML tags removed.
        assertEquals("Am Freitag ist Sportfest.", VertretungsplanTest.text(einzeln, R.id.newstext));

        einzeln.findViewById(R.id.vorschaubild).performClick();
        Intent bild = shadowOf(einzeln).getNextStartedActivity();
        assertEquals(Bildbetrachtung.class.getName(), bild.getComponent().getClassName());
        // Tapping the preview opens Bildbetrachtung with the full image URL, not the thumbnail.
        assertEquals("https://schule.example/images/news/sport.jpg", bild.getStringExtra("BildURL"));
        Robolectric.buildActivity(Bildbetrachtung.class, bild).setup();

        liste.performItemClick(null, 0, 0);
        intent = shadowOf(activity).getNextStartedActivity();
        // Konzert has no image, so both extras are only the base address.
        assertEquals("https://schule.example/", intent.getStringExtra("bildurl"));
        assertEquals("https://schule.example/", intent.getStringExtra("vorschaubildurl"));
    }

    @Test
    public void introtextEigenschaftenUndVorschaubild() throws Exception {
        DatenbankverbindungsklasseHP hp = new DatenbankverbindungsklasseHP(app);
        String text = introtext("1", "Text", "images/a/b.jpg");
        assertEquals("images/a/b.jpg", hp.getIntrotextEigenschaft(text, "newsbild"));
        // A missing key yields a "<key> nicht vorhanden" text rather than null.
        assertEquals("bildergalerie nicht vorhanden", hp.getIntrotextEigenschaft(text, "bildergalerie"));
        assertEquals("images/a/_thumb1/b.jpg", hp.thumbErgaenzen("images/a/b.jpg", "_thumb1"));
        assertEquals("", hp.thumbErgaenzen("", "_thumb1"));
        // Both an empty path and the newsbild missing marker give an empty thumbnail path.
        assertEquals("", hp.thumbErgaenzen("newsbild nicht vorhanden", "_thumb1"));
    }
}
