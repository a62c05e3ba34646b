/*
 * Holds one switch whose start value comes from the system property snapshot.copy.clean.default,
 * which enables it only when set to "true", in any case.
 */
package com.quadalin.ci.persistence.proxy.internal;

import com.quadalin.ci.persistence.proxyinternal.ToggleState;

public class SnapshotCopyCleanSetting implements ToggleState {

    private boolean cleanCopy = Boolean.valueOf(System.getProperty("snapshot.copy.clean.default", "false"));

    @Override
    public boolean isEnabled() {
        return cleanCopy;
    }

    @Override
    public boolean setEnabled(boolean enabled) {
        // Returns the value held before the change so callers can restore it later.
        boolean old = cleanCopy;
        cleanCopy = enabled;
        return old;
    }

}
