/*
 * Generic two-part key that compares both parts by value; the constructor rejects a null part with
 * IllegalArgumentException, so hashCode and equals can use both parts without null checks.
 */
package com.quadalin.ci.persistence.local.internal.mounting2;

public class KeyPair<K1,K2>
{
    protected K1 first;
    protected K2 second;
    
    public KeyPair(K1 k1, K2 k2)
    {
        if (k1 != null && k2 != null) 
        {
            this.first = k1;
            this.second = k2;
        }
        else
        {
            try 
            {
                throw new IllegalArgumentException("Keys can not be null");
            }
            catch (IllegalArgumentException e) 
            {
                throw e;
            }
        }
    }
    public int hashCode()
    {
        // Combines both hashes; for example, hashes 2 and 5 give 2 * 37 + 5 = 79.
        return first.hashCode() * 37 + second.hashCode();
    }
    public boolean equals(Object o)
    {
        // Any KeyPair is accepted whatever its type arguments or subclass, so a ProjectKey equals
        // a plain KeyPair with equal parts.
        if (o instanceof KeyPair<?, ?>)
        {
            @SuppressWarnings("unchecked")
            KeyPair<K1,K2> kp = (KeyPair<K1, K2>) o;
            try
            {
                if (first.equals(kp.first))
                {
                    try
                    {
                        if (second.equals(kp.second))
                            return true;
                    }
                    catch (IllegalArgumentException e)
                    {
                        throw e;
                    }
                }
            }
            catch (IllegalArgumentException e)
            {
                throw e;
            }
        }
        return false;
    }
}
