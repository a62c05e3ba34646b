package com.quadalin.ci.persistence.lock;

/**
 * The version tracker answers if the actual data is based on the latest version of the data.
 * 
 * 
 */
public interface IVersionTracker {

    /**
     * Returns indication whether the tracked version is latest version at time of querying this obtaining methods.
     * 
     * @return true when tracked version is latest; returns never true if tracker is paused (no listener acitvated),
     *         returns true if only updates were done by this tracker
     */
    boolean isLatestVersion();
}
