/*
 * Decides whether EMF resources count as dirty for one primary project, using a list of registered
 * DirtyResourceIdentifier markers. A resource is dirty when its modified flag is set, or when no
 * registered marker manages its dirty flag. Markers can be added and removed at any time, so for
 * an unmodified resource the answer depends on the markers present at the moment of the call.
 */
package com.quadalin.ci.persistence.local.internal.partitioning;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.partitioning.DirtyResourceIdentifier;
import com.quadalin.ci.persistence.local.partitioning.DirtyResourceSupportService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;

import org.eclipse.emf.ecore.resource.Resource;

public class DirtyResourceTracker implements DirtyResourceSupportService
{
    /**
     * Kept in registration order; duplicates are allowed, and removeDirtyFlagMarker drops only the
     * first equal entry.
     */
    private List<DirtyResourceIdentifier> markers;
    private IProject project;

    public DirtyResourceTracker(IPrimaryProject primaryProject)
    {
        this.markers = new ArrayList<DirtyResourceIdentifier>();
        this.project = primaryProject;
    }

    @Override
    public boolean isDirty(@Nonnull Resource resource)
    {
        boolean isDirty = resource.isModified();
        if (!isDirty)
        {
            // resources whose dirty flag no marker manages are always treated as dirty
            isDirty = !this.isManagedByMarker(resource);
        }

        return isDirty;
    }

    @Override
    public void addDirtyFlagMarker(@Nonnull DirtyResourceIdentifier marker)
    {
        this.markers.add(marker);
    }

    @Override
    public boolean removeDirtyFlagMarker(@Nonnull DirtyResourceIdentifier marker)
    {
        return this.markers.remove(marker);
    }

    @Override
    public void setDirty(@Nonnull Resource resource, boolean dirty)
    {
        if (resource.isModified() != dirty)
        {
            resource.setModified(dirty);
        }
    }

    /**
     * Returns true at the first marker that manages the resource. With no markers it returns
     * false, so isDirty then reports every unmodified resource as dirty.
     */
    private boolean isManagedByMarker(@Nonnull Resource resource)
    {
        Iterator iterator = this.markers.iterator();

        DirtyResourceIdentifier marker;
        do
        {
            if (!iterator.hasNext())
            {
                return false;
            }

            marker = (DirtyResourceIdentifier) iterator.next();
        }
        while (!marker.isDirtyFlagManaged(resource));

        return true;
    }

    @Override
    public IProject getProject()
    {
        return this.project;
    }
}
