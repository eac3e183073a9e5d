package de.belnotro.myapplication;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Diese Klasse stellt alle statistischen Daten zum Abrufen der Gehaltsstatistik bereit.
 * Es wird die Anzahl aller Vertretungsstunden und ausgefallen Stunden dargestellt uns sich daraus ergebe, wie viel Geld man bekommt.
 * Die Statistik wird beim Aufruf automatisch aktualisiert.
 * Der Stundensatz steht im Feld "stundensatz".
 */
public class Vertretungsstatistik extends AppCompatActivity
{
    /**
     * Shows the substitution hours, cancelled hours and the resulting payment, first from the
     * stored counts and then from the background task.
     */
    Toolbar toolbar; //Die oberste Leiste
    Context c;

    TextView anzahlVertretungenTv; //Anzeige der Anzahl der Vertretungen
    TextView ausfallstundenTv; //Anzeige der Anzahl der entfallen Stunden
    TextView anrechungsstundenTv; //Anzeige der allen gegebenen Stunden, welche berechnet werden
    TextView auszahlungTv; // Anzeige wie viel man bekommt
    TextView hinweis1Tv; //Anzeige von Hinweisen
    TextView hinweis2Tv;

    Button btn;

    // TAGs für die Logausgabe
    private final String LOG_TAG = "MyAppFragment3:";

    // Gespeicherte Auswahl aus den SharedPreferences
    String gespeicherterLehrer="";  //gespeichertes Lehrerkürzel
    String gespeicherteKlasse=""; //gespeicherte Klasse
    String gespeicherteAuswahl = ""; //gespeicherte Auswahl

    /**
     * Pay per creditable hour; for example 5 substitutions minus 1 cancelled gives 4 × 32.15 =
     * 128.6.
     */
    double stundensatz = 32.15; //Stundensatz fürs Geld berechnen

    //----------------------------------------------------------------------------------------

    /**
     * Die Initialisierung der Activity erfolgt hier.
     * Layout einbinden und GUI Elemente finden
     * Hier wird der Aufruf "aktuallisiereStat()" gestartet, um die Statistik abzurufen
     * @param savedInstanceState = bundle das der Activity mitgegeben wird
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vertretungsstatistik);
        c=this;
        //Erlaube alle Operationen im Hauptthread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Lifting the thread policy lets network or disk work on the main thread pass without a
        // StrictMode exception.
        StrictMode.setThreadPolicy(policy);

        //Auffinden der oberen Toolbar und Logo hinzufügen
        toolbar= (Toolbar) findViewById(R.id.toolbarId1);
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null after setSupportActionBar above, so this order must
        // stay.
        getSupportActionBar().setLogo(R.mipmap.sgo_logo3); //Logo einfügen
        getSupportActionBar().setDisplayShowTitleEnabled(false); //keinen Titel anzeigen


        //Textfelder die statusänderbar in der Anzeige sind und nicht nur einmal beschriftet werden, gefunden
        anzahlVertretungenTv = (TextView)findViewById(R.id.textView11);
        ausfallstundenTv = (TextView)findViewById(R.id.textView13);
        anrechungsstundenTv = (TextView)findViewById(R.id.textView15);
        auszahlungTv = (TextView)findViewById(R.id.textView17);
        hinweis1Tv = (TextView)findViewById(R.id.textView18);
        hinweis2Tv = (TextView)findViewById(R.id.textView19);


        //gespeicherte Anzahl der Vertretungsstunden und der entfallen Stunden aus den SharedPreferences holen
        int alteVertretungsstundenzahl=0;
        int alteAusfallstundenzahl=0;
        String alteVertretungsstundenzahlString = Speicherklasse.laden(this, "anzahlVertretungsstunden");
        String alteAusfallstundenzahlString = Speicherklasse.laden(this, "entfalleneStunden");
        if(alteVertretungsstundenzahlString!=null) {
            // parseInt throws on a stored value that is not a number; only the task below writes
            // these keys.
            alteVertretungsstundenzahl = Integer.parseInt(alteVertretungsstundenzahlString);
        }
        if(alteAusfallstundenzahlString!=null)
            alteAusfallstundenzahl=Integer.parseInt(alteAusfallstundenzahlString);

        //Textfelder mit den letzten Informationen beschriften (Falls vorhanden)
        beschrifteTextfelder(alteVertretungsstundenzahl,alteAusfallstundenzahl);
        //Asynctask starten, um auf die aktuellsten Daten zuzugreifen
        aktuallisiereStat();




    }

    //------------------------------------------------------------------------------------------------------------------------
    /**
     * Diese Methode startet den Asynctask zum Abrufen der aktuellen Anzahl von Stunden.
     * Die Ergebnisse werden später mit den gelesenen überschrieben
     */
    public void aktuallisiereStat()
    {
        HoleDatenTaskStat holeDatenTaskStat=new HoleDatenTaskStat();

        // The argument is not read by doInBackground.
        holeDatenTaskStat.execute("Aktie");
    }

