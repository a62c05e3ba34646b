package com.quadalin.ci.persistence.decomposition;

import com.quadalin.annotation.OpenApi;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.decomposition.AbstractProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.spi.decomposition.AttachmentType;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;

import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.URI;

/**
 * Data that is required to describe project attachment.
 */
@OpenApi
public class ProjectAttachmentConfiguration extends AbstractProjectAttachmentConfiguration
{

    /**
     * Set of mounted projects, with configuration details map. Note that key is
     * {@link String} and value is {@link Map} with {@link String} to
     * {@link String} values.
     */
    private Map<String, Map<String, String>> mountOptions;

    /**
     * Tells if it should be loaded automatically.
     */
    private boolean loadedAutomatically;

    /**
     * Repository type that should be preferred when connecting project.
     */
    private String preferredProjectRepositoryType;

    /**
     * Defaults are no preferred repository type, read-only, no sticky version, no mount options,
     * loaded automatically, and MANUAL attachment type.
     */
    @OpenApi
    public ProjectAttachmentConfiguration( URI attachedProjectUri )
    {
        this( attachedProjectUri, null, true, null, null, true );
    }

    /**
     * attachedProject must not be null, since its location URI is read before anything else. The
     * project instance itself is kept as well.
     */
    @OpenApi
    public ProjectAttachmentConfiguration( @Nonnull IProject attachedProject )
    {
        this( attachedProject.getLocationURI(), null, true, null, null, true );
        this.attachedProject = attachedProject;
    }

    /**
     * Constructs new attachemnt configuration from another configuration but with other uri
     */
    public ProjectAttachmentConfiguration( URI attachedProjectUri, ProjectAttachmentConfiguration other )
    {
        // Copies every setting of other except its attachment type, which becomes MANUAL through
        // the constructor chain. The mount options map is the same instance as in other.
        this( attachedProjectUri, other.getPreferredProjectRepositoryType(), other.isReadOnly(),
                other.getStickyVersion(), null, other.getMountOptions(), other.isLoadedAutomatically() );

        try
        {
            // Each custom option of other is set by name on this instance. An
            // IllegalArgumentException raised while setting one reaches the caller.
            for( String customOptionIdentifier : other.getCustomOptionNames() )
            {
                setCustomOptionValue( customOptionIdentifier, other.getCustomOptionValue( customOptionIdentifier ) );
            }
        }
        catch( IllegalArgumentException e )
        {
            throw e;
        }
    }

    /**
     * Constructs attached project configuration
     * 
     * @param attachedProjectUri
     *            URI of attached project
     * @param preferredProjectRepositoryType
     *            Repository type that should be used for connecting attached project
     * @param readOnly
     *            connect as read only
     * @param stickyVersion
     *            (optional) sticky version, no other version will be used
     * @param externalUri
     *            ignored
     * @param mountOptions
     *            options for attached projects
     * @param loadedAutomatically
     *            tells if it is loaded automatically
     */
    @Deprecated
    public ProjectAttachmentConfiguration( URI attachedProjectUri, String preferredProjectRepositoryType,
            boolean readOnly, IVersionDescriptor stickyVersion, @CheckForNull URI externalUri,
            Map<String, Map<String, String>> mountOptions, boolean loadedAutomatically )
    {
        // externalUri is dropped; otherwise this is identical to the six-argument constructor.
        this( attachedProjectUri, preferredProjectRepositoryType, readOnly, stickyVersion, mountOptions,
                loadedAutomatically );
    }

    /**
     * Constructs attached project configuration with {@link AttachmentType#MANUAL} attachment type.
     * 
     * @param preferredProjectRepositoryType
     *            Repository type that should be used for connecting attached project
     */
    public ProjectAttachmentConfiguration( URI attachedProjectUri, @CheckForNull String preferredProjectRepositoryType,
            boolean readOnly, @CheckForNull IVersionDescriptor stickyVersion,
            @CheckForNull Map<String, Map<String, String>> mountOptions, boolean loadedAutomatically )
    {
        // Every configuration built without an explicit type gets MANUAL here.
        this( attachedProjectUri, preferredProjectRepositoryType, readOnly, stickyVersion, mountOptions, loadedAutomatically,
                AttachmentType.MANUAL );
    }

    /**
     * Constructs attached project configuration
     * 
     * @param attachedProjectUri
     *            URI of attached project
     * @param preferredProjectRepositoryType
     *            Repository type that should be used for connecting attached project
     * @param readOnly
     *            connect as read only
     * @param stickyVersion
     *            (optional) sticky version, no other version will be used
     * @param mountOptions
     *            options for attached projects
     * @param loadedAutomatically
     *            tells if it is loaded automatically
     * @param attachmentType
     *            AttachmentType used to connect the project
     */
    public ProjectAttachmentConfiguration( URI attachedProjectUri, @CheckForNull String preferredProjectRepositoryType,
            boolean readOnly, @CheckForNull IVersionDescriptor stickyVersion,
            @CheckForNull Map<String, Map<String, String>> mountOptions, boolean loadedAutomatically,
            AttachmentType attachmentType )
    {
        super( attachedProjectUri, readOnly, stickyVersion, attachmentType );

        // A null attachmentType is rejected, so every constructed instance has a type.
        if( attachmentType == null )
        {
            throw new IllegalArgumentException( "attachmentType can not be null" );
        }

        // The repository type and mount options may be null, and the getters then return null.
        this.preferredProjectRepositoryType = preferredProjectRepositoryType;
        this.mountOptions = mountOptions;
        this.loadedAutomatically = loadedAutomatically;
    }

    public Map<String, Map<String, String>> getMountOptions()
    {
        return mountOptions;
    }

    public void setMountOptions( Map<String, Map<String, String>> mountOptions )
    {
        this.mountOptions = mountOptions;
    }

    public boolean isLoadedAutomatically()
    {
        return loadedAutomatically;
    }

    public void setLoadAutomatically( boolean loadAutomatically )
    {
        loadedAutomatically = loadAutomatically;
    }

    public String getPreferredProjectRepositoryType()
    {
        return preferredProjectRepositoryType;
    }

    public void setPreferredProjectRepositoryType( String preferredProjectRepositoryType )
    {
        this.preferredProjectRepositoryType = preferredProjectRepositoryType;
    }

    @Override
    public Object clone()
    {
        // The copy goes through the six-argument constructor, which fixes MANUAL, so the real
        // attachment type is copied afterwards. mountOptions and customOptions are the same map
        // instances in both objects, so changing one configuration's maps changes the other's.
        ProjectAttachmentConfiguration clone = new ProjectAttachmentConfiguration( attachedProjectURI,
                preferredProjectRepositoryType, readOnly, stickyVersion, mountOptions, loadedAutomatically );
        clone.customOptions = customOptions;
        clone.attachmentType = getAttachmentType();
        return clone;
    }
}
