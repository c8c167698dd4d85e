package zako.opt.block;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.experimental.UtilityClass;

// Positions (as longs) of signs currently being broken.
@UtilityClass
public class BreakingSigns {
    /**
     * Concurrent set, so adds and lookups from different threads need no outside lock.
     */
    public static final Set<Long> POSITIONS = ConcurrentHashMap.newKeySet();
}
