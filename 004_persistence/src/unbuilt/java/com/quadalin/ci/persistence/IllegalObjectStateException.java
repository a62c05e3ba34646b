package com.quadalin.ci.persistence;

import org.eclipse.emf.ecore.EObject;

/**
 * Exception for illegal object states. E.g. the object we want to merge is the shared point.
 *
 */
public class IllegalObjectStateException extends PersistenceException {

    /**
     * Different (illegal) states.
     *
     */
    public static enum IllegalState {
        /**
         * Object may not be root object of the project.
         */
        ROOT_OBJECT {
            // getFormatString is abstract, so every new constant must override it. The string must
            // keep exactly one %s, because the constructor passes only the object.
            @Override
            public String getFormatString() {
                return "The object %s is root object";
            }
        },
        /**
         * Object may not be shared point.
         */
        SHARE_POINT {
            @Override
            public String getFormatString() {
                return "The object %s is share point";
            }
        };

        /**
         * Error string for specified {@link IllegalState}
         */
        public abstract String getFormatString();
    }

    private static final long serialVersionUID = 1L;

    /**
     * The object and state are kept so handlers can act on them directly instead of parsing the
     * message.
     */
    private final EObject object;
    private final IllegalState illegalState;

    /**
     * Creates a new exceptions with a illegal object and a illegal state.
     *
     * @param object the object in illegal state.
     * @param illegalState the state that make the object illegal.
     */
    public IllegalObjectStateException(final EObject object, final IllegalState illegalState) {
        // The object's toString fills the %s. A null illegalState throws NullPointerException
        // here, before any field is set.
        super(String.format(illegalState.getFormatString(), object));
        this.object = object;
        this.illegalState = illegalState;
    }

    /**
     * Gets the object in illegal state.
     *
     * @return the object in illegal state
     */
    public EObject getObject() {
        return object;
    }

    /**
     * Gets the illegal state of the object.
     *
     * @return the illegal state
     */
    public IllegalState getIllegalState() {
        return illegalState;
    }
}
