/*
 * Prints the tag's str attribute with matches of the request's queryString parameter wrapped in
 * <b> tags. If either value is null, str is printed as is. Both the writer and the request come
 * from the page context passed to setPageContext.
 */
package com.ixletor.legion.base.tag;

import com.ixletor.legion.utils.WingsStrUtil;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyTag extends TagSupport {
	private static final long serialVersionUID = 3501838604656667807L;

	private static final Logger LOGGER = LoggerFactory.getLogger(KeyTag.class);

	protected PageContext _pageContext;

	protected String str;

	public int doStartTag() throws JspException {
		JspWriter out = _pageContext.getOut();
		String queryString= _pageContext.getRequest().getParameter("queryString");
		try {
			if (queryString != null && str!=null) {
				queryString=queryString.toLowerCase().trim();
				queryString=WingsStrUtil.filterQueryString(queryString);
				// Pattern.quote makes the query match literally, and $0 puts the matched text back
				// inside the tags. For example, query "Java" becomes "java", so only "java" is
				// bolded and then "JAVA". str itself is reassigned with the first pass's result.
				str = str.replaceAll(Pattern.quote(queryString),"<b>$0</b>");
				queryString=queryString.toUpperCase();
				out.print(str.replaceAll(Pattern.quote(queryString),"<b>$0</b>"));
				
			} else {
				out.print(str);
			}
		} catch (IOException ex) {
			LOGGER.error("DateTag: can't write: " + ex.getMessage());
		}
		return SKIP_BODY;
	}
	
	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public void setPageContext(PageContext pageContext) {
		_pageContext = pageContext;
	}
}
