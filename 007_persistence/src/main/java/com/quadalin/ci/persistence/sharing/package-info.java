/**
 * Marks every method parameter in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package com.quadalin.ci.persistence.sharing;

import javax.annotation.ParametersAreNonnullByDefault;
