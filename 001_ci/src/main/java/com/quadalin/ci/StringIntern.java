package com.quadalin.ci;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.CheckForNull;

public class StringIntern {
    @CheckForNull
    private static volatile Map<String, String> optionalInternMap = null;
    private static final Map<String, String> internMap = new ConcurrentHashMap<>();
    private static volatile boolean optionalInternEnabled;

    static {
        // Boolean.valueOf is true only for "true" in any case, so a missing or other value leaves
        // optional interning off.
        setOptionalInternEnabled(Boolean.valueOf(System.getProperty("magicdraw.string.intern.enabled", "false")));
    }

    public static void setOptionalInternEnabled(boolean enabled) {
        // Only a real change resets the map, so repeating the current setting keeps strings
        // already pooled.
        if (StringIntern.optionalInternEnabled != enabled) {
            StringIntern.optionalInternEnabled = enabled;
            clearOptionalIntern();
        }
    }

    public static void clearOptionalIntern() {
        // Disabling drops the whole pool so its strings can be collected. Enabling always starts
        // from an empty pool.
        StringIntern.optionalInternMap = optionalInternEnabled ? new ConcurrentHashMap<>() : null;
    }

    /**
     * If optional intern is enabled it will use intern strings for this method to conserve memory used, allowing us to effectively de-duplicate strings
     * Use this interning method only in places where we expect a lot of duplication of string values
     *
     * @param string to be optionally interned
     * @return same string or an interned instance of that string
     */
    @CheckForNull
    public static String optionalIntern(@CheckForNull String string) {
        // Read the volatile field once so a concurrent clear cannot null it between the check and
        // the lookup.
        Map<String, String> map = optionalInternMap;
        if (string == null || map == null) {
            return string;
        }
        // The first instance stored for a value is returned for every equal string after it.
        return map.computeIfAbsent(string, k -> k);
    }

    @CheckForNull
    public static String intern(@CheckForNull String string) {
        // This pool is never cleared, so it keeps every distinct string passed in.
        return string != null ? internMap.computeIfAbsent(string, k -> k) : null;
    }

    @CheckForNull
    public static List<?> intern(@CheckForNull List<?> objects) {
        if (objects != null) {
            for (int i = 0; i < objects.size(); i++) {
                Object o = objects.get(i);
                if (o instanceof String) {
                    ((List) objects).set(i, intern(o.toString()));
                }
            }
        }
        return objects;
    }

    public static boolean isOptionalInternEnabled() {
        return optionalInternEnabled;
    }
}
