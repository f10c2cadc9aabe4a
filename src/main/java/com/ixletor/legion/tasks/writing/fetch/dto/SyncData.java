/*
 * Serializable carrier that groups what one sync step produced: a book list, volume catalogs, one
 * chapter's content, one chapter and a last-update time, each set and read through plain
 * accessors.
 */
package com.ixletor.legion.tasks.writing.fetch.dto;

import java.io.Serializable;
import java.util.List;

public class SyncData implements Serializable{

	private static final long serialVersionUID = -8724026528291869730L;
	private List<SyncBook> books;
	private List<SyncCatalogs> volumes;
	private SyncContent content;
	/**
	 * Typed as the chapter class nested in SyncCatalogs.
	 */
	private SyncCatalogs.SyncChapter chapter;
	private long lastUpdateTime;
	
	public List<SyncBook> getBooks() {
		return books;
	}
	
	public void setBooks(List<SyncBook> books) {
		this.books = books;
	}
	
	public List<SyncCatalogs> getVolumes() {
		return volumes;
	}
	
	public void setVolumes(List<SyncCatalogs> volumes) {
		this.volumes = volumes;
	}
	
	public SyncContent getContent() {
		return content;
	}
	
	public void setContent(SyncContent content) {
		this.content = content;
	}
	
	public SyncCatalogs.SyncChapter getChapter() {
		return chapter;
	}

	public void setChapter(SyncCatalogs.SyncChapter chapter) {
		this.chapter = chapter;
	}
	
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	
	/**
	 * Leaves chapter out, so the text shows only books, volumes, content and lastUpdateTime.
	 */
	@Override
	public String toString() {
		return "SyncData [books=" + books + ", volumes=" + volumes
				+ ", content=" + content + ", lastUpdateTime="
				+ lastUpdateTime + "]";
	}

}
