/*
 * Selects which data sections of a feature a caller may see, typed as D. Common sections have no
 * owner, personal ones come from the filter a subclass supplies, and accessible sections are the
 * union of both, kept in the feature's own section order.
 */
package com.quadalin.ci.metamodel.project.personalization;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.util.CastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class AbstractFilteredSectionsUtil<F extends ProjectFeature, D extends DataSection>
{
    /**
     * Every returned section is checked against this type; a section of another type makes the
     * listing methods throw IllegalArgumentException.
     */
    Class<D> dataSectionType;

    public AbstractFilteredSectionsUtil(Class<D> dataSectionType)
    {
        this.dataSectionType = dataSectionType;
    }
    
    public List<D> getAccessibleSections(F feature)
    {
        // Personal sections are copied into a hash set so each lookup below uses equals/hashCode
        // instead of scanning a list; this also means a filter must exist even when every section
        // is common.
        HashSet<D> personalSections = new HashSet<D>(getPersonalSections(feature));
        List<D> accessibleSections = new ArrayList<D>();
        for(DataSection section : feature.getSections())
        {
            if(section.getBelongsTo() == null || personalSections.contains(section))
            {
                accessibleSections.add(CastUtil.castOrFail(dataSectionType, section));
            }
        }
        return accessibleSections;
    }
    
    public List<D> getPersonalSections(F feature)
    {
        PersonalSectionsFilter<F, D> filter = getFilter();
        // A missing filter fails here; getCommonSections is the only listing that works without
        // one.
        if(filter == null)
        {
            throw new RuntimeException("PersonalSectionsFilter not available");
        }
        return filter.getPersonalSections(feature);
    }
    
    public List<D> getCommonSections(F feature)
    {
        List<D> commonSections = new ArrayList<D>();
        for(DataSection section : feature.getSections())
        {
            if(section.getBelongsTo() == null)
                commonSections.add(CastUtil.castOrFail(dataSectionType, section));
        }
        return commonSections;
    }
    
    protected abstract PersonalSectionsFilter<F, D> getFilter();
}
