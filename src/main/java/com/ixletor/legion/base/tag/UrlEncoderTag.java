/*
 * Prints the url attribute form-encoded by URLEncoder in UTF-8, so "a b&c" comes out as "a+b%26c".
 * The writer comes from the page context passed to setPageContext.
 */
package com.ixletor.legion.base.tag;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrlEncoderTag extends TagSupport {

	private static final long serialVersionUID = -67594791942568861L;

	private static final Logger LOGGER = LoggerFactory
			.getLogger(UrlEncoderTag.class);

	protected PageContext _pageContext;

	protected String url;

	public int doStartTag() throws JspException {
		JspWriter out = _pageContext.getOut();
		try {
			out.print(URLEncoder.encode(url, "UTF-8"));
		} catch (IOException ex) {
			LOGGER.error("URLEncoderTag: can't URLEncoder: " + ex.getMessage());
		}
		return SKIP_BODY;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPageContext(PageContext pageContext) {
		_pageContext = pageContext;
	}
}
