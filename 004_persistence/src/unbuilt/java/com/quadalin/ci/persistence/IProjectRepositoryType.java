package com.quadalin.ci.persistence;

import org.eclipse.emf.common.util.URI;

/**
 * This interface represents a type 'source' of the some project. It can repository URI etc. Also has some global
 * properties.
 *
 *
 */
public interface IProjectRepositoryType {

    /**
     * Returns Id of this type.
     */
    String getId();

    /**
     * Returns name of the project type.
     */
    String getName();

    /**
     * Returns true if this type reference remote resources.
     */
    boolean isRemote();

    /**
     * Get factory for {@link IProjectRepository} which created for current {@link IProjectRepositoryType}.
     */
    IProjectRepositoryFactory getFactory();

    /**
     * Written fully qualified, but it is the same EMF URI that is imported here. The factory from
     * getFactory takes java.net.URI instead, so callers convert between the two.
     */
    boolean isResourceSupported(org.eclipse.emf.common.util.URI uri);

    /**
     * Add {@link ProjectRepositoryTypeListener} for this type.
     *
     * @param listener listener to add
     */
    void addListener(ProjectRepositoryTypeListener listener);

    /**
     * Remove {@link ProjectRepositoryTypeListener} from this type.
     *
     * @param listener listener to remove
     */
    void removeListener(ProjectRepositoryTypeListener listener);
}
