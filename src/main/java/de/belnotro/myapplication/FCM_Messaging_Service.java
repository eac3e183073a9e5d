/*
 * Handles incoming Firebase data messages and shows a notification only for messages from the
 * topic "/topics/info", only when chat notifications are set to "an" and the chat room is not
 * marked open. Settings come from Speicherklasse.laden: a stored choice of "lehrer" gets every
 * such message, while anyone else gets only messages whose "klasse" field equals their stored
 * class after klassenumwandler converts it. Every notification uses the same id, so a new one
 * replaces the previous one.
 */
package de.belnotro.myapplication;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCM_Messaging_Service extends FirebaseMessagingService {

    boolean foregroud = true;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){

        super.onMessageReceived(remoteMessage);


        Log.d("MyAppFCM", "Nachricht empfangen");
        Log.d("MyAppFCM", "Absender: " + remoteMessage.getFrom());
        Log.d("MyAppFCM", "Titel: " + remoteMessage.getData().get("title"));
        Log.d("MyAppFCM", "Inhalt: " + remoteMessage.getData().get("content-text"));
        Log.d("MyAppFCM", "Klasse: " + remoteMessage.getData().get("klasse"));

        // Both settings are compared with equalsIgnoreCase below, so "AN" or "an" both count as
        // switched on.
        String chatbenachrichtigungen = Speicherklasse.laden(this, "chatbenachrichtigungen");
        Log.d("MyAppFCM", "Chatbenachrichtigung: " + chatbenachrichtigungen);

        String chatroom = Speicherklasse.laden(this, "chatroom");
        Log.d("MyAppFCM", "im Chatraum: " + chatroom);

        if (remoteMessage.getFrom().equals("/topics/info")) {
            // keine Benachrichtigung, solange der Chatraum geöffnet ist
            if (chatbenachrichtigungen.equalsIgnoreCase("an") && !chatroom.equalsIgnoreCase("an")) {

                // Unlike the other checks this comparison is case-sensitive, so only exactly
                // "lehrer" receives messages for every class.
                if (Speicherklasse.laden(this, "auswahl").equals("lehrer")) {
                    Log.d("MyAppFCM", "Notification wird gesendet");
                    displayNotification("SGO - " + remoteMessage.getData().get("klasse") + " - " + remoteMessage.getData().get("title"), remoteMessage.getData().get("content-text"));
                } else {
                    String anKlasse = remoteMessage.getData().get("klasse");
                    // A message without "klasse" is only logged here; the null check below then
                    // stops it from triggering a notification.
                    if (anKlasse == null) {
                        Log.d("MyAppFCM", "anKlasse ist null");
                    }
                    String ausgewaehlteKlasse = klassenumwandler(Speicherklasse.laden(this, "klassenspeicher"));
                    // Example: a stored "07B" is converted to "7b" and matches a message whose
                    // klasse is "7B", since the comparison ignores case.
                    if (anKlasse != null && anKlasse.equalsIgnoreCase(ausgewaehlteKlasse)) {
                        Log.d("MyAppFCM", "Notification wird gesendet");
                        displayNotification("SGO - " + remoteMessage.getData().get("klasse") + " - " + remoteMessage.getData().get("title"), remoteMessage.getData().get("content-text"));
                    }
                }
            }
        }

    }


        /**
         * Tapping the notification opens MainActivity and removes it; request code 0 with no flags
         * reuses the same PendingIntent each time.
         */
        public void displayNotification (String title, String contentText){
            Intent notificatoinIntent = new Intent(this, MainActivity.class);

            PendingIntent notificationPendingIntent = PendingIntent.getActivity(this, 0, notificatoinIntent, 0);

            // The vibration pattern waits 0 ms, then vibrates 300 ms, pauses 300 ms and vibrates
            // 300 ms; the light blinks 1000 ms on and 5000 ms off.
            Notification notification = new Notification.Builder(this)
                    .setContentTitle(title)
                    .setContentText(contentText)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setVibrate(new long[]{0, 300, 300, 300})
                    .setLights(getResources().getColor(R.color.colorPrimary), 1000, 5000)
                    .setContentIntent(notificationPendingIntent)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // With the fixed id 14, each new message replaces the notification still showing
            // instead of adding another.
            notificationManager.notify(14, notification);

        }


    /**
     * Maps stored codes "05A" to "09E" onto "5a" to "9e" and "10A", "QU 1/2" and "QU 3/4" onto
     * "EF", "Q1" and "Q2", ignoring case; any other input gives "keine Klassentreffer", and null
     * input throws because equalsIgnoreCase is called on it.
     */
    public String klassenumwandler(String auswahl) {
        String klasse = "keine Klassentreffer";

        if (auswahl.equalsIgnoreCase("05A")) {
            klasse = "5a";
        } else if (auswahl.equalsIgnoreCase("05B")) {
            klasse = "5b";
        } else if (auswahl.equalsIgnoreCase("05C")) {
            klasse = "5c";
        } else if (auswahl.equalsIgnoreCase("05D")) {
            klasse = "5d";
        } else if (auswahl.equalsIgnoreCase("05E")) {
            klasse = "5e";
        }
        else if (auswahl.equalsIgnoreCase("06A")) {
            klasse = "6a";
        } else if (auswahl.equalsIgnoreCase("06B")) {
            klasse = "6b";
        } else if (auswahl.equalsIgnoreCase("06C")) {
            klasse = "6c";
        } else if (auswahl.equalsIgnoreCase("06D")) {
            klasse = "6d";
        } else if (auswahl.equalsIgnoreCase("06E")) {
            klasse = "6e";
        }
        else if (auswahl.equalsIgnoreCase("07A")) {
            klasse = "7a";
        } else if (auswahl.equalsIgnoreCase("07B")) {
            klasse = "7b";
        } else if (auswahl.equalsIgnoreCase("07C")) {
            klasse = "7c";
        } else if (auswahl.equalsIgnoreCase("07D")) {
            klasse = "7d";
        } else if (auswahl.equalsIgnoreCase("07E")) {
            klasse = "7e";
        }
        else if (auswahl.equalsIgnoreCase("08A")) {
            klasse = "8a";
        } else if (auswahl.equalsIgnoreCase("08B")) {
            klasse = "8b";
        } else if (auswahl.equalsIgnoreCase("08C")) {
            klasse = "8c";
        } else if (auswahl.equalsIgnoreCase("08D")) {
            klasse = "8d";
        } else if (auswahl.equalsIgnoreCase("08E")) {
            klasse = "8e";
        }
        else if (auswahl.equalsIgnoreCase("09A")) {
            klasse = "9a";
        } else if (auswahl.equalsIgnoreCase("09B")) {
            klasse = "9b";
        } else if (auswahl.equalsIgnoreCase("09C")) {
            klasse = "9c";
        } else if (auswahl.equalsIgnoreCase("09D")) {
            klasse = "9d";
        } else if (auswahl.equalsIgnoreCase("09E")) {
            klasse = "9e";
        }
        else if (auswahl.equalsIgnoreCase("10A")) {
            klasse = "EF";
        } else if (auswahl.equalsIgnoreCase("QU 1/2")) {
            klasse = "Q1";
        } else if (auswahl.equalsIgnoreCase("QU 3/4")) {
            klasse = "Q2";
        }


        return klasse;
    }

}
