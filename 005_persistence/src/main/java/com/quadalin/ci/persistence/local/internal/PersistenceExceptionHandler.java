/*
 * Handles a runtime exception raised while processing a persistence event: if the event is already
 * flagged as failed, the policy handles it; otherwise it is rethrown unchanged.
 */
package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.event.ExceptionHandlingPolicy;
import com.quadalin.ci.persistence.PersistenceEvent;

public class PersistenceExceptionHandler
{
   static public void handleEventException( PersistenceEvent< ? > event, RuntimeException ex, ExceptionHandlingPolicy policy )
   {
      if ( event.isFailedEvent() ) {
         policy.handleException( ex );
      }
      else {
         throw ex;
      }
   }
}
