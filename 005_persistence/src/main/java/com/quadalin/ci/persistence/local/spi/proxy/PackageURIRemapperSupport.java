/*
 * Keeps a registry of package URI remappers, with single and bulk add and remove and a list view,
 * alongside a remap method with the same signature as a single remapper.
 */
package com.quadalin.ci.persistence.local.spi.proxy;

import java.util.List;

public interface PackageURIRemapperSupport
{
    public void addPackageURIRemapper( PackageURIRemapper newRemapper );

    public void removePackageURIRemapper( PackageURIRemapper remapper );

    public List<PackageURIRemapper> getPackageURIRemappers();

    public void addPackageURIRemappers( List<PackageURIRemapper> remappers );

    public void removePackageURIRemappers( List<PackageURIRemapper> remappers );

    public String remap( String packageURI );
}
