package com.quadalin.ci.persistence;

/**
 * This is a base interface for every event that happens in project repository
 * such as project opening, closing and everything else.
 * <p>
 * Type parameter {@code T} is used to categorize different events and match
 * specific listener type to specific event type. For convenience it is
 * recommended to use parameterless classes for this type parameter.
 *
 * @param <T> is a specific event type.
 */
public interface ProjectRepositoryEvent<T> {

    /**
     * Returns object that represents specific event type. This is mainly used
     * to cast this object to value returned by the method to access
     * event-specific data. Generally converting to some implementation-specific
     * type is prohibited. Use event listener interface instead.
     *
     * @return the object representing the specific event type
     */
    T getProjectRepositoryEventType();
}
