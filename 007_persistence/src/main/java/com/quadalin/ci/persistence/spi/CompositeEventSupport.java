/*
 * Groups three event supports of one type and fires each event through them in a fixed order: pre,
 * main, then post. The monitor variant splits 3000 ticks evenly, 1000 per stage, replaces a null
 * monitor with a no-op one and always calls done; the plain variant fires without progress.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.event.AbstractEventSupport;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class CompositeEventSupport<L, E, T extends AbstractEventSupport<L, E>> {
	T preEventSupport;
	
	T eventSupport;
	
	T postEventSupport;

	/**
	 * The stages are stored unchecked; a null stage causes a NullPointerException when an event is
	 * fired.
	 */
	public CompositeEventSupport(T preEventSupport, T eventSupport, T postEventSupport) {
		super();
		this.preEventSupport = preEventSupport;
		this.eventSupport = eventSupport;
		this.postEventSupport = postEventSupport;
	}
	
	public final void fireEvent(E e, IProgressMonitor progressMonitor) {
		if(progressMonitor == null)
		{
			progressMonitor = new NullProgressMonitor();
		}
		try{
				
				// If one stage throws, the later stages are skipped, but the finally block still
				// calls done.
				progressMonitor.beginTask("Firing event...", 1000 *3);
				preEventSupport.fireEvent(e, new SubProgressMonitor(progressMonitor, 1000));
				eventSupport.fireEvent(e, new SubProgressMonitor(progressMonitor, 1000));
				postEventSupport.fireEvent(e, new SubProgressMonitor(progressMonitor, 1000));
		}finally
		{			
			progressMonitor.done();
		}
		
	}
	/**
	 * Same pre, main, post order as the monitor variant, without progress reporting.
	 */
	public final void fireEvent(E e) {
		preEventSupport.fireEvent(e);
		eventSupport.fireEvent(e);
		postEventSupport.fireEvent(e);
	}
	
	public T getEventSupport() {
		return eventSupport;
	}
	
	public T getPreEventSupport() {
		return preEventSupport;
	}
	
	public T getPostEventSupport() {
		return postEventSupport;
	}
}
