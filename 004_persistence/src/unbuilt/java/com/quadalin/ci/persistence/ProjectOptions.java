package com.quadalin.ci.persistence;

import java.lang.reflect.Constructor;

/**
 * This class is designed as a base class for project options.
 * <p>
 * Copies of options are created reflectively through the parameterless
 * constructor of the concrete class and then filled by {@link #fillCopy}.
 */
public class ProjectOptions {

    /**
     * Base version copies nothing; subclasses override it to copy their values into the given
     * copy.
     */
    public void fillCopy(ProjectOptions options) {
        // fill values that should be copied into options copy
    }

    public ProjectOptions createCopy() {
        try {
            Constructor<? extends ProjectOptions> constructor = this.getClass()
                    .getDeclaredConstructor(new Class[0]);
            // Lets a non-public parameterless constructor be used as well.
            constructor.setAccessible(true);
            ProjectOptions copy = constructor.newInstance(new Object[0]);
            // Runs on this instance with the fresh copy as its target.
            fillCopy(copy);
            return copy;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(
                    "Extensions of ProjectOptions should have public parameterless constructor", null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
