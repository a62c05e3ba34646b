package com.quadalin.ci.metamodel.local.project.util;

import com.quadalin.ci.metamodel.local.project.LocalProject;
import com.quadalin.ci.metamodel.local.project.LocalProjectFeature;
import com.quadalin.ci.metamodel.local.project.ProjectUsage;
import com.quadalin.ci.metamodel.project.util.DecompositionModelUtil;

import org.eclipse.emf.common.util.URI;

public class LocalDecompositionModelUtil extends DecompositionModelUtil {
    
    /**
     * 
     * @param project possible container
     * @param projectURI possible target
     * @return project usage which has provided URI as a target
     */
    public static ProjectUsage findProjectUsage(LocalProject project, URI projectURI) {
        // The first usage in list order wins, and later duplicates are ignored. equals is called
        // on projectURI, so it must not be null. A usage with a null URI never matches.
        for (ProjectUsage pu: project.getProjectUsages()) {
            if (projectURI.equals(pu.getUsedProjectURI())) {
                return pu;
            }
        }
        return null;
    }
    
    /**
     * @param project project to search in
     * @param namespace namespace of the feature
     * @return the feature of the given namespace found in the given project
     */
    public static LocalProjectFeature findProjectFeature(LocalProject project, String namespace) {
        // Assumes every feature of a LocalProject is a LocalProjectFeature; any other type throws
        // ClassCastException. A null result passes through the cast unchanged.
        return (LocalProjectFeature) DecompositionModelUtil.findProjectFeature(project, namespace);
    }

}
