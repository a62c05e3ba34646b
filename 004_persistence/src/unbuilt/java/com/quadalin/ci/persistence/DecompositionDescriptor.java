package com.quadalin.ci.persistence;

import com.quadalin.annotation.OpenApi;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Descriptor of projects sub-projects.
 *
 */
@OpenApi
public class DecompositionDescriptor {

    /**
     * Descriptor of the data set that is installed in owning project.
     *
     */
    public static class DataSetDescriptor {

        /**
         * Data set name
         */
        protected String name;
        /**
         * Options of data set.
         */
        protected Map<String, String> options;

        /**
         * The options map is kept by reference, not copied, and may be null; getOptions hands back
         * that same map, so callers can change it.
         */
        public DataSetDescriptor(String name, Map<String, String> options) {
            this.name = name;
            this.options = options;
        }

        public String getName() {
            return this.name;
        }

        public Map<String, String> getOptions() {
            return this.options;
        }

        @Override
        public String toString() {
            return String.format("[%s,%s]", name, options); //$NON-NLS-1$
        }

    }

    /**
     * Descriptor of a particular project feature installed in owning project.
     *
     */
    public static class ProjectFeatureDescriptor implements IProjectFeatureDescriptor {

        /**
         * Given name of the feature.
         */
        protected String name;

        /**
         * Identifier of feature developer.
         */
        protected String namespace;

        /**
         * Public version of this feature.
         */
        protected String version;

        /**
         * Internal version of this feature.
         */
        protected int internalVersion;

        /**
         * Data sets of this feature. Usually, an optional data set will only be available if it has been installed.
         */
        protected Collection<? extends DataSetDescriptor> dataSets;

        /**
         * A null dataSets becomes an empty list, so getDataSets never returns null. A non-null
         * collection is kept by reference, so later changes to it show through the read-only view.
         */
        public ProjectFeatureDescriptor(String name, String namespace, String version, int intervalVersion,
                Collection<DataSetDescriptor> dataSets) {
            this.name = name;
            this.namespace = namespace;
            this.version = version;
            this.internalVersion = intervalVersion;
            this.dataSets = dataSets != null ? dataSets : Collections.<DataSetDescriptor> emptyList();
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public String getNamespace() {
            return this.namespace;
        }

        @Override
        public String getVersion() {
            return this.version;
        }

        @Override
        public int getInternalVersion() {
            return this.internalVersion;
        }

        public Collection<? extends DataSetDescriptor> getDataSets() {
            return Collections.unmodifiableCollection(dataSets);
        }

        @Override
        public String toString() {
            // Internal version and data sets are left out, so descriptors that differ only in
            // those print the same.
            return String.format("[%s,%s,%s]", name, namespace, version); //$NON-NLS-1$
        }
    }

    protected ProjectDescriptor projectDescriptor;
    /**
     * ID of sub-project.
     */
    protected String id;
    /**
     * Map of property IDs with corresponding values.
     */
    protected Map<String, String> properties;
    /**
     * The project features installed in projects.
     */
    protected Collection<? extends ProjectFeatureDescriptor> features;

    /**
     * projectDescriptor and id are required, and either being null throws IllegalArgumentException
     * with no message. Null properties or features become empty collections, so the getters never
     * return null.
     */
    public DecompositionDescriptor(ProjectDescriptor projectDescriptor, String id, Map<String, String> properties,
            Collection<ProjectFeatureDescriptor> features) {
        if (projectDescriptor == null || id == null) {
            throw new IllegalArgumentException();
        }
        this.projectDescriptor = projectDescriptor;
        this.id = id;
        this.properties = properties != null ? properties : Collections.<String, String> emptyMap();
        this.features = features != null ? features : Collections.<ProjectFeatureDescriptor> emptyList();
    }

    public ProjectDescriptor getProjectDescriptor() {
        return projectDescriptor;
    }

    /**
     * The view is read-only but backed by the constructor argument, so changes made through the
     * caller's reference still show here.
     */
    public Collection<? extends ProjectFeatureDescriptor> getFeatures() {
        return Collections.unmodifiableCollection(features);
    }

    /**
     * Read-only view backed by the map that was passed in; it is not a snapshot.
     */
    public Map<String, String> getProperties() {
        return Collections.unmodifiableMap(properties);
    }

    public String getId() {
        return id;
    }
}
