package com.quadalin.ci.persistence.reachability;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;

import java.util.List;
import java.util.Map.Entry;
import java.util.Stack;

/**
 * Calculates hights of versions by searching whole attached project graph.
 * Version of attached project is considered by position of highest primary
 * project that contains attachent (direct or indirect) of project with particular
 * version.
 * 
 * For example:
 * <pre><code>
 *    V
 *    |  1.3(1)      1.4  
 *    |---------------------
 *    |   2(2)       2 
 *    |---------------------
 *    |   1          1.5  
 * ---------------------------
 *          A            B
 * </code></pre>
 * In example (V - primary project, A - attached project, B - primary project), 
 * version 2 is resolved for attached project A, bacause the primary project 
 * is attached in attached project with version 2 or above.
 * 
 * Note that resolver can search only down, it cannot consider primary projects
 * attached in attaching project to resolve version of particular attached project.
 * 
 */
public class ProjectValueResolver<T>
extends ProjectTreeWalker
{
    protected IndexConverter<T> converter;
    /**
     * Holds current maximum minimum value.
     */
    private int currentValue;
    
    /**
     * Current primary project used as root node in traversing graph for
     * searching maximum value
     */
    private IPrimaryProject primaryProject;
    
    /**
     * <p>Helper interface that converts values to index and vice versa.</p>
     * 
     * <p>Values are compared by their indexes; the resulting maximum index is
     * converted back to a value using method {@link #fromIndex}.</p>
     * 
     * 
     * @param <T> the data type of the value to be indexed
     */
    public interface IndexConverter<T>
    {
        /**
         * Converts given <em>value</em> to its index
         * @param value non null value to convert
         * @return index of <em>value</em>
         */
        public int toIndex(T value);
        /**
         * Converts given <em>index</em> to value indexed from given <em>index</em>
         * @param index the index to convert
         * @return the value to indexed from given <em>index</em>
         */
        public T fromIndex(int index);
        /**
         * Extracts converted value from given <em>configuration</em>
         * @param configuration configuration to extract value from
         * @return value extracted from given <em>configuration</em>
         */
        public T fromConfiguration(ProjectAttachmentConfiguration configuration);
    }

    /**
     * Creates instance for <em>part</em> that uses given <em>converter</em>
     * for conversion.
     * @param part attached project to be used as root node in
     * graph traversing.
     * @param converter used to index(convert) values.
     */
    public ProjectValueResolver(IAttachedProject part, IndexConverter<T> converter)
    {
        super(part);
        this.converter = converter;
        // The walk starts from the primary project of part and ends at part, since part is the
        // root given to super.
        this.primaryProject = part.getPrimaryProject();
    }
    
    /**
     * Resolves the value for current attached project.
     * 
     * @param currentValue the value to be used as initial value
     * for comparing. (The result value can be exactly the same object.)
     * @return maximum value of its index
     */
    public synchronized T resolve(T currentValue)
    {
        // currentValue is the running state of one walk, hence synchronized: concurrent resolves
        // on one instance would overwrite each other's maximum. Values are handled as indexes, and
        // only the final index is converted back.
        this.currentValue = converter.toIndex(currentValue);
        walk(primaryProject);
        return converter.fromIndex(this.currentValue);
    }

    @Override
    protected void visitPath(Stack<Entry<IProject, ProjectAttachmentConfiguration>> path)
    {
        // Each complete path contributes its smallest index, and the result is the largest of
        // these and the initial index. Example: initial 1 and paths with indexes {3, 5} and {4, 2}
        // give minima 3 and 2, so the result is 3.
        currentValue = maxWithMin(path, currentValue);
    }
    
    /**
     * Deduces index of maximal value from given <em>path</em> and
     * <em>maximalValue</em>. The path is searched for minimum value, and it is
     * compared with <em>maximalValue</em>.
     * 
     * @param path list of entries used to calculate minimum value
     * @param maximalValue previous maximum
     * @return index of maximal value of <em>path</em> and <em>maximalValue</em>
     */
    protected int maxWithMin(List<Entry<IProject, ProjectAttachmentConfiguration>> path, int maximalValue)
    {
        int minimumValue = minValue(path);
        if (minimumValue > maximalValue)
        {
            maximalValue = minimumValue;
        }
        return maximalValue;
    }

    /**
     * Finds minimum in items of <em>path</em>
     * 
     * @return minimum index of values that are indexed
     * from <em>path</em>
     */
    protected int minValue(List<Entry<IProject, ProjectAttachmentConfiguration>> path)
    {
        // A path with no attachment values keeps Integer.MAX_VALUE, which then wins in maxWithMin.
        int minimalValue = Integer.MAX_VALUE;
        for (Entry<IProject, ProjectAttachmentConfiguration> entry : path)
        {
            // The root entry has a null value and is skipped.
            if (entry.getValue() != null)
            {
                T value = converter.fromConfiguration(entry.getValue());
                int attachmentValue = converter.toIndex(value);
                if (attachmentValue < minimalValue)
                {
                    minimalValue = attachmentValue;
                }
            }
        }
        return minimalValue;
    }
    
}
