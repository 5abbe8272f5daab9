// Stand-in for Firebase Realtime Database (not served here): an in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private static final Map<String, Object> root = new HashMap<>();
    private static final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(path + "/" + key);
    }

    /** Stores a leaf value; null removes the node, and parents left empty go with it. */
    public void setValue(Object value) {
        set(root, path.split("/"), 1, value);
        for (Map.Entry<ValueEventListener, String> e : new ArrayList<>(listeners.entrySet())) {
            String at = e.getValue() + "/";
            if (at.startsWith(path + "/") || (path + "/").startsWith(at)) e.getKey().onDataChange(snapshot(e.getValue()));
        }
    }

    public void removeValue() {
        setValue(null);
    }

    /** Fires at once with the current value, then after every change at, above or below this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.put(listener, path);
        listener.onDataChange(snapshot(path));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private static DataSnapshot snapshot(String path) {
        Object node = root;
        for (String key : path.substring(1).split("/")) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return new DataSnapshot(node);
    }

    @SuppressWarnings("unchecked")
    private static void set(Map<String, Object> node, String[] keys, int i, Object value) {
        if (i == keys.length - 1) {
            if (value == null) node.remove(keys[i]);
            else node.put(keys[i], value);
            return;
        }
        Object child = node.get(keys[i]);
        if (!(child instanceof Map)) node.put(keys[i], child = new HashMap<String, Object>());
        set((Map<String, Object>) child, keys, i + 1, value);
        if (((Map<?, ?>) child).isEmpty()) node.remove(keys[i]);
    }
}
