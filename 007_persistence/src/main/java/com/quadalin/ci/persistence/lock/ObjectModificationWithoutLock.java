package com.quadalin.ci.persistence.lock;

/**
 * <p>
 * Represents the <code>ObjectModificationWithoutLock</code> class. This class describes the exceptional state of
 * violating the modification track of the modeled elements penetrating the locks put on the elements. If the model data
 * access methods like set, add or remove encounter uncertain referenced object and cannot check for their lock state,
 * this exception will be thrown.
 * </p>
 * 
 */
public class ObjectModificationWithoutLock extends RuntimeException {

    private static final long serialVersionUID = 2265562223544911730L;

    /**
     * <p>
     * Creates a new instance using the specified <code>message</code> for the exception.
     * </p>
     * 
     * @param message an indicative text for the history of the exception
     */
    public ObjectModificationWithoutLock(String message) {
        // This is a RuntimeException, so model set, add and remove calls can throw it without
        // declaring it. Callers cannot find it through a throws clause.
        super(message);
    }

}
