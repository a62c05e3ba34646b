package com.quadalin.ci.persistence.local.internal.streams;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * {@link OutputStream} that fires property change events. Currently there is
 * only one property that notifies that the stream is closed (
 * {@link NotifyingOutputStream#CLOSED_PROPERTY}).
 */
public class NotifyingOutputStream extends FilterOutputStream {
	/**
	 * Property name for the close event (i.e. it's a constant name returned by
	 * that event).
	 */
	public static final String CLOSED_PROPERTY = "CLOSED";

	/**
	 * Property change support.
	 */
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(
			this);

	/**
	 * Class constructor with underlying output stream for wrapping.
	 * 
	 * @param out
	 *            Wrapped stream.
	 */
	public NotifyingOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void close() throws IOException {
		// The wrapped stream is closed first, so if closing throws, no event is fired and
		// listeners are not told.
		super.close();

		// The old and new values must differ, because PropertyChangeSupport drops events whose old
		// and new values are equal and non-null. The event fires on every call to close, including
		// repeated ones.
		changeSupport.firePropertyChange(CLOSED_PROPERTY, Boolean.TRUE,
				Boolean.FALSE);
	}

	/**
	 * Starts listening to this stream.
	 * 
	 * @param listener
	 *            Listener to add.
	 */
	public void addListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Stops listening to this stream.
	 * 
	 * @param listener
	 *            Listener to stop to listen.
	 */
	public void removeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}
}
