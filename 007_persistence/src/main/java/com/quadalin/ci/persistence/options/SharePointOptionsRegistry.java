/*
 * Keeps option maps keyed by share point ID. The backing map is created only on the first put and
 * discarded again by clear(). Every query treats a missing backing map as empty.
 */
package com.quadalin.ci.persistence.options;

import java.util.HashMap;
import java.util.Map;

public class SharePointOptionsRegistry
{
    private Map<String, Map<String, String>> optionsById = null;

    public void put(String sharePointID, Map<String, String> options)
    {
        if (sharePointID == null)
        {
            throw new IllegalArgumentException("sharePointID can not be null");
        }
        if (optionsById == null)
        {
            optionsById = new HashMap<String, Map<String, String>>();
        }
        // A null options map may be stored; contains() still reports the ID, and remove() then
        // returns null, just as it does for an absent ID.
        optionsById.put(sharePointID, options);
    }

    public boolean contains(String sharePointID)
    {
        if (optionsById != null && optionsById.containsKey(sharePointID))
        {
            return true;
        }
        return false;
    }

    public Map<String, String> remove(String sharePointID)
    {
        if (sharePointID == null)
        {
            throw new IllegalArgumentException("sharePointID can not be null");
        }
        if (optionsById != null)
        {
            return optionsById.remove(sharePointID);
        }
        return null;
    }

    public boolean isEmpty()
    {
        if (optionsById == null || optionsById.isEmpty())
        {
            return true;
        }
        return false;
    }

    public void clear()
    {
        optionsById = null;
    }

}
