/*
 * Access-mode contributor that always reports read-only and returns the reason given to its
 * constructor unchanged.
 */
package com.quadalin.ci.persistence.spi;

public class ReadOnlyModeContributor implements IProjectAccessModeContributor {

	private final String reason;

	public ReadOnlyModeContributor(String reason) {
		this.reason = reason;
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public String getReason() {
		return this.reason;
	}

}
