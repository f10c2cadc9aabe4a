/*
 * Pairs a book id with a recommendation algorithm tag, both private fields.
 */
package com.ixletor.framework.utils.daguan.recommend;

public class BookVo {

    private int bookId;

    /**推荐算法标识*/
    private String rsn;

}
