/*
 * Stand-in for net4j's CloseableIterator, which no registry here serves: only the members this
 * project calls.
 */
package org.eclipse.net4j.util.collection;

import java.util.Iterator;

/**
 * An iterator that holds resources until it is closed.
 */
public interface CloseableIterator<E> extends Iterator<E> {

    void close();

    boolean isClosed();
}
