package com.quadalin.ci.persistence.reachability;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;

import java.util.Collection;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Stack;

/**
 * <p>
 * Walker that traverses the tree of shared projects in a primary project. By
 * additional condition can be restricted the traverse.
 * </p>
 * 
 * <p>
 * The only abstract method to be implemented is the {@link #visitPath} that is
 * called for every complete path found in the tree. The user can do any
 * necessary work there. The user has at least have to call {@link #walk}
 * method.
 * </p>
 * 
 * <p>
 * Every time the implementation of {@link #traverse} finds path in traversed
 * tree, this path is passed to {@link #visitPath} method. The path is
 * represented by list of entries, starting from primary project down to
 * target project.
 * </p>
 * 
 * 
 */
public abstract class ProjectTreeWalker
{

    /**
     * <p>
     * Implementation method for the work that has to be done after whole path
     * is traversed (from primary project to some other project).
     * </p>
     * 
     * <p>
     * Note that target project is the first entry from top of stack, the entry
     * contains its partents' ends ({@link ProjectAttachmentConfiguration})
     * among project itself.. Primary project is passed too but it has
     * <em>null</em> attachment.
     * </p>
     * 
     * @param path
     *            non empty stack that contains path from primary project to
     *            some other project
     */
    protected abstract void visitPath(Stack<Entry<IProject, ProjectAttachmentConfiguration>> path);

    /**
     * Utility entry implementation that is used to represent primary project
     * in stack reached while searching
     * 
     */
    private static class RootEntry implements Entry<IProject, ProjectAttachmentConfiguration>
    {

        /**
         * The null value marks this entry as the start of the path. setValue always throws.
         */
        private IProject project;

        RootEntry(IProject project)
        {
            this.project = project;
        }

        @Override
        public IProject getKey()
        {
            return project;
        }

        @Override
        public ProjectAttachmentConfiguration getValue()
        {
            return null;
        }

        @Override
        public ProjectAttachmentConfiguration setValue(ProjectAttachmentConfiguration value)
        {
            throw new IllegalStateException("Not supported");
        }

    }

    /**
     * A path is complete when its top entry is this project, compared by identity.
     */
    private IProject root;

    public ProjectTreeWalker(IProject root)
    {
        this.root = root;
    }

    /**
     * <p>
     * Default implementation does not skip anything. Subclases can add an
     * optimalization of this. An example: When walking from primary project,
     * project tree search can be limited to paths of length less or equal to
     * path found until current path is lesser. You can implement it like this:
     * </p>
     * 
     * <pre>
     * bestPathLenSoFar = Math.min(bestPathLenSoFar, currentPath.size())
     * ...
     * protected boolean shouldSkip(...)
     * {
     *    return currentPath.size() > bestPathLenSoFar;
     * }
     * </pre>
     * 
     * <p>
     * Another example: When walking from primary project, you suppose that you do
     * not need to look for paths where attaching project is reshared in attached
     * project.
     * </p>
     * 
     * <pre>
     * return ProjectUtil.isProjectUsageManual(consumer, item);
     * </pre>
     * 
     * @param pathToParent current path to parent node
     * @param childNode child node to be expanded or skipped
     * 
     * @return true if traverse can skip this child node and its children nodes
     */
    protected boolean shouldSkip(
        Stack<Entry<IProject, ProjectAttachmentConfiguration>> pathToParent,
        Entry<IProject, ProjectAttachmentConfiguration> childNode)
    {
        return false;
    }
    
    /**
     * Starts the traverse.
     * 
     * @param caller the caller project.
     */
    public void walk(IProject caller)
    {
        Stack<Entry<IProject, ProjectAttachmentConfiguration>> path = new Stack<Entry<IProject, ProjectAttachmentConfiguration>>();
        // The caller sits at the bottom of every path with a null attachment, so each reported
        // path starts at the caller.
        path.push(new RootEntry(caller));
        traverse(path);
    }

    /**
     * <p>
     * Recursive traverse method. The default implementation is enough in most
     * cases. You can overide it if you are not sure with speed of the search.
     * </p>
     * 
     * <p>
     * In the method is called {@link #visitPath} method when we reach target
     * project. This method has to be implemented by user.
     * </p>
     * 
     * <p>
     * Additionaly, there is possibility to filter out childs in some
     * implementations({@link #shouldSkip} method). The default
     * implementation does not skip anything.
     * </p>
     * 
     * @param path
     *            path from primary project to some other project.
     */
    
    protected void traverse(Stack<Entry<IProject, ProjectAttachmentConfiguration>> path)
    {
        // Expansion stops at root, so root is never below the top of a reported path. If the
        // caller is root itself, visitPath gets a one-entry path.
        IProject currentTarget = path.peek().getKey();
        if (currentTarget != root)
        {
            IProjectDecompositionManager decompositionManager = currentTarget.getService(IProjectDecompositionManager.class);
            Map<IProject, ProjectAttachmentConfiguration> attachedProjects = decompositionManager.getAttachedProjects();
            Set<Entry<IProject, ProjectAttachmentConfiguration>> entries = attachedProjects.entrySet();
            for (Entry<IProject, ProjectAttachmentConfiguration> childEntry : entries)
            {
                IProject childProject = childEntry.getKey();
                // A project already on the path is not entered again, which breaks cycles. The
                // same project can still be visited once for each distinct path leading to it.
                if (!containsProject(path, childProject)
                    && !shouldSkip(path, childEntry))
                {
                    // One stack is pushed and popped around each child. visitPath receives this
                    // live stack and must copy it to keep it after returning.
                    path.push(childEntry);
                    traverse(path);
                    path.pop();
                }
            }
        }
        else
        {
            visitPath(path);
        }
    }

    /**
     * Utility method. Test whether collection contains entry with project key
     * equal to <em>child</em> parameter.
     * 
     * @param path 
     *            list of entries
     * @param child
     *            project to search for in keys of entries
     * @return true if <em>child</em> equals to key of some entry
     */
    protected boolean containsProject(
        Collection<Entry<IProject, ProjectAttachmentConfiguration>> path,
        IProject child)
    {
        // Keys are compared by identity, not by equals.
        for (Entry<IProject, ProjectAttachmentConfiguration> each : path)
        {
            if (each.getKey() == child)
            {
                return true;
            }
        }
        return false;
    }
}
