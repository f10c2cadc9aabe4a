/*
 * Command-line check that reads the first line of a local text file as JSON, parses it into a
 * SyncResult through JSONUtils.getApiObject, and prints the part of the data chosen by a type
 * code: the book list, the volumes with their chapters, or the content.
 */
package com.ixletor.legion.tasks;

import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncCatalogs;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncContent;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncResult;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

@SuppressWarnings("all")
public class JsonTest {

	/**
	 * Type codes passed to testBooks; BOOKS and BOOK_INFO both print the book list.
	 */
	private final static int BOOKS = 1;

	private final static int BOOK_INFO = 2;

	private final static int CHAPTERS = 3;

	private final static int CONTENT = 4;

	public static void main(String[] args) throws Exception {
		// Only the first line is read, so the JSON must sit on a single line; readLines decodes
		// with the platform default charset.
		String jsonString = (String) IOUtils.readLines(new FileInputStream(new File("C:/Users/someone/Desktop/111.txt"))).get(0);
		testBooks(jsonString, BOOKS);
	}

	public static void testBooks(String jsonString, int type) {
		System.out.println(jsonString);
		SyncResult syncResult = (SyncResult) JSONUtils.getApiObject(null, null, jsonString, SyncResult.class);

		// A type outside 1 to 4 prints nothing beyond the raw JSON echoed above.
		if (type == BOOKS || type == BOOK_INFO) {
			System.out.println(syncResult.getData().getBooks());
		} else if (type == CHAPTERS) {
			List<SyncCatalogs> catalogs = syncResult.getData().getVolumes();
			// Volumes and each volume's chapter list are null-checked before iterating, and each
			// volume prints before its own chapters.
			if (catalogs != null) {
				for (SyncCatalogs syncCatalogs : catalogs) {
					System.out.println(syncCatalogs);
					List<SyncCatalogs.SyncChapter> syncChapters = syncCatalogs.getChapters();
					if (syncChapters != null) {
						for (SyncCatalogs.SyncChapter syncChapter : syncChapters) {
							System.out.println(syncChapter);
						}
					}
				}
			}
		} else if (type == CONTENT) {
			SyncContent syncContent = syncResult.getData().getContent();
			System.out.println(syncContent);
		}
	}

}