    //------------------------------------------------------------------------------------------------------------------------
    /**
     * Beschriftet die Textfelder mit den Informationen die als Parameter übergeben werden
     * @param anzahlVertretungsstunden Anzahl der Vertretungsstunden
     * @param entfalleneStunden Anzahl der entfallenen Stunden
     */
    public void beschrifteTextfelder(int anzahlVertretungsstunden,int entfalleneStunden)
    {
        //Textfelder beschriften
        anzahlVertretungenTv.setText("+"+anzahlVertretungsstunden);
        ausfallstundenTv.setText("-"+entfalleneStunden);
        // The difference can be negative when more hours were cancelled than substituted.
        anrechungsstundenTv.setText("="+(anzahlVertretungsstunden-entfalleneStunden));

        //Bedingung für das geld wonach man einen Betrag bekommt, der sich aus den Anzahl der berechenbaren Stunden ergibt
        if(anzahlVertretungsstunden>=4&&(anzahlVertretungsstunden-entfalleneStunden)>0)
        {
            double bezahlung=((anzahlVertretungsstunden-entfalleneStunden)*stundensatz);
            // Rounds to cents, e.g. 2 × 32.15 = 64.3 stays 64.3; the text shows no trailing zero.
            bezahlung=round(bezahlung,2);
            auszahlungTv.setText(""+bezahlung+"€");
        }
        else
            auszahlungTv.setText("0");

        //Setze noch weiteren wichtigen Hinweis ins Textfeld
        if(anzahlVertretungsstunden<=3)
            hinweis1Tv.setText("Hinweis:\nErst ab 4 Vertretungsstunden gibt es Geld.");
        else
            hinweis1Tv.setText("");
        //Bei genau 3 Stunden kann man die Antwort nach Bezahlung berechnen, wenn man noch eine weitere Stunde machen würde
        if(anzahlVertretungsstunden==3&&(anzahlVertretungsstunden-entfalleneStunden)>0)
        {
            double bezahlung=((anzahlVertretungsstunden+1-entfalleneStunden)*stundensatz);
            bezahlung=round(bezahlung,2);
            hinweis2Tv.setText("Sammel noch eine Stunde und du bekommst: "+bezahlung+"€");
        }
        else
            hinweis2Tv.setText("");
    }

    //------------------------------------------------------------------------------------------------------------------------

