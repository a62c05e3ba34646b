package com.quadalin.ci.persistence.local.spi.binary;

import java.util.UUID;

public class StreamIdentityFactory {
    public static final String PREFIX = "BINARY-";
    
    /**
     * The ID is the prefix followed by a random UUID string, which gives 7 + 36 = 43 characters.
     */
    public static String generateStreamContentID() {
        return PREFIX + UUID.randomUUID();
    }

    /**
     * Helper method that verifies that the given string is a stream content ID.
     */
    public static boolean isStreamContentID(String streamContentID) {
        // Null or unprefixed strings are rejected. Only the prefix is checked, not the UUID part.
        if (streamContentID != null && streamContentID.startsWith(PREFIX)) {
            return true;
        }
        return false;
    }
}
