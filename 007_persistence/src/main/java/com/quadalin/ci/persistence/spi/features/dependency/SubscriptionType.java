package com.quadalin.ci.persistence.spi.features.dependency;

/**
 * Subscription types
 *
 */
public enum SubscriptionType {
    /**
     * Informs about project save dependencies
     */
    PROJECT_SAVE
}
