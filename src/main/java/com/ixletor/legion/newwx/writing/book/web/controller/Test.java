/*
 * Holds only an empty main method, so running it does nothing.
 */
package com.ixletor.legion.newwx.writing.book.web.controller;

public class Test {

	public static void main(String[] args) {
	}

}
