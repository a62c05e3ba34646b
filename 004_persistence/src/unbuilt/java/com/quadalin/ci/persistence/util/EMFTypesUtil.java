/*
 * Copies entries between a java.util Map and an EMF EMap in either direction, always into a new
 * map, and returns null for null input.
 */
package com.quadalin.ci.persistence.util;

import com.quadalin.ci.persistence.a.d;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.common.util.EMap;

public class EMFTypesUtil {
  public static <K, V> EMap<K, V> getEMapFromMap(Map<K, V> oldMap) {
    if (null == oldMap) {
      return null;
    }
    EMap<K, V> newMap = new d<K, V>();
    newMap.putAll(oldMap);
    return newMap;
  }

  public static <K, V> Map<K, V> getMapFromEMap(EMap<K, V> oldMap) {
    if (null == oldMap) {
      return null;
    }
    // Entries are copied one by one into a HashMap, so the EMap's entry order is not kept.
    Map<K, V> newMap = new HashMap<K, V>();
    for (Iterator<Map.Entry<K, V>> iterator = oldMap.entrySet().iterator(); iterator
            .hasNext();) {
      Map.Entry<K, V> entry = iterator.next();
      newMap.put(entry.getKey(), entry.getValue());
    }
    return newMap;
  }
}
