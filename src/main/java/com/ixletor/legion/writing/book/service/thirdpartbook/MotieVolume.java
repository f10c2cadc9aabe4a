/*
 * Reports this ChapterBase entry's type as Type.VOLUME and overrides nothing else.
 */
package com.ixletor.legion.writing.book.service.thirdpartbook;

public class MotieVolume extends ChapterBase {

	@Override
	public Type getType() {
		return Type.VOLUME;
	}

}
