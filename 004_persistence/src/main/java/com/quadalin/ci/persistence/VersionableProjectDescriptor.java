/*
 * Adds a version descriptor to a project descriptor; the version is set only through the
 * constructor and has no setter.
 */
package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.versioning.IVersionDescriptor;

import org.eclipse.emf.common.util.URI;

public class VersionableProjectDescriptor extends ProjectDescriptor {

    private IVersionDescriptor version;

    public VersionableProjectDescriptor(URI uri, String name, String desc, IVersionDescriptor version) {
        super(uri, name, desc);
        this.version = version;
    }

    public IVersionDescriptor getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Prints location URI, name, description and version as [uri,name,desc,version]; a null
        // version prints as null.
        return String.format("[%s,%s,%s,%s]", getLocationUri(), getName(), getDescription(), version);
    }
}
