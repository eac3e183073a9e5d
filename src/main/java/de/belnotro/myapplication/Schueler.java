/*
 * Value holder for a pupil's class, surname, first name, birth date and card number, all set once
 * in the constructor. Getters are offered only for the class and the two names.
 */
package de.belnotro.myapplication;

/**
 * Ein Schüler, wie ihn der Server zur Schülerausweisnummer liefert
 */
public class Schueler {
    private String klasse;
    private String name;
    private String vorname;
    private String gebDatum;
    private String barcodenr;

    public Schueler(String klasse, String name, String vorname, String gebDatum, String barcodenr) {
        this.klasse = klasse;
        this.name = name;
        this.vorname = vorname;
        this.gebDatum = gebDatum;
        this.barcodenr = barcodenr;
    }

    public String getKlasse() {
        return klasse;
    }

    public String getName() {
        return name;
    }

    public String getVorname() {
        return vorname;
    }
}
