/*
 * Base for feed items that carries reply, repost and favorite counters and renders HTML snippets.
 * It builds a user link, a title link and a media block by reading subclass fields by name through
 * WingsReflectUtil. Text from those fields is passed through escapeHtml before it is placed in
 * markup. Subclasses supply getEvent and are expected to override getId and getEnumObjectType.
 */
package com.ixletor.legion.writing.book.web.vo;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumResourceType;
import com.ixletor.legion.utils.WingsReflectUtil;

public abstract class WritingVO {

	private int replyCount;
	/** 转发数 */
	private int retwitterCount;

	private int favoriteCount;
	/** 当前人是否关注该feed */
	private boolean favor;

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getRetwitterCount() {
		return retwitterCount;
	}

	public void setRetwitterCount(int retwitterCount) {
		this.retwitterCount = retwitterCount;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public boolean isFavor() {
		return favor;
	}

	public void setFavor(boolean favor) {
		this.favor = favor;
	}

	/**
	 * Both defaults are placeholders: 0 here and null from getEnumObjectType below.
	 */
	public int getId() {
		return 0;
	}

	public EnumObjectType getEnumObjectType() {
		return null;
	}

	/**
	 * Throws NullPointerException unless a subclass overrides getEnumObjectType with a non-null
	 * value.
	 */
	public String getDescCreate() {
		return getEnumObjectType().getDescCreate();
	}

	abstract public String getEvent();

	public String getEventDesc() {
		String o = getDescCreate();
		return o;
	}

	/**
	 * Concatenates the user link, the creation description and the title link with no separator.
	 * Missing parts contribute "".
	 */
	public String getEventUserVODescLink() {
		String userVOLink = getUserVOLink();
		String title = getDescCreate();
		String link = getLink();
		return userVOLink + title + link;
	}

	public String getUserVOLink() {
		// Reads a field named "userVO" by reflection. A value of another type makes the cast throw
		// ClassCastException.
		UserVOOld userVO = (UserVOOld) WingsReflectUtil
				.getObjectValueByField(this, "userVO");
		if (userVO == null) {
			return "";
		}
		return userVO.getLink();
	}

	public String getLink() {

		// A null title yields "". Otherwise the URL and title are escaped into a link that opens
		// in a new tab.
		String title = WingsReflectUtil.getObjectTitle(this);
		if (title == null)
			return "";
		StringBuilder sbuild = new StringBuilder();
		sbuild.append(
				"<a  class=\"blue\" target=\"_blank\"  href=\"")
				.append(escapeHtml(WingsReflectUtil.getObjectUrl(this))).append("\">")
				.append("&nbsp;").append(escapeHtml(title)).append("&nbsp;").append("</a>");
		return sbuild.toString();
	}

	private static String escapeHtml(Object value) {
		// A null value becomes the text "null"; both quote kinds are escaped, so output fits
		// single- or double-quoted attributes; "a<b" becomes "a&lt;b".
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public String getResouce() {
		// The field is looked up as "resouceType", spelled as it stands. Null and unlisted types
		// yield "".
		EnumResourceType ert = (EnumResourceType) WingsReflectUtil
				.getObjectValueByField(this, "resouceType");
		if (ert == null) {
			return "";
		}
		String html = "";
		switch (ert) {
		// The music URL is shown as escaped text inside a div, not as a link or player.
		case MUSIC:
			html = "<div>"
					+ escapeHtml(WingsReflectUtil.getObjectValueByField(this, "musicUrl"))
					+ "</div>";
			break;

		case IMAGE:
			html = "<div class='txtbox-image-wrap'><div id=\"tumb_pic-11  media-image\" class=\"small-image\" data-media-type=\"image\"><a class=\"tumb-image\" href=\"javascript:;\"><img alt=\"\" src=\""
					+ escapeHtml(WingsReflectUtil.getObjectValueByField(this,
							"imageUrlSmall"))
					+ "\">"

					+ "</a>"
					+

					"</div></div>";
			break;

		case VIDEO:
			// The image is a fixed placeholder; the escaped appUrl goes into a custom videosrc
			// attribute.
			html = "<div class='txtbox-image-wrap'><div class=\"small-image  media-video\" data-media-type=\"video\"><a class=\"tumb-image video\" href=\"javascript:;\"><img src=\"http://img.example/_assets/video.gif\" videosrc=\""
					+ escapeHtml(WingsReflectUtil.getObjectValueByField(this, "appUrl"))
					+ "\">"
					+

					"</a>"
					+

					"</div></div>";
			break;

		default:
			break;
		}
		return html;

	}

	public String getMResouce() {
		return getResouce();

	}
}
