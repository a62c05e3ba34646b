/*
 * Filtering, searching and reordering helpers for EMF and plain lists, built around the ItemFilter
 * predicate. collectListItems is the loop behind getListItems and getListItemsByType. indexOf is
 * the loop behind both find overloads and contains. setContents reorders an EList in place to
 * match another list.
 */
package com.quadalin.ci.metamodel.project.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.BasicInternalEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class EListUtil {

    public interface ItemFilter<T> {
        boolean isAcceptable(T item);
    }

    public static class CompositeFilter<T> implements ItemFilter<T> {

        boolean matchAll;
        private ItemFilter<T>[] filters;

        public CompositeFilter(boolean matchAll, ItemFilter<T>... filters) {
            this.matchAll = matchAll;
            this.filters = filters;
        }

        @Override
        public boolean isAcceptable(T item) {
            // A null or empty filter set rejects every item, in both modes.
            if (filters == null || filters.length == 0) {
                return false;
            }
            // With matchAll, the first rejection returns false; without it, the first acceptance
            // returns true. Reaching the end means nothing short-circuited, so the answer is
            // matchAll itself: an OR where every filter rejects gives false.
            for (ItemFilter<T> filter : filters) {
                boolean accepted = filter.isAcceptable(item);
                if (matchAll && accepted == false) {
                    return false;
                } else if (matchAll == false && accepted == true) {
                    return true;
                }
            }
            return matchAll;
        }
    }

    public static class TypeFilter<T> implements ItemFilter<T> {

        private Class<? extends T> type;

        public TypeFilter(Class<? extends T> type) {
            this.type = type;
        }

        @Override
        public boolean isAcceptable(T item) {
            // isInstance is false for null, so null items never pass.
            return type.isInstance(item);
        }
    }

    /**
     * Compiles pieces of <code>source</code> list that is covered by
     * <code>filter</code> into <code>target</code> list.
     */
    public static <I, O extends I> void collectListItems(EList<I> source, ItemFilter<I> filter, EList<O> target) {
        for (I item : source) {
            if (filter.isAcceptable(item)) {
                // The cast to O is unchecked because of erasure, so the filter must accept only O
                // instances, as the TypeFilter from getListItemsByType does.
                target.add((O) item);
            }
        }
    }

    public static <T> EList<T> getListItems(EList<T> elements, ItemFilter<T> filter) {
        EList<T> result = new BasicEList<T>();
        collectListItems(elements, filter, result);
        return result;
    }

    public static <I, O extends I> EList<O> getListItemsByType(EList<I> elements, Class<O> type) {
        EList<O> result = new BasicEList<O>();
        collectListItems(elements, new TypeFilter<I>(type), result);
        return result;
    }

    public static <E> InternalEList<E> createInternalList(Class<E> elementType, EList<E> elements) {
        if (elements instanceof InternalEList) {
            return (InternalEList<E>) elements;
        }
        return new BasicInternalEList<E>(elementType, elements);
    }

    /**
     * Gives the first matching index, or -1 when nothing matches, including on an empty list.
     */
    public static <T> int indexOf(List<T> elements, ItemFilter<T> filter) {
        for (int i = 0; i < elements.size(); i++) {
            if (filter.isAcceptable(elements.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public static <I, O extends I> O find(List<I> elements, Class<O> type) {
        ItemFilter<I> filter = new TypeFilter<I>(type);
        int index = indexOf(elements, filter);
        return index < 0 ? null : (O) elements.get(index);
    }

    public static <T> T find(List<T> elements, ItemFilter<T> filter) {
        int index = indexOf(elements, filter);
        return index >= 0 ? elements.get(index) : null;
    }

    public static <T> boolean contains(List<T> elements, ItemFilter<T> filter) {
        return indexOf(elements, filter) >= 0 ? true : false;
    }

    public static <T> List<T> findAll(List<T> elements, ItemFilter<T> filter) {
        // Starts with the immutable empty list and allocates an ArrayList only on the first match,
        // so a result with no matches cannot be modified.
        List<T> result = Collections.emptyList();
        for (T element : elements) {
            if (filter.isAcceptable(element)) {
                if (result.isEmpty()) {
                    result = new ArrayList<T>();
                }
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Synchronizes contents of <code>source</code> list into <code>target</code>.
     */
    public static <T> void setContents(List<T> source, EList<T> target) {
        for (int i = 0; i < source.size(); i++) {
            T content = source.get(i);
            // The tail search returns -1 when content is not at or after i, so moveFrom becomes
            // i-1 and the item is inserted. Equal to i means it is already in place. Example:
            // source [a,b], target [b,c,a]: at i=0, a is found at 2 and moved to 0, giving
            // [a,b,c]; at i=1, b is already in place.
            int moveFrom = i + target.subList(i, target.size()).indexOf(content);
            if (moveFrom < i) {
                target.add(i, content);
            } else
                if (moveFrom > i) {
                    target.move(i, moveFrom);
                }
        }
        // Cuts the leftovers past the source length, here c, leaving [a,b].
        if (target.size() > source.size()) {
            target.subList(source.size(), target.size()).clear();
        }
    }
}
