package com.quadalin.ci.persistence;

import com.quadalin.ci.event.AbstractEventSupport;

/**
 * This is base class for all IProjectRepositoryType
 *
 */
public abstract class AbstractProjectRepositoryType implements IProjectRepositoryType {

    /**
     * One event support serves every kind of repository-type event, because each ListenerNotifier
     * decides which listener callback it calls.
     */
    protected final AbstractEventSupport<ProjectRepositoryTypeListener, ListenerNotifier> eventSupport =
            new AbstractEventSupport<ProjectRepositoryTypeListener, AbstractProjectRepositoryType.ListenerNotifier>() {
                @Override
                protected void notify(ProjectRepositoryTypeListener listener, ListenerNotifier notifier) {
                    notifier.notify(listener);
                }
            };

    /**
     * This method allow to create IProjectRepository with specified IProjectRepositoryFactory and also fires event in
     * all registered listners.
     *
     * @return new project repository with specified IProjectRepositoryFactory
     */
    protected final IProjectRepository createRepositoryAndNotifyListeners() {
        // The repository is created before any listener hears of it, so listeners always get a
        // finished instance; if creation throws, no event fires.
        final IProjectRepository newRepository = doCreateProjectRepository();

        // Fire event
        eventSupport.fireEvent(new ListenerNotifier() {
            @Override
            public void notify(ProjectRepositoryTypeListener listener) {
                listener.projectRepositoryCreated(newRepository);
            }
        });

        return newRepository;
    }

    /**
     * Subclasses build the repository here; go through createRepositoryAndNotifyListeners so that
     * registered listeners are notified.
     */
    protected abstract IProjectRepository doCreateProjectRepository();

    /*
     * (non-Javadoc)
     *
     * @see com.quadalin.ci.persistence.IProjectRepositoryType#addListener(com.quadalin.ci.persistence.
     * ProjectRepositoryTypeListener)
     */
    @Override
    public void addListener(ProjectRepositoryTypeListener listener) {
        eventSupport.addListener(listener);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quadalin.ci.persistence.IProjectRepositoryType#removeListener(com.quadalin.ci.persistence.
     * ProjectRepositoryTypeListener)
     */
    @Override
    public void removeListener(ProjectRepositoryTypeListener listener) {
        eventSupport.removeListener(listener);
    }

    public static interface ListenerNotifier {

        public void notify(ProjectRepositoryTypeListener listener);
    }
}
