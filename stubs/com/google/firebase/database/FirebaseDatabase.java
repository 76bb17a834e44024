// Stand-in for Firebase Realtime Database's FirebaseDatabase: a small working replacement that
// keeps one in-process tree of values (for the whole process, shared by every getInstance()),
// addressed by '/'-separated paths ("users/<id>/following/<friendId>"; empty segments are ignored,
// so "" and "/" are the root). Writes (DatabaseReference.setValue/removeValue) change the tree at
// once; a null value deletes the node, and parents left empty vanish with it. Value listeners get
// the data at their path on the main looper: once after they are added, and again after every
// write that changes it (a write at, under or above their path). Nothing is persisted; clear the
// tree with getReference("/").setValue(null).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final List<Registration> registrations = new ArrayList<>();
    // null, a leaf or a node: see ValueMapper for the stored form.
    private Object root;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/"))
            if (!segment.isEmpty()) segments.add(segment);
        return new DatabaseReference(this, Collections.unmodifiableList(segments));
    }

    Task<Void> setValue(List<String> path, Object value) {
        Object stored = ValueMapper.toStored(value);
        synchronized (this) {
            List<Registration> affected = new ArrayList<>();
            List<Object> before = new ArrayList<>();
            for (Registration registration : registrations) {
                if (!registration.single && overlaps(registration.path, path)) {
                    affected.add(registration);
                    before.add(ValueMapper.copy(get(registration.path)));
                }
            }
            root = put(root, path, 0, stored);
            for (int i = 0; i < affected.size(); i++) {
                Object after = get(affected.get(i).path);
                if (!Objects.equals(before.get(i), after)) post(affected.get(i), after);
            }
        }
        return Tasks.forResult(null);
    }

    synchronized void addListener(List<String> path, ValueEventListener listener, boolean single) {
        Registration registration = new Registration(path, listener, single);
        registrations.add(registration);
        post(registration, get(path));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.path.equals(path)) it.remove();
        }
    }

    private static boolean overlaps(List<String> a, List<String> b) {
        int common = Math.min(a.size(), b.size());
        return a.subList(0, common).equals(b.subList(0, common));
    }

    private Object get(List<String> path) {
        Object node = root;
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
        if (node instanceof TreeMap) map = (TreeMap<String, Object>) node;
        else if (value == null) return node;
        else map = new TreeMap<>(ValueMapper.KEY_ORDER);
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) map.remove(key);
        else map.put(key, child);
        return map.isEmpty() ? null : map;
    }

    // Delivers a copy of the data as it is now; a listener removed before delivery gets nothing.
    private void post(final Registration registration, Object value) {
        List<String> path = registration.path;
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1),
                ValueMapper.copy(value));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (registration.single ? !registrations.remove(registration)
                            : !registrations.contains(registration))
                        return;
                }
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean single;

        Registration(List<String> path, ValueEventListener listener, boolean single) {
            this.path = path;
            this.listener = listener;
            this.single = single;
        }
    }
}
