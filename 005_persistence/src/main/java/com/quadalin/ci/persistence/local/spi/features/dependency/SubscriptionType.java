package com.quadalin.ci.persistence.local.spi.features.dependency;

/**
 * 
 * Ways of subscription to project dependencies.
 *
 */
public enum SubscriptionType
{
	/**
	 * It allows to get attach and detach project notifications if a project is saved.
	 */
	PROJECT_SAVE
}
