/*
 * Static persistence helpers backed by app-private storage. speichern, laden, loeschen and
 * clearAll read and write single string values in the preference file "Speichername". Three pairs
 * of list methods serialize whole ArrayLists with Java object streams, each kind of list into its
 * own internal file. The preference values and the list files are independent, so clearing one
 * never touches the other. Every list method catches any exception and only logs it, so a failed
 * load shows up only as a null result and a failed save not at all.
 */
package de.belnotro.myapplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class Speicherklasse
{
    /**
     * A null wert writes nothing, so an earlier value under key stays rather than being removed;
     * loeschen is the way to delete one. commit writes synchronously and its boolean result is
     * ignored.
     */
    public static void speichern(Context c,String key,String wert)
    {
        SharedPreferences speichername = c.getSharedPreferences("Speichername", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = speichername.edit();
        if (wert != null) {
            editor.putString(key, wert);
            editor.commit();
        }
    }
    //------------------------------------------------------------------
    public static String laden(Context c,String key)
    {
        // Callers must check for null before parsing the value, because null comes back both for a
        // missing key and before anything was ever saved.
        String wert;
        SharedPreferences SP = c.getSharedPreferences("Speichername", Context.MODE_PRIVATE);
        wert = SP.getString(key, null); //null ist der Standardwert (wird zurückgegeben wenn es kein Wert unter key gibt)
        return wert;
    }
    //------------------------------------------------------------------
    public static void loeschen(Context c,String key)
    {
        SharedPreferences SP = c.getSharedPreferences("Speichername", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        editor.remove(key);
        editor.commit();
    }

    public  static  void clearAll(Context c)
    {
        SharedPreferences sharedPreferences = c.getSharedPreferences("Speichername",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear empties only "Speichername"; the serialized list files written below are left in
        // place.
        editor.clear();
        editor.commit();
    }
    //------------------------------------------------------------------
    public static void ArrayListSpeichern(Context c,ArrayList<Newsbeitrag> pArrayList) {
        try {
            // MODE_PRIVATE replaces any earlier content of "fileNewsspeicher", so each call stores
            // the whole list, not an addition to it.
            FileOutputStream fos = c.openFileOutput("fileNewsspeicher", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // writeObject needs the list and every element to be serializable; otherwise it
            // throws, the catch below logs it, and no usable list is stored.
            oos.writeObject(pArrayList);
            Log.d("MyAppSpeicherklasse","gespeicherte Arraylist:"+pArrayList);
            oos.close();
        } catch (Exception e) {Log.d("MyAppSpeicherklasse","Fehler in Speicherklasse - Array speichern"+e.toString());}
    }
    //--------------------------------------------------------------------------------------------
    public static ArrayList<Newsbeitrag> ArrayListLaden(Context c) {
        // Stays null when the file does not exist yet, cannot be read, or holds an object of
        // another class. The cast is unchecked, so wrong element types would only fail later,
        // where the elements are used.
        ArrayList<Newsbeitrag> datei = null;
        try {
            FileInputStream fis = c.openFileInput("fileNewsspeicher");
            ObjectInputStream ois = new ObjectInputStream(fis);
            datei = (ArrayList<Newsbeitrag>) ois.readObject();
            Log.d("MyAppSpeicherklasse","Geladene Newsliste:"+datei);
            ois.close();
        } catch (Exception e) {Log.d("MyAppSpeicherklasse","Fehler in Speicherklasse - Array laden"+e.toString());}
        return datei;
    }

    //---------------------------------------------------------------------------------------------------------
    public static void ArrayListSpeichernVertretung(Context c,ArrayList<Vertretungsstunde> pArrayList) {
        try {
            // Same pattern as the news list, but with its own file; Vertretungsstunde implements
            // Serializable so that this write works.
            FileOutputStream fos = c.openFileOutput("fileVertretungsspeicher", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(pArrayList);
            Log.d("MyAppSpeicherklasse","gespeicherte Vertretungsliste:"+pArrayList);
            oos.close();
        } catch (Exception e) {Log.d("MyAppSpeicherklasse","Fehler in Speicherklasse - Array speichern"+e.toString());}
    }
    //---------------------------------------------------------------------------------------------------------
    public static ArrayList<Vertretungsstunde> ArrayListLadenVertretung(Context c) {
        // As with the news list, null here means nothing could be loaded, not an empty plan.
        ArrayList<Vertretungsstunde> datei = null;
        try {
            FileInputStream fis = c.openFileInput("fileVertretungsspeicher");
            ObjectInputStream ois = new ObjectInputStream(fis);
            datei = (ArrayList<Vertretungsstunde>) ois.readObject();
            Log.d("MyAppSpeicherklasse","Geladene Vertretungsliste:"+datei);
            ois.close();
        } catch (Exception e) {Log.d("MyAppSpeicherklasse","Fehler in Speicherklasse - Array laden"+e.toString());}
        return datei;
    }

    //---------------------------------------------------------------------------------------------------------
    //Listen der Kurzel der eigenen Chaträume speichern
    public static void ArrayListSpeichernChatraume(Context c,ArrayList<String> pArrayList) {
        try {
            // Strings need nothing extra to serialize, and as with the other lists the whole file
            // is replaced on each call.
            FileOutputStream fos = c.openFileOutput("fileChatraumspeicher", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(pArrayList);
            Log.d("MyAppSpeicherklasse","gespeicherte Chatraumliste:"+pArrayList);
            oos.close();
        } catch (Exception e) {Log.d("MyAppSpeicherklasse","Fehler in Speicherklasse - Array speichern"+e.toString());}
    }
    //---------------------------------------------------------------------------------------------------------
    //Listen der Kurzel der eigenen Chaträume laden
    public static ArrayList<String> ArrayListLadenChatraume(Context c) {
        ArrayList<String> datei = null;
        try {
            FileInputStream fis = c.openFileInput("fileChatraumspeicher");
            ObjectInputStream ois = new ObjectInputStream(fis);
            // A missing file yields null rather than an empty list, so callers that add a room
            // must create the list themselves.
            datei = (ArrayList<String>) ois.readObject();
            Log.d("MyAppSpeicherklasse","Geladene Chatraumliste:"+datei);
            ois.close();
        } catch (Exception e) {Log.d("MyAppSpeicherklasse","Fehler in Speicherklasse - Array laden"+e.toString());}
        return datei;
    }

}
