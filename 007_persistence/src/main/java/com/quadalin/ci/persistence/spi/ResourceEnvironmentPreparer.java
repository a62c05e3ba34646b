package com.quadalin.ci.persistence.spi;

/**
 * Make sure the environment is ready to allow the supplied resources be
 * processed (loaded, unloaded, deleted).
 */
public interface ResourceEnvironmentPreparer {
}
