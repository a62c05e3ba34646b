package com.quadalin.ci.persistence.spi.proxy;

/**
 * Simple interface for remapping of package uri. Remapper simply takes a string
 * representation of package uri and returns string presentation of different
 * package uri. Source and target must be a package uri or this has no effect.
 * 
 * 
 */
public interface PackageURIRemapper {

    /**
     * Replaces one package uri with another.
     * 
     * @param sourcePackageUri
     *        package uri that needs to be replaced
     * @return a package uri to be used in place of {@code sourcePackageUri}.
     *         Can be {@code null}
     */
    String remap(String sourcePackageUri);

}
