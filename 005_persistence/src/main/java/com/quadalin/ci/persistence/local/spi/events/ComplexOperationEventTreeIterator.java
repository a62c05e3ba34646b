/*
 * Walks a complex operation event and, depth-first, every nested operation it executed, using
 * EMF's tree iterator. The root is returned first because the superclass is told to include it,
 * and removal is not supported.
 */
package com.quadalin.ci.persistence.local.spi.events;

import com.quadalin.ci.persistence.spi.events.IComplexOperationEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.AbstractTreeIterator;

public class ComplexOperationEventTreeIterator extends AbstractTreeIterator<IComplexOperationEvent> {
	private static final long serialVersionUID = 1L;

	public ComplexOperationEventTreeIterator(final IComplexOperationEvent theObject) {
		super(theObject, true);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected Iterator<? extends IComplexOperationEvent> getChildren(final Object theObject) {
		IComplexOperationEvent opEvent = (IComplexOperationEvent) theObject;
		// Nested events are copied into a new list, so the returned iterator runs over this copy
		// and not over the event's own collection.
		List<IComplexOperationEvent> nestedEvents = new ArrayList<IComplexOperationEvent>();
		for (IComplexOperationEvent nestedEvent : opEvent.getExecutedNestedOperations()) {
			nestedEvents.add(nestedEvent);
		}
		
		return nestedEvents.iterator();
	}
}
