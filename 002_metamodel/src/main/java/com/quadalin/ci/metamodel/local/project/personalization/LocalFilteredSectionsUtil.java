/*
 * Supplies the filtered-sections helper for the local project model as one shared instance, bound
 * to LocalDataSection. The filter is not held in a field: each getFilter call looks it up again
 * through service discovery.
 */
package com.quadalin.ci.metamodel.local.project.personalization;

import com.quadalin.ci.metamodel.local.project.LocalDataSection;
import com.quadalin.ci.metamodel.local.project.LocalProjectFeature;
import com.quadalin.ci.metamodel.project.personalization.AbstractFilteredSectionsUtil;
import com.quadalin.ci.metamodel.project.personalization.PersonalSectionsFilter;
import com.quadalin.ci.services.SingletonServiceDiscovery;

public class LocalFilteredSectionsUtil extends AbstractFilteredSectionsUtil<LocalProjectFeature, LocalDataSection> {

    public static final LocalFilteredSectionsUtil INSTANCE = new LocalFilteredSectionsUtil();
    
    private LocalFilteredSectionsUtil(){
        super( LocalDataSection.class );
    }
        
    protected PersonalSectionsFilter<LocalProjectFeature, LocalDataSection> getFilter() {
        // The cast relies on the service registered under LocalPersonalSectionsFilter implementing
        // the generic filter; a null lookup is returned unchanged.
        return (PersonalSectionsFilter<LocalProjectFeature, LocalDataSection>)
                SingletonServiceDiscovery.INSTANCE.getService( LocalPersonalSectionsFilter.class );
    }

}
