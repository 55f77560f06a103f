package com.google.firebase.database;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

// Stand-in for Firebase Realtime Database: an in-memory tree for this process; what is written
// under a path can be read back from it.
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    final Map<String, Object> values = new ConcurrentHashMap<>();

    public static FirebaseDatabase getInstance() { return INSTANCE; }

    public DatabaseReference getReference() { return new DatabaseReference(this, ""); }

    public DatabaseReference getReference(String path) { return getReference().child(path); }
}
