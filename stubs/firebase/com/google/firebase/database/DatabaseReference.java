// Stand-in for the Firebase Realtime Database (not served here): a place in the in-memory tree.
// Children are ordered by key; updateChildren writes its entries at once, then tells the parent's
// listeners; addChildEventListener first reports every existing child, until removeEventListener.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    static class Knoten {
        final TreeMap<String, Knoten> kinder = new TreeMap<String, Knoten>();
        final List<ChildEventListener> listener = new ArrayList<ChildEventListener>();
        Object wert;

        boolean vorhanden() {
            if (wert != null) {
                return true;
            }
            for (Knoten kind : kinder.values()) {
                if (kind.vorhanden()) {
                    return true;
                }
            }
            return false;
        }
    }

    private static long letzterSchluessel;
    private final DatabaseReference eltern;
    private final String key;
    private final Knoten knoten;

    DatabaseReference(DatabaseReference eltern, String key, Knoten knoten) {
        this.eltern = eltern;
        this.key = key;
        this.knoten = knoten;
    }

    public String getKey() {
        return key;
    }

    public DatabaseReference child(String pfad) {
        DatabaseReference ref = this;
        for (String teil : pfad.split("/")) {
            Knoten kind;
            synchronized (FirebaseDatabase.class) {
                kind = ref.knoten.kinder.get(teil);
                if (kind == null) {
                    kind = new Knoten();
                    ref.knoten.kinder.put(teil, kind);
                }
            }
            ref = new DatabaseReference(ref, teil, kind);
        }
        return ref;
    }

    /** A new child with a unique key that sorts after every key push gave before. */
    public DatabaseReference push() {
        synchronized (FirebaseDatabase.class) {
            // Keys are a dash and a 16-digit clock value in microseconds, unlike Firebase's
            // 20-character push IDs; the max with the last key plus one keeps them rising.
            letzterSchluessel = Math.max(System.currentTimeMillis() * 1000, letzterSchluessel + 1);
        }
        return child(String.format("-%016d", letzterSchluessel));
    }

    public void updateChildren(Map<String, Object> werte) {
        boolean warVorhanden;
        synchronized (FirebaseDatabase.class) {
            warVorhanden = knoten.vorhanden();
            for (Map.Entry<String, Object> eintrag : werte.entrySet()) {
                child(eintrag.getKey()).knoten.wert = eintrag.getValue();
            }
        }
        if (eltern == null || werte.isEmpty()) {
            return;
        }
        String vorheriger = eltern.knoten.kinder.lowerKey(key);
        // Listeners run at once on the calling thread, as addChildEventListener's first reports
        // do, unlike Firebase, which calls them later on the main thread.
        for (ChildEventListener l : new ArrayList<ChildEventListener>(eltern.knoten.listener)) {
            if (warVorhanden) {
                l.onChildChanged(new DataSnapshot(knoten), vorheriger);
            } else {
                l.onChildAdded(new DataSnapshot(knoten), vorheriger);
            }
        }
    }

    public ChildEventListener addChildEventListener(ChildEventListener l) {
        knoten.listener.add(l);
        String vorheriger = null;
        for (Map.Entry<String, Knoten> kind : new TreeMap<String, Knoten>(knoten.kinder).entrySet()) {
            if (kind.getValue().vorhanden()) {
                l.onChildAdded(new DataSnapshot(kind.getValue()), vorheriger);
                vorheriger = kind.getKey();
            }
        }
        return l;
    }

    public void removeEventListener(ChildEventListener l) {
        knoten.listener.remove(l);
    }

    @Override
    public String toString() {
        // Gives only the path, where Firebase gives the full database URL.
        return eltern == null ? "/" : eltern.toString() + key + "/";
    }
}
