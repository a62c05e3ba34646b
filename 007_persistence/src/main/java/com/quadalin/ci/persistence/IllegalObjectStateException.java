/*
 * A PersistenceException raised when an EObject's state forbids the requested operation. The
 * message comes from the chosen IllegalState constant, whose format string takes the object as its
 * single argument. The two constructors differ only in passing a cause.
 */
package com.quadalin.ci.persistence;

import org.eclipse.emf.ecore.EObject;

/**
 * Exceptions which appears as effect of operations which being performed on
 * object cannot be performed because illegal state of that object
 */
public class IllegalObjectStateException extends PersistenceException {

	private static final long serialVersionUID = 1L;
	private final EObject object;
	private final IllegalObjectStateException.IllegalState illegalState;

	/**
	 * Each constant supplies its own message pattern through the abstract method, so a new
	 * constant must implement getFormatString.
	 */
	public static enum IllegalState {
		ROOT_OBJECT {
			@Override
			public String getFormatString() {
				return "The object %s is root object";
			}
		}, SHARE_POINT {
			@Override
			public String getFormatString() {
				return "The object %s is share point";
			}
		};

		public abstract String getFormatString();
	}

	public IllegalObjectStateException(EObject object, IllegalObjectStateException.IllegalState illegalState) {
		// illegalState must be non-null because it is used before the fields are set; with
		// SHARE_POINT and object x the message is "The object x is share point".
		super(String.format(illegalState.getFormatString(), object));
		this.object = object;
		this.illegalState = illegalState;
	}

	public IllegalObjectStateException(EObject object, IllegalObjectStateException.IllegalState illegalState, Throwable cause) {
		super(String.format(illegalState.getFormatString(), object), cause);

		this.object = object;
		this.illegalState = illegalState;
	}

	public EObject getObject() {
		return object;
	}

	public IllegalObjectStateException.IllegalState getIllegalState() {
		return illegalState;
	}
}
