/*
 * Base for reference rules that holds the list of EReferences a rule follows. Subclasses build
 * their hashCode and equals on top of this chain, which is compared with Objects.equals, so a null
 * chain equals only another null chain.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.query.IQueryRefRule;

import java.util.List;
import java.util.Objects;

import org.eclipse.emf.ecore.EReference;

public abstract class RefChainRule implements IQueryRefRule
{

    private final List<EReference> refChain;

    public RefChainRule(List<EReference> refChain)
    {
        this.refChain = refChain;
    }

    @Override
    public List<EReference> getRefChain()
    {
        return this.refChain;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((refChain == null) ? 0 : refChain.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Any RefChainRule subclass passes this test, so the subclasses shown add their own type
        // checks after calling it.
        if (!(obj instanceof RefChainRule))
            return false;
        RefChainRule other = (RefChainRule) obj;
        return Objects.equals(refChain, other.refChain);
    }

}
