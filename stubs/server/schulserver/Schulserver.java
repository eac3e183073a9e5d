// Stand-in for the school's web server (its PHP scripts, under the host names fixed in the app):
// a small JDK HTTP server that the app's http:// requests reach through the JVM settings
// http.proxyHost=127.0.0.1 and http.proxyPort (its port). It answers
// - the SQL script named by URL in src/main/assets/config.properties and configHP.properties:
//   POST db, user, pass, query -> runs the query on MariaDB as that user on that database and
//   answers one line, a JSON array of row objects with every value a string;
// - /vertretungsplanapp/pwHolenUndPruefen.php (benutzer, eingabepasswort) -> "richtig", "falsch"
//   or "kein PW gefunden", checked against c6k0y_users (password: SHA-256 hex);
// - /vertretungsplanapp/schuelerausweisnrPruefen.php (schuelerausweisnr) -> the pupil as a JSON
//   array, [] when unknown;
// - /vertretungsplanapp/fcm_senden2.php (title, nachricht, klasse) -> keeps the message (push
//   service stand-in) and answers with it;
// - /vertretungsplanapp/HintergrundserviceLogs.php (inhaltstext) -> keeps the log text.
package schulserver;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Schulserver {
    /** The messages fcm_senden2.php was given, in order. */
    public static final List<Map<String, String>> nachrichten = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The texts HintergrundserviceLogs.php was given, in order. */
    public static final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;

    interface Skript {
        String ausfuehren(Map<String, String> formular) throws Exception;
    }

    public static void main(String[] args) throws IOException {
        starten();
    }

    public static synchronized void starten() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(System.getProperty("http.proxyPort"))), 0);
        for (String datei : new String[] {"config.properties", "configHP.properties"}) {
            skript(new URL(einstellungen(datei).getProperty("URL")).getPath(), f -> {
                try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost/" + f.get("db"), f.get("user"), f.get("pass"));
                     Statement s = c.createStatement()) {
                    return s.execute(f.get("query")) ? json(s.getResultSet()) : "[]";
                }
            });
        }
        skript("/vertretungsplanapp/pwHolenUndPruefen.php", f -> {
            try (Connection c = datenbank("configHP.properties");
                 PreparedStatement s = c.prepareStatement("SELECT password FROM c6k0y_users WHERE username=?")) {
                s.setString(1, f.get("benutzer"));
                ResultSet rs = s.executeQuery();
                if (!rs.next()) {
                    return "kein PW gefunden";
                }
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(f.get("eingabepasswort").getBytes(StandardCharsets.UTF_8));
                return rs.getString(1).equalsIgnoreCase(HexFormat.of().formatHex(hash)) ? "richtig" : "falsch";
            }
        });
        skript("/vertretungsplanapp/schuelerausweisnrPruefen.php", f -> {
            try (Connection c = datenbank("config.properties");
                 PreparedStatement s = c.prepareStatement("SELECT klasse, name, vorname, gebdatum, barcodenr FROM pupils WHERE barcodenr=?")) {
                s.setString(1, f.get("schuelerausweisnr"));
                return json(s.executeQuery());
            }
        });
        skript("/vertretungsplanapp/fcm_senden2.php", f -> {
            nachrichten.add(f);
            return f.toString();
        });
        skript("/vertretungsplanapp/HintergrundserviceLogs.php", f -> {
            logs.add(f.get("inhaltstext"));
            return "ok";
        });
        server.start();
    }

    static Properties einstellungen(String datei) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/" + datei)) {
            p.load(in);
        }
        return p;
    }

    /** A connection to the database that the app's settings file names, as its user. */
    public static Connection datenbank(String einstellungsdatei) throws IOException, SQLException {
        Properties p = einstellungen(einstellungsdatei);
        return DriverManager.getConnection("jdbc:mariadb://localhost/" + p.getProperty("DB_NAME"), p.getProperty("DB_USER"), p.getProperty("DB_PASSWORD"));
    }

    private static void skript(String pfad, Skript skript) {
        server.createContext(pfad, austausch -> {
            String antwort;
            try {
                Map<String, String> formular = new LinkedHashMap<String, String>();
                for (String paar : new String(austausch.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    int gleich = paar.indexOf('=');
                    if (gleich > 0) {
                        formular.put(paar.substring(0, gleich), URLDecoder.decode(paar.substring(gleich + 1), StandardCharsets.UTF_8));
                    }
                }
                antwort = skript.ausfuehren(formular);
            } catch (Exception e) {
                antwort = "Fehler: " + e;
            }
            byte[] daten = (antwort + "\n").getBytes(StandardCharsets.UTF_8);
            austausch.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            austausch.sendResponseHeaders(200, daten.length);
            try (OutputStream aus = austausch.getResponseBody()) {
                aus.write(daten);
            }
        });
    }

    private static String json(ResultSet rs) throws SQLException {
        ResultSetMetaData spalten = rs.getMetaData();
        StringBuilder json = new StringBuilder("[");
        while (rs.next()) {
            json.append(json.length() > 1 ? ",{" : "{");
            for (int i = 1; i <= spalten.getColumnCount(); i++) {
                json.append(i > 1 ? "," : "").append(text(spalten.getColumnLabel(i))).append(':').append(text(rs.getString(i)));
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static String text(String wert) {
        if (wert == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder("\"");
        for (char z : wert.toCharArray()) {
            if (z == '"' || z == '\\') {
                text.append('\\').append(z);
            } else if (z < 0x20) {
                text.append(String.format("\\u%04x", (int) z));
            } else {
                text.append(z);
            }
        }
        return text.append('"').toString();
    }
}
