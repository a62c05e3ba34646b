package com.quadalin.ci.persistence.spi.proxy;

import java.util.List;

/**
 * Allows the implementing objects to support an extension mechanism of
 * <code>PackageURIRemapper</code>s, e.g. implementor can remap one uri into
 * another by performing all the remaps specified by the remappers that are
 * registered with this implementor.
 * <p>
 * Simple interface for remapping of package uri. Remapper simply takes a string
 * representation of package uri and returns string representation of different
 * package uri. Source and target must be a package uri or this has no effect.
 * <p>
 * If there are more then one remapper, then every remapper declares what is the
 * package uri it is mapping. If there is a list of mappers to apply, then if a
 * mapper maps some of the already mapped uri it is simply ignored. E.g. if
 * first mapper maps "uri1" to "uri2", then second mapper that maps "uri1" to
 * "uri3" will be ignored. If then third remapper maps "uri2" to "uri4", then
 * finally when performing mapping "uri1" will be mapped to "uri4".
 * 
 */
public interface PackageURIRemapperSupport {

    /**
     * Add a {@link PackageURIRemapper} to this PackageURIRemapperSupport.
     * 
     * @param mapper
     */
    void addPackageURIRemapper(PackageURIRemapper mapper);

    /**
     * Remove a previously added {@link PackageURIRemapper} from this
     * PackageURIRemapperSupport.
     * 
     * @param mapper
     */
    void removePackageURIRemapper(PackageURIRemapper mapper);

    /**
     * @return the list of {@link PackageURIRemapper}s extending this
     *         PackageURIRemapperSupport.
     */
    List<PackageURIRemapper> getPackageURIRemappers();

    /**
     * Adds the given PackageURIRemapper to the remappings structure.
     * 
     * @param packRemappersList
     */
    void addPackageURIRemappers(List<PackageURIRemapper> packRemappersList);

    /**
     * Removes the given PackageURIRemapper from the remappings structure.
     * 
     * @param packRemappersList
     */
    void removePackageURIRemappers(List<PackageURIRemapper> packRemappersList);

    /**
     * Takes a given String (initially supposed to be a package URI) and remaps
     * it. See the general {@link PackageURIRemapper} description for more
     * information.
     * 
     * @param uriString
     */
    String remap(String uriString);

}
