/*
 * Represents the three stages of an extract-project operation and is built only through the static
 * factories, since the constructor is private. Each factory fixes the event type: preExtract
 * carries the project about to be extracted, while postExtract and failedExtract carry the parent
 * project. Only postExtract supplies the extracted attached project, so getExtractedProject
 * returns null for the other two.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.ExtractProjectEvent;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectEventType;

public class ExtractProjectEventImpl extends ProjectEventImpl implements ExtractProjectEvent
{

	private IAttachedProject attachedProject;


	private ExtractProjectEventImpl(ProjectEventType eventType, IProject project, IAttachedProject attachedProject)
	{
		super(eventType, project);
		this.attachedProject = attachedProject;
	}

	public static ExtractProjectEventImpl preExtract(IProject preExtractedProject)
	{
		return new ExtractProjectEventImpl(ProjectEventType.PRE_EXTRACT_PROJECT, preExtractedProject, null);
	}

	public static ExtractProjectEventImpl postExtract(IProject parentProject, IAttachedProject extractedProject)
	{
		return new ExtractProjectEventImpl(ProjectEventType.POST_EXTRACT_PROJECT, parentProject, extractedProject);
	}

	public static ExtractProjectEventImpl failedExtract(IProject parentProject)
	{
		return new ExtractProjectEventImpl(ProjectEventType.FAILED_EXTRACT_PROJECT, parentProject, null);
	}

	@Override
	public IAttachedProject getExtractedProject()
	{
		return attachedProject;
	}
}
