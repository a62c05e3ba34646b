package com.quadalin.ci.persistence.local.internal.proxies;

/**
 * Interface to enable/disable mechanism
 */
public interface Toggle {

    /**
     * @param value <code>true</code> to enable processing or <code>false</code> otherwise
     * @return previous state of the enabled flag
     */
    boolean setEnabled(boolean value);

    /**
     * @return <code>true</code> if processing is enabled, <code>false</code> otherwise
     */
    boolean isEnabled();

}
