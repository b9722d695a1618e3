/*
 * Cleans article HTML with literal replacements and regexes: removes empty bold spaces, tbody tags
 * and "&gt;" entities, turns non-breaking spaces into plain spaces, pads emphasis tags with spaces
 * and strips opening table, row and cell tags. Each pattern is handled only in all-lowercase and
 * all-uppercase form, so mixed-case tags pass through unchanged.
 */
package vn.sysatix.thethao247.detailnews;

public class WebviewUtils {

	/**
	 * Replaces every literal occurrence; when oldString is absent the input string itself is
	 * returned.
	 */
	public static String replaceCode(String htmlData, String oldString,
			String newString) {
		if (htmlData.contains(oldString)) {
			return htmlData.replace(oldString, newString);
		}
		return htmlData;
	}

	/**
	 * regular is a regex and newString a replacement template, so "$" and backslashes in newString
	 * have special meaning.
	 */
	public static String replaceRegular(String htmlData, String regular,
			String newString) {
		return htmlData.replaceAll(regular, newString);
	}

	/**
	 * Order matters: the empty bold spaces are removed before "&nbsp;" becomes a plain space, or
	 * they would turn into "<strong> </strong>".
	 */
	public static String smoothUI(String html) {
		html = replaceCode(html, "<strong>&nbsp;</strong>", "");
		html = replaceCode(html, "<STRONG>&nbsp;</STRONG>", "");
		html = replaceCode(html, "<tbody>", " ");
		html = replaceCode(html, "<TBODY>", " ");
		html = replaceCode(html, "</tbody>", " ");
		html = replaceCode(html, "</TBODY>", " ");
		html = replaceCode(html, "&nbsp;", " ");
		html = replaceCode(html, "&NBSP;", " ");
		html = replaceCode(html, "&gt;", "");
		html = replaceCode(html, "&GT;", "");
		html = replaceCode(html, "<em>", " <em> ");
		html = replaceCode(html, "<EM>", " <EM> ");
		html = replaceCode(html, "</em>", " </em> ");
		html = replaceCode(html, "</EM>", " </EM> ");
		// The lazy ".*?" stops at the first ">", so "<table border=1><tr>" loses each tag
		// separately; "." skips line breaks, so a tag spread over lines stays.
		html = replaceRegular(html, "<table.*?>", "");
		html = replaceRegular(html, "<TABLE.*?>", "");
		html = replaceRegular(html, "<td.*?>", "");
		html = replaceRegular(html, "<TD.*?>", "");
		html = replaceRegular(html, "<tr.*?>", "");
		html = replaceRegular(html, "<TR.*?>", "");

		return html;
	}

}
