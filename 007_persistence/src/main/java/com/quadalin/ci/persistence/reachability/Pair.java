/*
 * Mutable holder of two values with value-based equality, where members equal when both are null
 * or first.equals(second). Because the setters change the hash, a pair changed while it is a key
 * in a hash set or map can no longer be found there.
 */
package com.quadalin.ci.persistence.reachability;

public class Pair<S, T>
{
    private S first;
    private T second;
    
    public Pair()
    {
    }

    public Pair(S first, T second)
    {
        this.first = first;
        this.second = second;
    }

    public S getFirst()
    {
        return first;
    }

    public void setFirst(S first)
    {
        this.first = first;
    }

    public T getSecond()
    {
        return second;
    }

    public void setSecond(T second)
    {
        this.second = second;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // With first hashing to 5 and second null, result becomes 31*1+5=36 and then 31*36+0=1116.
        result = prime * result + ((first == null) ? 0 : first.hashCode());
        result = prime * result + ((second == null) ? 0 : second.hashCode());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Comparing exact classes means an instance of a subclass never equals a plain Pair, which
        // keeps equals symmetric.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        Pair<?,?> other = (Pair<?,?>) obj;
        if (first == null)
        {
            if (other.first != null)
            {
                return false;
            }
        }
        else if (!first.equals(other.first))
        {
            return false;
        }
        if (second == null)
        {
            if (other.second != null)
            {
                return false;
            }
        }
        else if (!second.equals(other.second))
        {
            return false;
        }
        return true;
    }
    
}