    /**
     * Der Klick auf einen Button in der Menübar kann hier abgefragt werden und kann je nach Button unterschiedliche Funktionen haben
     * @param item das gewählte Menu item
     * @return true, wenn der Klick hier verarbeitet wurde
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //liefert die ID des gewählten Menu items -> jetzt muss unterschieden werden, welches gewählt wurde
        if (item.getItemId() == R.id.klassenkurzelid)
        {
            startActivity(new Intent(this, SchuelerLehrerauswahl.class)); //Auswahl-Activity starten
            return true;
        }
        else
            return super.onOptionsItemSelected(item);

    }

    //------------------------------------------------------------------------------------------------------------------------
    /**
     * Noch eine Hilfsfunktion
     * Diese Methode erhält eine Kommazahl if form eine doppelten Wertes bzw. Floats und rundet diesen auf eine anzugebenes Niveau
     * @param value = Wert im double wertebereich
     * @param places = anzahl der nachkommastellen (bei negativem Wert wird 0 geliefert)
     * @return liefert den gerundeten wert
     */
    public double round(double value, int places) {
        // Any negative number of places gives 0, not the unrounded value.
        if (places < 0) return 0;

        // 10^places must fit in a long and value × factor must stay within long, so only small
        // place counts are meaningful.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        // Math.round rounds .5 upwards, e.g. 64.305 → 6430.5 → 6431, though binary doubles can
        // shift such a case.
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

//#############################################################################################################################################

    /**
     * Lädt die Anzahl der Vertretungs- und Ausfallstunden im Hintergrund und zeigt sie danach an
     */
    public class HoleDatenTaskStat extends AsyncTask<String,Integer,String[]>
    {
        //TAG für Fehlerdiagnose
        private final String LOG_TAG =HoleDatenTaskStat.class.getSimpleName(); //Gibt den Namen der Klasse als String aus
        int anzahlVertretungsstunden=0; //Anzahl der Vertretungsstunden im Monat
        int monat=0;
        int entfalleneStunden=0; //Anzahl der entfallenen Stunden im Monat



        //----------------------------------------------------------------------------------------

        /**
         * Diese Funktion läuft im Hintergrund
         * @param strings diese Funktion erhält die übergebenen Parameter aus "Executes"
         * @return string für Postexecute rückgabe
         */
        @Override
        protected String[] doInBackground(String... strings)
        {
            Log.d("MyAppThreadFrag3", "do in Background()");

            //gespeicherten Lehrer und Klasse wieder laden
            gespeicherterLehrer = Speicherklasse.laden(c, "lehrerspeicher");
            gespeicherteKlasse = Speicherklasse.laden(c, "klassenspeicher");
            gespeicherteAuswahl = Speicherklasse.laden(c, "auswahl");

            try {
                //Verbindung zur Datenbank herstellen
                Datenbankverbindungsklasse dvk = new Datenbankverbindungsklasse(c);

                monat = eigeneKalenderklasse.aktMonat() + 1; //laufender Monat (aktMonat zählt ab 0)
                anzahlVertretungsstunden = dvk.getMontatsvertretungsstundenanzahl(gespeicherterLehrer, monat); //Anzahl der Vertretungsstunden im Monat
                entfalleneStunden = dvk.getMontatsAusfallstundenAnzahl(gespeicherterLehrer, monat); //Anzahl der entfallenen Stunden im Monat


                //Speichere die Anzahl der Vertretungsstunden und der entfallen in gesonderte SharedPreferences
                Speicherklasse.speichern(c,"anzahlVertretungsstunden",""+anzahlVertretungsstunden);
                Speicherklasse.speichern(c,"entfalleneStunden",""+entfalleneStunden);


            } catch (Exception e)
            {
                // Bei einem Fehler liefert die Aufgabe null, und die zuletzt angezeigten Zahlen bleiben stehen
                Log.d("MyAppFragment3", "Fehler in Fragment1HoleDatenTask: " + e.toString());
                return null;
            }


            // Only null (loading failed) is evaluated in onPostExecute.
            String[] Arr = {"1","2","3"};
            //Platzhalter-Rückgabe
            return Arr;
        }


        //----------------------------------------------------------------------------------------
        //zur zwischenübertragung von zwei Daten zum Verarbeiten der GUI

        /**
         * Diese funktion dient zum Übertragen von Daten in der GUI
         * @param values asychroner Aufruf dieser Methode über "publish Progress"
         */
        @Override
        protected void onProgressUpdate(Integer... values)
        {
            //zur zwischenübertragung von zwei Daten zum Verarbeiten der GUI
            Log.d("MyAppThread", "OnProgressUpdate()");
            //GUI
            Toast.makeText(c, values[0]+" von "+values[1]+ " geladen", Toast.LENGTH_SHORT).show();

        }


//----------------------------------------------------------------------------------------

        /**
         * Hier wird das tatsächliche Ergebnis in die GUI eingetragen
         * @param strings Rückgabe aus doInBackground (null, wenn das Laden fehlschlug)
         */

        @Override
        protected void onPostExecute(String[] strings)
        {
            if (strings == null)
                return;
            //Verarbeitung vollständig durchgelaufen -> Statistik in GUI anzeigen
            Log.d("MyAppThread", "on Post Execute");
            //Aktualisiere übersicht hinsichtlich der neuen Daten
            beschrifteTextfelder(anzahlVertretungsstunden,entfalleneStunden);

//GUI
            Toast.makeText(c, "Frag3 - Statistik vollständig geladen!", Toast.LENGTH_SHORT).show();
        }


    }//end Asynctask
}
