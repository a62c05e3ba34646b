package com.quadalin.ci.persistence;

/**
 * Exception for special case when multiple locations resolve to the same project.
 * <p>
 * Single external dependency is represented by single {@link IInfoState}, which is
 * unique for its {@link IState#getParent() parent}.
 * </p>
 * <p>
 * Attempting to resolve multiple {@link IInfoState}s, which are representing the same
 * external dependency will result in {@link IInfoState} referring to the same
 * {@link IState}, or the same {@link IState} being child of multiple parents, or
 * {@link IState} being inside itself, etc. Such situations cause problems when saving
 * external {@link IProject}s, since saving one affects all other {@link IProject}s for
 * which there are {@link IInfoState}s related to it.
 * </p>
 * <p>
 * To prevent such problems {@link IUsage#resolve(com.quadalin.ci.persistence.resolver.IResourceResolver)}
 * throws {@link UsageResolutionClashException}, in situation where multiple resolvers 
 * provide different locations for the same {@link IUsage}.
 * </p>
 *  
 * @see IUsage#resolve(com.quadalin.ci.persistence.resolver.IResourceResolver)
 */
public class UsageResolutionClashException extends PersistenceRuntimeException {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Set only by the constructor, since there are no setters. The getters return exactly the
	 * projects that were passed in.
	 */
	private IProject usingProject;
	private IProject usedProject;

	/**
	 * @param usingProject project which depends on the used project
	 * @param usedProject project that is used (relation may be indirect)
	 */
	public UsageResolutionClashException(final IProject usingProject, final IProject usedProject) {
		// Both projects are dereferenced to build the message. A null argument therefore throws
		// NullPointerException here, before any field is assigned. The message names the using
		// project first, then the used one.
		super("Multiple usages of project " + usingProject.getLocationURI() + 
				" resolve to same used project " + usedProject.getLocationURI());
		this.usedProject = usedProject;
		this.usingProject = usingProject;
	}

	/**
	 * Project with resolved usage clash.
	 * @return project which depends on used project
	 */
	public IProject getUsingProject() {
		return usingProject;
	}
	
	/**
	 * Project with resolved usage clash.
	 * @return project that is used (relation may be indirect)
	 */
	public IProject getUsedProject() {
		return usedProject;
	}
}
