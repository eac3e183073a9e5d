/*
 * Runs an SQL query through an HTTP endpoint. The constructor loads the database name, user,
 * password and endpoint URL from the asset config.properties, and SQLBefehlErgebnisAlsJSONString
 * posts them with the query as a form and returns the last line of the response. The request
 * blocks, so on Android it has to run off the main thread.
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
import java.util.Properties;
import java.util.Scanner;

public class DatenbankabfrageMitPhpApi2 {
    Properties prop = new Properties();

    public String SQLBefehlErgebnisAlsJSONString(String sqlAbfrage) throws UnsupportedEncodingException, MalformedURLException, ProtocolException, IOException {
        String ausgabe = "";
        // DB_NAME, DB_USER and DB_PASSWORD must be present, since URLEncoder cannot encode a null
        // value.
        String data = "db=" + URLEncoder.encode(prop.getProperty("DB_NAME"),"UTF-8")
                + "&user=" + URLEncoder.encode(prop.getProperty("DB_USER"),"UTF-8")
                + "&pass=" + URLEncoder.encode(prop.getProperty("DB_PASSWORD"),"UTF-8")
                + "&query=" + URLEncoder.encode(sqlAbfrage,"UTF-8");

        URL url = new URL(prop.getProperty("URL"));

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");

        // Send post request
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // After URL encoding every character is ASCII, so the character count equals the number of
        // bytes sent.
        conn.setRequestProperty("Content-Length", String.valueOf(data.length()));
        //Nur die Abfrage protokollieren, nicht die Zugangsdaten
        Log.d("body", "query=" + sqlAbfrage);

        // The body must be written before getInputStream is called, because opening the response
        // stream sends the request.
        try(Writer writer = new OutputStreamWriter(conn.getOutputStream())) {
            writer.write(data);
            writer.flush();

            //Die letzte Zeile der Antwort ist das Ergebnis
            try(Scanner scanner = new Scanner(conn.getInputStream())) {
                while(scanner.hasNextLine()){
                    ausgabe = scanner.nextLine();
                }
            }
        }
        // An empty response yields an empty string.
        return ausgabe;
    }

    public DatenbankabfrageMitPhpApi2(Context context) throws UnsupportedEncodingException, MalformedURLException, ProtocolException, IOException {
        // Opening the asset lies outside the try, so a missing config.properties still throws
        // IOException from the constructor.
        InputStream inputStream = context.getAssets().open("config.properties");
        try(InputStream input = inputStream) {
            // load config file
            prop.load(input);
        }
        catch(Exception e) {
            //Fehler beim Laden der Konfiguration werden ignoriert
        }

    }
}
