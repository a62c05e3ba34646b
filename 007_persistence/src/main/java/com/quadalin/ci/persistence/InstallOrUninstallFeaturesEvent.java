package com.quadalin.ci.persistence;

import java.util.Set;

/**
 * Event for install or uninstall features operation.
 * 
 */
public interface InstallOrUninstallFeaturesEvent extends ProjectEvent {

    /**
     * @return Set of features to install/uninstall
     */
    Set<String> getFeatures();
}
