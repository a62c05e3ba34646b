/*
 * Copies between plain java.util Maps and EMF EMaps in both directions, mapping null input to null
 * output. Each call returns a new map.
 */
package com.quadalin.ci.persistence.util;

import com.quadalin.ci.persistence.internal.SerializableEMap;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.EMap;

public class EMFTypesUtil {

    public static <K, V> EMap<K, V> getEMapFromMap(Map<K, V> map) {
        if (map == null) {
            return null;
        }
        EMap<K, V> eMap = new SerializableEMap<>();
        // The target is a SerializableEMap, so the copy is that type, filled by putAll with the
        // source's entries.
        eMap.putAll(map);
        return eMap;
    }
    
    public static <K, V> Map<K, V> getMapFromEMap(EMap<K, V> eMap) {
        if (eMap == null) {
            return null;
        }
        Map<K, V> map = new HashMap<>();
        for (Map.Entry<K, V> entry : eMap.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
    
}
