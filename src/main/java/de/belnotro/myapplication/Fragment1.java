/*
 * Shows the titles of the school homepage's news in a list. When the view is created it first
 * fills the list from the stored news list. It then starts a background task that fetches fresh
 * posts and stores them, and on success swaps in the new list. The field newsliste is shared by
 * the row click listener, titelAnzeigen and the task's onPostExecute. A row's position therefore
 * always indexes the list whose titles are currently shown.
 */
package de.belnotro.myapplication;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Zeigt zuerst die gespeicherten News der Schulhomepage und lädt sie dann im Hintergrund neu.
 */
public class Fragment1 extends Fragment {

    //Die Bildpfade der News sind relativ zur Schulhomepage
    static final String BILDADRESSE = "https://schule.example/";
    ListView anzeigeliste;
    /**
     * Stays null when nothing was stored and no load has succeeded yet; titelAnzeigen then sets no
     * adapter, so there is no row to click.
     */
    ArrayList<Newsbeitrag> newsliste = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fragment1_layout, container, false);
        anzeigeliste = (ListView) view.findViewById(R.id.listview_news);

        //Ein Klick auf einen Titel öffnet den ganzen Newsbeitrag
        anzeigeliste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes newsliste directly, which holds because titelAnzeigen
                // builds the adapter's titles from the same list in the same order.
                Newsbeitrag beitrag = newsliste.get(position);
                Intent intent = new Intent(getActivity(), EinzelnewsbeitragGross.class);
                intent.putExtra("position", position);
                intent.putExtra("newstitel", beitrag.getTitel());
                intent.putExtra("newstext", beitrag.getNewstext());
                // Post image paths are relative, so the base address is put in front; an empty
                // path yields just the base address, as NewsTest expects.
                intent.putExtra("bildurl", BILDADRESSE + beitrag.getBild());
                intent.putExtra("vorschaubildurl", BILDADRESSE + beitrag.getVorschaubild());
                startActivity(intent);
            }
        });

        // The stored list is shown first, so the page has content before the network answers or
        // when it fails.
        newsliste = Speicherklasse.ArrayListLaden(getActivity());
        titelAnzeigen();
        // Started after titelAnzeigen, so a successful load replaces the stored titles rather than
        // being overwritten by them.
        new HoleNewsTask().execute();
        return view;
    }

    private void titelAnzeigen() {
        if (newsliste != null) {
            ArrayList<String> titel = new ArrayList<String>();
            for (Newsbeitrag beitrag : newsliste) {
                titel.add(beitrag.getTitel());
            }
            // A new adapter is set on every call, so a reload replaces the whole list instead of
            // appending to it.
            anzeigeliste.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titel));
        }
    }

    //Lädt die News im Hintergrund und speichert sie
    public class HoleNewsTask extends AsyncTask<Void, Void, ArrayList<Newsbeitrag>> {

        @Override
        protected ArrayList<Newsbeitrag> doInBackground(Void... params) {
            try {
                // Saving happens before returning, so the stored list is updated even if the
                // fragment is gone when onPostExecute runs; on any exception nothing is saved and
                // null is returned.
                ArrayList<Newsbeitrag> geladen = new DatenbankverbindungsklasseHP(getActivity()).getNewsbeitraege();
                Speicherklasse.ArrayListSpeichern(getActivity(), geladen);
                return geladen;
            } catch (Exception e) {
                Log.d("MyAppFragment1", "Fehler beim Laden der News: " + e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Newsbeitrag> geladen) {
            //Ohne neue Daten bleibt die gespeicherte Liste stehen
            if (geladen != null && getActivity() != null) {
                // Reached only with a successful load while the fragment is still attached, since
                // titelAnzeigen needs getActivity() as the adapter's context.
                newsliste = geladen;
                titelAnzeigen();
            }
        }
    }
}
