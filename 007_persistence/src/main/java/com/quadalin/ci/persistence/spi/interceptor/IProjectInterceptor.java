package com.quadalin.ci.persistence.spi.interceptor;

import com.quadalin.ci.persistence.IProject;

/**
 * An interceptor whose context object is a project; the enum names the points at which it runs.
 */
public interface IProjectInterceptor extends IInterceptor<IProject> {
    
    /**
     * interceptor types
     */
    public enum ProjectInterceptorType {
        /**
         * action before project save.
         */
        PRE_SAVE,
        
        /**
         * action after project update.
         */
        POST_UPDATE,
        
        /**
         * action after project open.
         */
        POST_OPEN
    }
}
