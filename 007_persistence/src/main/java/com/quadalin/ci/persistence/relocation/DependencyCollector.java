/*
 * Indexes dependencies between objects of different projects. Each collect call files the
 * dependency under the project that owns its target and, when the dependency goes through an
 * EReference, copies that reference's current values under the project that owns the source. The
 * getters return the internal maps themselves, so results are read after all collect calls.
 */
package com.quadalin.ci.persistence.relocation;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.relocate.ReferenceValue;
import com.quadalin.ci.persistence.util.MultiValueHashMap;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Class helping to collect the dependencies between projects. For every
 * collected dependency it's collecting also the reference values of the source project.
 */
public class DependencyCollector {

    /**
     * Maps an object's resource to its project; a null answer makes collect skip that side of the
     * dependency.
     */
    private final ResourceProjectCache resolver = new ResourceProjectCache();
    private final MultiValueHashMap<IProject, DependencyInfo<?>> dependenciesByProject = new MultiValueHashMap<IProject, DependencyInfo<?>>();
    private final MultiValueHashMap<IProject, ReferenceValue> referencesByProject = new MultiValueHashMap<IProject, ReferenceValue>();

    public void collect(DependencyInfo<?> dependency) {
        // Both ends are required; a missing one raises NullPointerException before either map
        // changes.
        if ((dependency.getSource() == null) || (dependency.getTarget() == null)) {
            throw new NullPointerException();
        }
        EObject target = dependency.getTarget();
        IProject targetProject = resolver.getProject(target.eResource());
        if (targetProject != null) {
            dependenciesByProject.append(targetProject, dependency);
        }
        EObject source = dependency.getSource();
        IProject sourceProject = resolver.getProject(source.eResource());
        // Values are captured only for structural references; other dependency kinds, or a source
        // outside any project, stop here with only the target side recorded.
        if ((sourceProject == null) || !(dependency.getDependencyKind() instanceof EReference)) {
            return;
        }
        EReference reference = (EReference) dependency.getDependencyKind();
        ReferenceValue value = new ReferenceValue(source, reference);
        // A second dependency through the same source object and reference adds nothing, as judged
        // by ReferenceValue equality, so each pair's values are copied once.
        Set<ReferenceValue> existing = referencesByProject.get(sourceProject);
        if ((existing != null) && existing.contains(value)) {
            return;
        }
        referencesByProject.append(sourceProject, value);
        Object v = source.eGet(reference);
        // A many-valued reference yields a list copied element by element in order; a
        // single-valued one adds its current value as is.
        if (reference.isMany()) {
            for (Iterator<EObject> it = ((EList<EObject>) v).iterator(); it.hasNext();) {
                EObject o = it.next();
                value.getValues().add(o);
            }
        } else {
            EObject o = (EObject) v;
            value.getValues().add(o);
        }
    }

    // results
    public Map<IProject, Set<DependencyInfo<?>>> getDependencies() {
        return dependenciesByProject;
    }

    public Map<IProject, Set<ReferenceValue>> getReferences() {
        return referencesByProject;
    }
}
