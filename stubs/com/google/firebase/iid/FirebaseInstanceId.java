package com.google.firebase.iid;

import java.util.UUID;

// Stand-in for Firebase's FirebaseInstanceId: one random id for this process.
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String id = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    public String getId() { return id; }
}
