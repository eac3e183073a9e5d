// Stand-in for the Firebase Realtime Database (not served here): an error; the in-memory tree raises none.
package com.google.firebase.database;

public class DatabaseError {
}
