/*
 * Lets the user choose the student or teacher role and checks the chosen login with a web server
 * before opening MainActivity. onClick tells the four buttons apart by reference. The two role
 * buttons swap which input group is visible. The student continue button sends the card number
 * through pruefeSchuelerausweisnr on a background AsyncTask, and the teacher continue button sends
 * name and password through SendenUndEmpfangen.pruefePW. On success the role, plus the class or
 * the user name, is stored with Speicherklasse before MainActivity is started with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package de.belnotro.myapplication;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchuelerLehrerauswahl extends AppCompatActivity implements View.OnClickListener{
    Button schuelerbutton;
    TextView tvSchuelerausweisnr;
    EditText schuelerausweisnrEingabe;
    Button pwWeiterSchueler;
    Button lehrerbutton;
    TextView hinweis;
    TextView tvBenutzername;
    EditText benutzerEingabefeld;
    TextView tvPasswort;
    EditText pwEingabefeld;
    Button pwbutton;
    /**
     * Set to this in onCreate. The anonymous AsyncTasks use it as their Context, because inside
     * them this refers to the task and not to the activity.
     */
    Context c;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //StrictMode lockern, damit Netzwerkzugriffe im UI-Thread erlaubt sind
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Must run before the findViewById calls below. Without a layout every lookup returns
        // null, and the setOnClickListener calls would then throw.
        setContentView(R.layout.activity_schueler_lehrerauswahl);
        c=this;

        schuelerbutton=(Button)findViewById(R.id.schuelerbutton);
        tvSchuelerausweisnr=(TextView)findViewById(R.id.tvSchuelerausweisnr);
        schuelerausweisnrEingabe=(EditText)findViewById(R.id.schuelerausweisnrEingabe);
        pwWeiterSchueler=(Button)findViewById(R.id.pwWeiterSchueler);
        lehrerbutton=(Button)findViewById(R.id.lehrerbutton);
        hinweis=(TextView)findViewById(R.id.hinweis);
        tvBenutzername=(TextView)findViewById(R.id.tvBenutzername);
        benutzerEingabefeld=(EditText)findViewById(R.id.benutzerEingabe);
        tvPasswort=(TextView)findViewById(R.id.tvPasswort);
        pwEingabefeld=(EditText)findViewById(R.id.pwEingabe);
        pwbutton=(Button)findViewById(R.id.pwWeiter);

        // All four buttons share this activity as their listener. onClick decides what to do by
        // comparing the clicked view with each field.
        schuelerbutton.setOnClickListener(this);
        lehrerbutton.setOnClickListener(this);
        pwWeiterSchueler.setOnClickListener(this);
        pwbutton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Student mode shows the card-number group and hides the teacher group. The four checks
        // are separate ifs, but v equals at most one button, so at most one branch runs.
        if (v == schuelerbutton){
            tvSchuelerausweisnr.setVisibility(View.VISIBLE);
            schuelerausweisnrEingabe.setVisibility(View.VISIBLE);
            pwWeiterSchueler.setVisibility(View.VISIBLE);
            hinweis.setVisibility(View.GONE);
            tvBenutzername.setVisibility(View.GONE);
            benutzerEingabefeld.setVisibility(View.GONE);
            tvPasswort.setVisibility(View.GONE);
            pwEingabefeld.setVisibility(View.GONE);
            pwbutton.setVisibility(View.GONE);
            Log.d("MyApp:", "Schülerbutton gedrückt");
        }
        if (v == pwWeiterSchueler){
            // Starts a CustomTask whose background step returns null and whose onPostExecute does
            // nothing. It runs before the input is read.
            new CustomTask().execute((Void[]) null);

            String schuelerausweisnr;
            Log.d("MyApp:", "Schüer Weiterbutton gedrückt");
            schuelerausweisnr=schuelerausweisnrEingabe.getText().toString().trim();
            Log.d("MyApp:", "Schüer Weiterbutton gedrückt");
            // Whitespace-only input becomes "" after trim, so it gets the hint toast and no
            // request is sent.
            if (schuelerausweisnr == null || schuelerausweisnr.equals("")){
                Toast.makeText(this, "Trage die Nummer von deinem Schüerausweis ein", Toast.LENGTH_SHORT).show();
            } else {
                //Die Nummer wird im Hintergrund geprüft, die Antwort danach ausgewertet
                new AsyncTask<String, Void, Schueler>() {
                    @Override
                    protected Schueler doInBackground(String... nummer) {
                        // Runs off the main thread. Returns null for an unknown number, a network
                        // error, unparsable JSON or an empty array.
                        return pruefeSchuelerausweisnr(nummer[0]);
                    }

                    @Override
                    protected void onPostExecute(Schueler gefundenerSchueler) {
                        Log.d("MyAppAuswahl", "gefundener Schüler:"+gefundenerSchueler);

                        // A null result cannot tell a wrong number from a failed request, so both
                        // cases show the same toast.
                        if(gefundenerSchueler==null){
                            Toast.makeText(c, "Falche Nummer!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(c, gefundenerSchueler.getVorname()+" "+gefundenerSchueler.getName()+" ("+gefundenerSchueler.getKlasse()+")", Toast.LENGTH_LONG).show();
                            // Stores the class under klassenspeicher and the role under auswahl.
                            // The teacher path writes auswahl as well, so the last successful
                            // login decides the stored role.
                            Speicherklasse.speichern(c, "klassenspeicher", gefundenerSchueler.getKlasse());
                            Speicherklasse.speichern(c,"auswahl", "schueler");
                            Intent i=new Intent(c,  MainActivity.class);
                            // If MainActivity is already in the task, the activities above it,
                            // including this one, are finished and that instance is reused instead
                            // of a second copy being stacked.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }
                }.execute(schuelerausweisnr);
            } //Ende else
        }//Ende if
        // Mirror of the student branch: it hides the card-number group and shows the hint, user
        // name and password fields.
        if (v == lehrerbutton){
            tvSchuelerausweisnr.setVisibility(View.GONE);
            schuelerausweisnrEingabe.setVisibility(View.GONE);
            pwWeiterSchueler.setVisibility(View.GONE);
            hinweis.setVisibility(View.VISIBLE);
            tvBenutzername.setVisibility(View.VISIBLE);
            benutzerEingabefeld.setVisibility(View.VISIBLE);
            tvPasswort.setVisibility(View.VISIBLE);
            pwEingabefeld.setVisibility(View.VISIBLE);
            pwbutton.setVisibility(View.VISIBLE);
        }

        if (v == pwbutton){// Überprüfen, ob Benutzer und Passwort richtig sind
            // Both values are read on the main thread. benutzer is assigned only once, so the
            // anonymous task below can capture it as effectively final.
            String benutzer=benutzerEingabefeld.getText().toString().trim();
            String pwEingabe=pwEingabefeld.getText().toString().trim();
            Log.d("MyAppAuswahl", "Benutzer:"+benutzer);

            if(benutzer==null||benutzer.equals("")){
                Log.d("MyAppAuswahl", "Benutzer2:" + benutzer);
                Toast.makeText(this, "Benutzernamen eingeben", Toast.LENGTH_SHORT).show();
            } else {
                if (pwEingabe==null || pwEingabe.equals("")){
                    Toast.makeText(this, "Passwort eingeben", Toast.LENGTH_SHORT).show();
                } else {//schickt das Passwort zur prüfung an den Webserver, im Hintergrund
                    // Created with new only to call its pruefePW helper. It is final so the
                    // anonymous task can capture it.
                    final SendenUndEmpfangen sue = new SendenUndEmpfangen();
                    new AsyncTask<String, Void, String>() {
                        @Override
                        protected String doInBackground(String... eingabe) {
                            // The argument order matches execute(benutzer, pwEingabe): index 0 is
                            // the user name, index 1 is the password.
                            return sue.pruefePW(eingabe[0], eingabe[1]);
                        }

                        @Override
                        protected void onPostExecute(String ergebis) {
                            try {
                                // pruefePW returns the trimmed server reply, or "keine Antwort" if
                                // the request failed. The checks ignore case, so a body of
                                // "Richtig\n" becomes "Richtig" and counts as correct. "keine
                                // Antwort" and any other text fall through to "Unbekannter
                                // Fehler".
                                if (ergebis.equalsIgnoreCase("richtig")) {
                                    Speicherklasse.speichern(c, "lehrerspeicher", benutzer);
                                    Speicherklasse.speichern(c, "auswahl", "lehrer");
                                    Log.d("MyAppLehrerauswahl", Speicherklasse.laden(c, "lehrerspeicher"));
                                    Intent i = new Intent(c, MainActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                } else if (ergebis.equalsIgnoreCase("kein PW gefunden")) {
                                    Toast.makeText(c, "Der Benutzer " + benutzer + " existiert nicht.", Toast.LENGTH_SHORT).show();
                                } else if (ergebis.equalsIgnoreCase("falsch")) {
                                    Toast.makeText(c, "falsches Passwort", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(c, "Unbekannter Fehler", Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                // Any exception from storing or starting the activity is only
                                // logged, so the user sees no message.
                                Log.d("MyAppAuwahl", "Fehler bei Schüler Lehrerauswahl, passwortprüfung:"+e.toString());
                            }
                        }
                    }.execute(benutzer, pwEingabe);

                }
            }
        }//Ende Ifabfrage
    }//Ende onClick

    //Stellt die Verbindung mit dem Server her und schickt ihm die Schülerausweisnummer
    public Schueler pruefeSchuelerausweisnr(String schuelerausweisnr){
        // Sends the card number as a form-encoded POST and parses the last line of the reply as a
        // JSON array. Returns a Schueler built from the array's last element, or null.
        Schueler schueler=null;
        String scripturlstring = "http://schulserver.example/vertretungsplanapp/schuelerausweisnrPruefen.php";
        String urlParameters=null;

        try{
            // URLEncoder turns a space into +, so an input of "12 34" becomes
            // "schuelerausweisnr=12+34".
            urlParameters = "schuelerausweisnr="+URLEncoder.encode(schuelerausweisnr, "UTF-8");
            URL scripturl= new URL(scripturlstring);
            HttpURLConnection connection=(HttpURLConnection)scripturl.openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The URL-encoded body is plain ASCII, so its byte count equals its character count.
            // That lets the fixed length match exactly what the writer sends.
            connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);

            Log.d("MyApp", "Vor Abstürz");
            // With doOutput set, getOutputStream connects and makes the request a POST.
            OutputStreamWriter contentWriter=new OutputStreamWriter(connection.getOutputStream());
            Log.d("MyApp", "Nach Abstürz");
            contentWriter.write(urlParameters); // Hier den String mit den URL-Parametern hineinschreiben
            contentWriter.flush();
            // Closing the writer ends the fixed-length body once exactly the declared bytes have
            // been written.
            contentWriter.close();



            // Antwort des Servers wird empfangen
            InputStream answerInputStream=connection.getInputStream();
            String jsonString=null;

            //Liest aus dem Antwort-InputStream und behält die letzte Zeile als String
            try (Scanner answerScanner = new Scanner(answerInputStream)) {
                // Only the last line is kept. If the server prints a notice line before the JSON,
                // only the JSON line is parsed. An empty body leaves jsonString null.
                while (answerScanner.hasNextLine()) {
                    jsonString=answerScanner.nextLine();
                }
            }
            Log.d("MyAppSUE", "Der JsonStringPrufeSchueler"+jsonString);




            answerInputStream.close();
            connection.disconnect();


            if(jsonString!=null){

                try {

                    // If the line is not a JSON array, for example an object, this throws. The
                    // catch below then leaves schueler null.
                    JSONArray jArray = new JSONArray(jsonString);

                    // Each element overwrites schueler, so with several matches the last one wins,
                    // and "[]" leaves null.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        // get throws if a key is missing, and the cast throws if a value is not a
                        // string, for example a numeric barcodenr. Both are caught, and schueler
                        // keeps any value set by an earlier element.
                        String klasse = (String)json_data.get("klasse");
                        String name = (String)json_data.get("name");
                        String vorname = (String)json_data.get("vorname");
                        String gebDatum = (String)json_data.get("gebdatum");
                        String barcodenr = (String)json_data.get("barcodenr");

                        schueler = new Schueler(klasse, name, vorname, gebDatum, barcodenr);

                    }

                } catch (Exception e) {

                    Log.d("MyAppSUE", "Exceptin bei PruefeSchuelerausweisnr"+e.toString());
                }
            }// Ende if



        }catch(MalformedURLException e){
            // getInputStream throws IOException on an HTTP error status, so server errors also end
            // here and the method returns null.
            Log.d("MyAppSUE", "Fehler bei PruefePW: "+e.toString());
            e.printStackTrace();
        }catch(IOException e){
            Log.d("MyAppSUE", "Fehler bei PruefePW: "+e.toString());
            e.printStackTrace();
        }
        return schueler;
    }

    /**
     * Both callbacks are empty, so running this task has no visible effect.
     */
    private class CustomTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }// Ende der CustomTask Klasse

}
