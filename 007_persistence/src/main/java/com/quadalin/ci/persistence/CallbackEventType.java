/*
 * Names the kinds of project callback events, from saving the latest version to physically
 * detaching projects.
 */
package com.quadalin.ci.persistence;

public enum CallbackEventType {
	SAVE_LATEST_VERSION, REMOTE_DELETE, PROJECT_AUTOMATICALLY_ATTACHED, PROJECT_AUTOMATICALLY_RESHARED, PROJECTS_PHYSICALLY_DETACHED
}
