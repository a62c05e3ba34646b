package com.quadalin.ci.persistence.options;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Marker interface whose parameters are non-null by default.
 */
@ParametersAreNonnullByDefault
interface NonNullMarker
{

}
