/*
 * Parser kinds for FeedParserFactory.getParser; only ANDROID_SAX builds a parser.
 */
package com.norrira.util;

public enum ParserType {
	SAX, DOM, ANDROID_SAX, XML_PULL
}
