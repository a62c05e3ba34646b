/*
 * Walks a complex operation event and its executed nested operations, depth first, as a tree. The
 * given root event comes first, and remove is refused.
 */
package com.quadalin.ci.persistence.spi.events;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.AbstractTreeIterator;

public class ComplexOperationEventTreeIterator extends AbstractTreeIterator<IComplexOperationEvent> {

	private static final long serialVersionUID = 1L;

	public ComplexOperationEventTreeIterator(IComplexOperationEvent event) {
		super(event, true);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected Iterator<? extends IComplexOperationEvent> getChildren(Object object) {
		IComplexOperationEvent event = ((IComplexOperationEvent) object);
		final List<IComplexOperationEvent> list = new ArrayList<>();
		final List<IComplexOperationEvent> executedNestedOperations = event.getExecutedNestedOperations();
		for (IComplexOperationEvent e : executedNestedOperations) {
			list.add(e);
		}
		return list.iterator();
	}

}
