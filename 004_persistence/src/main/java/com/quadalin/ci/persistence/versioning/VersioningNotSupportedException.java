package com.quadalin.ci.persistence.versioning;

/**
 * This exception should be thrown when versioning services are not supported (not present).
 */
public class VersioningNotSupportedException extends UnsupportedOperationException {

}
