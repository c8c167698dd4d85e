// Stand-in for ImmediatelyFast's batching buffer source: what is drawn is grouped per key in sets
// that the map creates on first use and drops when the group is drawn.
package net.raphimc.immediatelyfast.feature.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BatchableBufferSource {
    private final Map<Object, Set<Object>> groups = new HashMap<>();

    /** The group of the key, created when it has none. */
    public Set<Object> getBuffer(Object key) {
        return groups.computeIfAbsent(key, k -> new HashSet<>());
    }

    /** Takes the key's group out to draw it. */
    public Set<Object> drawDirect(Object key) {
        return groups.remove(key);
    }
}
