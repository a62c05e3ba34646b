/*
 * Carries the JSR-305 rule that parameters are nonnull unless annotated otherwise.
 */
package com.quadalin.ci.persistence.events;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
interface NonnullByDefaultMarker {}
