package de.belnotro.myapplication;

/**
 * Eine Nachricht vom Schwarzen Brett: Text und Autor
 */
public class Chatnachricht {
    private String text;
    private String autor;

    /**
     * Text and author are stored as given; neither is checked for null or empty.
     */
    public Chatnachricht(String text, String autor) {
        this.text = text;
        this.autor = autor;
    }

    public String getText() {
        return text;
    }

    public String getAutor() {
        return autor;
    }
}
