// Stand-in for Firebase Realtime Database's FirebaseDatabase: a small working replacement that
// keeps one in-process tree of values (for the whole process, shared by every getInstance()),
// addressed by '/'-separated paths ("users/<id>/following/<friendId>"; empty segments are ignored,
// so "" and "/" are the root). Writes (DatabaseReference.setValue/removeValue) change the tree at
// once; a null value deletes the node, and parents left empty vanish with it. Listeners get the
// data at their path on the main looper: a single-value listener once; a value listener once after
// it is added and again after every write that changes it (a write at, under or above its path),
// until it is removed. Nothing is persisted; clear the tree with getReference("/").setValue(null).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    // The value listeners.
    private final List<Registration> registrations = new ArrayList<>();
    // null, a leaf or a node (see ValueMapper for the stored form). A node is never changed once
    // it is in the tree: a write puts new nodes along its path, so snapshots can share them.
    private Object root;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /**
     * Segments are not checked in this stub; Firebase throws a DatabaseException for paths
     * containing '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference getReference(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/"))
            if (!segment.isEmpty()) segments.add(segment);
        return new DatabaseReference(this, Collections.unmodifiableList(segments));
    }

    Task<Void> setValue(List<String> path, Object value) {
        Object stored = ValueMapper.toStored(value);
        synchronized (this) {
            Object before = root;
            root = put(root, path, 0, stored);
            for (Registration registration : registrations)
                if (!Objects.equals(get(before, registration.path), get(root, registration.path)))
                    post(registration, false);
        }
        return Tasks.forResult(null);
    }

    synchronized void addListener(List<String> path, ValueEventListener listener, boolean single) {
        Registration registration = new Registration(path, listener);
        if (!single) registrations.add(registration);
        post(registration, single);
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        registrations.removeIf(registration -> registration.listener == listener && registration.path.equals(path));
    }

    private static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        TreeMap<String, Object> map;
        if (node instanceof TreeMap) map = new TreeMap<>((TreeMap<String, Object>) node);
        else if (value == null) return node;
        else map = new TreeMap<>();
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) map.remove(key);
        else map.put(key, child);
        return map.isEmpty() ? null : map;
    }

    // Delivers the data as it is now; a value listener removed before delivery gets nothing.
    private void post(final Registration registration, final boolean single) {
        List<String> path = registration.path;
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1),
                get(root, path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!single && !registrations.contains(registration)) return;
                }
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
