package de.belnotro.myapplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Calendar helpers for the device's current year, date and time zone.
 */
public class eigeneKalenderklasse
{
    //Hilfsfunktion, die den Wochentag liefert, mit dem der angegebene Monat startet
    //erhält die Monatszahl (1-12) und liefert 1 = Montag ... 7 = Sonntag
    public static int gibErstenWochentagVonMonat(int monat)
    {
        int daynumber=0;
        Calendar calendar=Calendar.getInstance();

        // Only month and day are set, so the current year is used.
        calendar.set(Calendar.MONTH, monat - 1);//Calendar zählt Monate ab 0
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        daynumber = calendar.get(Calendar.DAY_OF_WEEK); //DAY_OF_WEEK ist ein Wochentagwert zwischen 1 und 7, 1 ist Sonntag

        // Maps Calendar's Sunday=1…Saturday=7 to Monday=1…Sunday=7; e.g. Saturday 7 becomes 6.
        if (daynumber == Calendar.SUNDAY) //Sonntag wird 7, alle anderen Tage eins weniger (Montag 1)
        {
            daynumber = 7;
        }
        else
        {
            daynumber = daynumber - 1;
        }
        return daynumber;
    }

    //----------------------------------------------------------------------------------------------------------------

    //Hilfsfunktion, die den Wochentag liefert, mit dem der angegebene Monat (im laufenden Jahr) endet
    //erhält die Monatszahl (1-12) und liefert 1 = Montag ... 7 = Sonntag
    public static int gibLetzenWochentagVonMonat(int monat)
    {
        int daynumber=0;
        Calendar calendar=Calendar.getInstance();
        // The day is set first so that getActualMaximum counts the days of exactly this month.
        calendar.set(calendar.get(Calendar.YEAR),monat-1,1);
        int monatstage = calendar.getActualMaximum(Calendar.DATE);
        calendar.set(calendar.get(Calendar.YEAR),monat-1,monatstage);//letzter Tag des Monats, Calendar zählt Monate ab 0
        daynumber = calendar.get(Calendar.DAY_OF_WEEK); //DAY_OF_WEEK ist ein Wochentagwert zwischen 1 und 7, 1 ist Sonntag

        if (daynumber == Calendar.SUNDAY) //Sonntag wird 7, alle anderen Tage eins weniger (Montag 1)
        {
            daynumber = 7;
        }
        else
        {
            daynumber = daynumber - 1;
        }
        return daynumber;
    }

    //----------------------------------------------------------------------------------------------------------------

    //Hilfsfunktion, die die Kalenderwoche des ersten Tages im angegebenen Monat (im laufenden Jahr) liefert
    public static int gibErsteKalenderwocheVonMonat(int monat)
    {
        int weekNumber;
        Calendar calendar=Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR),monat-1,1);//erster Tag des Monats, Calendar zählt Monate ab 0
        // WEEK_OF_YEAR follows the default locale's week rules, so the number can differ between
        // devices.
        weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);

        return weekNumber;
    }

    //--------------------------------------------------------------------------------------------------------------------------

    //Hilfsfunktion, die die Kalenderwoche des letzten Tages im angegebenen Monat (im laufenden Jahr) liefert
    public static int gibLetzeKalenderwocheVonMonat(int monat)
    {
        int weekNumber;
        Calendar calendar=Calendar.getInstance();
        // The day is set first so that getActualMaximum counts the days of exactly this month.
        calendar.set(calendar.get(Calendar.YEAR),monat-1,1);
        int monatstage = calendar.getActualMaximum(Calendar.DATE);
        calendar.set(calendar.get(Calendar.YEAR),monat-1,monatstage);//letzter Tag des Monats, Calendar zählt Monate ab 0
        weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);

        return weekNumber;
    }

    //-----------------------------------------------------------------------------------------------------------------------------------

    //Hilfsfunktion, die die aktuelle Kalenderwoche liefert
    public static int gibAktuelleWochennummer()
    {
        int weekNumber;
        Date date=new Date();
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);

        weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);

        return weekNumber;
    }

    //---------------------------------------------------------------------------------------------------------------------------------

    //Hilfsfunktion, die den aktuellen Wochentag liefert
    //0 = Sonntag, 1 = Montag ... 6 = Samstag
    public static int gibAktuellenWochentag()
    {
        int daynumber;
        Date date = new Date();
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);

        daynumber = calendar.get(Calendar.DAY_OF_WEEK); //DAY_OF_WEEK ist ein Wochentagwert zwischen 1 und 7, 1 ist Sonntag


        // Unlike the other helpers this gives 0 = Sunday … 6 = Saturday.
        return daynumber-1;
    }

    //----------------------------------------------------------------------------------------------------------------------------------
    //gibt den aktuellen Tag zurück
    public static int aktTag()
    {
        int tagesdatum;

        //Berechne den aktuellen Tag im Monat
        Date date=new Date();
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);

        tagesdatum = calendar.get(Calendar.DAY_OF_MONTH);

        return tagesdatum;
    }

    //gibt den aktuellen Monat zurück (0 = Januar)
    public static int aktMonat()
    {
        int monat;

        //Berechne den aktuellen Monat
        Date date=new Date();
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);

        // Zero-based: January is 0, unlike the 1–12 passed to the helpers above.
        monat = calendar.get(Calendar.MONTH);

        return monat;
    }

   //Gibt das heutige Datum im definierten Format zurück
   public static String datumAktTag()
    {
        Date datum = new Date();
        // Day and month without leading zeros and with no year, e.g. "5.3.".
        SimpleDateFormat df = new java.text.SimpleDateFormat("d.M.");
        df.setTimeZone(TimeZone.getDefault()); //zeige das Datum in der aktuellen Zeitzone an
        return df.format(datum); //liefere das formatierte Datum zurück
    }

    //Gibt das formatierte Folgedatum zum heutigen Tag zurück
    public static String datumFolgetag()
    {
        SimpleDateFormat df = new java.text.SimpleDateFormat("d.M.");
        Calendar calendar=Calendar.getInstance();
        int daynumber= calendar.get(Calendar.DAY_OF_WEEK); //DAY_OF_WEEK ist ein Wochentagwert zwischen 1 und 7, 1 ist Sonntag
        // Skips the weekend: Friday +3 and Saturday +2 both land on Monday, every other day goes
        // to the next day.
        if(daynumber==Calendar.FRIDAY) //freitag + 3
            calendar.add(Calendar.DATE,3);
        else if(daynumber==Calendar.SATURDAY) //Samstag + 2
            calendar.add(Calendar.DATE,2);
        else if(daynumber==Calendar.SUNDAY) //Sonntag +1
            calendar.add(Calendar.DATE,1);
        else //sonst +1
            calendar.add(Calendar.DATE,1);
        df.setTimeZone(TimeZone.getDefault()); //zeige das Datum in der aktuellen Zeitzone an
        return df.format(calendar.getTime()); //liefere das formatierte Datum zurück
    }


    //Funktion die die aktuelle Zeit zurückgibt
    public static String gibAktZeit()
    {
        Date datum = new Date();
//uhrzeit
        SimpleDateFormat df = new java.text.SimpleDateFormat("d.M.k.m.");
        df.setTimeZone(TimeZone.getDefault()); //zeige das Datum in der aktuellen Zeitzone an
        return df.format(datum); //liefere das formatierte Datum zurück
    }



}
