package com.quadalin.ci.persistence.spi.decomposition;

/**
 * Distinguishes user-made attachments from ones created by model changes.
 */
public enum AttachmentType {
	/**
	 * Attachment was set manually by User via UI
	 */
	MANUAL,

	/**
	 * Attachment was set automatically by model
	 * manipulation.
	 * 
	 */
	AUTOMATIC
}
