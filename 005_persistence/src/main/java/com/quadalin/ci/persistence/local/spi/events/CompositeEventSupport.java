/*
 * Bundles three event supports of the same type and fires each event through them in a fixed
 * order: pre, main, then post. The monitor variant splits one 3000-unit task into three equal
 * sub-monitors, one per stage, and closes the task even if a stage throws.
 */
package com.quadalin.ci.persistence.local.spi.events;

import com.quadalin.ci.event.AbstractEventSupport;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class CompositeEventSupport<L, E, T extends AbstractEventSupport<L, E>>
{
	T preEventSupport;
	T eventSupport;
	T postEventSupport;
	
	
	public CompositeEventSupport(final T theBeforeSupport, final T theEventSupport, final T theAfterSupport)
	{
		preEventSupport = theBeforeSupport;
		eventSupport = theEventSupport;
		postEventSupport = theAfterSupport;
	}

	
	public final void fireEvent(final E theEvent, IProgressMonitor theProgressMonitor)
	{
		// A null monitor is replaced so the stages below can report progress without checks.
		if (theProgressMonitor == null)
			theProgressMonitor = new NullProgressMonitor();
		
		try
		{
			theProgressMonitor.beginTask("Firing event...", 3000);
			
			preEventSupport.fireEvent(theEvent, new SubProgressMonitor(theProgressMonitor, 1000));
			eventSupport.fireEvent(theEvent, new SubProgressMonitor(theProgressMonitor, 1000));
			postEventSupport.fireEvent(theEvent, new SubProgressMonitor(theProgressMonitor, 1000));
		}
		finally
		{
			theProgressMonitor.done();
		}
	}
	
	/**
	 * Same pre, main, post order, but with no progress reporting.
	 */
	public final void fireEvent(final E theEvent)
	{
		preEventSupport.fireEvent(theEvent);
		eventSupport.fireEvent(theEvent);
		postEventSupport.fireEvent(theEvent);
	}
	
	public T getEventSupport()
	{
		return eventSupport;
	}
	
	public T getPreEventSupport()
	{
		return preEventSupport;
	}
	
	public T getPostEventSupport()
	{
		return postEventSupport;
	}
}
