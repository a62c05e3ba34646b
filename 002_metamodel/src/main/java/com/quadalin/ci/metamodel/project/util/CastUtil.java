/*
 * Checked casts that report a type mismatch as IllegalArgumentException naming the value and
 * target class.
 */
package com.quadalin.ci.metamodel.project.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CastUtil
{
    public static <T> T castOrFail(Class<T> castTo, Object castWhat)
    {
        // Null passes through as null without any type check.
        if (castWhat == null)
        {
            return null;
        }
        if (castTo.isInstance(castWhat))
        {
            return castTo.cast(castWhat);
        }
        throw new IllegalArgumentException("Cannot cast " + castWhat + " to " + castTo.getName());
    }
    
    public static <T> List<T> castListOrFail(Class<T> castToItem, Collection<?> castWhat)
    {
        if(castWhat == null)
        {
            return null;
        }
        ArrayList<T> result = new ArrayList<T>();
        // Null elements become null entries; the first mismatched element aborts the whole list.
        for(Object o : castWhat)
        {
            T t = castOrFail(castToItem, o);
            result.add(t);
        }
        return result;
    }
}
