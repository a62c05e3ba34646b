/*
 * Reads the stream as UTF-8 line by line, deletes all options="…" and properties="…" attribute
 * text, and returns the result as UTF-8 bytes. Line endings become "\n", and a trailing newline is
 * always added.
 */
package com.quadalin.ci.persistence.spi.local.migration;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class EMapMigrator {

  /**
   * The reluctant match stops at the first closing quote, and because dot does not match line
   * breaks, a value is never matched across lines.
   */
  private static final Pattern optionsRegex = Pattern.compile("options=\".*?\"");
  private static final Pattern propertiesRegex = Pattern.compile("properties=\".*?\"");

  public static void main(String[] args) throws IOException {
  }

  public static InputStream migrate(InputStream in) throws IOException {
    BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
    StringBuffer buff = new StringBuffer();
    String line;
    while ((line = r.readLine()) != null) {
      buff.append(line);
      buff.append("\n");
    }

    r.close();

    line = buff.toString();
    // Only the attribute text is removed, so the whitespace before it remains.
    line = propertiesRegex.matcher(line).replaceAll("");
    line = optionsRegex.matcher(line).replaceAll("");

    return new ByteArrayInputStream(line.getBytes("UTF-8"));
  }
}
