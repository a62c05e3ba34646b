package com.quadalin.ci.persistence.relocate;

/**
 * Keep action interface.
 */
public interface IProjectKeepAction extends IProjectAction {

}
