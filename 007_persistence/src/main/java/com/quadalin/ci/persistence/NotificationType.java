/*
 * Says whether a lifecycle notification comes before or after its operation.
 */
package com.quadalin.ci.persistence;

public enum NotificationType {
	PRE,POST
}
