/*
 * Turns a string into its possible initial-letter spellings; null or blank input returns null.
 * Each character that matches the pattern is looked up with pinyin4j as uppercase toneless pinyin
 * and reduced to its first letters. ASCII letters stay as they are, and every other character gets
 * one fixed literal option. combineCandidates then forms every combination of the per-character
 * options, so a character with two readings doubles the number of results.
 */
package com.melnero.gpad.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinConverter {
	private static String[] toPinyinFirstLetters(char chineseChar,
			HanyuPinyinOutputFormat format) throws BadHanyuPinyinOutputFormatCombination {
		String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(
				chineseChar, format);
		String[] firstLetters = null;
		// A null or empty lookup result gives null, so the caller's slot for that character stays
		// null.
		if (pinyinArray != null && pinyinArray.length > 0) {
			firstLetters = new String[pinyinArray.length];
			for (int i = 0; i < firstLetters.length; i++) {
				firstLetters[i] = pinyinArray[i].substring(0, 1);
			}
			return firstLetters;
		}
		return firstLetters;
	}

	public static String[] convertToPinyin(String input) {
		if (input != null && !input.trim().equalsIgnoreCase("")) {
			char[] inputChars = input.toCharArray();
			HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			format.setVCharType(HanyuPinyinVCharType.WITH_V);
			String[][] pinyinCandidates = new String[input.length()][];

			for (int i = 0; i < inputChars.length; i++) {
				char ch = inputChars[i];
				if (String.valueOf(ch).matches("")) {
					try {
						pinyinCandidates[i] = toPinyinFirstLetters(
								inputChars[i], format);
					} catch (BadHanyuPinyinOutputFormatCombination e) {
						e.printStackTrace();
					}
				} else if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
					pinyinCandidates[i] = new String[] { String
							.valueOf(inputChars[i]) };
				} else {
					pinyinCandidates[i] = new String[] { "" };
				}
			}
			String[][] combinedVariants = combineCandidates(pinyinCandidates);
			// After combining, exactly one array remains, and it holds every full variant.
			return combinedVariants[0];
		} else {
			return null;
		}
	}

	private static String[][] combineCandidates(String[][] candidates) {
		// Repeatedly merges the first two arrays into their cross product and shifts the rest down
		// by one. For example, [[A,B],[C],[D,E]] becomes [[AC,BC],[D,E]] and then
		// [[ACD,ACE,BCD,BCE]]; an input with a single array is returned unchanged.
		while (candidates.length >= 2) {
			int firstLength = candidates[0].length;
			int secondLength = candidates[1].length;
			String[] combined = new String[firstLength * secondLength];
			int index = 0;
			for (int i = 0; i < firstLength; i++) {
				for (int j = 0; j < secondLength; j++) {
					combined[index] = String.valueOf(candidates[0][i]) + candidates[1][j];
					index++;
				}
			}
			String[][] newCandidates = new String[candidates.length - 1][];
			for (int i = 2; i < candidates.length; i++) {
				newCandidates[i - 1] = candidates[i];
			}
			newCandidates[0] = combined;
			candidates = newCandidates;
		}
		return candidates;
	}
}
