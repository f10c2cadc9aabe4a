package com.ixletor.legion.writing.book.web.vo;

import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;

import java.io.Serializable;

/**
 * One line of a book's catalog: a volume header (vol true) or a chapter of that volume.
 */
public class CatalogVO implements Serializable {

	private static final long serialVersionUID = -5406553529845904508L;

	private boolean vol;

	private int volumeId;

	private Volume volume;

	private int chapterId;

	private Chapter chapter;

	public boolean isVol() {
		return vol;
	}

	public void setVol(boolean vol) {
		this.vol = vol;
	}

	public int getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(int volumeId) {
		this.volumeId = volumeId;
	}

	public Volume getVolume() {
		return volume;
	}

	public void setVolume(Volume volume) {
		this.volume = volume;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public Chapter getChapter() {
		return chapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}
}
