/*
 * Plain serializable record of one substitution lesson. The constructor fills all twelve string
 * fields, the getters and setters expose them, and no value is checked or converted. Implementing
 * Serializable lets lists of it be written to an internal file with Java object streams and read
 * back.
 */
package de.belnotro.myapplication;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, adding, removing or retyping fields can make lists saved
 * earlier unreadable. Loading then fails and yields null instead of the old entries.
 */
public class Vertretungsstunde implements Serializable
{
    String wochentag;
    String vertretungslehrer;
    String stunden;
    String fach;
    String raum;
    String klasse;
    String fehlenderLehrer; //Kürzel des fehlenden Lehrers
    String datum;
    String altesFach;
    String alterRaum;
    String bemerkung;
    String art; // Art der Vertretung

    /**
     * The parameters come in a different order from the fields: art is first, and datum comes
     * after alterRaum and before bemerkung. Callers must follow this signature, e.g. new
     * Vertretungsstunde(art, tag, lehrer, "3-4", fach, raum, klasse, fehlend, altesFach,
     * alterRaum, datum, bemerkung).
     */
    public Vertretungsstunde(String art, String wochentag, String vertretungslehrer, String stunden, String fach, String raum, String klasse, String fehlenderLehrer, String altesFach, String alterRaum, String datum, String bemerkung) {

         this.art= art;
        this.wochentag = wochentag;
        this.vertretungslehrer = vertretungslehrer;
        this.stunden = stunden;
        this.fach = fach;
        this.raum = raum;
        this.klasse = klasse;
        this.fehlenderLehrer = fehlenderLehrer;
        this.altesFach = altesFach;
        this.alterRaum = alterRaum;
        this.datum=datum;
        this.bemerkung = bemerkung;
    }


    @Override
    public String toString()
    {
       // Joins the fields with single spaces in declaration order but leaves out art, and any null
       // field appears as "null". This is the text the list methods write to the log.
       return(this.wochentag+" "+this.vertretungslehrer+" "+this.stunden+" "+this.fach+" "+this.raum+" "+this.klasse+" "+this.fehlenderLehrer+" "+this.altesFach+" "+this.alterRaum+" "+this.datum+" "+this.bemerkung);
    }

    public String getBemerkung() {
        return bemerkung;
    }

    public void setBemerkung(String bemerkung) {
        this.bemerkung = bemerkung;
    }

    public String getStunden() {
        return stunden;
    }

    public void setStunden(String stunden) {
        this.stunden = stunden;
    }

    public String getAltesFach() {
        return altesFach;
    }

    public void setAltesFach(String altesFach) {
        this.altesFach = altesFach;
    }

    public String getFach() {
        return fach;
    }

    public void setFach(String fach) {
        this.fach = fach;
    }

    public String getRaum() {
        return raum;
    }

    public void setRaum(String raum) {
        this.raum = raum;
    }

    public String getAlterRaum() {
        return alterRaum;
    }

    public void setAlterRaum(String alterRaum) {
        this.alterRaum = alterRaum;
    }

    public String getVertretungslehrer() {
        return vertretungslehrer;
    }

    public String getFehlenderLehrer() {
        return fehlenderLehrer;
    }

    public String getDatum() {
        return datum;
    }

    public String getWochentag() {
        return wochentag;
    }

    public String getKlasse() {
        return klasse;
    }

    public void setVertretungslehrer(String vertretungslehrer) {
        this.vertretungslehrer = vertretungslehrer;
    }

    public void setFehlenderLehrer(String fehlenderLehrer) {
        this.fehlenderLehrer = fehlenderLehrer;
    }

    public void setDatum(String datum) {
        this.datum = datum;
    }

    public void setWochentag(String wochentag) {
        this.wochentag = wochentag;
    }

    public void setKlasse(String klasse) {
        this.klasse = klasse;
    }

    /**
     * Read by the list adapter for the row's last text field.
     */
    public String getArt() {
        return art;
    }

    public void setArt(String art) {
        this.art = art;
    }
}
