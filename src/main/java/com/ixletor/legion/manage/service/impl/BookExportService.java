/*
 * Exports a filtered list of books as a spreadsheet written to the HTTP response. export builds an
 * HQL query from its filter arguments, loads the matching Book rows, splits them into chunks of
 * 100 and submits each chunk as a TaskBook to a fixed thread pool. Each TaskBook calls
 * constuctData, which turns every book into one row by asking the injected services for the
 * author, last chapter, PV/UV figures and subscription total. export then collects the rows from
 * the futures and passes them with the column headings to MotieDocuments.exportExcel.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.MotieDocuments;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.rank.entity.ResultPV;
import com.ixletor.legion.rank.entity.ResultUV;
import com.ixletor.legion.rank.service.IRankService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IChapterService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class BookExportService extends BaseService {

	private final static Logger LOGGER = LoggerFactory.getLogger(BookExportService.class);
	@Resource
	private IUserService userService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IRankService rankService;

	/**
	 * open, free and finished skip their filter when negative, and otherwise compare with true
	 * only for the value 1. words filters only when positive. A positive type replaces all of
	 * these filters: type 1 adds its fixed filter, and any other positive type leaves the query
	 * unfiltered.
	 */
	public void export(HttpServletResponse response, byte type, byte status, byte open, EnumBookGroupType groupType, byte free,
			int words, byte finished) {
		long currentTime = System.currentTimeMillis();

		List<Object> objects = new ArrayList<>();
		// The "where 1=1" lets every later condition start with " and". objects holds the
		// positional parameters in the same order as the ? marks.
		StringBuilder sb = new StringBuilder("from Book where 1=1");
		if (type > 0) {
			// Type 1 selects books with status 0 that are open, bounded by sort and category
			// within groups 1 to 3. Books in any other group pass without a bound.
			if (type == 1) {
				sb.append(" and status = ?");
				objects.add((byte) 0);
				sb.append(" and open = ?");
				objects.add(true);

				sb.append(" and (");
				sb.append(" (_group = 1 and (sort < 100 or category = 0))");
				sb.append(" or (_group = 2 and (sort < 200 or category = 0))");
				sb.append(" or (_group = 3 and sort < 300)");
				sb.append(" or (_group not in (1, 2, 3))");
				sb.append(")");
			}

		} else {

			// The filter applies for 0 and for every negative status, so a negative value here is
			// still an equality test.
			if (status < 1) {
				sb.append(" and status = ?");
				objects.add(status);
			}

			if (open > -1) {
				sb.append(" and open = ?");
				objects.add(open == 1 ? true : false);
			}

			if (null != groupType) {
				sb.append(" and _group = ?");
				objects.add(groupType.getValue());
			}

			if (free > -1) {
				sb.append(" and free = ?");
				objects.add(free == 1 ? true : false);
			}

			if (words > 0) {
				sb.append(" and words >= ?");
				objects.add(words);
			}
			if (finished > -1) {
				sb.append(" and isFinished = ?");
				objects.add(finished == 1 ? true : false);
			}

		}
		List<Book> list = getHibernateGenericDao().findBy(sb.toString(), objects.toArray());
		System.out.println("1:" + (System.currentTimeMillis() - currentTime));

		// The heading order must match the order in which constuctData appends values to each row.
		List<String> heads = new ArrayList<>();
		heads.add("书籍ID");
		heads.add("书籍名称");
		heads.add("渠道名称");
		heads.add("渠道书籍ID");
		heads.add("作者ID");
		heads.add("作者");
		heads.add("状态");
		heads.add("是否公开");
		heads.add("是否免费");
		heads.add("连载状态");
		heads.add("价格");
		heads.add("字数");
		heads.add("频道ID");
		heads.add("频道");
		heads.add("二级分类ID");
		heads.add("二级分类");
		heads.add("三级分类ID");
		heads.add("三级分类");
		heads.add("简介");
		heads.add("标签");
		heads.add("APP购买方式");
		heads.add("创建时间");
		heads.add("发布时间");
		heads.add("最后更新章节ID");
		heads.add("最后更新章节");
		heads.add("最后更新章节发布时间");
		heads.add("日PV");
		heads.add("周PV");
		heads.add("月PV");
		heads.add("PV");
		heads.add("日UV");
		heads.add("周UV");
		heads.add("月UV");
		heads.add("UV");
		heads.add("订阅数(元)");
		List<Object[]> contents = new ArrayList<>();

		if (null != list && list.size() > 0) {

			int size = 100;
			Map<String, Future<List<Object[]>>> taskStatus = new HashMap<>();
			// There is one thread per chunk. For 250 books this gives 250/100 = 2, plus 1 for the
			// remainder, so 3 threads, and lastSize is 50.
			int threadPoolSize = list.size() / size + (list.size() % size > 0 ? 1 : 0);
			int lastSize = list.size() % size;
			ExecutorService es = Executors.newFixedThreadPool(threadPoolSize);
			for (int i = 1; i <= threadPoolSize; i++) {
				List<Book> subList = null;

				if (i < threadPoolSize) {
					subList = new ArrayList<>(list.subList((i - 1) * size, i * size));
				} else {
					// The last chunk ends at its remainder, or at a full chunk when the count
					// divides evenly. For 250 books the last chunk is [200,250); for 200 books it
					// is [100,200).
					subList = new ArrayList<>(list.subList((i - 1) * size, (i - 1) * size + (lastSize > 0 ? lastSize : size)));
				}

				if (null != subList) {
					Future<List<Object[]>> taskResult = es.submit(new TaskBook(subList));
					taskStatus.put("ThreadTask[" + i + "]", taskResult);
				}

			}

			// HashMap iteration does not follow insertion order, so chunks can land in the file in
			// a different order from the query result. Each get() blocks until its task has
			// finished.
			Iterator<String> iter = taskStatus.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();

				try {

					List<Object[]> objList = taskStatus.get(key).get();
					if (null != objList && objList.size() > 0) {
						contents.addAll(objList);
					}

				} catch (ExecutionException | InterruptedException e) {

					// A failed or interrupted chunk is logged and its rows are left out. The
					// export still completes, with fewer rows.
					LOGGER.error("", e);
				}

			}

			if (!es.isShutdown()) {
				es.shutdown();
			}
		}

		System.out.println("2:" + (System.currentTimeMillis() - currentTime));

		String fileName = "奇果阅读-导出书单-" + DateUtils.currentDateSimple();
		MotieDocuments.exportExcel(response, fileName, "书籍列表", heads, contents);

	}

	/**
	 * Builds one Object[] per book, with the columns in heading order. It runs on pool threads, so
	 * the user, chapter and rank services are called concurrently, several times for each book.
	 */
	private  List<Object[]> constuctData(List<Book> bookList) {
		List<Object[]> contents = new ArrayList<>();
		if (null != bookList && bookList.size() > 0) {

			for (Book book : bookList) {
				List<Object> obj = new ArrayList<>();
				obj.add(book.getId());
				obj.add(book.getName());
				EnumPartnerBookType cpType = book.getEnumPartnerBook();
				// The partner column holds "value-desc" when the book maps to a partner enum, and
				// otherwise the raw cpId.
				obj.add(null != cpType ? (cpType.getValue() + "-" + cpType.getDesc()) : book.getCpId());
				obj.add(book.getCpBookId());
				obj.add(book.getUserId());
				User author = userService.getUser(book.getUserId());
				obj.add(null != author ? author.getName() : "");
				obj.add(0 == book.getStatus() ? "正常" : "已删除");
				obj.add(true == book.isOpen() ? "已公开" : "未公开");
				obj.add(true == book.isFree() ? "免费" : "收费");
				obj.add(true == book.isFinished() ? "完结" : "连载中");
				obj.add(book.getPrice());
				obj.add(book.getWords());
				obj.add(book.getGroup());
				obj.add(null != book.getEnumBookGroupType() ? book.getEnumBookGroupType().getDesc() : "");
				obj.add(book.getSort());
				obj.add(null != book.getEnumBookSortType() ? book.getEnumBookSortType().getDesc() : "");
				obj.add(book.getCategory());
				obj.add(null != book.getEnumBookCategoryType() ? book.getEnumBookCategoryType().getDesc() : "");
				obj.add(book.getIntroduce());
				obj.add(book.getTags());
				obj.add(1 == book.getBuyType() ? "按章购买" : "按本购买");

				obj.add(book.getCreateTime());
				obj.add(book.getPublishTime());

				obj.add(null != book.getLastChapterId() ? book.getLastChapterId() : 0);
				String chapterName = "";
				if (null != book.getLastChapterId()) {

					Chapter chapter = chapterService.getChapter(book.getLastChapterId());
					chapterName = null != chapter ? chapter.getName() : "";
				}
				obj.add(chapterName);
				obj.add(book.getLastChapterTime());

				ResultPV resultPV = rankService.getResultPV(book.getId());
				obj.add(null != resultPV ? resultPV.getDay() : 0);
				obj.add(null != resultPV ? resultPV.getWeek() : 0);
				obj.add(null != resultPV ? resultPV.getMonth() : 0);
				obj.add(null != resultPV ? resultPV.getTotal() : 0);

				ResultUV resultUV = rankService.getResultUV(book.getId());
				obj.add(null != resultUV ? resultUV.getDay() : 0);
				obj.add(null != resultUV ? resultUV.getWeek() : 0);
				obj.add(null != resultUV ? resultUV.getMonth() : 0);
				obj.add(null != resultUV ? resultUV.getTotal() : 0);

				int cs = rankService.getBookTotalCS(book.getId());
				// The subscription total is divided by 100, so 1234 gives 12.34. A total of zero
				// or less is written as the integer 0.
				obj.add(cs > 0 ? (cs / 100d) : 0);

				contents.add(obj.toArray());

			}

		}
		return contents;
	}

	/**
	 * This is a non-static inner class, so call() reaches the enclosing service's constuctData and
	 * its injected services.
	 */
	private class TaskBook implements Callable<List<Object[]>> {

		private List<Book> bookList;

		public TaskBook(List<Book> bookList) {
			this.bookList = bookList;
		}

		@Override
		public List<Object[]> call() throws Exception {

			return constuctData(bookList);
		}

	}

}
