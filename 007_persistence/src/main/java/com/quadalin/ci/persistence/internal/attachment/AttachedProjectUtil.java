package com.quadalin.ci.persistence.internal.attachment;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.extraction.AttachmentUtil;
import com.quadalin.ci.persistence.spi.AbstractProject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Lookups along the attachments of projects.
 */
public class AttachedProjectUtil {

	/**
	 * The projects attached to the given project, directly or through other attached projects.
	 * Only projects whose attachment is available are followed; the project itself is not in the
	 * set.
	 */
	public static Set<IProject> getAttachedProjects(AbstractProject project) {
		Set<IProject> attached = new HashSet<IProject>(AttachmentUtil.getAllAttachedProjects(project));
		attached.remove(project);
		return attached;
	}

	/**
	 * A project that attaches the given project, or null when no project attaches it any more.
	 */
	public static IProject getAttachingProject(IAttachedProject project) {
		IProjectDecompositionManager manager = project.getService(IProjectDecompositionManager.class);
		if (manager == null) {
			return null;
		}
		Iterator<IProject> attaching = manager.getAttachingProjectSet().iterator();
		return attaching.hasNext() ? attaching.next() : null;
	}
}
