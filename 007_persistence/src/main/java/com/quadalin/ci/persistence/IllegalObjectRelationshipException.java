/*
 * A PersistenceException raised when two EObjects stand in a relationship the operation does not
 * allow. The message is built from the chosen IllegalRelationship constant's format string, with
 * the source object as the first argument and the target as the second. The two constructors
 * differ only in passing a cause to the superclass.
 */
package com.quadalin.ci.persistence;

import org.eclipse.emf.ecore.EObject;

/**
 * Exceptions which may occur as effect of operations which being performed on
 * object (or with) cannot be performed because illegal relationship between
 * given objects
 */
public class IllegalObjectRelationshipException extends PersistenceException {

	private static final long serialVersionUID = 1L;
	private final EObject sourceObject;
	private final EObject targetObject;
	private final IllegalObjectRelationshipException.IllegalRelationship illegalRelationship;

	/**
	 * Each constant supplies its own message pattern through the abstract method, so a new
	 * constant must implement getFormatString.
	 */
	public static enum IllegalRelationship {
		ANCESTOR_OF_MOUNTED_POINT {
			@Override
			public String getFormatString() {
				return "The object %1$s is ancestor to mounted point %2$s";
			}
		};

		public abstract String getFormatString();
	}

	public IllegalObjectRelationshipException(EObject sourceObject, EObject targetObject,
			IllegalObjectRelationshipException.IllegalRelationship illegalState) {
		// The format is applied before any field is set, so illegalState must be non-null; with
		// ANCESTOR_OF_MOUNTED_POINT, source a and target b the message is "The object a is
		// ancestor to mounted point b", and a null object prints as "null".
		super(String.format(illegalState.getFormatString(), sourceObject, targetObject));
		this.sourceObject = sourceObject;
		this.targetObject = targetObject;
		illegalRelationship = illegalState;
	}

	public IllegalObjectRelationshipException(EObject sourceObject, EObject targetObject,
			IllegalObjectRelationshipException.IllegalRelationship illegalState,
			Throwable cause) {
		super(String.format(illegalState.getFormatString(), sourceObject, targetObject), cause);

		this.sourceObject = sourceObject;
		this.targetObject = targetObject;
		illegalRelationship = illegalState;
	}

	public EObject getSourceObject() {
		return sourceObject;
	}

	public EObject getTargetObject() {
		return targetObject;
	}

	public IllegalObjectRelationshipException.IllegalRelationship getIllegalRelationship() {
		return illegalRelationship;
	}
}
