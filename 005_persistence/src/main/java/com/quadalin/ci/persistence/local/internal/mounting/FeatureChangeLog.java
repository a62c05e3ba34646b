/*
 * Keeps an ordered list of FeatureChange records in a ComplexOperationContext under a key built
 * from this class name, so all code sharing that context appends to one log.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import com.quadalin.ci.persistence.spi.ComplexOperationContext;

import java.util.ArrayList;
import java.util.List;

public class FeatureChangeLog
{
	private static final String KEY = FeatureChangeLog.class.getName();

	private List<FeatureChange> changes = new ArrayList<FeatureChange>();

	/**
	 * Returns null if no log is stored and create is false; with create true, the first call
	 * stores a new log and later calls return the same one.
	 */
	public static FeatureChangeLog forContext(ComplexOperationContext context,
	        boolean create)
	{
		FeatureChangeLog result = (FeatureChangeLog) context.get(KEY);
		if (result == null && create)
		{
			result = new FeatureChangeLog();
			context.set(KEY, result);
		}

		return result;
	}

	public void addChange(FeatureChange event)
	{
		changes.add(event);
	}

	public List<FeatureChange> getChanges()
	{
		return changes;
	}
}
