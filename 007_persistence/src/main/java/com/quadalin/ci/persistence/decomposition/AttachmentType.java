/*
 * Distinguishes an attachment made manually from one made automatically.
 */
package com.quadalin.ci.persistence.decomposition;

public enum AttachmentType {

    MANUAL,

    AUTOMATIC

}
