package com.quadalin.ci.persistence.local.internal.proxies.orphans;

import com.quadalin.ci.persistence.local.internal.proxies.Toggle;

/**
 * The default {@link Toggle} for the {@code snapshot.copy.clean.default} system property. 
 * 
 */
public class DefaultCleanCopyOption implements Toggle
{

  /**
   * Read once per instance. Boolean.valueOf gives true only for "true", ignoring case; any other
   * value means false.
   */
  private boolean cleanCopy = Boolean.valueOf(System.getProperty("snapshot.copy.clean.default", "false")); //$NON-NLS-1$ //$NON-NLS-2$
  
  @Override
  public boolean isEnabled()
  {
    return cleanCopy;
  }
  
  @Override
  public boolean setEnabled(boolean enabled)
  {
    boolean oldValue = cleanCopy;
    cleanCopy = enabled;
    return oldValue;
  }
  
}
