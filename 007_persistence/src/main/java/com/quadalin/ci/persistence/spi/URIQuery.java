/*
 * Reads and writes a URI query as an ordered string map. parse splits the text on "&", takes the
 * last "=" of each entry as the separator and decodes the key and value separately. toString
 * percent-encodes each part through EMF and then escapes "_", "&" and "=" as "_u", "_a" and "_e",
 * so a literal separator inside a key or value survives the round trip.
 */
package com.quadalin.ci.persistence.spi;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.emf.common.util.URI;

public class URIQuery implements Iterable<Map.Entry<String, String>> {

	private static final String ENTRY_SEPARATOR = "&";
	private static final String VALUE_SEPARATOR = "=";

	private static final String ESCAPE = "_";
	private static final String ENTRY_SEPARATOR_ESCAPE = ESCAPE + "a";
	private static final String VALUE_SEPARATOR_ESCAPE = ESCAPE + "e";
	private static final String ESCAPE_ESCAPE = ESCAPE + "u";

	/**
	 * Insertion order is kept, so toString writes entries in parse or put order; putting an
	 * existing key again keeps its first position.
	 */
	private Map<String, String> qmap = new LinkedHashMap<String, String>();

	public static URIQuery parse(URI projectURI) {
		// A URI without a query yields an empty map.
		return parse(projectURI.hasQuery() ? projectURI.query() : "");
	}

	public static URIQuery parse(String q) {
		URIQuery result = new URIQuery();
		StringTokenizer entries = new StringTokenizer(q, ENTRY_SEPARATOR);
		while (entries.hasMoreTokens()) {
			String subQuery = entries.nextToken();
			if (subQuery.length() > 0) {
				// Example: "a=b=c" gives key "a=b" and value "c".
				int separatorPosition = subQuery.lastIndexOf(VALUE_SEPARATOR); 
				if (separatorPosition >= 0) {
					String key = subQuery.substring(0, separatorPosition);
					// Example: "k=" gives value "", so it stores the same entry as a bare "k".
					String value = separatorPosition < subQuery.length() ? subQuery.substring(separatorPosition + +1) : "";
					// An entry such as "=v" has an empty key and is dropped.
					if (key.length() > 0) {
						result.put(decode(key), decode(value));
					}
				} else {
					result.put(decode(subQuery), "");
				}
			}
		}
		return result;
	}
	
	public String get(String key) {
		return qmap.get(key);
	}

	public String remove(String key) {
		return qmap.remove(key);
	}

	/**
	 * Rejects a null key or value and an empty key with IllegalArgumentException; an empty value
	 * is allowed and marks a key without a value.
	 */
	public void put(String key, String value) {
		if (key == null || value == null) {
			throw new IllegalArgumentException();
		}
		if (key.length() == 0) {
			throw new IllegalArgumentException();
		}
		qmap.put(key, value);
	}

	@Override
	public Iterator<Map.Entry<String, String>> iterator() {
		return qmap.entrySet().iterator();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		boolean firstEntry = true;
		for (Map.Entry<String, String> entry : this) {
			if (firstEntry) {
				firstEntry = false;
			} else {
				sb.append(ENTRY_SEPARATOR);
			}
			sb.append(encode(entry.getKey()));
			// An empty value writes the key alone, matching how parse reads "k" as the key k with
			// value "".
			if (entry.getValue() != null && !entry.getValue().isEmpty()) {
				sb.append(VALUE_SEPARATOR);
				sb.append(encode(entry.getValue()));
			}
		}
		return sb.toString();
	}

	public String toAppendString() {
		String result = toString();
		// Gives null rather than "" when the map is empty.
		return result.length() > 0 ? result : null;
	}

	private static String encode(String query) {
		if (query == null || query.isEmpty()) {
			return query;
		}
		// encodeQuery leaves '=' and '&' unescaped, so they are escaped here
		query = URI.encodeQuery(query, false);
		// "_" is escaped first so that the underscores introduced on the next two lines are not
		// doubled; example: "a_b&c" becomes "a_ub&c" and then "a_ub_ac".
		query = query.replace(ESCAPE,ESCAPE_ESCAPE);
		query = query.replace(ENTRY_SEPARATOR, ENTRY_SEPARATOR_ESCAPE);
		query = query.replace(VALUE_SEPARATOR, VALUE_SEPARATOR_ESCAPE);
		return query;
	}

	private static String decode(String query) {
		if (query == null || query.isEmpty()) {
			return query;
		}
		// NOTE parsing and decoding cannot be combined. E.g. consider key=%26
		query = query.replace(VALUE_SEPARATOR_ESCAPE, VALUE_SEPARATOR);
		query = query.replace(ENTRY_SEPARATOR_ESCAPE, ENTRY_SEPARATOR);
		query = query.replace(ESCAPE_ESCAPE, ESCAPE);
		query = URI.decode(query);
		return query;
	}
}
