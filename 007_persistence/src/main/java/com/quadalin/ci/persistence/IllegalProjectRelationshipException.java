/*
 * Reports that a project may not have a given relationship to another project, and keeps both
 * sides and the kind of relationship for the caller. The message is built once, in the
 * constructor, by formatting the pattern of the relationship with a source and the target's name.
 * The source is given either as a project or as an attachment configuration. Whichever form was
 * not given stays null, so callers must check which getter returns a value.
 */
package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;

/**
 * Indicates that a the project can't have the specified relationship to another project.
 * 
 */
public class IllegalProjectRelationshipException extends PersistenceException {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant gives a pattern in which %1$s is the source and %2$s is the target. SELF uses
	 * only the first, so String.format ignores the target name that the constructors still pass.
	 */
	public static enum IllegalRelationship {
		SELF {
			@Override
			public String getFormatString() {
				return "The project %1$s will become attached to self.";
			}
		}, ATTACHED {
			@Override
			public String getFormatString() {
				return "The project %1$s is attached to project %2$s";
			}
		}, NOT_ATTACHED {
			@Override
			public String getFormatString() {
				return "The project %1$s is not directly attached to project %2$s";
			}
		}
		,NOT_MOUNTED{

            @Override
            public String getFormatString() {
                return "The project %1$s is not directly mounted on project %2$s";
            }
		    
		};
		public abstract String getFormatString();
	}
	
	private final IProject sourceProject;
	private final ProjectAttachmentConfiguration attachmentConfiguration;
	private final IProject targetProject;
	private final IllegalRelationship illegalRelationship;
	
	/**
	 * Here the source in the message is the attached project URI, not a name. For example,
	 * NOT_ATTACHED with URI u and target "B" gives "The project u is not directly attached to
	 * project B".
	 */
	public IllegalProjectRelationshipException(ProjectAttachmentConfiguration attachmentConfiguration, 
			IProject targetProject, IllegalRelationship illegalRelationship) {
		super(String.format(illegalRelationship.getFormatString(), attachmentConfiguration.getAttachedProjectURI(),
				targetProject.getName()));
		this.attachmentConfiguration = attachmentConfiguration;
		this.targetProject = targetProject;
		this.illegalRelationship = illegalRelationship;
		this.sourceProject = null;
	}

	/**
	 * A null project or relationship fails with NullPointerException while the message is
	 * formatted, before the exception is created.
	 */
	public IllegalProjectRelationshipException(IProject sourceProject, IProject targetProject,
			IllegalRelationship illegalRelationship) {
		super(String.format(illegalRelationship.getFormatString(), sourceProject.getName(),
				targetProject.getName()));
		this.sourceProject = sourceProject;
		this.targetProject = targetProject;
		this.illegalRelationship = illegalRelationship;
		this.attachmentConfiguration = null;
	}
	
	public IllegalProjectRelationshipException(IProject sourceProject, IProject targetProject,
			IllegalRelationship illegalRelationship, Throwable cause) {
		super(String.format(illegalRelationship.getFormatString(), sourceProject.getName(),
				targetProject.getName()), cause);
		this.sourceProject = sourceProject;
		this.targetProject = targetProject;
		this.illegalRelationship = illegalRelationship;
		this.attachmentConfiguration = null;
	}
	
	/**
	 * Get the source project.
	 * 
	 * @return a <code>IProject</code> instance.
	 */
	public IProject getSourceProject() {
		// Null when the exception was built from an attachment configuration.
		return sourceProject;
	}

	/**
	 * Get the (invalid) attachment configuration.
	 * 
	 * @return a <code>ProjectAttachmentConfiguration</code> instance.
	 */
	public ProjectAttachmentConfiguration getAttachmentConfiguration() {
		// Null when the exception was built from a source project.
		return attachmentConfiguration;
	}

	/**
	 * Get the target project of the relationship.
	 * 
	 * @return a <code>IProject</code> instance.
	 */
	public IProject getTargetProject() {
		return targetProject;
	}

	/**
	 * Get the description of the illegal relationship.
	 */
	public IllegalRelationship getIllegalRelationship() {
		return illegalRelationship;
	}
}
