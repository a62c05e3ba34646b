/*
 * Lists three combinations of two flags, physical detach and full unmount, that a removal can use.
 * The default, PHYSICAL_DETACH_FULL_UNMOUNT, sets both, and the combination left out is physical
 * detach with a soft unmount.
 */
package com.quadalin.ci.persistence.spi.decomposition;

public enum AttachedProjectRemoveMethod {
    PHYSICAL_DETACH_FULL_UNMOUNT(true, true), 
    NO_PHYSICAL_DETACH_FULL_UNMOUNT(false, true), 
    NO_PHYSICAL_DETACH_SOFT_UNMOUNT(false, false);
    
    private boolean physicalDetach;
    private boolean fullUnmount;
    
    private AttachedProjectRemoveMethod(boolean physicalDetach, boolean fullUnmount) {
        this.physicalDetach = physicalDetach;
        this.fullUnmount = fullUnmount;
    }
    
    public static AttachedProjectRemoveMethod getDefaultMethod() {
        return PHYSICAL_DETACH_FULL_UNMOUNT;
    }
    
    public boolean isPhysicalDetach() {
        return physicalDetach;
    }
    
    public boolean isFullUnmount() {
        return fullUnmount;
    }
    

}
