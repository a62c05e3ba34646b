package com.quadalin.ci.persistence.spi.events;

/**
 * Define options to configure behaviour of {@link IComplexOperationEventService}.
 *
 */
public interface IComplexOperationEventServiceConfigurator {

    /**
     * Defines whether an inconsistent event order should fail hard.
     * @return true to fail on inconsistent event order, false otherwise.
     */
    boolean failOnInconsistentEventOrder();
}
