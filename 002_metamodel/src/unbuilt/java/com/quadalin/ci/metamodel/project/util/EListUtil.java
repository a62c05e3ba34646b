package com.quadalin.ci.metamodel.project.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.BasicInternalEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Basic utilities for working with EMF list types
 */
public class EListUtil
{
    /**
     * Item filtering interface
     */
    public static interface ItemFilter<T>
    {
        boolean isAcceptable(T item);
    }
    
    /**
     * A simple item filter that accepts items by specified type
     */
    public static class TypeFilter<T> implements ItemFilter<T>
    {
        private final Class<? extends T> type;
        
        public TypeFilter(Class<? extends T> type)
        {
            this.type = type;
        }

        @Override
        public boolean isAcceptable(T item)
        {
            return type.isInstance(item);
        }
    }
    
    /**
     * Combines several item filters to one, using AND or OR
     */
    public static class CompositeFilter<T> implements ItemFilter<T>
    {
        boolean matchAll;
        /**
         * The varargs array is kept as given, so changing a caller-supplied array later changes
         * this filter.
         */
        private final ItemFilter<T>[] filters;
        
        /**
         * Creates a composite from specified filters
         * @param matchAll if {@code true}, item is acceptable only if it is acceptable by all filters,
         *        {@code false} means that it is enough if any filter accepts the item
         * @param filters filters to include
         */
        public CompositeFilter(boolean matchAll, ItemFilter<T>... filters)
        {
            this.matchAll = matchAll;
            this.filters = filters;
        }

        @Override
        public boolean isAcceptable(T item)
        {
            // With no filters nothing is accepted, under AND as well as OR.
            if(filters == null || filters.length == 0)
                return false;
            
            for(ItemFilter<T> filter : filters)
            {
                boolean pass = filter.isAcceptable(item);
                if(matchAll && !pass)    // AND
                {
                    return false;
                }
                if(!matchAll && pass)    // OR
                {
                    return true;
                }
            }
            // Reached only without a short circuit: under AND every filter passed, under OR none
            // did.
            return matchAll;
        }
    }
    
    /**
     * Appends items matching the filter from one list to another
     * @param source the list to read from
     * @param sourceFilter filter for accepting items from source list
     * @param dest the list to append the filtered results
     */
    public static <I, O extends I> void collectListItems(EList<I> source, ItemFilter<I> sourceFilter, EList<O> dest)
    {
        for(I item : source)
        {
            if (sourceFilter.isAcceptable(item))
            {
                // The cast is unchecked and cannot fail here, so the filter must accept only items
                // that really are O.
                dest.add((O) item);
            }
        }
    }
    
    /**
     * Creates a new list containing items from the specified source list that are accepted
     * by the filter
     * @param source the list to read from
     * @param sourceFilter filter for accepting items from source list
     * @return list of filtered items
     */
    public static <T> EList<T> getListItems(EList<T> source, ItemFilter<T> sourceFilter)
    {
        EList<T> dest = new BasicEList<T>();
        collectListItems(source, sourceFilter, dest);
        return dest;
    }
    
    /**
     * Returns a new list that contains only items of specified type or its subtypes
     */
    public static <I, O extends I> EList<O> getListItemsByType(EList<I> source, Class<O> type)
    {
        EList<O> dest = new BasicEList<O>();
        collectListItems(source, new TypeFilter<I>(type), dest);
        return dest;
    }
    
    /**
     * If the list is already an internal list, returns it as is, otherwise creates an internal list on top of the original
     */
    public static <E> InternalEList<E> createInternalList(Class<E> dataClass, EList<E> list)
    {
        // An existing internal list is returned as is, so changes through the result reach the
        // caller's list.
        if(list instanceof InternalEList)
            return (InternalEList<E>) list;
        else
            return new BasicInternalEList<E>(dataClass, list);
    }

    /**
     * Searches for an item in the list using the specified filter
     * @return position of a first found item, or {@code -1} if no suitable item was found
     */
    public static <T> int indexOf(List<T> source, ItemFilter<T> filter)
    {
        for(int i = 0; i < source.size(); i++)
        {
            T item = source.get(i);
            if(filter.isAcceptable(item))
                return i;
        }
        return -1;
    }
    
    /**
     * Searches a list for an item of a specified type, or sub-type of it
     * @param source the list to search
     * @param type items of this type will be found
     * @return first found item with specified type
     */
    public static <I, O extends I> O find(List<I> source, Class<O> type)
    {
        int indexOf = indexOf(source, new TypeFilter<I>(type));
        // The cast holds because TypeFilter accepted the item; null items are never found, since
        // isInstance rejects null.
        return indexOf < 0 ? null : (O) source.get(indexOf);
    }

    /**
     * Searches for an item in the list using the specified filter
     * @return the first found item, or {@code null} if no suitable item was found
     */
    public static <T> T find(List<T> source, ItemFilter<T> filter)
    {
        int indexOf = indexOf(source, filter);
        // A null result is ambiguous when the filter accepts a null item.
        return indexOf >= 0 ? source.get(indexOf) : null; 
    }
    
    /**
     * @return {@code true} if there is at least one item that is accepted by the filter
     */
    public static <T> boolean contains(List<T> source, ItemFilter<T> filter)
    {
        return indexOf(source, filter) >= 0;
    }
    
    /**
     * Finds all items in the list that are accepted by the filter
     * @return list of found items, or an empty list if no items found
     */
    public static <T> List<T> findAll(List<T> source, ItemFilter<T> filter)
    {
        List<T> result = Collections.emptyList();
        for(T item : source)
        {
            if(filter.isAcceptable(item))
            {
                // Until the first hit the result is the shared immutable empty list, so callers
                // must not add to an empty result.
                if(result.isEmpty())    // to avoid creating a new list when no items were found
                    result = new ArrayList<T>();
                result.add(item);
            }
        }
        return result;
    }
    
    /**
     * Replaces content of the list with another list. Inserts new items and moves existing ones
     * accordingly. Items that are no longer present in the source are deleted from the target list.
     */
    public static <T> void setContents(List<T> source, EList<T> target)
    {
        for(int i=0; i<source.size(); i++)
        {
            T obj = source.get(i);
            // Invariant: target positions before i already equal source. Searching only the tail
            // keeps those in place; a miss gives -1, so index is i - 1 and the item is inserted.
            // Example: source [a, b], target [b, c, a]: a is found at 2 and moves to 0, giving [a,
            // b, c]; b is already at 1.
            int index = i + target.subList(i, target.size()).indexOf(obj);
            if(index < i)
            {
                target.add(i, obj);
            }
            else if(index > i)
            {
                // EList.move takes the new position first, then the old one.
                target.move(i, index);
            }
        }
        if(target.size() > source.size())
        {
            // Everything past the source length is absent from source and is dropped; in the
            // example, c is removed, leaving [a, b].
            target.subList(source.size(), target.size()).clear();
        }
    }
}
