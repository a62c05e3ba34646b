package com.quadalin.ci.persistence.local.spi.proxy;

/**
 * <em>Service Provider interface:</em> Marks the implementation support of the proxy service by saving <em>in addition</em>
 * any controlled element into a separate resource whenever proxy is not restored.<br>
 * Separate resources allow users to mount project onto an element within master project and then change not involved
 * elements of master project.
 * 
 */
public interface AdditionalSnapshotObjectSupport
{
    // tagging interface
}
