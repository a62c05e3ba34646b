package com.quadalin.ci.persistence.mounting;

import com.quadalin.ci.persistence.IProject;

import java.util.Collections;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.eclipse.emf.ecore.EObject;

/**
 * A controlling element object corresponding to single Share Point,
 * which is returned from {@link IMountingProjectFeatureHandler#getMountLocations(java.util.Set)}.
 * This object contains all necessary information to operate on Share Point in user defined way.
 * 
 *
 */
public class SharePointHandle {

    /** A controlling element, that informs the instance of particular Share Point. */
    private EObject sharePoint;
    
    /** String properties for this mounting interaction from attached project. */
    private Map<String, String> mountingOptions;
    
    /** A primary or persistent forward project for this mounting interaction. */
    private IProject mountPointProject;
    
    /** If mount location project is frozen. */
    private boolean mountPointProjectFrozen;
    
    /**
     * Values are stored as given, with no null checks. The options map is kept by reference, not
     * copied, so later changes made by the caller show through getMountingOptions.
     */
    public SharePointHandle(EObject sharePoint, Map<String, String> mountingOptions, IProject mountPointProject,
            boolean mountPointProjectFrozen) {
        this.sharePoint = sharePoint;
        this.mountingOptions = mountingOptions;
        this.mountPointProject = mountPointProject;
        this.mountPointProjectFrozen = mountPointProjectFrozen;
    }

    public EObject getSharePoint() {
        return sharePoint;
    }
    
    /**
     * @return an unmodifiable view of the mounting options, or null if there are none.
     */
    @CheckForNull
    public Map<String, String> getMountingOptions() {
        // A new read-only view is made on each call. Callers cannot modify the map through it, and
        // a null map stays null rather than becoming empty.
        return mountingOptions != null ? Collections.unmodifiableMap(mountingOptions) : null;
    }
    
    public IProject getMountPointProject() {
        return mountPointProject;
    }
    
    public boolean isMountPointProjectFrozen() {
        return mountPointProjectFrozen;
    }
    
}
