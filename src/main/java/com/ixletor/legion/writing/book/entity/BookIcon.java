/*
 * Adapts a Book to ImageHatch, using its icon number as the image version and its id as the hatch
 * id. setBook must be called before any getter.
 */
package com.ixletor.legion.writing.book.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;

public class BookIcon implements ImageHatch {
	public BookIcon(){
		
	}
	private Book book;
	
	@Override
	public int getVersion() {
		return book.getIcon();
	}

	@Override
	public String getHatchId() {
		return Integer.toString(book.getId());
	}

	@Override
	public HatchType getHatchType() {
		return HatchType.BOOK;
	}
	
	public void setBook(Book book) {
		this.book = book;
	}

}
