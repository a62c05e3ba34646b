/*
 * Renames stored resources whose names start with "proxy." and contain a later dot, encoding the
 * part after the prefix and keeping the prefix; it never transforms streams.
 */
package com.quadalin.ci.persistence.local.spi.migration;

import com.quadalin.ci.persistence.spi.local.IRenamingPersistence;
import com.quadalin.ci.persistence.spi.IResourcePersistence;
import com.quadalin.ci.persistence.spi.local.ResourceInfoEncoderDecoder;

import java.io.InputStream;
import java.util.ArrayList;

public class ProxyResourceNameMigrator implements Migrator {

	private static final String PROXY = "proxy.";

	@Override
	public String getPrintableName() {
		return "Proxy Resource Name Migrator";
	}

	@Override
	public void migrateResources(IRenamingPersistence persistence, ResourcePersistenceContext context) {
		// Iterates over a copy so that renames cannot alter the set being walked.
		for (String resource : new ArrayList<String>(persistence.getResources())) {
			if (resource.startsWith(PROXY)) {
				int dotIdx = resource.lastIndexOf(".");
				// Requires the last dot to lie past the prefix: "proxy.a.b" (dot at 7) becomes
				// "proxy." plus the encoded "a.b", while "proxy.abc" (last dot at 5) is skipped.
				if (dotIdx > PROXY.length()) {
					String proxyName = resource.substring(PROXY.length());
					proxyName = ResourceInfoEncoderDecoder.encodeResourceName(proxyName);
					proxyName = PROXY + proxyName;
					persistence.renameResource(resource, proxyName);
				}
			}
		}
	}

	@Override
	public boolean isStreamMigrationNeeded(IResourcePersistence persistence, String streamId,
			ResourcePersistenceContext context) {
		return false;
	}

	@Override
	public InputStream migrateInputStream(IResourcePersistence persistence, InputStream stream, String streamId,
			ResourcePersistenceContext context) {
		return null;
	}

}
