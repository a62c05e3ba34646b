package com.quadalin.ci.persistence.relocate;

import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.common.util.URI;

/**
 * Factory of project relocate actions.
 */
public class RelocateActionFactory {

    /**
     * Shared instance, since the constructor is private.
     */
    public static final RelocateActionFactory INSTANCE = new RelocateActionFactory();

    /**
     * The list of all supported action types.
     */
    public static final List<Class<? extends IProjectAction>> ACTION_TYPES = Arrays.asList(new Class[] {
            IProjectRelocateAction.class, IProjectMatchAction.class, IProjectJoinAction.class,
            IProjectKeepAction.class});

    /**
     * Private constructor, prohibits allocation.
     */
    private RelocateActionFactory() {
    }

    /**
     * Creates a new instance of given {@link IProjectAction}
     *
     * @param <T> the action type to create.
     * @param actionType the action class type.
     * @return the action instance of requested type.
     * @throws IllegalArgumentException if given type is unknown.
     */
    @SuppressWarnings("unchecked")
    public <T extends IProjectAction> T createAction(Class<T> actionType) {
        // Compares the exact interface Class with ==. Subinterfaces or implementing classes are
        // not matched and end in IllegalArgumentException, even though they are IProjectAction
        // types.
        if (actionType == IProjectRelocateAction.class) {
            return (T) createRelocateAction();
        } else if (actionType == IProjectMatchAction.class) {
            return (T) createMatchAction();
        } else if (actionType == IProjectJoinAction.class) {
            return (T) createJoinAction();
        } else if (actionType == IProjectKeepAction.class) {
            return (T) createKeepAction();
        } else {
            throw new IllegalArgumentException("Unsupported :" + actionType);
        }
    }

    /**
     * Creates a relocate action.
     *
     * @return IProjectRelocateAction
     */
    public IProjectRelocateAction createRelocateAction() {
        // Name and location stay null until the caller sets them.
        return new RelocateAction();
    }

    /**
     * Creates a match action.
     *
     * @return IProjectMatchAction
     */
    public IProjectMatchAction createMatchAction() {
        // The target URI stays null until setProjectURI is called.
        return new MatchAction();
    }

    /**
     * Creates a join action.
     *
     * @return IProjectJoinAction
     */
    public IProjectJoinAction createJoinAction() {
        // Carries no state. Each call yields a distinct anonymous instance, and equality is by
        // identity, so two join actions never compare equal.
        return new IProjectJoinAction() {
            // just nothing to do.
        };
    }

    /**
     * Creates a keep action.
     *
     * @return IProjectKeepAction
     */
    public IProjectKeepAction createKeepAction() {
        // Same as the join action: stateless, a new instance per call, and compared by identity.
        return new IProjectKeepAction() {
            // just nothing to do.
        };
    }

    /**
     * Relocate action implementation.
     */
    private static class RelocateAction implements IProjectRelocateAction {

        private URI location;

        private String name;

        @Override
        public String getProjectName() {
            return name;
        }

        @Override
        public void setProjectName(String name) {
            this.name = name;
        }

        @Override
        public URI getProjectLocation() {
            return location;
        }

        @Override
        public void setProjectLocation(URI location) {
            this.location = location;
        }

    }

    /**
     * Match action implementation.
     */
    private static class MatchAction implements IProjectMatchAction {

        private URI targetProjectUri;

        @Override
        public void setProjectURI(URI uri) {
            this.targetProjectUri = uri;
        }

        @Override
        public URI getProjectURI() {
            return targetProjectUri;
        }

    }

}
