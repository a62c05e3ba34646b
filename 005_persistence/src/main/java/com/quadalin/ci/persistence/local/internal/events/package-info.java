@ParametersAreNonnullByDefault
package com.quadalin.ci.persistence.local.internal.events;

import javax.annotation.ParametersAreNonnullByDefault;
