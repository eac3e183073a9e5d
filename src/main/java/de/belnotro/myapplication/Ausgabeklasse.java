/*
 * Writes one fixed debug entry to the Android log.
 */
package de.belnotro.myapplication;

import android.util.Log;

public class Ausgabeklasse {
    public static void ausgabe (){
        Log.d("MyApp", "ausgabe");
    }
}
