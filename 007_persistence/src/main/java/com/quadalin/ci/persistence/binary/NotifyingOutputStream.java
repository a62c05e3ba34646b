/*
 * Wraps an output stream so that listeners registered through the add and remove methods get a
 * property change event named CLOSED once the stream has been closed.
 */
package com.quadalin.ci.persistence.binary;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Used to add close listener for output streams.
 *
 */
public class NotifyingOutputStream extends FilterOutputStream
{
   public static final String CLOSED_PROPERTY = "CLOSED";
   private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

   public NotifyingOutputStream(final OutputStream out)
   {
      super(out);
   }

   /**
    * Fires the {@link NotifyingOutputStream#CLOSED_PROPERTY} when closing the stream.
    */
   @Override
   public void close() throws IOException
   {
      super.close();
      // Fires only after the underlying close returns, so if it throws, no event is sent. The old
      // value TRUE differs from the new value FALSE, so PropertyChangeSupport does not drop the
      // event as unchanged.
      changeSupport.firePropertyChange(CLOSED_PROPERTY, Boolean.TRUE, Boolean.FALSE);
   }

   public void addPropertyChangeListener(PropertyChangeListener l)
   {
      changeSupport.addPropertyChangeListener(l);
   }

   public void removePropertyChangeListener(PropertyChangeListener l)
   {
      changeSupport.removePropertyChangeListener(l);
   }
}
