package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFactory;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.decomposition.AttachmentSet;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.decomposition.IAttachedProjectResolver;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.util.MultiValueHashMap;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class AttachmentUtil {
  /**
   * Resolves the used project of given ProjectUsage. If the used project is a proxy and
   * the decomposition project of the used project is available, the usage is updated to
   * point to it.
   *
   * @param usage the usage to resolve
   * @return project that this reference is pointing to, or null if the usage has no
   *         used project
   * @see ProjectUsage#getUsedProjectResolved()
   */
  public static Project resolveUsedProject(ProjectUsage usage) {
    if (usage.getUsedProject() == null) {
      return null;
    }
    if (usage.getUsedProject().eIsProxy()) {
      // Check whether the mutable decomposition is available
      Resource eResource = usage.eResource();
      // Only a usage inside the resource of a known project can be redirected. Otherwise, or when
      // the decomposition is unavailable or itself a proxy, this falls back to
      // getUsedProjectResolved.
      if (eResource != null) {
        IProject project = ProjectUtil.getProject(eResource);
        if (project != null) {
          IProjectUsageManager pum = project.getService(IProjectUsageManager.class);
          IProject resolvedProject = pum.getProject(usage);
          if (resolvedProject != null) {
            IDecompositionModel model = resolvedProject.getService(IDecompositionModel.class);
            if (model.isAvailable()) {
              Project decomposition = model.getDecompositionProject();
              if (decomposition != null && !decomposition.eIsProxy()) {
                // The usage is rewritten to reference the loaded decomposition, so later calls
                // take the non-proxy path.
                usage.setUsedProject(decomposition);
                return decomposition;
              }
            }
          }
        }
      }
      return usage.getUsedProjectResolved();
    }
    return usage.getUsedProject();
  }

  /**
   * Helper method to update the project usage.
   * <p>
   * It sets up <code>usedProject</code> to <code>projectToUse</code> given
   * <code>usage</code> if <code>userProject</code> and <code>usedProject</code>
   * are loaded in the same resource set.
   *
   * @param userProject   a user project
   * @param usage         a wrapped usage which may reference a proxy of the
   *                      <code>usedProject</code>
   * @param usedProject   a used project to be set up in the usage
   * @param projectToUse  a project to be used in a {@link ProjectUsage}
   */
  public static void setUsedProjectIfSameResourceSet(IProject userProject, ProjectUsage usage, IProject usedProject,
                                                     Project projectToUse) {
    // Resource sets are compared by identity. If they differ, the usage is left as it is, possibly
    // still a proxy.
    if (userProject.getResourceSet() == usedProject.getResourceSet()) {
      usage.setUsedProject(projectToUse);
    }
  }

  /**
   * Collect all attached projects attached to specified project. This is a worker
   * method of the {@link #getAllAttachedProjects(IProject)} method.
   *
   * @param prj
   *          an attached project
   * @param collected
   *          a set being filled with all available attached projects of
   *          <code>prj</code>.
   */
  public static void collectAttachedProjects(IAttachedProject prj, Collection<IAttachedProject> collected) {
    // Added before recursing so attachment cycles end at the contains check. prj itself is always
    // included.
    collected.add(prj);
    for (IProject sub : prj.getService(IProjectDecompositionManager.class).getAvailableAttachedProjects()) {
      if ((sub instanceof IAttachedProject) && !collected.contains(sub)) {
        collectAttachedProjects((IAttachedProject) sub, collected);
      }
    }
  }

  /**
   * Retrieves all sub projects of the specified project.
   *
   * @param prj project to traverse.
   * @return set of all sub projects.
   */
  public static Set<IAttachedProject> getAllAttachedProjects(IProject prj) {
    // The primary project itself never enters the set, only projects reached through available
    // attachments.
    Set<IAttachedProject> set = new HashSet<IAttachedProject>();
    for (IProject sub : prj.getService(IProjectDecompositionManager.class).getAvailableAttachedProjects()) {
      if ((sub instanceof IAttachedProject) && !set.contains(sub)) {
        collectAttachedProjects((IAttachedProject) sub, set);
      }
    }
    return set;
  }

  /**
   * Inverts multi valued map: every value becomes a key mapped to the keys it was
   * listed under.
   *
   * @param map
   *          1:n map (key -> Set&lt;key&gt;) to invert.
   * @return map(value -> keys), which is inverted multi map specified by
   *         <code>map</code> parameter.
   */
  public static <K> Map<K, Set<K>> invertMultiMap(Map<K, Set<K>> map) {
    // Example: {A={B,C}, D={B}} becomes {B={A,D}, C={A}}. A key appears in the result only if some
    // value set lists it.
    MultiValueHashMap<K, K> result = new MultiValueHashMap<K, K>();
    for (Map.Entry<K, Set<K>> entry : map.entrySet()) {
      K sub = entry.getKey();
      for (K prj : entry.getValue()) {
        result.append(prj, sub);
      }
    }
    return result;
  }

  /**
   * Creates new project usage element.
   *
   * @return usage object
   */
  public static ProjectUsage createProjectUsage() {
    ProjectUsage usage = ProjectFactory.eINSTANCE.createProjectUsage();
    usage.setNew(true);
    return usage;
  }

  /**
   * Retrieves map of all current attachments stored in specified attachment set.
   * Returned map contains copy of all current attached project sets, so it can be safely
   * manipulated by the caller without affecting attachment set.
   *
   * @param attachments current attachments.
   * @return map attaching project (key) -> attached projects(value).
   */
  public static Map<IProject, Set<IProject>> getAttachmentMap(AttachmentSet attachments) {
    Map<IProject, Set<IProject>> actualAttachments = new HashMap<IProject, Set<IProject>>();
    for (IProject prj : attachments.getAttachingProjects()) {
      Set<IProject> attachedPrjSet = attachments.getAttachedProjects(prj);
      // Each set is copied, so callers may change the values without touching the AttachmentSet.
      actualAttachments.put(prj, new HashSet<IProject>(attachedPrjSet));
    }
    return actualAttachments;
  }

  /**
   * Returns inverted attachments graph. Invert attachment map passed in. Modifications to returned map and sets
   * do not affect passed in attachment set. Returned map is inverted variant of {@link AttachmentUtil#getAttachmentMap(
   * com.quadalin.ci.persistence.decomposition.AttachmentSet)} method.
   *
   * @param attachments current set of attachments.
   * @return map attached project (key) -> attaching projects.
   */
  public static Map<IProject, Set<IProject>> getInvertedAttachmentMap(AttachmentSet attachments) {
    // Inverts a copy, so the returned sets are independent of attachments as well.
    return invertMultiMap(getAttachmentMap(attachments));
  }

  /**
   * Updates {@code usage} through the {@code resolver}. If no original used project URI was recorded and the
   * used project URI changed, the previous URI is stored as the original one.
   */
  public static void updateUsageWithOriginalUri(
      IAttachedProjectResolver resolver, ProjectUsage usage, IProject attached) {
    // Both URIs are read before updateUsage because the resolver may change the used URI.
    URI usedUri = usage.getUsedProjectURI();
    URI preUri = usage.getOriginalUsedProjectURI();
    resolver.updateUsage(usage, attached);
    // The original URI is recorded only once, so later changes keep the first one. A usage with no
    // used URI records nothing.
    if (preUri == null && usedUri != null) {
      if (!usedUri.equals(usage.getUsedProjectURI())) {
        // if previous original URI is not set then store new URI as original.
        usage.setOriginalUsedProjectURI(usedUri);
      }
    }
  }
}
