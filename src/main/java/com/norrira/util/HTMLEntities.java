package com.norrira.util;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Decodes the named and numeric HTML entities of feed text.
 */
public class HTMLEntities {

	public static String unhtmlentities(String str) {
		return StringEscapeUtils.unescapeHtml4(str);
	}
}
