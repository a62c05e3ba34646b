/*
 * Upgrades project XML text that has no project users element. It inserts one default user element
 * just before the closing project tag. It then points each single-line userParts element that
 * lacks a user attribute at that default user. The stream variant reads the whole input as text
 * and returns the result as UTF-8 bytes. Text that already has a users element, or has no closing
 * tag, is returned unchanged.
 */
package com.quadalin.ci.persistence.local.spi.migration;

import com.quadalin.ci.persistence.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.util.EcoreUtil;

public class PersonalDataMigrator {

	private static final String PROJECT_USERS_START = "<projectUsers";
	/**
	 * Generated once per class load, so every migration in the same run shares this ID.
	 */
	private static final String DEFAULT_USER_XMI_ID = EcoreUtil.generateUUID();
	private static final String DEFAULT_USER = "<projectUsers xmi:id=\"" + DEFAULT_USER_XMI_ID + "\" userId=\""
	        + "default" + "\"/>";
	private static final String PROJECT_END = "</project:Project>";
	private static final String USER_REF_START = "user=\"";
	private static final String SECTION_REF_START = "sections=\"";
	private static final String DEFAULT_USER_REF = " user=\"" + DEFAULT_USER_XMI_ID + "\" ";

	public static InputStream migrate(InputStream in) throws IOException {
		StringBuilder text = FileUtil.readText(in);
		CharSequence migratedText = migrate(text);
		byte[] bytes = migratedText.toString().getBytes("UTF-8");
		return new ByteArrayInputStream(bytes);
	}

	public static CharSequence migrate(StringBuilder projFileContent) {
		if (projFileContent.indexOf(PROJECT_USERS_START) == -1) {
			int projectEndPos = projFileContent.indexOf(PROJECT_END);
			if (projectEndPos != -1) {
				projFileContent.insert(projectEndPos, DEFAULT_USER);

				StringBuffer sb = new StringBuffer();
				int pos = 0;
				// The lazy match stops at the first "/>", and because dot excludes line breaks
				// only elements on one line match.
				Matcher matcher = Pattern.compile("<userParts.*?/>").matcher(projFileContent);
				while (matcher.find()) {
					String originalUserPart = matcher.group();
					String oldUserPart = originalUserPart;
					int userRef = oldUserPart.indexOf(USER_REF_START);
					if (userRef == -1) {
						int sectionRef = oldUserPart.indexOf(SECTION_REF_START);
						if (sectionRef == -1) {
							pos = oldUserPart.length() - 2;
						} else {
							pos = sectionRef;
						}
						if (pos > -1) {
							// With sections, the space before sections=" is dropped: <userParts
							// sections="a"/> becomes <userParts user="ID" sections="a"/>; without
							// it, <userParts/> splits before "/>" into <userParts user="ID" />.
							String before = oldUserPart.substring(0, sectionRef == -1 ? pos : pos - 1);
							String after = oldUserPart.substring(pos);
							String newUserPart = before + DEFAULT_USER_REF + after;
							matcher.appendReplacement(sb, newUserPart);
						}
					}
				}
				// Copies the rest of the text, including userParts elements that already had a
				// user and were left as they were.
				matcher.appendTail(sb);
				return sb;
			}
		}
		return projFileContent;
	}
}
