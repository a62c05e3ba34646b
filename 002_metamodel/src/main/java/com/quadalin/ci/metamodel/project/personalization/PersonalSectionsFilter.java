/*
 * Supplies, for one feature, the personal sections that AbstractFilteredSectionsUtil merges with
 * common ones.
 */
package com.quadalin.ci.metamodel.project.personalization;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.ProjectFeature;

import java.util.List;

public interface PersonalSectionsFilter<F extends ProjectFeature, D extends DataSection>
{
    List<D> getPersonalSections(F feature);
}
