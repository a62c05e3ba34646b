package com.quadalin.ci.persistence.local.mounting;

import com.quadalin.ci.persistence.IProject;

import java.util.Collections;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.eclipse.emf.ecore.EObject;

/**
 * The SharePoint handle can be stored as reference id in sharepoint element stored.
 * 
 *
 */
public class SharePointHandle {

  private EObject sharePoint;
  
  private Map<String, String> mountingOptions;
  
  private IProject mountPointProject;
  
  /**
   * The options map is kept by reference, not copied.
   */
  public SharePointHandle(EObject sharePoint, Map<String, String> mountingOptions, IProject mountPointProject) {
    this.sharePoint = sharePoint;
    this.mountingOptions = mountingOptions;
    this.mountPointProject = mountPointProject;
  }

  public EObject getSharePoint() {
    return sharePoint;
  }
  
  
  /**
   * @return the options - maximal set of options
   */
  @CheckForNull
  public Map<String, String> getMountingOptions() {
    // Callers get a read-only view, but later changes to the constructor's map still show through
    // it. A null map stays null.
    return mountingOptions == null ? null : Collections.unmodifiableMap(mountingOptions);
  }
  
  /**
   * @return the mountPointProject
   */
  public IProject getMountPointProject() {
    return mountPointProject;
  }
  
}
