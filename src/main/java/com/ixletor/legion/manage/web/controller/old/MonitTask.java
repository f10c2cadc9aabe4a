/*
 * A fork/join task that checks a list of book ids and collects a BookMonitor for each book whose
 * partner comparison produced messages. Lists of more than two ids are halved into two new tasks
 * whose results are joined and concatenated, so the full result is built bottom-up from small leaf
 * batches. Each task, including every subtask, fetches its services from the current Spring web
 * application context, so tasks can only be built where that context is reachable.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.legion.tasks.writing.fetch.dto.BookMonitor;
import com.ixletor.legion.tasks.writing.fetch.service.CPConf;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;
import com.ixletor.legion.tasks.writing.fetch.service.impl.CoupleBookCustomService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RecursiveTask;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public class MonitTask extends RecursiveTask<List<BookMonitor>> {
	/**
	 * Largest list a task checks itself; a list of 5 ids splits into 2 and 3, and the 3 splits
	 * again into 1 and 2.
	 */
	private static final int THRESHOLD = 2;

	private IBookService bookService;
	private CoupleBookCustomService compareBookWithCouple;

	private List<Integer> arrayList;
	/**
	 * Per-task accumulator; only a leaf task fills it, and it becomes that leaf's result.
	 */
	private List<BookMonitor> bookMonitors = new ArrayList<>();

	public MonitTask(List<Integer> list) {
		// Beans are looked up here rather than injected because tasks are created with new,
		// including inside compute.
		WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
		bookService = wac.getBean(IBookService.class);
		compareBookWithCouple = wac.getBean(CoupleBookCustomService.class);
		arrayList = list;
	}

	@Override
	protected List<BookMonitor> compute() {
		if(arrayList.size() <= THRESHOLD){
			for (Integer integer : arrayList) {
				BookMonitor bookMonitor = checkBook(integer);
				// A monitor is kept only when the comparison left at least one message; books that
				// were skipped or showed no differences are dropped.
				if (bookMonitor != null && bookMonitor.getMsgList() != null && bookMonitor.getMsgList().size() > 0) {
					bookMonitors.add(bookMonitor);
				}
			}
			// A leaf with no ids falls through to the null return below, while a leaf whose ids
			// all produced nothing returns an empty list.
			if (!arrayList.isEmpty()) {
				return bookMonitors;
			}
		}else{
			// split the id list in halves and process them in parallel
			int middle = arrayList.size() / 2;

			// The sublists are copied so each child owns its own list, independent of the parent's
			// backing list.
			List<Integer> leftIds = new ArrayList<>(arrayList.subList(0, middle));
			List<Integer> rightIds = new ArrayList<>(arrayList.subList(middle, arrayList.size()));

			MonitTask left = new MonitTask(leftIds);
			MonitTask right = new MonitTask(rightIds);

			left.fork(); // 分
			right.fork(); // 分

			List<BookMonitor> bookMonitor = left.join();
			List<BookMonitor> bookMonitor1 = right.join();

			// The left child's list is reused as the merged result, keeping left-then-right id
			// order.
			bookMonitor.addAll(bookMonitor1); // 合
			return bookMonitor;
		}
		return null;

	}

	private BookMonitor checkBook(int bookId) {
		Book book = bookService.getBook(bookId);
		// Missing books and books with status -1 yield no monitor.
		if (null == book || -1 == book.getStatus()) {
			return null;
		}

		// The partner configuration is chosen from the book's partner enum; books without one are
		// not compared.
		FetchConfig config = CPConf.getConfig(book.getEnumPartnerBook());
		if (null == config) {
			return null;
		} else {
			System.out.println("[CHECK]核对书籍:[" + config.getPartnerId() + "-" + config.couple() + "]" + book.getId() + "-" + book.getName());
			BookMonitor bm = new BookMonitor(config.getLocalId(), config.couple(), book.getId(), book.getName(),
					book.getCpBookId());
			// The trailing bm is the monitor that compute then inspects for messages, so whatever
			// this comparison records there decides whether the book is reported.
			compareBookWithCouple.compareBookWithCouple(config, book, true, bm);
			return bm;
		}
	}


}
