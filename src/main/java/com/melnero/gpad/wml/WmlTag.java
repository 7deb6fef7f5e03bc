/*
 * Parses one markup token into a name, a kind and an attribute table. A string wrapped in angle
 * brackets is an end tag if it has a leading slash, an empty tag if it has a trailing slash, and a
 * start tag otherwise. Anything else becomes a text item of kind 0, named by the whole string.
 */
package com.melnero.gpad.wml;

import java.util.Enumeration;
import java.util.Hashtable;

public final class WmlTag 
{
	private String tagName = "";// 标签名
	private Hashtable attributes = null;// 属性表
	private int kind = 0;//0=text,1=startTag,2=endTag,3=emptyTag
	private String source;

	public WmlTag() {
		
	}
	
	/**
	 * seq must be non-empty, and so must its inside when it is bracketed. For <go href="a.wml"
	 * method=post/>, the kind is 3, the name is go, and the attributes are href=a.wml and
	 * method=post.
	 */
	public WmlTag(String seq) 
	{
		this();
		source = seq;
		if((seq.charAt(0) == '<') && (seq.charAt(seq.length() - 1) == '>'))
		{
			seq = seq.substring(1, seq.length() - 1);
			if(seq.charAt(0) == '/')
			{
				seq = seq.substring(1).trim();
				kind=2;
			}
			else if (seq.charAt(seq.length() - 1) == '/')
			{
				seq = seq.substring(0, seq.length() - 1).trim();
				kind=3;
			}
			else
			{
				seq = seq.trim();
				kind=1;
			}
			int i = seq.indexOf(' ');
			if (i >= 0) {
				String listString = seq.substring(i + 1).trim();
				attributes = new Hashtable();

				// Reads key=value pairs until no '=' remains. A quoted value ends at the next
				// matching quote, an unquoted one at the next space.
				do {
					int j = listString.indexOf('=');
					if (j < 0) {
						break;
					}
					String key = listString.substring(0, j).trim();
					String tmpString = listString.substring(j + 1).trim();
					String val;
					if (tmpString.charAt(0) == '\"' || tmpString.charAt(0) == '\'') 
					{
						j = tmpString.indexOf(tmpString.charAt(0), 1);
						val = tmpString.substring(1, j);
					} 
					else 
					{
						j = tmpString.indexOf(' ');
						if (j == -1) 
						{
							j = tmpString.length() - 1;
						}
						val = tmpString.substring(0, tmpString.charAt(j) == ' ' ? j : j + 1);
					}
					listString = tmpString.substring(j + 1).trim();
					attributes.put(key, val);
				} while (true);
				// The name is lowercased only in this branch, so <CARD> keeps its case while <CARD
				// id=x> yields card.
				tagName = seq.substring(0, i).trim().toLowerCase();
			}
			else // 只有标签名而没有属性
			{
				tagName = seq;
			}
		}
		else
		{
			tagName = seq;
		}
	}

	public final String getTagName() {
		return tagName;
	}

	public final String getAttribute(String key) {
		// Returns null when the tag had no attributes or lacks this key; a repeated key keeps its
		// last value.
		return attributes == null ? null : (String) attributes.get(key);
	}

	public final int getKind() {
		return kind;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public final String toString() {
		StringBuffer text = new StringBuffer("Tag name=``" + tagName + "'' state = " + kind);
		if (attributes == null) // 只有标签名而没有属性
		{
			return text.toString();
		}
		for (Enumeration i = attributes.keys(); i.hasMoreElements();)
		{
			String val = (String) i.nextElement();
			text.append("\n\t" + val + "=``" + (String) attributes.get(val) + "''");
		}
		return text.toString();
	}
}
