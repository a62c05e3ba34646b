/*
 * Streams an EMF BasicEMap through Java Externalizable as two counts followed by key and value
 * object pairs, which readExternal re-adds through put.
 */
package com.quadalin.ci.persistence.a;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.BasicEMap;

/**
 * EMap that is Externalizable: it writes the entry count, the bucket count and then
 * the key and value of every entry in the non-empty buckets.
 */
public class SerializableEMap<K, V> extends BasicEMap<K, V> implements Externalizable {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unchecked")
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The counts are read in the order writeExternal writes them: entry count first, then
        // bucket array length.
        int size = in.readInt();
        int entryDataSize = in.readInt();
        // A zero bucket count marks a map written with no entry array, so no pairs follow and none
        // are read.
        if (entryDataSize > 0) {
            // Sizes the bucket array to the written length before the pairs are re-added through
            // put.
            entryData = newEntryData(entryDataSize);
            for (int i = 0; i < size; ++i) {
                K key = (K)in.readObject();
                V value = (V)in.readObject();
                put(key, value);
            }
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(size);
        if (entryData == null) {
            out.writeInt(0);
        } else {
            out.writeInt(entryData.length);
            for (int i = 0; i < entryData.length; ++i) {
                BasicEList<Entry<K, V>> bucket = entryData[i];
                if (bucket != null) {
                    Object[] data = bucket.data();
                    // Only the first size() slots of the bucket's backing array hold entries; this
                    // local size shadows the map's size field.
                    for (int j = 0, size = bucket.size(); j < size; ++j) {
                        @SuppressWarnings("unchecked")
                        Entry<K,V> e = (Entry<K,V>)data[j];
                        out.writeObject(e.getKey());
                        out.writeObject(e.getValue());
                    }
                }
            }
        }
    }
}
