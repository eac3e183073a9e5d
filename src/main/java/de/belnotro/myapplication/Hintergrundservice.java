/*
 * A started service that checks the current substitutions in the background and notifies the user
 * about changes. onStartCommand runs one worker thread that loads the saved selection from
 * Speicherklasse and fetches the current substitution list for the teacher or the class from
 * Datenbankverbindungsklasse. When notifications are switched on, it compares that list's text
 * with the stored list text. It then posts a log text over HTTP and finally stops the service for
 * its startId. displayNotification, containsString and sendeLog are called only from that thread.
 */
package de.belnotro.myapplication;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Hintergrundservice extends Service {

    /**
     * Binding is not supported; the service is only started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The work runs on a new thread because onStartCommand is called on the main thread, and
        // the database query and HTTP request would block it.
        Thread neuThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("MyAppHintergrund", "Hintergrundprozess ausgeführt");

                    String gespeicherterLehrer = Speicherklasse.laden(getApplication(), "lehrerspeicher");
                    String gespeicherteKlasse = Speicherklasse.laden(getApplication(), "klassenspeicher");
                    String gespeicherteAuswahl = Speicherklasse.laden(getApplication(), "auswahl");

                    String text = "";

                    try {
                        Datenbankverbindungsklasse dvk = new Datenbankverbindungsklasse(getApplication());
                        if (dvk == null){
                            Log.d("MyAppHintergrund", "dvk ist null");
                        }


                        ArrayList<Vertretungsstunde> vertretungsstundenliste;
                        // Any saved choice other than "lehrer" (case-insensitive) is treated as
                        // the class choice.
                        if (gespeicherteAuswahl.equalsIgnoreCase("lehrer")){
                            vertretungsstundenliste = dvk.getAktuelleVertretungsstundenVonLehrer(gespeicherterLehrer);
                        }else {
                            vertretungsstundenliste = dvk.getAktuelleVertretungsstundenVonKlasse(gespeicherteKlasse);
                        }


                        // The comparison works on the toString text of the lists, not element by
                        // element.
                        String alteListe = Speicherklasse.laden(getApplication(), "vertretungsstundenliste");

                        // Only the value "an" enables notifications. The checks run in order:
                        // identical text, new text found inside the old text, empty new list. A
                        // notification is shown only if none of these hold.
                        if(Speicherklasse.laden(getApplication(),"vertretungsbenachrichtigungen").equalsIgnoreCase("an")){
                            if (alteListe.equalsIgnoreCase(vertretungsstundenliste.toString())){
                                Log.d("MyAppHintergrund", "Listen sind gleich");

                            } else if (containsString(alteListe, vertretungsstundenliste.toString())){
                                Log.d("MyAppHintergrund", "neue Liste ist in alter Liste enthalten, Stunden sind weggefallen");

                            }else if (vertretungsstundenliste.size() <= 0){
                                Log.d("MyAppHintergrund", "neue Liste ist null");
                            }
                            else {
                                Log.d("MyAppHintergrund", "Listen sind NICHT gleich");
                                displayNotification("Deine Vertretungen haben sich geändert");

                                text = text + "\nListen sind NICHT gleich";

                            }
                        }

                        Log.d("MyAppHintergrund", "alteListe " + alteListe);
                        Log.d("MyAppHintergrund", "neue Liste" + vertretungsstundenliste.toString());

                        // The log text collects both lists and, on a change, a marker line; it is
                        // sent whether or not notifications are switched on.
                        text = text + "\nalte Liste " + alteListe + "\nneue Liste " + vertretungsstundenliste.toString();

                        sendeLog( "\nLogtext: " + eigeneKalenderklasse.gibAktZeit() + text);

                    }catch (Exception e){
                        Log.d("MyAppHintergrund", "Fehler in Hintergrundservice: " + e.toString());
                    }
                }catch (Exception e){
                    Log.d("MyAppFragment1", "Fehler in Fragment1LadeUndSetzeNews: " + e.toString());
                }
                //Nach der Prüfung beendet sich der Dienst
                stopSelf(startId);
            }
        });
        // The thread ends with stopSelf(startId), which stops the service only if startId is the
        // most recent start request.
        neuThread.start();
        return super.onStartCommand(intent, flags, startId);
    }


    public void displayNotification(String text){
        Intent notificatoinIntent = new Intent(this, MainActivity.class);

        // Tapping the notification opens MainActivity, and auto-cancel then removes the
        // notification.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(this, 0, notificatoinIntent, 0);

        Notification.Builder nb = new Notification.Builder(this);
        nb.setContentTitle("SGO-Vertretungsapp");
        nb.setContentText(text);
        nb.setSmallIcon(R.mipmap.ic_launcher);
        // Vibration pattern: no delay, vibrate 300 ms, pause 300 ms, vibrate 300 ms. The light
        // blinks 1000 ms on and 5000 ms off.
        nb.setVibrate(new long[]{0,300,300,300});
        nb.setLights(getResources().getColor(R.color.NotificatinLight), 1000, 5000);
        nb.setContentIntent(notificationPendingIntent);
        nb.setAutoCancel(true);
        nb.setPriority(Notification.PRIORITY_HIGH);

        Notification note = nb.build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 14 makes each new notification replace the previous one instead of adding
        // another.
        notificationManager.notify(14, note);

    }

    /**
     * True if elem occurs anywhere in liste; an empty elem always matches.
     */
    private boolean containsString(String liste, String elem){
        return (liste.indexOf(elem) > -1);
    }

    public void sendeLog(String logtext){
        try {
            // Sent as one URL-encoded form field named inhaltstext. The encoded text is pure
            // ASCII, so its byte count matches the announced fixed length.
            String textparam = "inhaltstext=" + URLEncoder.encode(logtext, "UTF-8");

            URL scripturl = new URL("http://logs.schulapp.example/vertretungsplanapp/HintergrundserviceLogs.php");

            HttpURLConnection connection = (HttpURLConnection) scripturl.openConnection();

            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setFixedLengthStreamingMode(textparam.getBytes().length);

            OutputStreamWriter contentWriter = new OutputStreamWriter(connection.getOutputStream());
            contentWriter.write(textparam);
            contentWriter.flush();
            contentWriter.close();

        } catch (MalformedURLException e) {
            // Failures are only printed; the caller is not told that the log was not sent.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
