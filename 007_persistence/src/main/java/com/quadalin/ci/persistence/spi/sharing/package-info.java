/**
 * Makes every parameter in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com.quadalin.ci.persistence.spi.sharing;

import javax.annotation.ParametersAreNonnullByDefault;
