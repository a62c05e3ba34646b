/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com.quadalin.ci.persistence.local.sharing;

import javax.annotation.ParametersAreNonnullByDefault;
