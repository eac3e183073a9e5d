/*
 * Holds one homepage news post in fields set only by the constructor. Being Serializable lets the
 * whole list be stored and reloaded, as Fragment1 does. Getters exist for title, text, both image
 * paths and the publication flag; date and gallery flag are kept but not read here.
 */
package de.belnotro.myapplication;

import java.io.Serializable;

/**
 * Ein Newsbeitrag der Schulhomepage; wird mit der Newsliste serialisiert gespeichert
 */
public class Newsbeitrag implements Serializable {
    private String titel;
    private String datum;
    private String newstext;
    private boolean veroeffentlichung;
    private boolean galerieVorhanden;
    /**
     * bild and vorschaubild are paths relative to the homepage; Fragment1 puts BILDADRESSE in
     * front to form the URLs.
     */
    private String bild;
    private String vorschaubild;

    public Newsbeitrag(String titel, String datum, String newstext, boolean veroeffentlichung, boolean galerieVorhanden, String bild, String vorschaubild) {
        this.titel = titel;
        this.datum = datum;
        this.newstext = newstext;
        this.veroeffentlichung = veroeffentlichung;
        this.galerieVorhanden = galerieVorhanden;
        this.bild = bild;
        this.vorschaubild = vorschaubild;
    }

    public String getTitel() {
        return titel;
    }

    public String getNewstext() {
        return newstext;
    }

    public String getBild() {
        return bild;
    }

    public String getVorschaubild() {
        return vorschaubild;
    }

    public boolean getVeroeffentlichung() {
        return veroeffentlichung;
    }
}
