package com.quadalin.ci.persistence.spi.events;

/**
 * An enumeration for the types of outcomes of complex operations.
 *
 */
public enum ComplexOperationOutcome {
	/**
	 * Represents state of successfully finished operation.
	 */
	FINISHED,
	/**
	 * Represents state of failed operation.
	 */
	FAILED,
	/**
	 * Represents initial state of operation unspecified at the time of object creation.
	 */
	UNKNOWN
}
