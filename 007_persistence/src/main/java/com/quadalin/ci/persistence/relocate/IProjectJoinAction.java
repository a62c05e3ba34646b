package com.quadalin.ci.persistence.relocate;

/**
 * Join action interface.
 */
public interface IProjectJoinAction extends IProjectAction {

}
