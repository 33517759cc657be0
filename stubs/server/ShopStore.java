// Stand-in for the app's shop server (the real server can't be had): the in-memory state the
// operations keep between requests (users, addresses, carts, registrations, ...). It lives as
// long as its ShopServer instance; nothing is written to disk.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Generic namespaced store. Each area picks its own namespace names (e.g. "gcm_registrations",
 * "users", "carts") so areas do not step on each other. Maps keep insertion order and lists keep
 * append order; both are synchronized wrappers, so iterate them inside
 * {@code synchronized (theMapOrList) { ... }}.
 */
public final class ShopStore {
    private final Map<String, Map<String, Object>> maps = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> lists = new ConcurrentHashMap<>();
    private final Map<String, AtomicLong> counters = new ConcurrentHashMap<>();

    /** The map of this namespace, created empty on first use. */
    public Map<String, Object> map(String namespace) {
        return maps.computeIfAbsent(namespace, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** The list of this namespace, created empty on first use. */
    public List<Object> list(String namespace) {
        return lists.computeIfAbsent(namespace, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** Next value of a named counter: first, first+1, ... (first is fixed by the first call). */
    public long nextId(String counter, long first) {
        return counters.computeIfAbsent(counter, k -> new AtomicLong(first)).getAndIncrement();
    }
}
