/*
 * Pairs an ExpandBookInfo with a Book so the two travel together as one result, exposed through
 * plain getters and setters.
 */
package com.ixletor.legion.weidulm.vo;

import com.ixletor.legion.weidulm.entity.ExpandBookInfo;
import com.ixletor.legion.writing.book.entity.Book;

public class BookInfoVo {
    private ExpandBookInfo bookInfo;//书籍
    private Book book;
    /**
     * Stores both references as given; no null check is made on either.
     */
    public BookInfoVo(ExpandBookInfo bookInfo,Book book){
        this.bookInfo=bookInfo;
        this.book = book;
    }

    public ExpandBookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(ExpandBookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }
}
