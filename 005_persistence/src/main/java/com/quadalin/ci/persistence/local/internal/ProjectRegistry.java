package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.persistence.IProject;

import org.eclipse.emf.common.util.URI;

/**
 * Tracks projects and URIs. Loading and unloading are reported separately from adding and
 * removing.
 */
public interface ProjectRegistry
{
   
   void addUri( URI uri );
   
   boolean removeUri( URI uri );

   /**
    * Registers project.
    * @param project the project to register
    */
   void addProject( IProject project );

   /**
    * Removes project.
    * @param project the project to remove
    */
   void removeProject( IProject project );

   /**
    * @param project the loaded project
    */
   void loadProject( IProject project );

   /**
    * @param project the unloaded project
    */
   void unloadProject( IProject project );
   boolean containsUri( URI uri );
}
