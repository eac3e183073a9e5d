/*
 * Start screen that sets up the app from the saved settings on each create. It writes defaults for
 * missing notification and chat settings and opens SchuelerLehrerauswahl when no role ("auswahl")
 * is saved. It starts Hintergrundservice and builds the pager pages. The saved role decides both
 * the pages and the menu: a pupil gets the extra Schwarzes Brett page, and only a teacher sees the
 * menu entry that picks a class and opens Chatroom for it.
 */
package de.belnotro.myapplication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

/**
 * Startseite: zeigt die Seiten der App und öffnet beim ersten Start die Auswahl Schüler/Lehrer
 */
public class MainActivity extends AppCompatActivity {
    /**
     * seiten and seitentitel are parallel lists filled only through seiteHinzufuegen, so the pager
     * adapter can read both with the same position.
     */
    ArrayList<Fragment> seiten = new ArrayList<Fragment>();
    ArrayList<String> seitentitel = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Standardwerte, die andere Klassen ohne Null-Prüfung lesen
        String[][] standardwerte = {{"chatbenachrichtigungen", "an"}, {"vertretungsbenachrichtigungen", "an"}, {"chatroom", "aus"}};
        for (String[] wert : standardwerte) {
            // Only missing keys are written, so a setting the user changed survives every later
            // start.
            if (Speicherklasse.laden(this, wert[0]) == null) {
                Speicherklasse.speichern(this, wert[0], wert[1]);
            }
        }
        String auswahl = Speicherklasse.laden(this, "auswahl");
        // The selection screen is started but onCreate carries on, so on a first start the pages
        // are built for no role: News and Vertretungen only.
        if (auswahl == null) {
            startActivity(new Intent(this, SchuelerLehrerauswahl.class));
        }
        startService(new Intent(this, Hintergrundservice.class));

        seiteHinzufuegen(new Fragment1(), getString(R.string.news));
        seiteHinzufuegen(new Fragment2(), getString(R.string.vertretungen));
        // With the constant first, a null auswahl simply gives false instead of throwing.
        if ("schueler".equals(auswahl)) {
            seiteHinzufuegen(new Fragment_Schuelerchatraum(), getString(R.string.schwarzes_brett));
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instance created in onCreate, so the pager shows exactly the
                // fragments added above, in that order.
                return seiten.get(position);
            }

            @Override
            public int getCount() {
                return seiten.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return seitentitel.get(position);
            }
        });
    }

    private void seiteHinzufuegen(Fragment seite, String titel) {
        seiten.add(seite);
        seitentitel.add(titel);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The board entry's visibility is decided on every menu creation from the currently saved
        // role.
        getMenuInflater().inflate(R.menu.menu_design, menu);
        //Nur Lehrer schreiben an das Schwarze Brett einer Klasse
        menu.findItem(R.id.schwarzesbrettid).setVisible("lehrer".equals(Speicherklasse.laden(this, "auswahl")));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.klassenkurzelid) {
            startActivity(new Intent(this, SchuelerLehrerauswahl.class));
        } else if (item.getItemId() == R.id.benachrichtigungenid) {
            startActivity(new Intent(this, Benachrichtigungsverwaltung.class));
        } else if (item.getItemId() == R.id.schwarzesbrettid) {
            // Declared final so the dialog listener can map the tapped position back to the class
            // name passed as room_name; in MainActivityTest, position 25 gives "EF".
            final String[] klassen = getResources().getStringArray(R.array.klassen_array);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.schwarzes_brett)
                    .setItems(klassen, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            Intent i = new Intent(MainActivity.this, Chatroom.class);
                            i.putExtra("room_name", klassen[position]);
                            startActivity(i);
                        }
                    })
                    .show();
        } else {
            // Unknown items are handed to the superclass and its result is returned; the three
            // handled items fall through to return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
