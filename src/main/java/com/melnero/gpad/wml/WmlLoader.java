/*
 * Turns WML bytes into plain text and a title. parse decodes the bytes as UTF-8, tokenizes them,
 * converts the tokens to tags and hands the result to a WmlTextBuilder, whose results getText and
 * getTitle expose. getText needs an earlier parse of non-null data, because the builder's text
 * buffer is only created by its reset.
 */
package com.melnero.gpad.wml;

import com.melnero.gpad.WindowActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public final class WmlLoader {
	private String encoding = "UTF-8";
	private WmlTokenizer tokenizer = new WmlTokenizer();
	private WmlTextBuilder builder = new WmlTextBuilder(this);
	int screenWidth;
	int screenHeight;

	public WmlLoader(WindowActivity activity) {
		builder.setActivity(activity);
	}

	public final String getText() {
		return builder.getText();
	}

	@SuppressWarnings("rawtypes")
	public final void parse(byte[] data) 
	{
		if (data == null) 
		{
			// Null input leaves earlier results unchanged.
			return;
		}
		ByteArrayInputStream pureContent = new ByteArrayInputStream(data, 0, data.length);
		InputStreamReader reader ;
		Vector tokenizedNodes = null;

		try {
			// Falls back to the platform default charset if the UTF-8 reader cannot be created.
			reader = new InputStreamReader(pureContent, encoding);
		} catch (Exception e) {
			e.printStackTrace();
			reader = new InputStreamReader(pureContent);
		}
		
		tokenizedNodes = WmlTokenizer.tokenize(reader);
		Vector untaggedNodes;
		try {
			// If converting tokens to tags fails, the raw token list goes to the builder instead.
			untaggedNodes = WmlTokenizer.toTags(tokenizedNodes);
		} catch (Exception e) {
			e.printStackTrace();
			builder.reset();
			builder.processNodes(tokenizedNodes);
			return;
		}
		builder.reset();
		builder.processNodes(untaggedNodes);
	}

	public final String getTitle() {
		return builder.getTitle();
	}
}
