/*
 * Orders query results by one EAttribute: compareValues reads the attribute from each EObject
 * through QueryHelper and ranks the two values, then compare negates the result once for
 * DESCENDING and once more when reversed is set, so DESCENDING plus reversed yields ascending
 * order. Strings compare case-insensitively, empty strings sort after other values, and null or
 * non-Comparable values sort last.
 */
package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryResultComparator;
import com.quadalin.ci.persistence.spi.query.QueryHelper;

import java.util.Locale;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

public class AttributeComparator implements IQueryResultComparator {
  private EAttribute attribute;
  private IQueryParameters.OrderDirection orderDirection;
  private boolean reversed;

  public AttributeComparator(EAttribute orderBy, IQueryParameters.OrderDirection orderDirection) {
    this(orderBy, orderDirection, false);
  }

  public AttributeComparator(EAttribute orderBy, IQueryParameters.OrderDirection orderDirection, boolean inverse) {
    super();
    this.attribute = orderBy;
    // A null direction defaults to ASCENDING.
    this.orderDirection = orderDirection != null ? orderDirection : IQueryParameters.OrderDirection.ASCENDING;
    if (orderBy == null) {
      throw new IllegalArgumentException("orderBy MUST NOT be null!");
    }
    this.reversed = inverse;
  }

  @Override
  public int compare(Object o1, Object o2) {
    int result = compareValues(o1, o2);
    if (this.orderDirection == IQueryParameters.OrderDirection.DESCENDING) {
      result = -result;
    }
    return reversed ? -result : result;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  private int compareValues(Object o1, Object o2) {
    // For an EObject, the rank is 0 for a usable value, 1 for an empty string and 2 for a null or
    // non-Comparable value; ranks are compared first, so "" against "abc" gives 1 - 0 = 1 and the
    // empty string sorts after.
    int order1 = 0, order2 = 0;
    Comparable value1 = null, value2 = null;
    if (o1 instanceof EObject) {
      Object v = QueryHelper.findEAttributeValue((EObject) o1, attribute, null, false);
      if (v instanceof String) {
        // Lower-casing makes "Beta" versus "alpha" compare as "beta" versus "alpha", so alpha
        // comes first.
        value1 = normalize((String) v);
        if (((String) value1).length() == 0)
          order1 = 1;
      } else if (v instanceof Comparable) {
        value1 = (Comparable) v;
      } else
        order1 = 2;
    }
    if (o2 instanceof EObject) {
      Object v = QueryHelper.findEAttributeValue((EObject) o2, attribute, null, false);
      if (v instanceof String) {
        value2 = normalize((String) v);
        if (((String) value2).length() == 0)
          order2 = 1;
      } else if (v instanceof Comparable) {
        value2 = (Comparable) v;
      } else
        order2 = 2;
    }
    if (order1 != order2)
      return order1 - order2;
    else if (order1 == 0 && order1 == order2 && value1 != null)
      return value1.getClass() != value2.getClass()
          ? value1.getClass().getName().compareTo(value2.getClass().getName())
          : value1.compareTo(value2);
    else
      return 0;
  }

  private String normalize(Object v) {
    return ((String) v).toLowerCase(Locale.ENGLISH);
  }

  @Override
  public void setOrderingDirection(IQueryParameters.OrderDirection orderingDirection) {
    this.orderDirection = orderingDirection;
  }

  @Override
  public int getCacheKey() {
    return attribute.getName().hashCode() ^ orderDirection.ordinal() ^ (reversed ? 2 : 1);
  }
}
