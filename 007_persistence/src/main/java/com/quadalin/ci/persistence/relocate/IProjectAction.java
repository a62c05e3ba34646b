package com.quadalin.ci.persistence.relocate;

/**
 * Project action definition interface. The implementation should extend this interface
 * for setting target location.
 */
public interface IProjectAction {

}
