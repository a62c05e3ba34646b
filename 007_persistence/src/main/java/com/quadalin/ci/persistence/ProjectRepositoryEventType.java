package com.quadalin.ci.persistence;

/**
 * Types for different project repository-related events.
 *
 * @see IProjectRepositoryInternal
 * @see ProjectRepositoryEvent
 * @see IProject
 */
public enum ProjectRepositoryEventType implements PersistenceEvent<ProjectRepositoryEventType>
{
	/**
	 * {@link ProjectRepositoryEventType#POST_CREATE Create action} failed.
	 */
	FAILED_TO_CREATE(false, false, true, null),
	
	/**
	 * Before creation of the project via {@link IProjectFactory}.
	 * May be cancelled. See {@link IProjectRepository#create(URI, ProjectInitParams[])}.
	 */
	PRE_CREATE(true, false, false, FAILED_TO_CREATE),
	
	/**
	 * Creation of the project via {@link IProjectFactory}. See {@link IProjectRepository#create(URI, ProjectInitParams[])}.
	 */
	CREATING(false, false, false, FAILED_TO_CREATE),
	
	/**
	 * After creation of the project.
	 */
	POST_CREATE(false, true, false, FAILED_TO_CREATE),
	
	/**
	 * {@link ProjectRepositoryEventType#POST_OPEN Open action} failed.
	 */
	FAILED_TO_OPEN(false, false, true, null),
	
	/**
	 * Before an opening of the project.
	 * May be cancelled. See {@link IProjectRepository#open(URI, ProjectInitParams...)}.
	 */
	PRE_OPEN(true, false, false, FAILED_TO_OPEN),
	
	/**
	 * The opening of the project. See {@link IProjectRepository#open(URI, ProjectInitParams...)}.
	 */
	OPENING(false, false, false, FAILED_TO_OPEN),
	
	/**
	 * After the project was opened.
	 */
	POST_OPEN(false, true, false, FAILED_TO_OPEN),
	
	/**
	 * {@link ProjectRepositoryEventType#POST_OPEN Import action} failed
	 */
	FAILED_TO_IMPORT(false, false, true, null),
	
	/**
	 * {@link ProjectRepositoryEventType#POST_RELOCATE_OUT Relocation out action} failed
	 */
	FAILED_RELOCATION_OUT(false, false, true, null),
	
	/**
	 * Before relocation of the project.
	 * May be cancelled. See {@link IProjectRepository#relocateOut(IProject, URI, ProjectInitParams...)}.
	 */
	PRE_RELOCATE_OUT(true, false, false, FAILED_RELOCATION_OUT),
	
	/**
	 * The relocation of the project. See {@link IProjectRepository#relocateOut(IProject, URI, ProjectInitParams...)}.
	 */
	RELOCATING_OUT(false, false, false, FAILED_RELOCATION_OUT),
	
	/**
	 * After the project was relocated.
	 */
	POST_RELOCATE_OUT(false, true, false, FAILED_RELOCATION_OUT),
	
	/**
	 * {@link ProjectRepositoryEventType#POST_RELOCATE_IN Relocation in action} failed
	 */
	FAILED_RELOCATION_IN(false, false, true, null),
	
	/**
	 * Before the relocation in of the project.
	 * May be cancelled. See {@link IProjectRepository#relocateIn(IProject, URI, ProjectInitParams...)}.
	 */
	PRE_RELOCATE_IN(true, false, false, FAILED_RELOCATION_IN),
	
	/**
	 * The relocating of the project. See {@link IProjectRepository#relocateIn(IProject, URI, ProjectInitParams...)}.
	 */
	RELOCATING_IN(false, false, false, FAILED_RELOCATION_IN),
	
	/**
	 * After the relocation in of the project.
	 */
	POST_RELOCATE_IN(false, true, false, FAILED_RELOCATION_IN),
	
	/**
	 * {@link ProjectRepositoryEventType#POST_FINALIZE_RELOCATE Relocation finalization action} failed.
	 */
	FAILED_FINALIZE_RELOCATION(false, false, true, null),
	
	/**
	 * Before the finalization of relocation of the project.
	 * May be cancelled. See {@link IProjectRepository#finishRelocation(IProject, URI, ProjectInitParams...)}.
	 */
	PRE_FINALIZE_RELOCATE(true, false, false, FAILED_FINALIZE_RELOCATION),
	
	/**
	 * The finalization of relocation of the project. See {@link IProjectRepository#finishRelocation(IProject, URI, ProjectInitParams...)}.
	 */
	FINALIZE_RELOCATING(false, false,false, FAILED_FINALIZE_RELOCATION),
	
	/**
	 * After the finalization of relocation of the project.
	 */
	POST_FINALIZE_RELOCATE(false, true, false, FAILED_FINALIZE_RELOCATION);
	
	/* Markers of the event kind and the event type used when the action fails. */
	boolean preEvent;
	/**
	 * Each constant sets these through the constructor. In the constants shown, at most one of the
	 * three flags is true, and every FAILED_* constant has a null failedEventType.
	 */
	boolean postEvet;
	boolean failedEvent;
	ProjectRepositoryEventType failedEventType;
	
	/**
	 * Each FAILED_* constant is declared before the constants that name it. A constant's arguments
	 * may only refer to constants already declared above it; naming a later one is an illegal
	 * forward reference and will not compile.
	 */
	ProjectRepositoryEventType(final boolean preEvent, final boolean postEvet, final boolean failedEvent, final ProjectRepositoryEventType failedEventType)
	{
		this.preEvent = preEvent;
		this.postEvet = postEvet;
		this.failedEvent = failedEvent;
		this.failedEventType = failedEventType;
	}
	
	/**
	 * All steps of one action map to the same failure constant. For example, PRE_OPEN, OPENING and
	 * POST_OPEN all give FAILED_TO_OPEN. The FAILED_* constants themselves return null.
	 */
	public ProjectRepositoryEventType getFailedEvent()
	{
		return failedEventType;
	}
	
	/**
	 * True only for the PRE_* constants, which are the ones documented as cancellable.
	 */
	public boolean isPreEvent()
	{
		return preEvent;
	}
	
	public boolean isPostEvent()
	{
		return postEvet;
	}
	
	public boolean isFailedEvent()
	{
		return failedEvent;
	}
}
