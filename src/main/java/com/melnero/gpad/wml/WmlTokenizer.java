package com.melnero.gpad.wml;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Splits WML text into tokens for WmlLoader: each "<...>" tag and each run of text between tags,
 * in document order. toTags turns the tag tokens into WmlTag objects and decodes the character
 * entities of the text runs.
 */
final class WmlTokenizer {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	static Vector tokenize(Reader reader) {
		Vector tokens = new Vector();
		StringBuilder current = new StringBuilder();
		try {
			int c;
			while ((c = reader.read()) != -1) {
				if (c == '<') {
					addText(tokens, current);
					current.append('<');
				} else if (c == '>' && current.length() > 0 && current.charAt(0) == '<') {
					current.append('>');
					tokens.addElement(current.toString());
					current.setLength(0);
				} else {
					current.append((char) c);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		addText(tokens, current);
		return tokens;
	}

	/** Text runs keep their words with white space folded to single spaces; blank runs are dropped. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void addText(Vector tokens, StringBuilder current) {
		String text = current.toString().replaceAll("\\s+", " ").trim();
		if (text.length() > 0) {
			tokens.addElement(text);
		}
		current.setLength(0);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	static Vector toTags(Vector tokens) {
		Vector nodes = new Vector();
		for (int i = 0; i < tokens.size(); i++) {
			String token = (String) tokens.elementAt(i);
			if (token.startsWith("<") && token.endsWith(">") && token.length() > 2) {
				nodes.addElement(new WmlTag(token));
			} else {
				nodes.addElement(decodeEntities(token));
			}
		}
		return nodes;
	}

	private static String decodeEntities(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
	}
}
