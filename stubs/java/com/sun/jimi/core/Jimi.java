// Stand-in for Sun's Jimi image library (com.sun.jimi.core), written from this project's calls.
package com.sun.jimi.core;

/**
 * Entry point: writers chosen by the file name.
 */
public class Jimi {

	/**
	 * A writer for the format that the file name's extension names (png, gif, bmp); any other
	 * name is written as JPEG.
	 */
	public static JimiWriter createJimiWriter(String fileName) throws JimiException {
		String name = fileName.toLowerCase();
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 ? "" : name.substring(dot + 1);
		if (ext.equals("png") || ext.equals("gif") || ext.equals("bmp")) {
			return new JimiWriter(ext);
		}
		return new JimiWriter("jpeg");
	}
}
