package com.ixletor.legion.tasks.writing.fetch.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 合作方接口返回的一卷目录，带卷下的章节
 */
public class SyncCatalogs implements Serializable {
	private static final long serialVersionUID = 3962158203874560391L;

	private int volumeId;
	private String volumeTitle;
	private double volumeOrder;
	private byte status;
	private List<SyncChapter> chapters;

	public int getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(int volumeId) {
		this.volumeId = volumeId;
	}

	public String getVolumeTitle() {
		return volumeTitle;
	}

	public void setVolumeTitle(String volumeTitle) {
		this.volumeTitle = volumeTitle;
	}

	public double getVolumeOrder() {
		return volumeOrder;
	}

	public void setVolumeOrder(double volumeOrder) {
		this.volumeOrder = volumeOrder;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public List<SyncChapter> getChapters() {
		return chapters;
	}

	public void setChapters(List<SyncChapter> chapters) {
		this.chapters = chapters;
	}

	@Override
	public String toString() {
		return "SyncCatalogs [volumeId=" + volumeId + ", volumeTitle=" + volumeTitle + ", volumeOrder=" + volumeOrder
				+ ", status=" + status + "]";
	}

	/**
	 * 卷下的一个章节；chapterType 为 0 表示免费章节
	 */
	public static class SyncChapter implements Serializable {
		private static final long serialVersionUID = -2516834750392754113L;

		private int chapterId;
		private String chapterTitle;
		private double chapterOrder;
		private int chapterType;
		private byte status;
		private boolean open;
		private String content;

		public int getChapterId() {
			return chapterId;
		}

		public void setChapterId(int chapterId) {
			this.chapterId = chapterId;
		}

		public String getChapterTitle() {
			return chapterTitle;
		}

		public void setChapterTitle(String chapterTitle) {
			this.chapterTitle = chapterTitle;
		}

		public double getChapterOrder() {
			return chapterOrder;
		}

		public void setChapterOrder(double chapterOrder) {
			this.chapterOrder = chapterOrder;
		}

		public int getChapterType() {
			return chapterType;
		}

		public void setChapterType(int chapterType) {
			this.chapterType = chapterType;
		}

		public byte getStatus() {
			return status;
		}

		public void setStatus(byte status) {
			this.status = status;
		}

		public boolean isOpen() {
			return open;
		}

		public void setOpen(boolean open) {
			this.open = open;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		@Override
		public String toString() {
			return "SyncChapter [chapterId=" + chapterId + ", chapterTitle=" + chapterTitle + ", chapterOrder="
					+ chapterOrder + ", chapterType=" + chapterType + ", status=" + status + ", open=" + open + "]";
		}
	}
}
