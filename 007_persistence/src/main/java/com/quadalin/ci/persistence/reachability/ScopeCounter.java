package com.quadalin.ci.persistence.reachability;

/**
 * 
 * Helper class. Used to track whether we are in scope that we have to cleanup.
 *
 */
public class ScopeCounter
{
    private int depth;
    private boolean entered;
    private boolean exited;

    public ScopeCounter()
    {
    }

    /**
     * Enter a new scope.
     */
    public void enter()
    {
        entered = true;
        exited = false;
        depth++;
    }

    /**
     * Exit the current scope and mark it as exited.
     */
    public void exit()
    {
        exited = true;
        depth--;

        // More exits than enters is a caller bug and fails fast with an Error.
        if (depth < 0)
        {
            throw new Error("Programming error");
        }
    }

    /**
     * Exits if we are currently in a non-exited scope. If we are not in a scope
     * at all or we are in an exited scope, nothing happens.
     * 
     */
    public void exitIfOpen()
    {
        // Decrements only when the last state change was enter(). After exit() this does nothing
        // until the next enter().
        if (entered && !exited)
        {
            exited = true;
            depth--;

            if (depth < 0)
            {
                throw new Error("Programming error");
            }
        }
    }

    public int getDepth()
    {
        return depth;
    }
}
