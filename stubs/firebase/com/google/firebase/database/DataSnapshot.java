// Stand-in for the Firebase Realtime Database (not served here): the data at one place of the tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private final DatabaseReference.Knoten knoten;

    DataSnapshot(DatabaseReference.Knoten knoten) {
        this.knoten = knoten;
    }

    public Object getValue() {
        // Null for a node that holds only children; Firebase returns them as a Map.
        return knoten.wert;
    }

    /** The children that hold data, ordered by key. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> kinder = new ArrayList<DataSnapshot>();
        synchronized (FirebaseDatabase.class) {
            for (DatabaseReference.Knoten kind : knoten.kinder.values()) {
                if (kind.vorhanden()) {
                    kinder.add(new DataSnapshot(kind));
                }
            }
        }
        return kinder;
    }
}
