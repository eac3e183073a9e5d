/*
 * Sends SQL queries to a web endpoint named in the asset configHP.properties and turns the replies
 * into news items or a stored password. sqlBefehlErgebnisAlsJSONString posts the database name,
 * user, password and query as a form and hands back the last line of the reply, which the other
 * methods parse as a JSON array. getNewsbeitraege reads the newest 25 content rows, pulls marked
 * fields out of each intro text with getIntrotextEigenschaft, derives a thumbnail path with
 * thumbErgaenzen and keeps only published items. The constructor must have loaded the properties
 * before any query runs, because every request reads them.
 */
package de.belnotro.myapplication;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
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

public class DatenbankverbindungsklasseHP {

    /**
     * Filled once in the constructor and read on every request for the connection data and the
     * endpoint URL; it stays empty if the asset could not be read.
     */
    Properties prop;


    /**
     * Any failure to read the asset is only logged, so the object is still created; a missing key
     * later makes URLEncoder.encode throw inside the query method, which then yields null.
     */
    public DatenbankverbindungsklasseHP(Context c) throws UnsupportedEncodingException, MalformedURLException, ProtocolException, IOException {
        Log.d("MyAppHP", "Klasse DVKHP erstellen");
        prop = new Properties();
        try (InputStream input = c.getAssets().open("configHP.properties")) {
            prop.load(input);
        } catch (Exception io) {
            Log.d("MyApp", "Fehler bei Properties");
        }

    }

