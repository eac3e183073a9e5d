/*
 * Shows the monthly substitution statistics for the saved teacher: substitution hours, cancelled
 * hours, their difference and a euro payout. onCreateView first fills the labels from the counts
 * cached in Speicherklasse. It then starts HoleDatenTaskStat, which queries
 * Datenbankverbindungsklasse for the current month on a background thread and caches the new
 * counts. In onPostExecute, on the UI thread, the task relabels the views through
 * beschrifteTextfelder. The task writes the fragment's saved-selection fields and its own count
 * fields, and the menu item opens the selection screen.
 */
package de.belnotro.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Fragment_Vertretungsstundenstatistik extends Fragment {
    private final String LOG_TAG = "MyAppFragment3:";
    TextView anzahlVertretungenTv;
    TextView ausfallstundenTv;
    TextView anrechungsstundenTv;
    TextView auszahlungTv;
    Button btn;

    TextView hinweis1Tv;
    TextView hinweis2Tv;

    /**
     * Written by HoleDatenTaskStat from the stored settings; of these three, only the teacher is
     * passed to the queries.
     */
    String gespeicherterLehrer = "";
    String gespeicherteKlasse = "";
    String gespeicherteAuswahl= "";

    /**
     * Euro amount paid per net substitution hour in beschrifteTextfelder and in the one-more-hour
     * hint.
     */
    double stundensatz = 32.15;




    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_vertretungsstatistik,container,false);

        // Permits every operation on the main thread, so StrictMode does not flag disk or network
        // access made there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);


        anzahlVertretungenTv = (TextView) view.findViewById(R.id.textView11);
        ausfallstundenTv = (TextView) view.findViewById(R.id.textView13);
        anrechungsstundenTv = (TextView) view.findViewById(R.id.textView15);
        auszahlungTv = (TextView) view.findViewById(R.id.textView17);

        hinweis1Tv = (TextView) view.findViewById(R.id.textView18);
        hinweis2Tv = (TextView) view.findViewById(R.id.textView19);


        // Cached counts from the last successful load let the page show numbers before the query
        // finishes; before any load they are absent and the counts stay 0.
        String alteVertretungsstundenzahlString = Speicherklasse.laden(getActivity(),"anzahlVertretungsstunden");
        String alteAusfallstundenzahlString = Speicherklasse.laden(getActivity(),"entfalleneStunden");

        int alteVertretungsstundenzahl = 0;
        int alteAusfallstundenzahl = 0;

        // The task stores the counts as decimal strings, which parseInt reads back here.
        if (alteVertretungsstundenzahlString != null) alteVertretungsstundenzahl = Integer.parseInt(alteVertretungsstundenzahlString);
        if (alteAusfallstundenzahlString != null) alteAusfallstundenzahl = Integer.parseInt(alteAusfallstundenzahlString);

        // Cached numbers are drawn first; aktuallisiereStat replaces them asynchronously once the
        // query returns.
        beschrifteTextfelder(alteVertretungsstundenzahl, alteAusfallstundenzahl);
        aktuallisiereStat();
        return view;
    }

    /**
     * Each call starts a new task instance; the string argument is not read by doInBackground.
     */
    public void aktuallisiereStat(){
        HoleDatenTaskStat holeDatenTaskStat = new HoleDatenTaskStat();
        holeDatenTaskStat.execute("Aktie");


    }

    /**
     * Labels read +substitutions, -cancellations, =net. A payout needs at least 4 substitution
     * hours and a positive net: 5 hours and 1 cancelled give net 4, and 4 × 32.15 = 128.6 €.
     * Otherwise the payout label shows 0.
     */
    public void beschrifteTextfelder(int anzahlVertretungsstunden, int entfalleneStunden){

        anzahlVertretungenTv.setText("+" + anzahlVertretungsstunden);

        ausfallstundenTv.setText("-" + entfalleneStunden);

        anrechungsstundenTv.setText("=" + (anzahlVertretungsstunden - entfalleneStunden));

        if (anzahlVertretungsstunden >= 4 && anzahlVertretungsstunden-entfalleneStunden > 0){
            double bezahlung = (anzahlVertretungsstunden-entfalleneStunden) * stundensatz;
            bezahlung = round(bezahlung,2);
            auszahlungTv.setText("" + bezahlung + "€");
        }else {
            auszahlungTv.setText("0");
        }

        // For 3 or fewer hours the threshold hint is shown; otherwise it is cleared so that an
        // earlier text does not stay visible.
        if(anzahlVertretungsstunden <= 3) {
            hinweis1Tv.setText("Hinweis:\nErst ab 4 Vertretungsstunden gibt es Geld.");
        }else {
            hinweis1Tv.setText("");
        }

        // At exactly 3 hours the second hint previews the payout with one more hour: 3 hours and 0
        // cancelled give (4 − 0) × 32.15 = 128.6 €. It also needs a positive current net, so 3
        // hours with 3 cancelled show no hint.
        if (anzahlVertretungsstunden == 3 && anzahlVertretungsstunden-entfalleneStunden > 0){
            double bezahlung = ((anzahlVertretungsstunden+1)-entfalleneStunden) * stundensatz;
            bezahlung = round(bezahlung,2);
            hinweis2Tv.setText("Sammel noch eine Stunde und du bekommst: " + bezahlung + "€");
        }else {
            hinweis2Tv.setText("");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_design, menu);
    }

    /**
     * Only the selection item is handled here; every other item goes to the superclass, whose
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        boolean aufgerufen = false;
        if(item.getItemId() == R.id.klassenkurzelid){
            Intent i = new Intent(getActivity(), SchuelerLehrerauswahl.class);
            startActivity(i);
            aufgerufen = true;
        }
        else{
            aufgerufen = super.onOptionsItemSelected(item);
        }
        return aufgerufen;
    }


    /**
     * The lifecycle callbacks from here on only call super and then log the callback name under
     * LOG_TAG.
     */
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

    /**
     * Rounds half up to the given number of decimal places by scaling with 10^places. For example,
     * 128.6049 with 2 places becomes 12860.49, which rounds to 12860 and returns 128.6. Negative
     * places return 0.
     */
    public double round(double value, int places) {
        if (places < 0) return 0;

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }




    /**
     * Inner class, so it can call beschrifteTextfelder and write the fragment's fields. The counts
     * travel from doInBackground to onPostExecute in its own fields. The returned array only
     * signals success (non-null) or failure (null).
     */
    public class HoleDatenTaskStat extends AsyncTask<String, Integer, String[]>{

        private final String LOG_TAG = HoleDatenTaskStat.class.getSimpleName();
        int anzahlVertretungsstunden = 0;
        int monat = 0;
        int entfalleneStunden = 0;

        @Override
        protected String [] doInBackground(String ...urls) {
            Log.d("MyAppThreadFrag3", "do in Background()");

            // Im try, weil getActivity() null ist, wenn die Seite schon verlassen wurde
            try {
                // Read on the background thread; the teacher code decides whose hours are counted.
                gespeicherterLehrer = Speicherklasse.laden(getActivity(), "lehrerspeicher");
                gespeicherteKlasse = Speicherklasse.laden(getActivity(), "klassenspeicher");
                gespeicherteAuswahl = Speicherklasse.laden(getActivity(), "auswahl");

                Datenbankverbindungsklasse dvk = new Datenbankverbindungsklasse(getActivity());
                // Both database queries count the current month (aktMonat counts from 0).
                monat = eigeneKalenderklasse.aktMonat() + 1;
                anzahlVertretungsstunden = dvk.getMontatsvertretungsstundenanzahl(gespeicherterLehrer, monat);

                entfalleneStunden = dvk.getMontatsAusfallstundenAnzahl(gespeicherterLehrer, monat);
                // The counts are cached as strings so that the next onCreateView can show them at
                // once.
                Speicherklasse.speichern(getActivity(), "anzahlVertretungsstunden", anzahlVertretungsstunden + "");
                Speicherklasse.speichern(getActivity(), "entfalleneStunden", entfalleneStunden + "");

            }catch (Exception e){
                Log.d("MyAppFragment3", "Fehler in Fragment1HoleDatenTask: " + e.toString());
                return null;    //null: Laden fehlgeschlagen, die angezeigten Zahlen bleiben stehen
            }

            String[] s = {"1", "2", "3"};     //nur um Fehler vorzubeugen. In einer returnMethode muss was drin sein.
            return s;
        }

        @Override
        protected void onProgressUpdate(Integer ...values){

            Log.d("MyAppThread", "OnProgressUpdate()");		//Benachrichtigen, wenn Methode ausgeführt wird

            Toast.makeText(getActivity(), values[0] + " von " + values[1] + " geladen",
                    Toast.LENGTH_SHORT).show();


        }

        @Override
        protected void onPostExecute(String []strings) {
            Log.d("MyAppThread", "on Post Execute");		//Benachrichtigen, wenn Methode ausgeführt wird
            //Nichts anzeigen, wenn das Laden fehlschlug oder die Seite schon verlassen wurde
            if (strings == null || getActivity() == null) {
                return;
            }

            // Runs on the UI thread, so the views may be changed here.
            beschrifteTextfelder(anzahlVertretungsstunden, entfalleneStunden);

            Toast.makeText(getActivity(), "Frag3 - Statistik vollständig geladen!",
                    Toast.LENGTH_SHORT).show();

        }
    }

}
