/*
 * Stores a version label in a project's string properties under one fixed key and compares the
 * stored label with the Version constants. Saving writes the current version, and the before-check
 * reads the label back and ranks both labels by their index in a list filled by the enum
 * constructors.
 */
package com.quadalin.ci.persistence.spi.decompositionversion;

import com.quadalin.ci.metamodel.project.Project;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.EMap;

public class DecompositionVersionUtility {
    private static final String VERSION_KEY = "CI_VERSION";
    public enum Version{
        V1702_SP1("V1702_SP1"), V1702_SP2("V1702_SP2");
        String text;

        Version(String text){
            this.text = text;
            // Constants are constructed in declaration order, so a label's list index is its rank:
            // V1702_SP1 gets 0 and V1702_SP2 gets 1.
            VERSIONS_IN_ORDER.add(this.text);
        }

    };

    private static List<String> VERSIONS_IN_ORDER =new ArrayList<>();

    public static Version getCurrentVersion(){
        return Version.V1702_SP1;
    }



    /**
     * Returns true when no label is stored or the stored one ranks below the given version. For
     * example, a stored V1702_SP1 (0) checked against V1702_SP2 (1) gives true, and checked
     * against V1702_SP1 gives false.
     */
    protected static boolean isBeforeVersion(@Nonnull final Version version, @Nonnull EMap<String, String> map) {
        String currentVersion = getCurrentVersion(map);
        if (currentVersion != null) {
            if (getVersionIndex(currentVersion) >= getVersionIndex(version.text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A label not declared in Version yields -1, which ranks below every constant.
     */
    private static int getVersionIndex(@Nonnull final String version) {
        return VERSIONS_IN_ORDER.indexOf(version);
    }

    @CheckForNull private static String getCurrentVersion(@Nonnull EMap<String, String> map) {
        return map.get(VERSION_KEY);
    }

    public static void saveCurrentVersionToProjectProperties(@Nonnull final Project project){
        Version version = getCurrentVersion();
        writeVersionInMap(project.getProperties(), version);

    }


    public static boolean isBeforeVersion(@Nonnull final Version version, @Nonnull final Project project) {
        return isBeforeVersion(version, project.getProperties());
    }

    protected static Object writeVersionInMap(@Nonnull final EMap<String, String> map,
                                              @Nonnull final Version version) {
        return map.put(VERSION_KEY, version.text);
    }

}
