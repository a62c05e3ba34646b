/*
 * Callbacks for project lifecycle operations, three per operation: one for failure, one before and
 * one after. The operations are open, update, save, rollback, load, unload and project removal,
 * and every callback receives a ProjectEvent. The interface has no default methods, so an
 * implementing class must implement all twenty-one callbacks.
 */
package com.quadalin.ci.persistence.local.internal.local.privatedependency;

import com.quadalin.ci.persistence.ProjectEvent;

public interface ProjectEventListener {
	public void onFailedToOpen(ProjectEvent e);
	public void onPreOpen(ProjectEvent e);
	public void onPostOpen(ProjectEvent e);
	public void onFailedUpdate(ProjectEvent e);
	public void onPreUpdate(ProjectEvent e);
	public void onPostUpdate(ProjectEvent e);
	public void onFailedSave(ProjectEvent e);
	public void onPreSave(ProjectEvent e);
	public void onPostSave(ProjectEvent e);
	public void onFailedRollback(ProjectEvent e);
	public void onPreRollback(ProjectEvent e);
	public void onPostRollback(ProjectEvent e);
	public void onFailedLoad(ProjectEvent e);
	public void onPreLoad(ProjectEvent e);
	public void onPostLoad(ProjectEvent e);
	public void onFailedUnload(ProjectEvent e);
	public void onPreUnload(ProjectEvent e);
	public void onPostUnload(ProjectEvent e);
	public void onFailedRemoveProject(ProjectEvent e);
	public void onPreRemoveProject(ProjectEvent e);
	public void onPostRemoveProject(ProjectEvent e);
}
