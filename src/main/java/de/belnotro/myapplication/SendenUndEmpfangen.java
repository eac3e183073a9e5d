/*
 * Sends form-encoded HTTP POST requests to server scripts: a message with author and class, a
 * teacher credential check, a student card-number check, and a log text. sendToServer and sendeLog
 * each start their own Thread and return at once, only printing failures. pruefePW and
 * pruefeSchuelerausweisnr block and return a result, so callers run them off the main thread, as
 * SchuelerLehrerauswahl does with AsyncTask. Every request URL-encodes its parameters, sets a
 * fixed streaming length equal to the body's byte count and writes the body. The two check methods
 * then read the reply.
 */
package de.belnotro.myapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendenUndEmpfangen extends AppCompatActivity {
    /**
     * One script address per request method: scripturlstring for sendToServer, scripturlstringPW
     * for pruefePW, scripturlstringSchuelerausweisnr for pruefeSchuelerausweisnr and
     * logdateienSchreiben for sendeLog.
     */
    final String scripturlstring = "http://schulserver.example/vertretungsplanapp/fcm_senden2.php";
    final String scripturlstringPW = "http://schulserver.example/vertretungsplanapp/pwHolenUndPruefen.php";
    final String scripturlstringSchuelerausweisnr = "http://schulserver.example/vertretungsplanapp/schuelerausweisnrPruefen.php";
    final String logdateienSchreiben="http://schulserver.example/vertretungsplanapp/HintergrundserviceLogs.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }


    /**
     * Returns before the request completes. The server's reply is only logged, and errors are only
     * printed.
     */
    public void sendToServer(final String autor, final String nachricht, final String klasse){
        new Thread(new Runnable(){
            public void run(){

                try {
                    Log.d("MyAppChatroom", "room_name3: "+klasse);
                    // autor "Herr M" becomes "title=Herr+M". klasse is appended without encoding,
                    // so its text goes into the body unchanged.
                    String urlParameters = "title="+URLEncoder.encode(autor, "UTF-8")+"&nachricht="+URLEncoder.encode(nachricht, "UTF-8")+"&klasse="+klasse;

                    URL scripturl= new URL(scripturlstring);
                    HttpURLConnection connection=(HttpURLConnection)scripturl.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);

                    OutputStreamWriter contentWriter=new OutputStreamWriter(connection.getOutputStream());
                    contentWriter.write(urlParameters); // Hier den String mit den URL-Parametern ein
                    contentWriter.flush();
                    contentWriter.close();


                    // Antwort des Servers wird empfangen mit BufferedReader
                    InputStream answerInputStream=connection.getInputStream();
                    // The full reply is read with getTextFromInputStream, but only logged; no
                    // result is returned to the caller.
                    String answer=getTextFromInputStream(answerInputStream);
                    Log.d("MyAppSenden", answer);
                    answerInputStream.close();
                    connection.disconnect();

                }catch(MalformedURLException e){
                    e.printStackTrace();
                }catch(IOException e){
                    e.printStackTrace();
                }
            } // Ende run
        }).start();

    }// Ende sendToServer

    //Stellt die Verbindung mit dem Server her und schickt ihm Benutzer und Passwort
    public String pruefePW(String benutzer, String eingabepasswort){
        // Stays "keine Antwort" when encoding, connecting or reading fails. The activity maps that
        // text to its unknown-error toast.
        String answer="keine Antwort";
        String urlParameters=null;

        try{
            // Benutzer und Passwort UTF-8-kodiert als URL-Parameter zusammensetzen
            urlParameters = "benutzer="+URLEncoder.encode(benutzer, "UTF-8")+"&eingabepasswort="+URLEncoder.encode(eingabepasswort, "UTF-8");


            URL scripturl= new URL(scripturlstringPW);
            HttpURLConnection connection=(HttpURLConnection)scripturl.openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The length must equal the bytes written. The body is URL-encoded ASCII, so character
            // count and byte count match.
            connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);

            OutputStreamWriter contentWriter=new OutputStreamWriter(connection.getOutputStream());
            contentWriter.write(urlParameters); // Hier den String mit den URL-Parametern eintrage
            contentWriter.flush();
            contentWriter.close();


            // Antwort des Servers wird empfangen mit BufferedReader
            InputStream answerInputStream=connection.getInputStream();
            // The whole body is trimmed, so a reply of "falsch\n" is returned as "falsch" and
            // matches the caller's comparison.
            answer=getTextFromInputStream(answerInputStream);
            Log.d("MyAppSendenPW", answer);
            answerInputStream.close();
            connection.disconnect();

        }catch(MalformedURLException e){
            Log.d("MyAppSUE", "Fehler bei PruefePW: "+e.toString());
            e.printStackTrace();
        }catch(IOException e){
            Log.d("MyAppSUE", "Fehler bei PruefePW: "+e.toString());
            e.printStackTrace();
        }
        return answer;
    }


    //Stellt die Verbindung mit dem Server her und schickt ihm die Schülerausweisnummer
    public Schueler pruefeSchuelerausweisnr(String schuelerausweisnr){
        // Follows the same protocol as the activity's method of the same name. The last line of
        // the reply is parsed, the last array element wins, and the method returns null on any
        // failure or empty array.
        Schueler schueler=null;
        String urlParameters=null;

        try{
            urlParameters = "schuelerausweisnr="+URLEncoder.encode(schuelerausweisnr, "UTF-8");
            URL scripturl= new URL(scripturlstringSchuelerausweisnr);
            HttpURLConnection connection=(HttpURLConnection)scripturl.openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);

            Log.d("MyApp", "Vor Abstürz");
            OutputStreamWriter contentWriter=new OutputStreamWriter(connection.getOutputStream());
            Log.d("MyApp", "Nach Abstürz");
            contentWriter.write(urlParameters); // Hier den String mit den URL-Parametern hineinschreiben
            contentWriter.flush();
            contentWriter.close();



            // Antwort des Servers wird empfangen
            InputStream answerInputStream=connection.getInputStream();
            String jsonString=null;

            //Liest aus dem Antwort-InputStream und behält die letzte Zeile als String
            try (Scanner answerScanner = new Scanner(answerInputStream)) {
                while (answerScanner.hasNextLine()) {
                    jsonString=answerScanner.nextLine();
                }
            }
            Log.d("MyAppSUE", "Der JsonStringPrufeSchueler"+jsonString);




            answerInputStream.close();
            connection.disconnect();


            if(jsonString!=null){

                try {

                    JSONArray jArray = new JSONArray(jsonString);

                    // A later element replaces any Schueler built from an earlier one.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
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
            Log.d("MyAppSUE", "Fehler bei PruefePW: "+e.toString());
            e.printStackTrace();
        }catch(IOException e){
            Log.d("MyAppSUE", "Fehler bei PruefePW: "+e.toString());
            e.printStackTrace();
        }
        return schueler;
    }

    /**
     * Reads every line, rejoins the lines with "\n" and trims the result. For example, "a\r\nb\n"
     * is read as lines "a" and "b", joined as "a\nb\n" and returned as "a\nb". If an IOException
     * occurs mid-read, the text read so far is returned. The stream is not closed here; the
     * callers close it.
     */
    public String getTextFromInputStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String aktuelleZeile = "";
        StringBuilder stringBuilder = new StringBuilder();//Sammelt den gelesenen Text
        try {
            while ((aktuelleZeile = reader.readLine()) != null) {// Jede gelesene Zeile wird an den stringBuilder angehängt
                stringBuilder.append(aktuelleZeile).append("\n");
            }// Ende while
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString().trim();
    } // Ende getTextFromInputStream


    //Stellt die Verbindung mit dem Server her und schickt ihm ein Log-String
    public void sendeLog(final String logtext){
        // Returns at once. Only the request body is written; no reply is read, and the caller gets
        // no result or error.
        new Thread(new Runnable(){
            public void run(){

                try {
                    String urlParameters = "inhaltstext="+URLEncoder.encode(logtext, "UTF-8");

                    URL scripturl= new URL(logdateienSchreiben);
                    HttpURLConnection connection=(HttpURLConnection)scripturl.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);

                    OutputStreamWriter contentWriter=new OutputStreamWriter(connection.getOutputStream());
                    contentWriter.write(urlParameters); // Hier den String mit den URL-Parametern ein
                    contentWriter.flush();
                    contentWriter.close();

                }catch(MalformedURLException e){
                    e.printStackTrace();
                }catch(IOException e){
                    e.printStackTrace();
                }
            } // Ende run
        }).start();

    }// Ende sendeLog
}
