package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;

/**
 * Exception to indicate a request to a Project Reference Service could not be fulfilled because it would produce an
 * illegal result. This concerns only Project Reference Services.
 * 
 */
public class IllegalProjectRelationshipException extends PersistenceException {

	/**
	 * Enumeration for all possible cases that cannot be fulfilled in {@link IProjectAttachService}
	 */
	public enum IllegalRelationship {
		/**
		 * Project attaches to itself.
		 */
		SELF {
			@Override
			public String getFormatString() {
				// Uses only the first argument; String.format ignores the extra target project
				// name that both constructors pass.
				return "The project %1$s will become attached to self."; //$NON-NLS-1$
			}
		},
		/**
		 * Project will be already attached to the target project.
		 */
		ATTACHED {
			@Override
			public String getFormatString() {
				return "The project %1$s is attached to project %2$s"; //$NON-NLS-1$
			}
		},
		/**
		 * Project is not directly attached to target (when trying to remove it)
		 */
		NOT_ATTACHED {
			@Override
			public String getFormatString() {
				return "The project %1$s is not directly attached to project %2$s"; //$NON-NLS-1$
			}
		},
	    /**
	     * Project is not directly mounted on the target project.
	     */
	    NOT_MOUNTED {
	        @Override
	        public String getFormatString() {
	            return "The project %1$s is not directly mounted on project %2$s"; //$NON-NLS-1$
	        }
	    };

		/**
		 * Gets the format string of this instance. Format string accepts two parameters.
		 * 
		 * @return format string.
		 */
		public abstract String getFormatString();
	}

	/**
	 * For serialization only
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Exactly one of sourceProject and attachmentConfiguration is set, depending on the
	 * constructor used; the other stays null.
	 */
	private final IProject sourceProject;
	private final ProjectAttachmentConfiguration attachmentConfiguration;
	private final IProject targetProject;
	private final IllegalRelationship illegalRelationship;

	/**
	 * Creates new instance of {@link IllegalProjectRelationshipException}
	 * 
	 * @param attachmentConfiguration
	 *            AttachmentConfiguration. Must not be null.
	 * @param targetProject
	 *            target project. Must not be null.
	 * @param illegalRelationship
	 *            proper {@link IllegalRelationship}. Must not be null.
	 */
	public IllegalProjectRelationshipException(final ProjectAttachmentConfiguration attachmentConfiguration,
			final IProject targetProject, final IllegalRelationship illegalRelationship) {
		// There is no source project here, so the message names the attached project by its URI
		// instead. A null argument throws NullPointerException here, before any field is assigned.
		super(String.format(illegalRelationship.getFormatString(), attachmentConfiguration.getAttachedProjectURI(),
				targetProject.getName()));
		this.attachmentConfiguration = attachmentConfiguration;
		this.targetProject = targetProject;
		this.illegalRelationship = illegalRelationship;
		// Callers of this form get the source through getAttachmentConfiguration; getSourceProject
		// returns null.
		this.sourceProject = null;
	}

	/**
	 * Creates new instance of {@link IllegalProjectRelationshipException}
	 * 
	 * @param sourceProject
	 *            source project. Must not be null.
	 * @param targetProject
	 *            target project. Must not be null.
	 * @param illegalRelationship
	 *            proper {@link IllegalRelationship}. Must not be null.
	 */
	public IllegalProjectRelationshipException(final IProject sourceProject, final IProject targetProject,
			final IllegalRelationship illegalRelationship) {
		super(String.format(illegalRelationship.getFormatString(), sourceProject.getName(), targetProject.getName()));
		this.sourceProject = sourceProject;
		this.targetProject = targetProject;
		this.illegalRelationship = illegalRelationship;
		// Callers of this form get the source through getSourceProject; getAttachmentConfiguration
		// returns null.
		this.attachmentConfiguration = null;
	}

	/**
	 * Returns null when the exception was built from an attachment configuration.
	 */
	public IProject getSourceProject() {
		return sourceProject;
	}

	public ProjectAttachmentConfiguration getAttachmentConfiguration() {
		return attachmentConfiguration;
	}

	public IProject getTargetProject() {
		return targetProject;
	}

	public IllegalRelationship getIllegalRelationship() {
		return illegalRelationship;
	}
}
