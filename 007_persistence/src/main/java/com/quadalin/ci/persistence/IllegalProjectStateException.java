package com.quadalin.ci.persistence;

/**
 * Illegal project state of an access or change of a project.
 * This exception is thrown if a {@link IProject} should be in a different state than it currently is.
 * 
 */
public class IllegalProjectStateException extends PersistenceException {

	private static final long serialVersionUID = 1L;

	/**
	 * Each state supplies a one-argument pattern that is filled with the project name.
	 */
	public static enum IllegalState {
		
		READ_ONLY {
			@Override
			public String getFormatString() {
				return "The project %s is read only";
			}
		}, READ_WRITE {
			@Override
			public String getFormatString() {
				return "The project %s is read write";
			}
		}, NOT_LOADED {
			@Override
			public String getFormatString() {
				return "The project %s is not loaded";
			}
		};
		
		public abstract String getFormatString();
	}
	
	private final IProject project;
	private final IllegalState illegalState;

	/**
	 * The message is formatted here, so a null project or state throws NullPointerException
	 * instead of building the exception.
	 */
	public IllegalProjectStateException(IProject project, IllegalState illegalState) {
		super(String.format(illegalState.getFormatString(), project.getName()));
		this.project = project;
		this.illegalState = illegalState;
	}

	public IllegalProjectStateException(IProject project, IllegalState illegalState, Throwable cause) {
		super(String.format(illegalState.getFormatString(), project.getName()), cause);
		this.project = project;
		this.illegalState = illegalState;
	}

	/**
	 * @return the project with the given illegal state.
	 */
	public IProject getProject() {
		return project;
	}
	
	/**
	 * @return the illegal state 
	 */
	public IllegalState getIllegalState() {
		return illegalState;
	}
}
