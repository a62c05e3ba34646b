/*
 * Records detaches of project usages during a complex operation so they can be undone. detach()
 * either clears a usage's project while remembering its list position, or, for usages owned by an
 * attached project with private dependencies, only clears the reshare flags after saving them; it
 * also notes which project depends on which. restore() puts back every recorded usage and flag,
 * and clear() forgets them without doing so; both empty all recorded state. forContext() keeps one
 * instance per ComplexOperationContext.
 */
package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.ComplexOperationContext;
import com.quadalin.ci.persistence.spi.decomposition.AttachedProjectRemoveMethod;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.emf.common.util.EList;

public class ProjectUsageDetacher {

    /**
     * Pairs a usage with its position in the used project's usage list at detach time. Without
     * equals or hashCode, every entry is distinct in a set.
     */
    private static class UsageEntry implements Comparable<UsageEntry> {
        ProjectUsage usage;
        int index;

        public UsageEntry ( ProjectUsage usage, int index) {
            this.usage = usage;
            this.index = index;
        }

        /**
         * Orders by ascending index.
         */
        @Override
        public int compareTo ( UsageEntry other ) {
            return new Integer(index).compareTo(other.index);
        }
    }

    public enum DetachMode {
        DETACH,
        UNSHARE
    }

    /**
     * Key under which the context stores its detacher, so all callers sharing a context share one
     * instance.
     */
    private static final String CONTEXT_KEY = ProjectUsageDetacher.class.getName();

    /**
     * Keyed by used project. The LinkedHashSet keeps the detach order that restore() walks in
     * reverse.
     */
    private Map<Project, Set<UsageEntry>> pendingDetaches = new HashMap<Project, Set<UsageEntry>>();
    /**
     * Keyed by the project the usage manager resolves for a usage. Each value holds the projects
     * whose resources own such usages.
     */
    private Map<IProject, Set<IProject>> dependents = new HashMap<IProject, Set<IProject>>();
    /**
     * Saved automatic-reshare flag per unshared usage. It always has the same keys as
     * oldResharedValues, because detach fills both together.
     */
    private Map<ProjectUsage, Boolean> resharedUsages = new HashMap<ProjectUsage, Boolean>();
    private Map<ProjectUsage, Boolean> oldResharedValues = new HashMap<ProjectUsage, Boolean>();
    /**
     * Not reset by clear() or restore(), so a chosen method stays for later detaches.
     */
    private AttachedProjectRemoveMethod removeMethod = AttachedProjectRemoveMethod.getDefaultMethod();

    public ProjectUsageDetacher () {
    }

    /**
     * With create false this returns null when the context has no detacher yet. With create true
     * the new instance is stored, so later calls get the same one.
     */
    public static ProjectUsageDetacher forContext ( ComplexOperationContext ctx, boolean create ) {
        ProjectUsageDetacher detacher = (ProjectUsageDetacher) ctx.get(CONTEXT_KEY);
        if ( detacher == null && create ) {
            detacher = new ProjectUsageDetacher();
            ctx.set(CONTEXT_KEY, detacher);
        }
        return detacher;
    }

    private void addDependent ( IProject dependent, IProject owner ) {
        Set<IProject> projects = dependents.get(owner);
        if ( projects == null ) {
            projects = new HashSet<IProject>();
            dependents.put(owner, projects);
        }
        projects.add(dependent);
    }

    public Map<IProject, Set<IProject>> getDependents () {
        return dependents;
    }

    public AttachedProjectRemoveMethod getRemoveMethod () {
        return removeMethod;
    }

    public void setRemoveMethod ( AttachedProjectRemoveMethod removeMethod ) {
        if ( removeMethod == null ) {
            throw new IllegalArgumentException("method cannot be null");
        }
        this.removeMethod = removeMethod;
    }

