package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.spi.ResourceInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourceInfoEncoderDecoder implements IResourceInfoEncoder, IResourceInfoDecoder
{

	public static final char		NAMESPACE_SEPARATOR	= '.';

	public static final char		PERSONAL_SEPARATOR	= '-';

	private static final String	PERSONAL_STREAM_PREFIX	= "personal" + PERSONAL_SEPARATOR;

	public ResourceInfoEncoderDecoder()
	{
		super();
	}

	/**
	 * Creates the stream ID for the passed resource information. The rules of
	 * the generation are:
	 * <ul>
	 * <li>
	 * The namespace and the resource name are encoded using the method
	 * <code>encodeNamespace(String namespace)</code> and
	 * <code>encodeResourceName(String resourceName)</code> respectively
	 * <li>
	 * The resulting stream ID is the encoded namespace followed by the
	 * {@link #NAMESPACE_SEPARATOR} character, followed by the resource name.
	 * 
	 * <li>If the userId is not null, then the {@link #PERSONAL_STREAM_PREFIX}
	 * is added in front of the stream ID.
	 * </ul>
	 * 
	 * @see #encodeNamespace(String)
	 * @see #encodeResourceName(String)
	 */
	public String getStreamId(ResourceInfo resourceInfo)
	{
		String namespace = resourceInfo.getNamespace();
		String resourceName = resourceInfo.getResourceName();
		String userId = resourceInfo.getUserId();
		String nativeNamespace = encodeNamespace(namespace);
		String nativeResourceName = encodeResourceName(resourceName);
		// Dots in the resource name are encoded as $d but dots in the namespace are not, so the
		// last '.' is always this separator. Example: namespace "a.b" and resource "x.y" give
		// "a.b.x$dy".
		String streamId = nativeNamespace + NAMESPACE_SEPARATOR + nativeResourceName;
		// Only whether userId is null is recorded; the userId's value is not part of the stream
		// ID, so "u1" and "u2" give the same ID.
		if (null != userId)
			streamId = PERSONAL_STREAM_PREFIX + streamId;
		return streamId;
	}

	/**
	 * Decodes the raw stream ID into a {@link ResourceInfo}. The rules for
	 * decoding are:
	 * <ul>
	 * <li>If the passed stream ID is null, null is returned
	 * <li>If the passed String begins with the prefix
	 * {@link #PERSONAL_STREAM_PREFIX}, the prefix is skipped and the userId is
	 * set to "default".
	 * <li>The part before the last {@link #NAMESPACE_SEPARATOR} character is
	 * the namespace, the part after it is the resource name. If either part is
	 * empty, null is returned.
	 * <li>The namespace as well the resource name are decoded
	 * </ul>
	 * 
	 * @see #decodeNamespace(String)
	 * @see #decodeResourceName(String)
	 */
	public ResourceInfo getResourceInfo(String streamId)
	{
		String namespace, resourceName;
		String userId = null;
		if (streamId == null)
			return null;
		if (streamId.startsWith(PERSONAL_STREAM_PREFIX))
		{
			// The stream ID carries no user value, so any personal stream decodes to this fixed
			// userId.
			userId = "default";
			// Drops the "personal-" prefix.
			streamId = streamId.substring(PERSONAL_STREAM_PREFIX.length());
		}
		int sep = streamId.lastIndexOf(NAMESPACE_SEPARATOR);
		// sep == -1 means there is no separator, and sep == 0 means the namespace is empty. sep at
		// the last index means the resource name is empty. So "abc", ".x" and "a." all give null.
		if (sep <= 0 || sep >= streamId.length() - 1)
			return null;
		namespace = decodeNamespace(streamId.substring(0, sep));
		resourceName = decodeResourceName(streamId.substring(sep + 1));
		return new ResourceInfo(userId, namespace, resourceName);
	}

	/**
	 * "$$" is the first alternative and matching runs left to right, so an escaped dollar is
	 * consumed before it can pair with the next letter. Example: "$$d" decodes to "$d", not to "$"
	 * followed by a separator.
	 */
	private static final Pattern	encodePattern	= Pattern.compile("(\\$\\$)|(\\$d)|(\\$h)");

	/**
	 * Encodes namespace string so that it can be written to the stream name:
	 * <code>$</code> is replaced by <code>$$</code> and <code>-</code> by
	 * <code>$h</code>.
	 * 
	 * @param namespace
	 *            String representing the raw namespace
	 * @return String represending encoded namespace
	 * @see #decodeNamespace(String)
	 */
	public static String encodeNamespace(String namespace)
	{
		namespace = namespace.replaceAll("[$]", "\\$\\$");
		namespace = namespace.replaceAll(String.valueOf(PERSONAL_SEPARATOR), "\\$h");
		// '$' is doubled before '-' becomes "$h"; in the reverse order the new "$h" would be
		// doubled to "$$h". Example: "a-$" gives "a$h$$".
		return namespace;
	}

	/**
	 * Decodes the namespace to the original form. This should be inverse to the
	 * {@link #encodeNamespace(String)} method.
	 * 
	 * @param encodedNamespace
	 *            String representing the encoded namespace
	 * @return String representing the <b>decoded</b> namespace that is
	 *         obtained using the provided encoded text
	 * @see #encodeNamespace(String)
	 */
	public static String decodeNamespace(String encodedNamespace)
	{
		StringBuffer sb = new StringBuffer();
		Matcher m = encodePattern.matcher(encodedNamespace);
		while (m.find())
		{
			// In a namespace only $h has a meaning; every other match becomes a single '$'.
			if (m.group().equals("$h"))
				m.appendReplacement(sb, String.valueOf(PERSONAL_SEPARATOR));
			else
				m.appendReplacement(sb, "\\$");
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Encodes the resource name so that it can be used as a name of the file
	 * entry in ZIP file.
	 * <p>
	 * <b>Encoding: </b> The following will be replaced:
	 * <ul>
	 * <li>
	 * <code>$</code> will be replaced by <code>$$</code>
	 * <li>
	 * <code>.</code> will be replaced by <code>$d</code>
	 * <li>
	 * <code>-</code> will be replaced by <code>$h</code>
	 * </ul>
	 * 
	 * @param resourceName
	 *            String representing the raw resource name
	 * @return String representing the encoded name of the resource
	 * @see #decodeResourceName(String)
	 */
	public static String encodeResourceName(String resourceName)
	{
		StringBuilder sb = new StringBuilder(resourceName);
		int len = sb.length();
		for (int i = 0; i < len; i++)
		{
			char ch = sb.charAt(i);
			if (ch == '$')
			{
				sb.replace(i, i + 1, "$$");
				i++;
				len++;
			}
			else if (ch == '.')
			{
				sb.replace(i, i + 1, "$d");
				i++;
				len++;
			}
			else if (ch == PERSONAL_SEPARATOR)
			{
				sb.replace(i, i + 1, "$h");
				i++;
				len++;
			}
		}
		return sb.toString();
	}

	/**
	 * Decodes the resource name to the original form. This should be inverse to
	 * the {@link #encodeResourceName(String)} method.
	 * 
	 * @param encodedResource
	 *            String representing the encoded resource name
	 * @return String representing the <b>decoded</b> resource name that is
	 *         obtained using the provided encoded text
	 * @see #encodeResourceName(String)
	 */
	public static String decodeResourceName(String encodedResource)
	{
		StringBuffer sb = new StringBuffer();
		Matcher m = encodePattern.matcher(encodedResource);
		while (m.find())
		{
			String group = m.group();
			if (group.equals("$d"))
				m.appendReplacement(sb, String.valueOf(NAMESPACE_SEPARATOR));
			else if (group.equals("$h"))
				m.appendReplacement(sb, String.valueOf(PERSONAL_SEPARATOR));
			else
				m.appendReplacement(sb, "\\$");
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
