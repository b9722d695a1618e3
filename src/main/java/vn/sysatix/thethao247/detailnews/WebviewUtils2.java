/*
 * Does the same HTML cleanup as WebviewUtils.smoothUI, with the same steps in the same order, so
 * both give the same text for the same input. Literal swaps go through commons-lang
 * StringUtils.replace, and each step builds a new StringBuffer from the previous result.
 * replaceCode is a regex-based replacer built on Matcher.
 */
package vn.sysatix.thethao247.detailnews;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class WebviewUtils2 {

	/**
	 * oldString is compiled as a regex and newString is a replacement template, so "$1" inserts
	 * group one; appendReplacement copies text up to each match plus the replacement, and
	 * appendTail adds the rest. Example: oldString "<td.*?>" with an empty newString turns "<td
	 * a=1>x" into "x".
	 */
	public static StringBuffer replaceCode(StringBuffer htmlData,
			String oldString, String newString) {
		Pattern p = Pattern.compile(oldString);
		Matcher m = p.matcher(htmlData);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, newString);
		}
		m.appendTail(sb);
		return sb;

	}

	public static String replaceRegular(String htmlData, String regular,
			String newString) {
		return htmlData.replaceAll(regular, newString);
	}

	public static String smoothUI(String htmlData) {
		StringBuffer html = new StringBuffer(htmlData);

		// As in WebviewUtils, empty bold spaces must go before "&nbsp;" becomes a plain space, or
		// they would survive as "<strong> </strong>".
		html = new StringBuffer(StringUtils.replace(html.toString(),
				"<strong>&nbsp;</strong>", ""));
		html = new StringBuffer(StringUtils.replace(html.toString(),
				"<STRONG>&nbsp;</STRONG>", ""));
		html = new StringBuffer(StringUtils.replace(html.toString(),
				"<tbody>", " "));
		html = new StringBuffer(StringUtils.replace(html.toString(),
				"<TBODY>", " "));
		html = new StringBuffer(StringUtils.replace(html.toString(),
				"</tbody>", " "));
		html = new StringBuffer(StringUtils.replace(html.toString(),
				"</TBODY>", " "));
		html = new StringBuffer(StringUtils.replace(html.toString(),
				"&nbsp;", " "));
		html = new StringBuffer(StringUtils.replace(html.toString(),
				"&NBSP;", " "));
		html = new StringBuffer(StringUtils
				.replace(html.toString(), "&gt;", ""));
		html = new StringBuffer(StringUtils
				.replace(html.toString(), "&GT;", ""));
		html = new StringBuffer(StringUtils.replace(html.toString(), "<em>",
				" <em> "));
		html = new StringBuffer(StringUtils.replace(html.toString(), "<EM>",
				" <EM> "));
		html = new StringBuffer(StringUtils.replace(html.toString(), "</em>",
				" </em> "));
		html = new StringBuffer(StringUtils.replace(html.toString(), "</EM>",
				" </EM> "));
		// These patterns are regexes, so they strip the opening table, row and cell tags the way
		// WebviewUtils does.
		html = new StringBuffer(replaceRegular(
				html.toString(), "<table.*?>", ""));
		html = new StringBuffer(replaceRegular(
				html.toString(), "<TABLE.*?>", ""));
		html = new StringBuffer(replaceRegular(
				html.toString(), "<td.*?>", ""));
		html = new StringBuffer(replaceRegular(
				html.toString(), "<TD.*?>", ""));
		html = new StringBuffer(replaceRegular(
				html.toString(), "<tr.*?>", ""));
		html = new StringBuffer(replaceRegular(
				html.toString(), "<TR.*?>", ""));

		return html.toString();
	}

}
