/*
 * Prints the url attribute as an absolute link on a fixed mobile host. When a request attribute sd
 * is set, it is carried along as a query parameter.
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

public class SessionTag extends TagSupport{
	private static final long serialVersionUID = 2221768702794113699L;
	private static final Logger LOGGER = LoggerFactory
			.getLogger(UrlEncoderTag.class);
	protected PageContext _pageContext;

	protected String url;

	public int doStartTag() throws JspException {
		JspWriter out = _pageContext.getOut();
		String sd = (String)_pageContext.getRequest().getAttribute("sd");
		String result = "";
		String http = "http://m.books.example";
		
		try {
			if (sd != null){
				// A '?' after the first character means a query already exists, so sd is joined
				// with an HTML-escaped &amp;. A '?' at index 0, or no '?', starts a new query:
				// "book/1" with sd "x" gives "book/1?sd=x".
				if (url.indexOf("?") > 0 ){
					result = url + "&amp;" + "sd" + "=" + sd;
				} else {
					result = url + "?" + "sd" + "=" + sd;
				}
			} else {
				result = url;
			}
			if (result.indexOf(http) != 0){
				if (result.startsWith("/")){
					result = http + result;
				}else{
					result = http + "/" + result;
				}
			}
			out.print(result);
		} catch (IOException ex) {
			LOGGER.error("DateTag: can't write: " + ex.getMessage());
		}
		return SKIP_BODY;
	}
	private String encode(String url){
		if (url == null){
			return null;
		}
		if( url.indexOf("?")>=0){
			return url.substring(0,url.indexOf("?")) + URLEncoder.encode(url.substring(url.indexOf("?"),url.length()));
		}else{
			return url;
		}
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
