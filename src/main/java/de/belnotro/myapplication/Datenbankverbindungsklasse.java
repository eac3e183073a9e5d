/*
 * Fetches substitution data for the app by sending SQL text to a web endpoint and turning the JSON
 * reply into objects or counts. The constructor loads the endpoint URL and database credentials
 * from an asset properties file into a shared Properties field. Every query then goes through
 * sqlBefehlErgebnisAlsJSONString, which POSTs credentials and query as a form and returns the
 * reply. The two list methods build a query for the current and following date, by teacher or by
 * class, and map each JSON row to a Vertretungsstunde. The two count methods build a week-column
 * query over one month and count matching marks per lesson row.
 */
package de.belnotro.myapplication;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Datenbankverbindungsklasse {

    /**
     * Filled once by the constructor and read by every request; it stays empty if the asset cannot
     * be loaded.
     */
    Properties prop=new Properties();

    public Datenbankverbindungsklasse(Context c) throws UnsupportedEncodingException, MalformedURLException, ProtocolException, IOException {
        // Any failure while opening or parsing the asset is only logged, so the object is still
        // built and later requests find no DB_NAME, URL and so on.
        try(InputStream input=c.getAssets().open("config.properties")){
            prop.load(input);
        } catch (Exception ex){
            Log.d("MyAppDVK", "Fehler bei Properties");
        }
    }


    /**
     * Returns the last line of the server's reply, an empty string when the reply has no lines, or
     * null when building, sending or reading fails.
     */
    public String sqlBefehlErgebnisAlsJSONString(String query){

        String ausgabe = "";
        String data = null;
        try {
            // Each value is URL-encoded; a missing property makes encoding throw, and the catch
            // below turns that into a null return.
            data = "db=" + URLEncoder.encode(prop.getProperty("DB_NAME"), "UTF-8") +
                    "&user=" + URLEncoder.encode(prop.getProperty("DB_USER"), "UTF-8") +
                    "&pass=" + URLEncoder.encode(prop.getProperty("DB_PASSWORD"), "UTF-8") +
                    "&query=" + URLEncoder.encode(query, "UTF-8");
            // Zugangsdaten nicht ins Log schreiben
            Log.d("MyAppDVK", "query des post-requests: " + query);
            URL url = new URL(prop.getProperty("URL"));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Counting chars gives the byte count here because URL-encoded form data is plain
            // ASCII.
            con.setRequestProperty("Content-Length", String.valueOf(data.length()));
            // Senden
            Log.d("MyAppDVK", "Haltepunkte1");
            // The body must be written and flushed before getInputStream, which completes the
            // request and waits for the response.
            try (Writer output = new OutputStreamWriter(con.getOutputStream())) {
                Log.d("MyAppDVK", "Haltepunkte1");
                output.write(data);
                Log.d("MyAppDVK", "Haltepunkte2");
                output.flush();
                Log.d("MyAppDVK", "Haltepunkte3");
                // Empfangen; nur die letzte Zeile der Antwort wird behalten
                try (Scanner scanner = new Scanner(con.getInputStream())) {
                    Log.d("MyAppDVK", "Haltepunkte4");
                    // Each line overwrites ausgabe, so the JSON must sit on the final line; a
                    // notice line followed by an array line yields only the array.
                    while (scanner.hasNextLine()) {
                        Log.d("MyAppDVK", "Haltepunkte2Scanner");
                        ausgabe = scanner.nextLine();
                    }
                    Log.d("MyAppDVK", "Ergebnis der SQL-Abfrage"+ausgabe);
                }

            }
        } catch (Exception ex){
            Log.d("MyAppDVK", "Fehler bei SQL-Befehl als Json String: "+ex.toString());
            return null;
        }
        return ausgabe;
    }

    // Maskiert Backslashes und Hochkommas fuer die Verwendung in einem SQL-String-Literal
    private static String sqlText(String wert){
        // A null value passes through, and the callers' string concatenation then inserts the text
        // null between the quotes.
        if (wert == null) {
            return null;
        }
        // Example: O'Neil becomes O''Neil and a\b becomes a\\b.
        return wert.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Matches the name against both the substituting and the original teacher, case-insensitively,
     * for the current and next date; returns an empty list when there are no rows or on a JSON
     * error.
     */
    public ArrayList<Vertretungsstunde> getAktuelleVertretungsstundenVonLehrer(String lehrername){
        ArrayList<Vertretungsstunde> vertretungsstundenliste=new ArrayList<>();
        String aktDatum=eigeneKalenderklasse.datumAktTag();
        String folgedatum=eigeneKalenderklasse.datumFolgetag();
        Log.d("MyAppDVK","aktDatum: "+aktDatum);
        Log.d("MyAppDVK","Folgedatum: "+folgedatum);
        // The date strings are inserted as eigeneKalenderklasse returns them, so they must equal
        // the stored Datum text exactly.
        String sqlAbfrage="SELECT * FROM substitutions where (UPPER(Vertreter)=UPPER('"+sqlText(lehrername)+"') or UPPER(vorherigerLehrer)=UPPER('"+sqlText(lehrername)+"')) and (Datum='"+aktDatum+"' or Datum='"+folgedatum+"')";
        Log.d("MyAppDVK", sqlAbfrage);
        try{
            String jsonString = sqlBefehlErgebnisAlsJSONString(sqlAbfrage);

            Log.d("MyApp", "der jsonString: " + jsonString);
            // Only JSONException is caught, so a reply that is not a JSON array yields an empty
            // list. A row missing one of the keys below stops the loop, and the rows already added
            // are kept.
            JSONArray jArray = new JSONArray(jsonString);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                // The argument order must match the Vertretungsstunde constructor, and each value
                // is cast to String, so the server must send every column as text.
                Vertretungsstunde aktuelleVertretungsstunde=new Vertretungsstunde(
                        (String) json_data.get("Art"),
                        (String) json_data.get("Tag"),
                        (String) json_data.get("Vertreter"),
                        (String) json_data.get("Stunde"),
                        (String) json_data.get("jetzigesFach"),
                        (String) json_data.get("jetzigerRaum"),
                        (String) json_data.get("jetzigesKlasse"),
                        (String) json_data.get("vorherigerLehrer"),
                        (String) json_data.get("vorherigesFach"),
                        (String) json_data.get("vorherigerRaum"),
                        (String) json_data.get("Datum"),
                        (String) json_data.get("Beschreibung")
                );
                Log.d("MyApp",aktuelleVertretungsstunde.toString());
                vertretungsstundenliste.add(aktuelleVertretungsstunde);
            }
        } catch (JSONException e){
            Log.d("MyApp","VertretungsstundenVonLehrerFehler: "+e.toString());
        }

        return vertretungsstundenliste;
    }

    /**
     * Same flow as the teacher lookup, but it filters only on the vorherigeKlasse column.
     */
    public ArrayList<Vertretungsstunde> getAktuelleVertretungsstundenVonKlasse(String klassenname){
        ArrayList<Vertretungsstunde> vertretungsstundenliste=new ArrayList<>();
        String aktDatum=eigeneKalenderklasse.datumAktTag();
        String folgedatum=eigeneKalenderklasse.datumFolgetag();
        Log.d("MyAppDVK","aktDatum: "+aktDatum);
        Log.d("MyAppDVK","Folgedatum: "+folgedatum);
        String sqlAbfrage="SELECT * FROM substitutions where UPPER(vorherigeKlasse)=UPPER('"+sqlText(klassenname)+"') and (Datum='"+aktDatum+"' or Datum='"+folgedatum+"')";
        Log.d("MyAppDVK", sqlAbfrage);
        try{
            String jsonString = sqlBefehlErgebnisAlsJSONString(sqlAbfrage);

            Log.d("MyApp", "der jsonString: " + jsonString);
            JSONArray jArray = new JSONArray(jsonString);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                Vertretungsstunde aktuelleVertretungsstunde=new Vertretungsstunde(
                        (String) json_data.get("Art"),
                        (String) json_data.get("Tag"),
                        (String) json_data.get("Vertreter"),
                        (String) json_data.get("Stunde"),
                        (String) json_data.get("jetzigesFach"),
                        (String) json_data.get("jetzigerRaum"),
                        (String) json_data.get("jetzigesKlasse"),
                        (String) json_data.get("vorherigerLehrer"),
                        (String) json_data.get("vorherigesFach"),
                        (String) json_data.get("vorherigerRaum"),
                        (String) json_data.get("Datum"),
                        (String) json_data.get("Beschreibung")
                );
                Log.d("MyApp",aktuelleVertretungsstunde.toString());
                vertretungsstundenliste.add(aktuelleVertretungsstunde);
            }
        } catch (JSONException e){
            Log.d("MyApp","VertretungsstundenVonLehrerFehler: "+e.toString());
        }

        return vertretungsstundenliste;
    }

    /**
     * Counts substitution lessons (fach V) marked '1' in the week columns that fall inside the
     * given month; one lesson row can add one for each week.
     */
    public int getMontatsvertretungsstundenanzahl(String lehrer, int monat){
        int vertretungsanzahl=0;
        int ersteMonatsswoche=eigeneKalenderklasse.gibErsteKalenderwocheVonMonat(monat);
        int letzteMonatswoche=eigeneKalenderklasse.gibLetzeKalenderwocheVonMonat(monat);
        int ersterWochentag=eigeneKalenderklasse.gibErstenWochentagVonMonat(monat);
        int letzterWochentag=eigeneKalenderklasse.gibLetzenWochentagVonMonat(monat);
        String volleWochenSQL="";
        // Adds one OR term per week strictly between the first and last week; with weeks 14 to 18
        // this gives terms for kw15, kw16 and kw17.
        for (int i=ersteMonatsswoche+1;i<letzteMonatswoche;i++){
            volleWochenSQL=volleWochenSQL+"OR (kw"+i+"='1')";
        }
        // The SQL only preselects rows; the loop below checks every week column of each row again,
        // because one row can be marked in several weeks.
        String sqlAbfrage="SELECT * FROM lessons where lehrer='"+sqlText(lehrer)+"' AND fach ='V' AND ((kw"+ersteMonatsswoche+"='1' AND wochentag>='"+ersterWochentag+"')"+volleWochenSQL+"OR (kw"+letzteMonatswoche+"='1' AND wochentag<='"+letzterWochentag+"'))";
        Log.d("MyAppDVK", sqlAbfrage);
        try{
            String jsonString = sqlBefehlErgebnisAlsJSONString(sqlAbfrage);
            JSONArray jArray = new JSONArray(jsonString);
            Log.d("MyAppDVK", ""+jArray.length());
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                // A non-numeric wochentag makes parseInt throw NumberFormatException, which this
                // catch does not handle.
                int wochentag=Integer.parseInt((String)json_data.get("wochentag"));
                // Example: with weeks 14 to 18, first weekday 3 and last weekday 2, take a row
                // with wochentag 2 marked only in kw14, kw15 and kw18. kw14 is skipped because
                // 2<3, kw15 counts, and kw18 counts because 2<=2, which gives 2.
                for (int j=ersteMonatsswoche;j<=letzteMonatswoche;j++){
                    //In der ersten und letzten Woche zählen nur die Tage des Monats
                    if ((j==ersteMonatsswoche && wochentag<ersterWochentag) || (j==letzteMonatswoche && wochentag>letzterWochentag)){
                        continue;
                    }
                    if ( ((String)json_data.get("kw"+j)).equalsIgnoreCase("1")){
                        vertretungsanzahl++;
                    }
                }
            }
        } catch (JSONException e){
            Log.d("MyApp","VertretungsstundenVonLehrerFehler: "+e.toString());
        }
        Log.d("MyAppDVK", vertretungsanzahl+"");
        return vertretungsanzahl;
    }

    /**
     * Same scheme as the substitution count, but for cancelled lessons: it looks for week columns
     * marked 'x' and has no fach filter.
     */
    public int getMontatsAusfallstundenAnzahl(String lehrer, int monat){
        int ausfallstunden=0;
        int ersteMonatsswoche=eigeneKalenderklasse.gibErsteKalenderwocheVonMonat(monat);
        int letzteMonatswoche=eigeneKalenderklasse.gibLetzeKalenderwocheVonMonat(monat);
        int ersterWochentag=eigeneKalenderklasse.gibErstenWochentagVonMonat(monat);
        int letzterWochentag=eigeneKalenderklasse.gibLetzenWochentagVonMonat(monat);
        String volleWochenSQL="";
        // Builds the full-week terms the same way, but they test for 'x' instead of '1'.
        for (int i=ersteMonatsswoche+1;i<letzteMonatswoche;i++){
            volleWochenSQL=volleWochenSQL+"OR (kw"+i+"='x')";
        }
        String sqlAbfrage="SELECT * FROM lessons where lehrer='"+sqlText(lehrer)+"' AND ((kw"+ersteMonatsswoche+"='x' AND wochentag>='"+ersterWochentag+"')"+volleWochenSQL+"OR (kw"+letzteMonatswoche+"='x' AND wochentag<='"+letzterWochentag+"'))";
        Log.d("MyAppDVK", sqlAbfrage);
        try {
            String jsonString = sqlBefehlErgebnisAlsJSONString(sqlAbfrage);
            JSONArray jArray = new JSONArray(jsonString);
            Log.d("MyAppDVK", "Datenzeilen für Ausfallstunden" + jArray.length());
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                int wochentag = Integer.parseInt((String) json_data.get("wochentag"));
                for (int j = ersteMonatsswoche; j <= letzteMonatswoche; j++) {
                    //In der ersten und letzten Woche zählen nur die Tage des Monats
                    if ((j == ersteMonatsswoche && wochentag < ersterWochentag) || (j == letzteMonatswoche && wochentag > letzterWochentag)) {
                        continue;
                    }
                    // equalsIgnoreCase means an uppercase X counts as well.
                    if (((String) json_data.get("kw" + j)).equalsIgnoreCase("x")) {
                        ausfallstunden++;
                    }
                }
            }
        } catch (JSONException e){
            Log.d("MyApp","VertretungsstundenVonLehrerFehler: "+e.toString());
        }
        Log.d("MyAppDVK", "Ausfallstunden: "+ausfallstunden);
        return ausfallstunden;
    }

}
