package com.quadalin.ci.persistence.spi.partitioning;

import com.quadalin.ci.persistence.partitioning.DirtyResourceIdentifier;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * An implementation of {@link DirtyResourceIdentifier} that works by checking
 * each resource by its internal resource name. Basically returns true if the
 * given project is managed by internal dirty flag mechanism. This is done by
 * using a {@link ProjectURIMapper} to recognize the resource name of the given
 * {@link AbstractResource}.
 * 
 */
public class ResourceIdentifierByResourceName implements DirtyResourceIdentifier {

    private final Set<String> names = new HashSet<String>();

    /**
     * Creates an identifier with a given varargs array of resources. IMPORTANT
     * NOTES: Using this way of identifying resources should be used only in
     * specific cases, as the identifier actually checks each resource's URI.
     * Also, <b>using this way of identifying will force both the managing
     * Dirty state</b> (as expected) <b>and also unloading of the resource</b>.
     * This may be undesirable in some cases, so extra care should be taken
     * while using this approach.
     * 
     * @param resourceNames
     */
    public ResourceIdentifierByResourceName(@Nonnull String... resourceNames) {
        // Names are held in a set, so duplicate arguments collapse into one entry, and an empty
        // argument list gives an identifier that matches no resource.
        names.addAll(Arrays.asList(resourceNames));
    }

    @Override
    public boolean isDirtyFlagManaged(@Nonnull Resource resource) {
        // The cast requires the resource's project to be an AbstractProject, because only that
        // type exposes the URI mapper used below; any other project type throws ClassCastException
        // here.
        AbstractProject proj = (AbstractProject) ProjectUtil.getProject(resource);
        URI uri = resource.getURI();
        ResourceInfo resInfo = proj.getUriMapper().getResourceInfo(uri);
        // The match is an exact comparison against the mapped resource name, not against the raw
        // URI.
        return names.contains(resInfo.getResourceName());
    }

}
