/*
 * Reads a whole stream as UTF-8 text and removes every properties="..." and options="..."
 * attribute. It returns the result as a new UTF-8 stream. Line endings become "\n" and a final
 * newline is always added.
 */
package com.quadalin.ci.persistence.local.spi.migration;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class EMapMigrator
{
	/**
	 * The reluctant match stops at the first closing quote, and '.' does not cross lines. For
	 * example, a options="x" b="y" becomes a  b="y", keeping the space before it.
	 */
	private static final Pattern optionsRegex = Pattern.compile("options=\".*?\"");
	private static final Pattern propertiesRegex = Pattern.compile("properties=\".*?\"");

	public static InputStream migrate(InputStream is) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

		StringBuffer sb = new StringBuffer();
		String line = null;
		while ((line = reader.readLine()) != null)
		{
			sb.append(line);
			sb.append("\n");
		}
		// Closes the stream passed in, so callers get only the returned stream back.
		reader.close();

		// strip the properties and options attributes
		String replacement = sb.toString();
		replacement = propertiesRegex.matcher(replacement).replaceAll("");
		replacement = optionsRegex.matcher(replacement).replaceAll("");
		return new ByteArrayInputStream(replacement.getBytes("UTF-8"));
	}

	public static void main(String[] args) throws IOException
	{
	}
}
