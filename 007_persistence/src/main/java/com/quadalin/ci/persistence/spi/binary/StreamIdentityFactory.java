package com.quadalin.ci.persistence.spi.binary;

import java.util.UUID;

/**
 * Factory for generating unique IDs for binary files.
 */
public class StreamIdentityFactory
{

    public static final String PREFIX = "BINARY-";

    /**
     * Generates and returns unique stream content ID.
     */
    public static String generateStreamContentID()
    {
        return PREFIX + UUID.randomUUID();
    }

    /**
     * True only for non-null IDs that begin with PREFIX, as generated above.
     */
    public static boolean isStreamContentID(String streamID)
    {
        if (streamID != null && streamID.startsWith(PREFIX))
        {
            return true;
        }
        return false;
    }
}
