/*
 * Records directed attachment pairs by mapping each attaching project to the ordered set of
 * projects it attaches, and answers lookups over those pairs. The map is created on the first
 * addAttachment, so every reader treats a null map as empty. Readers hand out unmodifiable views
 * or empty sets, never the inner sets themselves. createCopy rebuilds an independent instance by
 * replaying each pair through addAttachment.
 */
package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.IProject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AttachmentSet {
    /**
     * Shared empty instance. Overriding addAttachment keeps it empty, because that is the only
     * method that writes the map; createCopy on it returns an ordinary writable instance.
     */
    public static final AttachmentSet EMPTY_ATTACHMENT_SET = new AttachmentSet() {
        @Override
        public void addAttachment(IProject attachingProject, IProject attachedProject) {
            throw new UnsupportedOperationException("EMPTY_ATTACHMENT_SET");
        }
    };
    
    /**
     * Null until the first attachment. Linked map and sets keep insertion order, which
     * getAttachingProjects, getAttachedProjects and createCopy then follow.
     */
    private Map<IProject, Set<IProject>> usageMap = null;

    public void addAttachment(IProject attachingProject, IProject attachedProject) {
        if (attachingProject == null || attachedProject == null) {
            throw new IllegalArgumentException("null argument");
        }
        // Compares by identity, so two distinct project objects that are merely equal are
        // accepted.
        if (attachingProject == attachedProject) {
            throw new IllegalArgumentException("attachingProject is same as attached project");
        }
        if (usageMap == null) {
            usageMap = new LinkedHashMap<IProject, Set<IProject>>();
        }
        
        // The value is a set, so adding the same pair twice leaves a single entry.
        Set<IProject> sources = usageMap.get(attachingProject);
        if (sources == null) {
            usageMap.put(attachingProject, sources = new LinkedHashSet<IProject>());
        }
        sources.add(attachedProject);
    }
    
    /**
     * @return true if this set contains attachment relation between attachingProject (source) and attachedProject (target)
     */
    public boolean containsAttachment(IProject attachingProject, IProject attachedProject) {
        if (usageMap == null) {
            return false;
        }
        
        Set<IProject> sources = usageMap.get(attachingProject);
        if (sources == null) {
            return false;
        }
        
        if (sources.contains(attachedProject)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The view reflects attaching projects added later, because it wraps the live key set.
     */
    public Set<IProject> getAttachingProjects() {
        if (usageMap != null) {
            return Collections.unmodifiableSet(usageMap.keySet());
        } else {
            return Collections.emptySet();
        }
    }
    
    public Set<IProject> getAttachedProjects(IProject attachingProject) {
        Set<IProject> attachedProjects = null;
        if (usageMap != null) {
            attachedProjects = usageMap.get(attachingProject);
        }
        if (attachedProjects != null) {
            return Collections.unmodifiableSet(attachedProjects);
        } else {
            return Collections.emptySet();
        }
    }
    
    /**
     * The copy gets its own map and sets, but the project objects are shared with this instance.
     */
    public AttachmentSet createCopy() {
        AttachmentSet copy = new AttachmentSet();
        for (IProject attachingProject: getAttachingProjects()) {
            for (IProject attachedProject: getAttachedProjects(attachingProject)) {
                copy.addAttachment(attachingProject, attachedProject);
            }
        }
        return copy;
    }
    
    public boolean isEmpty() {
        if (usageMap == null || usageMap.isEmpty()) {
            return true;
        }
        return false;
    }
}
