/*
 * Lets a BasicEMap go through Java externalization by streaming its entries rather than its
 * internal structure. writeExternal emits the entry count, then the bucket-array length (or 0 when
 * there are no buckets), then each key and value in bucket order. readExternal reads the same two
 * ints, allocates buckets of that capacity and re-inserts each pair with put, so the two methods
 * must keep the same field order.
 */
package com.quadalin.ci.persistence.internal;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.BasicEMap;

/**
 * This class extends standard EMap to support Externalizable interface
 *
 */
public class SerializableEMap<K, V> extends BasicEMap<K, V> implements Externalizable
{
    private static final long serialVersionUID = 1;

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        int size = in.readInt();
        int capacity = in.readInt();
        // A stored capacity of 0 means the map had no buckets, so no entries are read; for
        // example, an empty map written as 0, 0 is read back without allocating anything.
        if (capacity > 0)
        {
            entryData = newEntryData(capacity);
            for (int i = 0; i < size; ++i)
            {
                K k = (K) in.readObject();
                V v = (V) in.readObject();
                put(k, v);
            }
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(size);
        if (entryData != null)
        {
            out.writeInt(entryData.length);
            for (int i = 0; i < entryData.length; ++i)
            {
                BasicEList<Entry<K, V>> bucket = entryData[i];
                if (bucket != null)
                {
                    // Only the first size() slots of the bucket's backing array hold live entries;
                    // the rest is spare capacity.
                    Object[] data = bucket.data();
                    int entrySize = bucket.size();
                    for (int j = 0; j < entrySize; j++)
                    {
                        BasicEMap.Entry<K, V> entry = (BasicEMap.Entry<K, V>) data[j];
                        out.writeObject(entry.getKey());
                        out.writeObject(entry.getValue());
                    }
                }
            }
        }
        else
        {
            out.writeInt(0);
        }
    }
}
