/*
 * Exposes an enabled flag that callers can read and set.
 */
package com.quadalin.ci.persistence.proxyinternal;

public interface ToggleState {

    boolean setEnabled(boolean enabled);
    
    boolean isEnabled();    
}
