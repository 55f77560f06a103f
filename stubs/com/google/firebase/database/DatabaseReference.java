package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.TreeMap;

// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree.
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        // No path check here, unlike Firebase, which throws on '.', '#', '$', '[' or ']'.
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        // Stores the object as given, unlike Firebase, which converts it.
        if (value == null) database.values.remove(path); else database.values.put(path, value);
        return Tasks.forResult(null);
    }

    /** The value at this path; for a parent path, its children by relative key, as the database nests them. */
    public Task<DataSnapshot> get() {
        Object value = database.values.get(path);
        if (value == null) {
            Map<String, Object> children = new TreeMap<>();
            String prefix = path.isEmpty() ? "" : path + "/";
            for (Map.Entry<String, Object> entry : database.values.entrySet()) {
                if (entry.getKey().startsWith(prefix)) children.put(entry.getKey().substring(prefix.length()), entry.getValue());
            }
            if (!children.isEmpty()) value = children;
        }
        return Tasks.forResult(new DataSnapshot(getKey(), value));
    }
}
