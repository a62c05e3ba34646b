package com.quadalin.ci.persistence.spi;

/**
 * Represents a project event bus.
 *
 */
public interface IProjectEventBus
{
}
