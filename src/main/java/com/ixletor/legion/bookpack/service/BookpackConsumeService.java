package com.ixletor.legion.bookpack.service;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.bookpack.entity.BookpackConsume;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.settlement.entity.MonthlyInto;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 包月用户阅读付费章节的记录，以及按记录给书籍分成
 */
@Service
public class BookpackConsumeService extends BaseService {

	/**
	 * 用户是否已经通过书包读过(记录过)该对象
	 */
	public boolean everBuy(int userId, int objectId, EnumObjectType type) {
		String hql = "FROM BookpackConsume b where b.userId = ? and b.objectIt = ?";
		return getHibernateGenericDao().getResultCount(hql, userId, WingsStrUtil.getObjectIt(objectId, type)) > 0;
	}

	public BookpackConsume addBookpackConsume(BookpackConsume bookpackConsume) {
		addObject(bookpackConsume);
		return bookpackConsume;
	}

	/**
	 * 把用户为书包支付的金额按其在该书包内阅读的付费内容(价格)分给各本书，每本书记一条分成
	 *
	 * @param sid 书包
	 * @param uid 用户
	 * @param buyPrice 用户为书包支付的金额(元)
	 * @return 分成完成(没有阅读记录时无可分)为true
	 */
	@SuppressWarnings("unchecked")
	@Transactional
	public boolean calcUserIncomeWithBookpack(int sid, int uid, double buyPrice) {
		String hql = "FROM BookpackConsume b where b.userId = ? and b.sid = ? and b.bookId > 0 order by b.id";
		List<BookpackConsume> consumes = getHibernateGenericDao().findBy(hql, new Object[] { uid, sid });
		Map<Integer, Long> bookPrices = new LinkedHashMap<Integer, Long>();
		long total = 0;
		for (BookpackConsume c : consumes) {
			Long sum = bookPrices.get(c.getBookId());
			bookPrices.put(c.getBookId(), (sum == null ? 0L : sum) + c.getPrice());
			total += c.getPrice();
		}
		if (total <= 0 || buyPrice <= 0) {
			return true;
		}
		Date now = new Date();
		for (Map.Entry<Integer, Long> e : bookPrices.entrySet()) {
			if (e.getValue() <= 0) {
				continue;
			}
			double income = new BigDecimal(buyPrice).multiply(new BigDecimal(e.getValue()))
					.divide(new BigDecimal(total), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
			Book book = getObject(Book.class, e.getKey());
			MonthlyInto into = new MonthlyInto();
			into.setSid(sid);
			into.setUid(uid);
			into.setBookId(e.getKey());
			into.setBookType(book == null ? null : (int) book.getGroup());
			into.setCpid(book == null ? null : book.getCpId());
			into.setUserBookIncome(income);
			into.setSettlementDate(now);
			into.setCreateTime(now);
			addObject(into);
		}
		return true;
	}
}
