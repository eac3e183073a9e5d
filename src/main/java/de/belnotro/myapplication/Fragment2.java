/*
 * Shows the user's substitution lessons in a list and keeps them up to date. onCreateView first
 * shows the list stored by Speicherklasse, if there is one, and then calls aktuallisieren. If a
 * network is up, that starts HoleDatenTask. The task reads the saved teacher, class and choice,
 * queries Datenbankverbindungsklasse in the background and stores the result. onPostExecute then
 * rebuilds the adapter on the UI thread. The field vertretungsstundenliste is shared between the
 * background thread and the UI callbacks. The two public loader methods do a teacher-only query
 * directly on the calling thread.
 */
package de.belnotro.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Fragment2 extends Fragment{

    /**
     * Kept as a field so that aktuelleLehrerdatenLadenUndAnzeigen can look up the list view again
     * after onCreateView has returned.
     */
    View view;
    private final String LOG_TAG="MyAppFragment2:";
    Button statistikbutton =null;
    String gespeicherterLehrer ="";
    String gespeicherteKlasse ="";
    String gespeicherteAuswahl = "";
    VertretrungsstundenArrayAdapter arrayAdapter;
    ListView anzeigeliste;
    /**
     * Written by the background task and by both loader methods, and read by onPostExecute; null
     * until one of them has assigned it.
     */
    ArrayList<Vertretungsstunde> vertretungsstundenliste = null;
    TextView tv =null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.activity_fragment2_layout, container, false);

        Log.v(LOG_TAG, "In OnCreateViewMethode: onCreateView()");

        // permitAll lifts StrictMode's thread checks, so the database calls in the two loader
        // methods can run on the UI thread without StrictMode stopping them.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setHasOptionsMenu(true);

        statistikbutton=(Button)view.findViewById(R.id.stastistikbutton);
        anzeigeliste = (ListView) view.findViewById(R.id.listview_vertretungen);
        tv = (TextView)view.findViewById(R.id.keineVertretungAnzeige);
        // A null result means nothing is stored; the list then stays without an adapter until the
        // refresh ends.
        vertretungsstundenliste = Speicherklasse.ArrayListLadenVertretung(getActivity());

        if (vertretungsstundenliste !=null) {
            arrayAdapter = new VertretrungsstundenArrayAdapter(getActivity(), R.layout.list_adapter_layout_v, vertretungsstundenliste);
            anzeigeliste.setAdapter(arrayAdapter);
            Log.d("MyAppFragment2","Vorgespeicherte Vertretungsstundenliste ist nicht null");
            Log.d("MyAppFragment2","Vorgespeicherte Vertretungsstundenlist"+vertretungsstundenliste.toString());
        }
        else {Log.d("MyAppFragment2","Vorgespeicherte Vertretungsstundenliste ist null");}

        statistikbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Vertretungsstatistik.class));
            }
        });

        // Called after the stored list has been attached, so a successful refresh replaces it;
        // each recreation of the view starts a new query.
        aktuallisieren();

        return view;
    }


    //Startet das Nachladen der Vertretungsdaten, sofern Internet vorhanden ist
    public void aktuallisieren(){

        // When offline, the stored list shown by onCreateView stays unchanged and only a toast
        // hints that it may be old.
        if (internetAvailable())
        {
            HoleDatenTask holeDatenTask =new HoleDatenTask();
            // doInBackground never reads its arguments, so the string passed here has no effect on
            // the query.
            holeDatenTask.execute("Aktie");
            Log.d("MyAppFragment2","aktualisieren aufgerufen");
        }else{
            Toast.makeText(getActivity(),"Kein Internet, Daten ggf. nicht aktuell", Toast.LENGTH_LONG).show();
            Log.d("MyAppFragment2","aktualisieren aufgerufen - kein Internet");
            return;
        }

    }


    /**
     * Always queries by teacher, whatever is stored under "auswahl". If the query throws, the
     * field keeps its earlier value and the adapter is still rebuilt from it.
     */
    public void lehrerdatenLadenUndAnzeigen() {
        gespeicherterLehrer = Speicherklasse.laden(getActivity(), "lehrerspeicher");
        gespeicherteKlasse = Speicherklasse.laden(getActivity(), "klassenspeicher");
        gespeicherteAuswahl = Speicherklasse.laden(getActivity(), "auswahl");

        Log.d("MyApp", "gespeicherter Lehrer " + gespeicherterLehrer);

        //holt die aktuellen Vertretungsstunden des Lehrers und speichert sie
        try {
            Datenbankverbindungsklasse dvk = new Datenbankverbindungsklasse(getActivity());
            vertretungsstundenliste = dvk.getAktuelleVertretungsstundenVonLehrer(gespeicherterLehrer);
            // Stores only the text form of the list, not the form written by
            // ArrayListSpeichernVertretung in the task.
            Speicherklasse.speichern(getActivity(),"vertretungsstundenliste",vertretungsstundenliste.toString());
            Log.d("MyAppListenausgabe",vertretungsstundenliste.toString());

        } catch (Exception e) {
            Log.d("MyApp", "Fehler in Fragment2: " + e.toString());
        }
        Log.d("MyApp", "Nach Datenbankausgabe");
        arrayAdapter = new VertretrungsstundenArrayAdapter(getActivity(), R.layout.list_adapter_layout_v, vertretungsstundenliste);
        anzeigeliste.setAdapter(arrayAdapter);
    }



    //Lädt die aktuellen Vertretungsstunden des Lehrers und zeigt sie an
    public void aktuelleLehrerdatenLadenUndAnzeigen() {

        // Ladet  gespeicherten Lehrerdaten
        gespeicherterLehrer = Speicherklasse.laden(getActivity(), "lehrerspeicher");
        gespeicherteKlasse = Speicherklasse.laden(getActivity(), "klassenspeicher");
        gespeicherteAuswahl = Speicherklasse.laden(getActivity(), "auswahl");

        Log.d("MyApp", "gespeicherter Lehrer " + gespeicherterLehrer);
        // Looked up again from the saved view instead of relying on the field set in onCreateView.
        anzeigeliste = (ListView) view.findViewById(R.id.listview_vertretungen);

        //Holt die neusten SVP-Daten aus der Datenbank
        try {
            // Same teacher query as lehrerdatenLadenUndAnzeigen, but the result is only shown and
            // not saved.
            Datenbankverbindungsklasse dvk = new Datenbankverbindungsklasse(getActivity());
            vertretungsstundenliste = dvk.getAktuelleVertretungsstundenVonLehrer(gespeicherterLehrer);
        } catch (Exception e) {
            Log.d("MyApp", "Fehler in Fragment1: " + e.toString());
        }
        Log.d("MyApp", "Nach Datenbankausgabe");
        arrayAdapter = new VertretrungsstundenArrayAdapter(getActivity(), R.layout.list_adapter_layout_v, vertretungsstundenliste);
        anzeigeliste.setAdapter(arrayAdapter);
    }


    //Lifecycle Callback Methoden
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.v(LOG_TAG, "In Callback-Methode: onAttach()");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v(LOG_TAG, "In Callback-Methode: onActivityCreated()");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v(LOG_TAG, "In Callback-Methode: onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(LOG_TAG, "In Callback-Methode: onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(LOG_TAG, "In Callback-Methode: onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v(LOG_TAG, "In Callback-Methode: onStop()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v(LOG_TAG, "In Callback-Methode: onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(LOG_TAG, "In Callback-Methode: onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v(LOG_TAG, "In Callback-Methode: onDetach()");
    }


    //Kontrolliert, ob eine Netzwerkverbindung besteht oder aufgebaut wird
    public boolean internetAvailable() {
        NetworkInfo nwInfo = null;
        boolean internetAvailable = false;
        // Returns false when the fragment has no activity or when the lookup throws, so
        // aktuallisieren then takes the offline branch.
        if (getActivity() != null) {
            try {
                ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                nwInfo = conMgr.getActiveNetworkInfo();
                // Also counts a connection that is still being set up, so the task may start
                // before the network can carry data.
                if (nwInfo != null && nwInfo.isConnectedOrConnecting()) {
                    internetAvailable = true;
                }
            } catch (Exception e) {
                Log.d("MyAppFrag2", "Fehler bei Internetpröfung" + e.toString());
            }
        }
        return internetAvailable;
    }


    //Innere Klasse für den Asynch Task für Hintergrundtask

    public class HoleDatenTask extends AsyncTask<String, Integer, String[]> {

        private final String LOG_TAG = HoleDatenTask.class.getSimpleName();

        @Override
        protected String[] doInBackground(String... strings) {

            Log.d("MyAppThread", "do in Background()");

            //holt die aktuellen Vertretungsstunden und speichert sie
            try {
                // Runs on the worker thread but writes the fragment's fields, which the UI thread
                // reads later in onPostExecute.
                gespeicherterLehrer = Speicherklasse.laden(getActivity(), "lehrerspeicher");
                gespeicherteKlasse = Speicherklasse.laden(getActivity(), "klassenspeicher");
                gespeicherteAuswahl = Speicherklasse.laden(getActivity(), "auswahl");

                Datenbankverbindungsklasse dvk = new Datenbankverbindungsklasse(getActivity());
                //Sollte "Lehrer gespeichert sein" werden Lehrerbezogene Daten der Vertretungen zurückgegeben,
                // ansonsten Klassenbezogene

                Log.d("MyAppFragment2Auswahl","gespeicherteAuwahl:"+gespeicherteAuswahl+" "+gespeicherteKlasse);


                // Any value other than "lehrer" (in any case), including an empty string, picks
                // the class query. A null choice throws here, and the catch turns that into a
                // failed load.
                if(gespeicherteAuswahl.equalsIgnoreCase("lehrer")) {
                    vertretungsstundenliste = dvk.getAktuelleVertretungsstundenVonLehrer(gespeicherterLehrer);
                } else {
                    vertretungsstundenliste = dvk.getAktuelleVertretungsstundenVonKlasse(gespeicherteKlasse);

                }

                // Persisted twice: as a list and as its toString text under
                // "vertretungsstundenliste". A null result throws at toString, so the task reports
                // failure.
                Speicherklasse.ArrayListSpeichernVertretung(getActivity(),vertretungsstundenliste);

                Speicherklasse.speichern(getActivity(),"vertretungsstundenliste",vertretungsstundenliste.toString());

            } catch (Exception e) {
                Log.d("MyApp", "Fehler in Fragment2HoleDatenTask: " + e.toString());
                return null;
            }

            // onPostExecute only tells this from null, which means loading failed.
            String[] s = {"1", "2", "3"};
            return s;

        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.d("MyAppThread", "OnProgressUpdate()");
            // Needs at least two values; for example 3 and 10 show "3 von 10 geladen".
            Toast.makeText(getActivity(), values[0] + " von " + values[1] + " geladen", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(String[] strings) {
            Log.d("MyAppThread", "on Post Execute");
            //Fehler beim Laden: die gespeicherte Liste bleibt stehen, ohne Erfolgsmeldung
            if (strings == null) {
                return;
            }
            try {
                // onPostExecute runs on the UI thread, so the view can be touched here; the list
                // is the one the background step just assigned.
                arrayAdapter = new VertretrungsstundenArrayAdapter(getActivity(), R.layout.list_adapter_layout_v, vertretungsstundenliste);
                anzeigeliste.setAdapter(arrayAdapter);
                Log.d("MyAppFrag2", ""+vertretungsstundenliste);
                // A null list and an empty list both show the same notice; any entry clears it.
                if (vertretungsstundenliste == null) {
                    tv.setText("Aktuell hast du keine Vertretungsstunden");
                } else if (vertretungsstundenliste.size()==0) {
                    tv.setText("Aktuell hast du keine Vertretungsstunden");
                } else {
                    tv.setText("");
                }

                Toast.makeText(getActivity(), "Vertretungsdaten vollständig geladen!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Log.d("MyAppFragment2", "On Post Execute" + e.toString());
            }

        }
    }

}
