/*
 * Binds the generic personal-sections filter to local project features and data sections, giving
 * service discovery one concrete type to look up.
 */
package com.quadalin.ci.metamodel.local.project.personalization;

import com.quadalin.ci.metamodel.local.project.LocalDataSection;
import com.quadalin.ci.metamodel.local.project.LocalProjectFeature;
import com.quadalin.ci.metamodel.project.personalization.PersonalSectionsFilter;

public interface LocalPersonalSectionsFilter 
    extends PersonalSectionsFilter<LocalProjectFeature, LocalDataSection>{}
