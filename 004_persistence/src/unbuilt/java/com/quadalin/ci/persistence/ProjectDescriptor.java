package com.quadalin.ci.persistence;

import org.eclipse.emf.common.util.URI;

/**
 * Descriptor of the project to be used in various API elements.
 *
 */
public class ProjectDescriptor {

    // URI of this project
    private URI locationUri;

    // name of this project
    private String name;

    private String description;

    /**
     * locationUri is required. A null name or description becomes an empty string, so the getters
     * never return null. No field changes after construction.
     */
    public ProjectDescriptor(URI locationUri, String name, String description) {
        if (locationUri == null) {
            throw new IllegalArgumentException("Project URI can not be null");
        }
        this.locationUri = locationUri;
        this.name = name != null ? name : "";
        this.description = description != null ? description : "";
    }

    public URI getLocationUri() {
        return this.locationUri;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return String.format("[%s,%s,%s]", locationUri, name, description); //$NON-NLS-1$
    }

}