    public void detach ( ProjectUsage projectUsage ) {
        Project usedProject = projectUsage.getProject();
        if ( usedProject == null ) {
            throw new IllegalArgumentException("Usage is already removed: "+projectUsage);
        }

        // The index is taken while the usage is still in the list, because restore() reinserts at
        // this position.
        int index = usedProject.getProjectUsages().indexOf(projectUsage);
        if ( index < 0 ) {
            throw new IllegalArgumentException("Usage not contained by its project: "+projectUsage);
        }

        // The owner comes from the resource holding the usage, and the detach mode is decided for
        // that owner.
        IProject ownerProject = ProjectUtil.getProject(projectUsage.eResource());
        IProject project = ownerProject.getService(IProjectUsageManager.class).getProject(projectUsage);
        addDependent(ownerProject, project);

        DetachMode mode = decideMode(ownerProject, projectUsage);
        if ( mode == DetachMode.DETACH ) {
            Set<UsageEntry> entries = pendingDetaches.get(usedProject);
            if ( entries == null ) {
                entries = new LinkedHashSet<UsageEntry>();
                pendingDetaches.put(usedProject, entries);
            }

            // The project link is cleared only after the index is recorded and the entry set
            // exists.
            projectUsage.setProject(null);

            UsageEntry entry = new UsageEntry(projectUsage, index);
            entries.add(entry);
        } else {
            // Both flags are saved before they are cleared, because restore() needs the old
            // values.
            boolean autoReshared = projectUsage.isResharedAutomatically();
            oldResharedValues.put(projectUsage, projectUsage.isReshared());
            projectUsage.setReshared(false);
            projectUsage.setResharedAutomatically(false);
            resharedUsages.put(projectUsage,autoReshared);
        }
    }

    /**
     * Discards recorded state without touching any usage, so a following restore() changes
     * nothing.
     */
    public void clear () {
        pendingDetaches.clear();
        dependents.clear();
        resharedUsages.clear();
        oldResharedValues.clear();
    }

    /**
     * Re-inserts detached usages in reverse detach order, so each goes back into the list as it
     * was when that usage was detached, and then re-sets the reshare flags. Afterwards all maps
     * are emptied, including the dependents. An index not less than the current size appends
     * the usage at the end.
     */
    public void restore() {
        // restore usages
        Iterator<Entry<Project, Set<UsageEntry>>> itr = pendingDetaches.entrySet().iterator();
        while ( itr.hasNext() ) {
            Entry<Project, Set<UsageEntry>> e = itr.next();
            Project usedProject = e.getKey();
            EList<ProjectUsage> projectUsages = usedProject.getProjectUsages();
        
            // Reversing undoes the detaches newest first. For example, with [A, B, C], detaching B
            // at 1 then A at 0 leaves [C]. Reinserting A at 0 gives [A, C], and then B at 1 gives
            // [A, B, C].
            List<UsageEntry> usages = new ArrayList<UsageEntry>(e.getValue());
            Collections.reverse(usages);
            Iterator<UsageEntry> itru = usages.iterator();
            while ( itru.hasNext() ) {
                UsageEntry entry = itru.next();
                if ( entry.index < projectUsages.size() ) {
                    projectUsages.add(entry.index, entry.usage);
                } else {
                    projectUsages.add(entry.usage);
                }
            }
        }

        // restore reshared flags
        Iterator<Entry<ProjectUsage, Boolean>> resharedItr = resharedUsages.entrySet().iterator();
        while ( resharedItr.hasNext() ) {
            Entry<ProjectUsage, Boolean> e = resharedItr.next();
            ProjectUsage usage = e.getKey();
            // The lookup relies on every key of resharedUsages also being in oldResharedValues,
            // which detach guarantees.
            usage.setReshared(oldResharedValues.get(usage).booleanValue());
            boolean autoReshared = e.getValue().booleanValue();
            usage.setResharedAutomatically(autoReshared);
        }

        pendingDetaches.clear();
        dependents.clear();
        resharedUsages.clear();
        oldResharedValues.clear();
    }

    /**
     * Only an attached owner whose usage has private dependencies is unshared. A non-attached
     * owner always detaches, even with private dependencies.
     */
    public static DetachMode decideMode(IProject project, ProjectUsage usage) {
        if (project instanceof IAttachedProject && usage.isWithPrivateDependencies()) {
            return DetachMode.UNSHARE;
        } else {
            return DetachMode.DETACH;
        }
    }
}
