// Stand-in for the Firebase Realtime Database (not served here): one in-memory tree for the process.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instanz = new FirebaseDatabase();
    private final DatabaseReference wurzel = new DatabaseReference(null, null, new DatabaseReference.Knoten());

    public static FirebaseDatabase getInstance() {
        return instanz;
    }

    public DatabaseReference getReference() {
        return wurzel;
    }
}
