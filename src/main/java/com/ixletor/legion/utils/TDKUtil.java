/*
 * Produces a page's title, description and keywords from templates that contain placeholders such
 * as {book}. Callers register values with addPAndV and then call getTDK. getTDK substitutes every
 * registered value into all three templates, shortens each with WingsStrUtil.getSummary and
 * HTML-escapes it. The shelf overload only picks the templates out of the first shelf before
 * delegating, and results go into one TDK held by the instance.
 */
package com.ixletor.legion.utils;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;

import org.springframework.web.util.HtmlUtils;

public class TDKUtil {

	 /**
	  * Reused by every getTDK call on this instance, so a later call overwrites the fields of a
	  * TDK returned earlier.
	  */
	 TDK tdk = new TDK();
	// 存放占位字符串和对应的要替换的内容
	private List<PlaceholderAndValue> pAndValues = new LinkedList<PlaceholderAndValue>();

	/**
	 * Stores value.toString(), so a null value throws NullPointerException. Pairs are applied in
	 * insertion order; if a placeholder is added twice, the first pair replaces its token and the
	 * second finds nothing.
	 */
	public TDKUtil addPAndV(Placeholder placeholder, Object value) {
		PlaceholderAndValue pValue = new PlaceholderAndValue();
		pValue.setPlaceholder(placeholder);
		pValue.setValue(value.toString());
		pAndValues.add(pValue);
		return this;
	}

	public TDK getTDK(String titleExp, String desExp, String keyWdExp) {

		String newTitle = (titleExp == null ? "" : titleExp);
		String newDes = (desExp == null ? "" : desExp);
		String newKeyWords = (keyWdExp == null ? "" : keyWdExp);

		for (PlaceholderAndValue pv : pAndValues) {
			if (pv.getValue() != null) {
				// getPh() is a regex with its braces escaped, and the value is quoted as a
				// replacement string, so '$' or '\' in a value is taken literally.
				newTitle = newTitle.replaceAll(pv.getPlaceholder().getPh(),
						Matcher.quoteReplacement(pv.getValue()));
				newDes = newDes.replaceAll(pv.getPlaceholder().getPh(), Matcher
						.quoteReplacement(pv.getValue()));
				newKeyWords = newKeyWords.replaceAll(pv.getPlaceholder()
						.getPh(), Matcher.quoteReplacement(pv.getValue()));

			}
		}
		// Shortening happens before escaping, so the summary cannot cut an entity such as &amp; in
		// half.
		tdk.description = HtmlUtils.htmlEscape(WingsStrUtil.getSummary(newDes));
		tdk.keywords = HtmlUtils
				.htmlEscape(WingsStrUtil.getSummary(newKeyWords));
		tdk.title = HtmlUtils.htmlEscape(WingsStrUtil.getSummary(newTitle));

		return tdk;
	}

	/**
	 * Only the first shelf is read. An object whose name ends with title, description or keywords
	 * supplies that template, e.g. "page_title"; when several share a suffix the last one wins,
	 * and a missing one becomes an empty template.
	 */
	public TDK getTDK(List<ShelfProtos.ShelfProto.Shelf> shelf) {
		String titleExp = null, desExp = null, keyWdExp = null;
		if (shelf != null && !shelf.isEmpty() && shelf.get(0) != null) {
			List<ShelfProtos.ShelfProto.ShelfObject> tdkList = shelf.get(0).getShelfObjectList();
			if (tdkList != null && !tdkList.isEmpty()) {
				for (ShelfProtos.ShelfProto.ShelfObject shelfObject : tdkList) {
					if (shelfObject.getName().endsWith("title")) {
						titleExp = shelfObject.getContent();
					} else if (shelfObject.getName().endsWith("description")) {
						desExp = shelfObject.getContent();
					} else if (shelfObject.getName().endsWith("keywords")) {
						keyWdExp = shelfObject.getContent();
					}
				}
			}
		}
		return getTDK(titleExp, desExp, keyWdExp);
	}

	private class PlaceholderAndValue {
		private String value;
		private Placeholder placeholder;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public Placeholder getPlaceholder() {
			return placeholder;
		}

		public void setPlaceholder(Placeholder placeholder) {
			this.placeholder = placeholder;
		}

	}

	/**
	 * Each constant is a regex for its literal token, with the braces escaped because a bare { is
	 * a repetition quantifier, e.g. BOOK_NAME matches {book}.
	 */
	public enum Placeholder {
		// 占位符
		BOOK_NAME("\\{book\\}"),
		FIRST_CHAPTER_NAME("\\{chapter\\}"),
		AUTHOR_NAME("\\{author\\}"),
		SORT_NAME("\\{sort\\}"),
		NOW_CHAPTER_NAME("\\{nowchapter\\}");

		private final String ph;

		Placeholder(String ph) {
			this.ph = ph;
		}

		public String getPh() {
			return ph;
		}
	}

	/**
	 * Inner, non-static class, so each instance is tied to the TDKUtil that created it; only
	 * getTDK writes its fields.
	 */
	public class TDK {
		private String title;
		private String description;
		private String keywords;

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getKeywords() {
			return keywords;
		}
	}
}
