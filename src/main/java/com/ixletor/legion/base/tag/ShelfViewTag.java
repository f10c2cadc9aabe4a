/*
 * Renders part of a shelf, found under the request attribute named by shelfId, as HTML. Each shelf
 * object becomes one <dl> block with a category link and a book link. begin and end bound the part
 * as a half-open index range. Nothing is printed when the attribute is missing or the shelf has no
 * objects.
 */
package com.ixletor.legion.base.tag;

import com.ixletor.legion.utils.ShelfProtos;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 前端根据变量获取后台shelf变量
 */
public class ShelfViewTag extends TagSupport {
	private static final Logger LOGGER = LoggerFactory.getLogger(ShelfViewTag.class);
	private String shelfId;
	private Integer begin;
	private Integer end;
	protected PageContext _pageContext;
	

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getShelfId() {
		return shelfId;
	}

	public void setShelfId(String shelfId) {
		this.shelfId = shelfId;
	}

	public void setPageContext(PageContext pageContext) {
		_pageContext = pageContext;
	}

	@Override
	public int doStartTag() throws JspException {
		try {
			JspWriter out = _pageContext.getOut();
			ShelfProtos.ShelfProto.Shelf shelf = (ShelfProtos.ShelfProto.Shelf) _pageContext.getRequest().getAttribute(shelfId);
			if(null != shelf){
				List<ShelfProtos.ShelfProto.ShelfObject> shelfObjectList = shelf.getShelfObjectList();
				if(shelfObjectList!=null && shelfObjectList.size()>0){
					// Bounds are clamped and written back to the fields. A begin that is null, not
					// positive or past the size becomes 0, and an end that is null or past the
					// size becomes the size. With 5 objects, begin 2 and end 9 print indexes 2 to
					// 4.
					if(begin==null||begin<=0||begin>shelfObjectList.size()){
						begin=0;
					}
					if(end==null||end>shelfObjectList.size()){
						end=shelfObjectList.size();
					}
					StringBuffer buffer = new StringBuffer();
					// An end at or below begin leaves the loop empty, so an empty string is
					// printed.
					for(int index=begin;index<end;index++){
						ShelfProtos.ShelfProto.ShelfObject shelfObject=shelfObjectList.get(index);
						buffer.append("<dl>");
						buffer.append("<li>");
						buffer.append("<span>");
						buffer.append("<a href=\"/book?tag1="+shelfObject.getSortName()+"\" class=\"col_b\">【"+shelfObject.getSortName()+"】</a>");
						buffer.append("<a href=\"/book/"+shelfObject.getId()+"\">"+shelfObject.getName()+"</a>");
						buffer.append("</span>");
						buffer.append("</li>");
						buffer.append("</dl>");
					}
					out.print(buffer.toString());
				}
			}
		} catch (IOException e) {
			LOGGER.error("",e);
		}
		return SKIP_BODY;
	}
	
}
