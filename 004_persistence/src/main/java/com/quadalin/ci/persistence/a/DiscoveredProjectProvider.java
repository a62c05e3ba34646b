package com.quadalin.ci.persistence.a;

import com.quadalin.ci.persistence.EObjectProjectProvider;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.services.ServicesDiscovery;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;

/**
 * Provides the project of a given object, asking all registered project providers
 * and returning the first non-null result.
 */
public class DiscoveredProjectProvider implements EObjectProjectProvider {
    @SuppressWarnings("unchecked")
    @Override
    public IProject getProject(EObject eobject) {
        Collection<EObjectProjectProvider> providers = ServicesDiscovery.INSTANCE
                .getServices(EObjectProjectProvider.class.getName());
        // Providers are asked in discovery order, and the first non-null answer wins. That order
        // decides between providers that claim the same object.
        for (EObjectProjectProvider provider : providers) {
            IProject project = provider.getProject(eobject);
            if (project != null) {
                return project;
            }
        }
        // Returned when no provider knows the object or none is registered.
        return null;
    }
}
