/*
 * Turns non-negative ints into Chinese financial numerals, shortens long word counts to units of
 * ten thousand, colors literal matches of a search term, escapes regex metacharacters and compares
 * dotted version strings. toChineseNumber builds its 亿, 万 and unit groups with formatSmallNumber,
 * adding 零 over skipped digits or groups.
 */
package com.ixneren.reader.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseNumberUtils {
	private static String[] DIGITS = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒",
			"捌", "玖" };
	/**
	 * Index 0 is the zero marker, 1 to 3 are tens, hundreds and thousands, 4 is 万 and 5 is 亿.
	 */
	private static String[] UNITS = { "零", "拾", "佰", "仟", "万", "亿" };

	/**
	 * Format an integer between 0 and 9999 as a chinese string.
	 */
	private static String formatSmallNumber(int n) {
		String result = "";
		if (n > 9999 || n < 0) {
			return result;
		}
		// For 1203 the digits are 1, 2, 0, 3, giving 壹仟贰佰零叁.
		int d1 = n / 1000;
		int d2 = (n / 100) % 10;
		int d3 = (n / 10) % 10;
		int d4 = n % 10;
		StringBuffer sf = new StringBuffer();
		if (d1 > 0) {
			sf.append(DIGITS[d1]);
			sf.append(UNITS[3]);
		}
		if (d2 > 0) {
			sf.append(DIGITS[d2]);
			sf.append(UNITS[2]);
		} else {
			// 零 marks a zero hundreds digit only after a nonzero thousands digit and before a nonzero
			// lower digit, so 50 gives 伍拾 with no leading 零.
			if (d1 != 0 && (d3 != 0 || d4 != 0)) {
				sf.append(UNITS[0]);
			}
		}
		if (d3 > 0) {
			sf.append(DIGITS[d3]);
			sf.append(UNITS[1]);
		} else {
			// 1003 gets its single 零 from the hundreds branch, because d2 is zero here.
			if (d2 != 0 && d4 != 0) {
				sf.append(UNITS[0]);
			}
		}
		if (d4 > 0) {
			sf.append(DIGITS[d4]);
		}
		result = sf.toString();

		return result;
	}

	/**
	 * Get a chinese representation of an integer. Negative numbers give an
	 * empty string.
	 */
	public static String toChineseNumber(int number) {
		String result = "";
		if (number < 0) {
			return result;
		}
		if (number == 0) {
			return DIGITS[0];
		}
		// 100050000 splits into 1, 5, 0 and becomes 壹亿零伍万.
		int d1 = number / 100000000;
		int d2 = (number / 10000) % 10000;
		int d3 = number % 10000;
		StringBuffer sf = new StringBuffer();
		if (d1 > 0) {
			sf.append(formatSmallNumber(d1));
			sf.append(UNITS[5]);
		}
		if (d2 > 999) {
			sf.append(formatSmallNumber(d2));
			sf.append(UNITS[4]);
		} else if (d2 > 0) {
			if (d1 != 0) {
				sf.append(UNITS[0]);
			}
			sf.append(formatSmallNumber(d2));
			sf.append(UNITS[4]);
		}
		if (d3 > 0) {
			if (d2 != 0) {
				// A last group under 1000 after a 万 group needs 零, so 10005 gives 壹万零伍.
				if (d3 > 999) {
					sf.append(formatSmallNumber(d3));
				} else {
					sf.append(UNITS[0]);
					sf.append(formatSmallNumber(d3));
				}
			} else {
				// 100000005 has an empty 万 group, which is marked by 零 to give 壹亿零伍.
				if (d1 != 0) {
					sf.append(UNITS[0]);
				}
				sf.append(formatSmallNumber(d3));
			}

		}
		result = sf.toString();

		return result;
	}

	/**
	 * 格式化字数 大于10k转换为万
	 */
	public static String formatWordCount(String count) {
		// Strings of five or more characters are divided by 10000 and rounded half up to one
		// decimal with no unit appended, so "123456" gives "12.3" and an unparsable string gives
		// "0.0".
		if (count.length() > 4) {
			float wordCount = 0f;
			try {
				wordCount = Float.valueOf(count);
			} catch (Exception e) {
				wordCount = 0f;
			}
			count = "" + new BigDecimal(wordCount / 10000f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		return count;
	}

	public static SpannableString highlightMatches(int color, String oriString, String target) {
		SpannableString ss = new SpannableString(oriString);
		String regex = escapeRegex(target);
		// Matching only runs if the escaped target occurs in the escaped original. Any exception
		// is printed and the string is still returned.
		if (!TextUtils.isEmpty(regex) && escapeRegex(oriString).contains(regex)) {
			try {
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(ss);
				while (m.find()) {
					int start = m.start();
					int end = m.end();
					ForegroundColorSpan span = new ForegroundColorSpan(color);
					ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ss;
	}

	public static String escapeRegex(String input) {
		if (!TextUtils.isEmpty(input)) {
			// Backslash comes first so the backslashes added for later characters are not escaped
			// again, and "a.b" becomes "a\.b".
			String[] specialChars = new String[] { "\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}",
					"|" };
			String result = input;
			for (String special : specialChars) {
				if (result.contains(special)) {
					result = result.replace(special, "\\" + special);
				}
			}

			return result;
		}
		return input;
	}

	/**
	 * Returns 1, -1 or 0 by comparing integer parts in order. Trailing zero parts are ignored, so
	 * "1.2.0" equals "1.2", and "1.10" beats "1.9". An empty side gives -1, and a non-numeric part
	 * makes parseInt throw.
	 */
	public static int compareVersions(String verA, String verB) {
		if (!TextUtils.isEmpty(verA) && !TextUtils.isEmpty(verB)) {
			if (verA.equals(verB)) {
				return 0;
			}
			String[] mVerAs = verA.split("\\.");
			String[] mVerBs = verB.split("\\.");
			int i = 0;
			int r = 0;
			for (; (i < mVerAs.length) && (i < mVerBs.length)
					&& ((r = Integer.parseInt(mVerAs[i]) - Integer.parseInt(mVerBs[i])) == 0); i++) {

			}
			if (r != 0) {
				return r > 0 ? 1 : -1;
			}
			// Reached only when all shared parts match, so any nonzero extra part decides the
			// order.
			for (int k = i; k < mVerAs.length; k++) {
				if (Integer.parseInt(mVerAs[k]) > 0) {
					return 1;
				}
			}
			for (int k = i; k < mVerBs.length; k++) {
				if (Integer.parseInt(mVerBs[k]) > 0) {
					return -1;
				}
			}
			return 0;
		}
		return -1;
	}
}
