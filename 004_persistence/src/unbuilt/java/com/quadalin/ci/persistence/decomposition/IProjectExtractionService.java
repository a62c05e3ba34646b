package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Map;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Moves the content selected by an extraction provider into a new attached project. The variant
 * without options is the same as passing null options. canExtract checks every registered custom
 * feature extracter before work starts; extract itself reports failure as PersistenceException.
 * The uri may be relative as well as absolute.
 */
public interface IProjectExtractionService extends IProjectService
{

    /**
     * Checks if all of the registered custom feature extracters can be invoked.
     * 
     * @return true if extraction can be performed
     */
    public boolean canExtract( IProjectExtractionFeatureProvider provider, IProgressMonitor monitor );

    /**
     * {@link #extract(IProjectExtractionFeatureProvider, URI, Map, IProgressMonitor)}
     */
    public IAttachedProject extract( IProjectExtractionFeatureProvider provider, URI uri,
            IProgressMonitor monitor ) throws PersistenceException;

    /**
     * Extracts feature content that was filtered by given provider to the new
     * project.
     * 
     * @param provider
     *            provider that filters features
     * @param uri
     *            Absolute or relative uri of the new project.
     * @param options
     *            additional options, may be null
     * @param monitor
     *            for tracking progress
     * @return reference to the extracted project.
     * @throws PersistenceException
     *             if extraction fails
     */
    public IAttachedProject extract( IProjectExtractionFeatureProvider provider, URI uri, @CheckForNull Map<String, Object> options,
            IProgressMonitor monitor ) throws PersistenceException;

}
