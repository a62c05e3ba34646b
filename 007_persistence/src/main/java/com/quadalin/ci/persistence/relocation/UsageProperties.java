/*
 * Stores two lists of project ids, source project ids and unresolved usages, in a string property
 * map as one comma-separated value per key, for example "p1,p2". Appends concatenate onto the
 * existing value, and reads split it and drop empty segments. Each operation has an overload for
 * java.util.Map and one for EMF's EMap, repeating the same logic, since EMap is an EList of
 * entries rather than a java.util.Map.
 */
package com.quadalin.ci.persistence.relocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EMap;

public class UsageProperties {

	static final String SOURCE_PROJECT_ID_KEY= "SOURCE_PROJECT_ID";
	static final String UNRESOLVED_USAGES_KEY= "UNRESOLVED_USAGES";

	public static void addSourceProjectId( String id, Map<String, String> properties) {
		appendValue( SOURCE_PROJECT_ID_KEY, id, properties);
	}
	
	public static void addSourceProjectId( String id, EMap<String, String> properties) {
		appendValue( SOURCE_PROJECT_ID_KEY, id, properties);
	}

	public static List<String> getSourceProjectIds( Map<String, String> properties) {
		return parseList( SOURCE_PROJECT_ID_KEY, properties);
	}
	
	public static void addUnresolvedUsage( String id, EMap<String, String> properties) {
		appendValue( UNRESOLVED_USAGES_KEY, id, properties);
	}
	
	/**
	 * Removes only the first occurrence, then rewrites the key from the remaining ids; example
	 * "a,b,a" minus "a" becomes "b,a". If nothing remains, the key stays absent, and an absent key
	 * yields an immutable empty list whose remove changes nothing.
	 */
	public static void removeUnresolvedUsage( String id, EMap<String, String> properties) {
		List<String> list = getUnresolvedUsagesFromEMap(properties);
		list.remove(id);
		
		// list now contains remaining unresolved usages. replace old property value with one
		clearUnresolvedUsages( properties);
		for( String u : list) {
			appendValue( UNRESOLVED_USAGES_KEY, u, properties);
		}
		
	}
	
	public static List<String> getUnresolvedUsages(Map<String, String> properties) {
		return parseList( UNRESOLVED_USAGES_KEY, properties);
	}

	public static List<String> getUnresolvedUsagesFromEMap(
			EMap<String, String> properties) {
		return parseListFromEMap(UNRESOLVED_USAGES_KEY, properties);
	}
	
	public static void clearUnresolvedUsages( EMap<String, String> properties) {
		properties.removeKey(UNRESOLVED_USAGES_KEY );
	}
	
	private static void appendValue( String key, String value, EMap<String, String> properties) {
		String v = properties.get(key);
		
		// An empty existing value counts as absent, so appending "p1" gives "p1" rather than
		// ",p1".
		if ( v == null || v.isEmpty()) {
			v = value;
		} else {
			v += "," + value;
		}
		
		properties.put( key, v);
	}
	
	private static void appendValue( String key, String value, Map<String, String> properties) {
		String v = properties.get(key);
		
		if ( v == null || v.isEmpty()) {
			v = value;
		} else {
			v += "," + value;
		}
		
		properties.put( key, v);
	}

	/**
	 * Empty segments are dropped, so "a,,b" reads as [a, b]; an absent or empty value gives an
	 * immutable empty list that callers must not add to.
	 */
	private static List<String> parseList( String key, Map<String, String> properties) {
		List<String> result = Collections.emptyList();
		
		String v = properties.get(key);
		
		if ( v != null && !v.isEmpty()) {
			result = new ArrayList<String>();
			
			for( String e : v.split(",")) {
				if ( !e.isEmpty()) result.add( e);
			}
		} 
		
		return result;
	}
	
	private static List<String> parseListFromEMap( String key, EMap<String, String> properties) {
		List<String> result = Collections.emptyList();
		
		String v = properties.get(key);
		
		if ( v != null && !v.isEmpty()) {
			result = new ArrayList<String>();
			
			for( String e : v.split(",")) {
				if ( !e.isEmpty()) result.add( e);
			}
		} 
		
		return result;
	}
}
