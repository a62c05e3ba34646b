package com.quadalin.ci.persistence.events;

/**
 * Marker interface for event types that belong to a complex operation.
 */
public interface IComplexOperationEventType
{
}
