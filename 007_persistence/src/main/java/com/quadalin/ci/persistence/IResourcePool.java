/*
 * A store of named resources read and written as streams; reading an absent name may return null.
 */
package com.quadalin.ci.persistence;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import javax.annotation.CheckForNull;

public interface IResourcePool {
	@CheckForNull
	InputStream getResourceAsInputStream(String name);
	OutputStream getResourceAsOutputStream(String name);
	boolean deleteResource(String name);
	boolean isResourcePresent(String name);
	Set<String> getResources();
}