    /**
     * Returns null on any exception (bad configuration, network or HTTP error), otherwise the last
     * line of the response body, or an empty string if the body has no lines at all.
     */
    public String sqlBefehlErgebnisAlsJSONString(String sqlAbfrage) {
        try {
            Log.d("MyAppHP", "Haltepunt 1");

            //Im String "parameter" kommen die Zugangsdaten und der MySQL-Query
            String parameter = "db=" + URLEncoder.encode(prop.getProperty("DB_NAME"), "UTF-8")
                    + "&user=" + URLEncoder.encode(prop.getProperty("DB_USER"), "UTF-8")
                    + "&pass=" + URLEncoder.encode(prop.getProperty("DB_PASSWORD"), "UTF-8")
                    + "&query=" + URLEncoder.encode(sqlAbfrage, "UTF-8");

            // Die URL kommt aus der Konfiguration
            Log.d("MyAppHP", "Haltepunt 2");
            URL url = new URL(prop.getProperty("URL"));
            Log.d("MyAppHP", "Haltepunt 3");

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            //"Methode" Post setzen
            Log.d("MyAppHP", "Haltepunt 4");
            conn.setRequestMethod("POST");
            Log.d("MyAppHP", "Haltepunt 5");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            Log.d("MyAppHP", "Haltepunt 6");
            // The length is counted in characters, which matches the byte count here because
            // URL-encoded text and the fixed key names are all ASCII.
            conn.setRequestProperty("Content-Length", String.valueOf(parameter.length()));
            Log.d("MyAppHP", "Haltepunt 7");

            String ausgabe = "";

            // Writing and flushing the body sends the request; the response stream is opened only
            // afterwards, inside this block, so the writer is still open while the reply is read.
            try (OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream())) {
                Log.d("MyAppHP", "Haltepunt 8");
                osw.write(parameter);
                osw.flush();
                Log.d("MyAppHP", "Haltepunt 9");

                //ab hier wird der Response ausgelesen; es bleibt die letzte Zeile
                try (Scanner lesevorgang = new Scanner(conn.getInputStream())) {
                    Log.d("MyAppHP", "Haltepunt 10");
                    while (lesevorgang.hasNextLine()) {
                        Log.d("MyAppHP", "Reihe gescannt!");
                        // Each line overwrites the one before, so a reply of "debug" followed by
                        // "[...]" yields just "[...]".
                        ausgabe = lesevorgang.nextLine();
                    }
                    Log.d("MyAppHP", "Haltepunt 11");
                }
            }
            return ausgabe;
        }
    catch(Exception e){
        return null;
    }

    }

     /**
      * Only JSONException is caught: items added before a parse error are still returned, an empty
      * list comes back if nothing was parsed, and other runtime exceptions such as a failed cast
      * reach the caller.
      */
     public ArrayList<Newsbeitrag> getNewsbeitraege(){
        ArrayList<Newsbeitrag> newsbeitragsliste= new ArrayList<Newsbeitrag>();
         try {
             String jsonString = "";
         String sqlAbfrage="SELECT c6k0y_content.title AS newstitle, introtext " +
                 " FROM c6k0y_content , c6k0y_categories " +
                 " WHERE c6k0y_content.catid = c6k0y_categories.id " +
                 " AND (c6k0y_categories.parent_id = 23" +
                 "   OR   c6k0y_categories.id=23) " +
                 " ORDER BY `c6k0y_content`.`created` DESC LIMIT 25";
         /*
              Abfrage, die nach den Newstiteln und dem Introtext sucht
              */
               jsonString = sqlBefehlErgebnisAlsJSONString(sqlAbfrage);
                 Log.d("MyAppHP", "der jsonString: " + jsonString);
                 // The reply must be a JSON array of objects that hold string fields "newstitle"
                 // and "introtext", the aliases chosen in the query above.
                 JSONArray jArray = new JSONArray(jsonString);
                 Log.d("MyAppHP", "Anzahl: " + jArray.length());
                 // Extract data.
                 for(int i=0; i<jArray.length();++i){
                     JSONObject json_data = jArray.getJSONObject(i);

                     String newstitel = (String) json_data.get("newstitle");
                     String introtext = (String) json_data.get("introtext");

                     //Newstext, Galerie und Veröffentlichung ergeben sich aus dem Introtext
                     String newstextMitHTML = getIntrotextEigenschaft(introtext, "newstext");
                     // The lazy pattern strips each tag on its own, so "<b>Hi</b> du" becomes "Hi
                     // du" and the text between tags is kept.
                     String newstextOhneHtml = newstextMitHTML.replaceAll("<.*?>", "");

                     boolean gallerieVorhanden;
                     // A missing marker returns the "nicht vorhanden" text, which is not "1", so a
                     // missing flag counts as false here and in the publication check below.
                     if(getIntrotextEigenschaft(introtext, "bildergalerie").equalsIgnoreCase("1")){
                         gallerieVorhanden = true;
                     }else{
                         gallerieVorhanden = false;
                     }
                     boolean veroeffentlichung = getIntrotextEigenschaft(introtext, "veroeffentlichung").equalsIgnoreCase("1");

                     String newsbild = getIntrotextEigenschaft(introtext, "newsbild");
                     // If the intro text has no newsbild marker, the fallback text reaches
                     // thumbErgaenzen, which turns it into an empty string.
                     String newsbildMitThumb = thumbErgaenzen(newsbild,"_thumb1");

                     Log.d("MyAppHP", "Pos: " + i);
                     Log.d("MyAppHP2", "Bild: " + newsbild);
                     Log.d("MyAppHP2", "BildThumb: " + newsbildMitThumb);

                     Newsbeitrag aktuellerNewsbeitrag= new Newsbeitrag(newstitel, "Datum", newstextOhneHtml, veroeffentlichung,  gallerieVorhanden, newsbild, newsbildMitThumb);
                     Log.d("MyAppHP", aktuellerNewsbeitrag.toString());
                     // Unpublished items are parsed and logged but left out of the list.
                     if(aktuellerNewsbeitrag.getVeroeffentlichung())
                     {
                         newsbeitragsliste.add(aktuellerNewsbeitrag);
                     }

                 }
             } catch (JSONException e) {
                 Log.d("MyApp", "getNewsbeitraege: " + e.toString());
             }
             return newsbeitragsliste;
         }


         /*
         Methode um einzelne Eigenschaften aus dem Introtext zu ermitteln
         Die einzelnen Eigenschaften werden über die doppelten Doppelpunkte (z.B. ::newsbild:: ... ::/newsbild::) markiert
          */
     public String getIntrotextEigenschaft( String pIntrotext, String pEigenschaft){

         int laenge = pEigenschaft.length();
         int anfang = pIntrotext.indexOf("::" + pEigenschaft + "::");
         // Skips the opening marker, two colons on each side of the name. Example: in
         // "x::newsbild::a.jpg::/newsbild::" with "newsbild" (8 chars), anfang is 1, start is 13
         // and ende is 18, giving "a.jpg".
         int start = anfang + laenge + 4;
         int ende = pIntrotext.indexOf("::/" + pEigenschaft + "::");

         // Only the first opening and first closing marker count; if either is missing or the
         // closing one comes first, the result is the name plus " nicht vorhanden", and an empty
         // value between markers gives "".
         return (anfang>=0 && start<=ende)? pIntrotext.substring(start,ende) :  pEigenschaft + " nicht vorhanden";

     }



    /*
     Methode um zu einem aus dem Introtext extrahierten absoluten Pfad (z.B. News-Bild)
     den verkleinerten Newsbild-Thumb-Pfad zu erzeugen und im Falle der Inexistenz dieses Pfads einen leeren String auszugeben
     */

    public String thumbErgaenzen (String pBildlink, String thumtext) {

        // The last case is exactly the fallback text that getIntrotextEigenschaft produces for a
        // missing newsbild.
        if (pBildlink == null || pBildlink.equalsIgnoreCase("") || pBildlink.equalsIgnoreCase(" ") || pBildlink.equalsIgnoreCase("newsbild nicht vorhanden")) {
            return "";
        }

        int laenge = pBildlink.length();
        /*
          Vor dem letzten Schrägstrich wird "/" und der Thumb-Text eingefügt.
    */
        int mitte = pBildlink.lastIndexOf("/");
        if (mitte < 0) { //ohne Schrägstrich kommt der Thumb-Text vor den Dateinamen
            return thumtext + "/" + pBildlink;
        }
        String teilstring1 = pBildlink.substring(0, mitte);
        String teilstring2 = pBildlink.substring(mitte, laenge);
        // The thumb text becomes a folder in front of the file name: "img/news/a.jpg" with
        // "_thumb1" gives mitte 8, the parts "img/news" and "/a.jpg", and so
        // "img/news/_thumb1/a.jpg".
        String thumbLink = teilstring1 + "/" + thumtext + teilstring2;
        return thumbLink;
    }

    /**
     * Returns "kein PW gefunden" when no row comes back or anything fails; with several rows the
     * last one's value wins.
     */
    public String getVerschluesseltesPWVonBenutzer(String pBenutzer){

        // Backslashes und Hochkommas maskieren, damit der Benutzername die Abfrage nicht verändern kann
        String benutzer = pBenutzer == null ? null : pBenutzer.replace("\\", "\\\\").replace("'", "''");
        // A null name is joined in as the text null, so the query then looks for username 'null'.
        String sqlAbfrage = "SELECT password FROM c6k0y_users WHERE username='" + benutzer + "'";
        String pw = "kein PW gefunden";
        try {
            String jsonStringfuerPW = sqlBefehlErgebnisAlsJSONString(sqlAbfrage);
            Log.d("MyAppHP", "der jsonStringfürPW: " + jsonStringfuerPW);
            JSONArray jArrayPW = new JSONArray(jsonStringfuerPW);
            Log.d("MyAppHP", "Anzahl des PW: " + jArrayPW.length());

            for(int i=0; i<jArrayPW.length();++i) {
             JSONObject json_data = jArrayPW.getJSONObject(i);
             pw = (String) json_data.get("password");
             }
         } catch (Exception e) {
             Log.d("MyAppHP", "Fehler bei Passwortabfrage: " + e.toString());
         }

        return pw;

    }


    }
