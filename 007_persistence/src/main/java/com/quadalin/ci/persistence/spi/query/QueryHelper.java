/*
 * Static helpers for the query layer: reading an attribute value from an object or its contained
 * objects, building attribute comparators, creating the bounded, access-ordered map that
 * QueryCache keeps query results in, and building that map's keys. A key without prepared values
 * is the parameters object itself; otherwise a private pair class compares the parameters and the
 * values by content.
 */
package com.quadalin.ci.persistence.spi.query;

import com.quadalin.ci.persistence.filter.AttributeComparator;
import com.quadalin.ci.persistence.query.IQueryConfigurableFilter;
import com.quadalin.ci.persistence.query.IQueryFilter;
import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryResultComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

public class QueryHelper {

   private QueryHelper() {
      // Private hidden constructor, no instances wanted
   }

   /**
    * With deep false, eGet is tried directly and an IllegalArgumentException yields null. With
    * deep true, an object whose class has the attribute returns its value, even null, without
    * searching further. Otherwise its contained objects are searched depth-first, visitedObjs
    * keeps any object from being searched twice, and the first non-null value found is returned.
    */
   public static Object findEAttributeValue( EObject eObject, EAttribute attribute, List<EObject> visitedObjs, boolean deep) {
      if( ! deep || eObject.eClass().getEAllAttributes().contains(attribute) ) {
         try {
            return eObject.eGet(attribute);
         } catch(IllegalArgumentException ae) {
            if( deep ) {
               throw ae;
            } else {
               // shallow search fails intentionally
               return null;
            }
         }
      }

      // deep search: look through contained objects not visited yet
      if( visitedObjs == null ) {
         visitedObjs = new ArrayList<EObject>();
      }
      visitedObjs.add(eObject);
      for( Object child : eObject.eContents() ) {
         if( child instanceof EObject && ! visitedObjs.contains(child) ) {
            Object value = findEAttributeValue((EObject) child, attribute, visitedObjs, deep);
            if( value != null ) {
               return value;
            }
         }
      }
      return null;
   }

   public static IQueryResultComparator getResultComparator( EAttribute attribute, IQueryParameters.OrderDirection orderDirection )
   {
      return new AttributeComparator(attribute, orderDirection);
   }

   public static Comparator<Object> getReversedResultComparator( EAttribute attribute, IQueryParameters.OrderDirection orderDirection )
   {
      return new AttributeComparator(attribute, orderDirection, true);
   }

   /**
    * With access order true, each get moves its entry to the end, and after each insert the least
    * recently used entry is dropped once size exceeds maxSize; for maxSize 1024, the 1025th
    * distinct key evicts one entry.
    */
   public static <P,T> LinkedHashMap<P,T> createLinkedHashMapForCache(final int maxSize) {
      return new LinkedHashMap<P,T>(16, 0.75F, true) {

         private static final long serialVersionUID = -1090876478182884956L;

         @Override
        protected boolean removeEldestEntry( java.util.Map.Entry<P,T> eldest) {
            if ( size() > maxSize ) {
               return true;
            } else {
               return false;
            }
        }
      };
   }

   /**
    * Concatenates the strings in order, so a, b, c gives abc; null or no arguments give null.
    */
   public static String combineStrings(String... strings) {
      if ( strings == null || strings.length == 0) {
         return null;
      }

      StringBuilder sb = new StringBuilder( strings[0] );
      for ( int i = 1; i < strings.length; i++ ) {
         sb.append(strings[i]);
      }

      return sb.toString();
   }

   /**
    * An empty values array keys the entry by the parameters alone; otherwise the key depends on
    * both, so equal parameters with different prepared values get separate entries.
    */
   public static Object createCacheByQueryKey(IQueryParameters parameters, String[] values ) {
      if ( values.length == 0 ) {
         return parameters;
      } else {
         return new ParametersValuesPair(parameters, values);
      }
   }

   /**
    * When returned attributes are given and the filter is configurable, the pattern is the element
    * at that filter's prepared position; otherwise it is the filter's own pattern.
    */
   public static String fetchAttributePattern(String[] returnedAttributes, IQueryFilter filter) {
      final String pattern;

      if( returnedAttributes.length == 0 ) {
         pattern = filter.getPattern();
      } else {
         if(filter instanceof IQueryConfigurableFilter) {
            pattern = returnedAttributes[((IQueryConfigurableFilter) filter).getPreparedPosition()];
         } else {
            pattern = filter.getPattern();
         }
      }

      return pattern;
   }

   private static class ParametersValuesPair {
      private final IQueryParameters              queryParams;
      private final String[] configurableFilterRuleValues;

      public ParametersValuesPair(IQueryParameters queryParams, String[] configurableFilterRuleValues)
      {
         this.queryParams = queryParams;
         this.configurableFilterRuleValues = configurableFilterRuleValues;
      }

      @Override
      public int hashCode() {
         // Arrays.hashCode and Arrays.equals compare the values by content, so two distinct arrays
         // holding the same strings give equal keys.
         return this.queryParams.hashCode() ^ Arrays.hashCode(this.configurableFilterRuleValues);
      }

      @Override
      public boolean equals( Object obj ) {
         if( ! (obj instanceof ParametersValuesPair) ) {
            return false;
         }

         ParametersValuesPair other = (ParametersValuesPair) obj;
         if( this.queryParams.equals(other.queryParams) &&
             Arrays.equals(this.configurableFilterRuleValues, other.configurableFilterRuleValues)) {
            return true;
         }

         return false;
      }
   }

}
