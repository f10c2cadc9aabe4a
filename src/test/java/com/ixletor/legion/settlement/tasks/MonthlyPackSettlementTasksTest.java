package com.ixletor.legion.settlement.tasks;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.List;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.money.service.impl.BuyChapterService;
import com.ixletor.legion.settlement.entity.MonthlyInto;
import com.ixletor.legion.writing.book.entity.Chapter;

/** The monthly task shares what a reader paid for a book pack among the books read in it, on server 7 only. */
public class MonthlyPackSettlementTasksTest extends WebContextTest {

	@Test
	public void packIncomeGoesToTheBooksRead() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		int uid = fx.user(0).getId();
		int sid = fx.pack(15).getId();
		UserBookpackService packs = context.getBean(UserBookpackService.class);
		packs.addUserBookpack(sid, uid, 1, 15, System.nanoTime(), 0, null, null, null);
		// a pack that ended last month, not settled yet
		UserBookpack bought = packs.getUserBookpackPage(uid, sid, 1, 1).getItems().get(0);
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.set(Calendar.DAY_OF_MONTH, 1);
		lastMonth.add(Calendar.DAY_OF_MONTH, -2);
		bought.setInvalidTime(lastMonth.getTime());
		bought.setStatus(1);
		bought.setSettlement(0);
		packs.updateUserBookpack(bought);
		// chapters read in the pack: 30 coins of one book, 20 of another, 10 of a third
		Chapter a = fx.chapter(5, 3000);
		Chapter c = fx.chapter(5, 3000);
		Chapter b = fx.chapter(5, 3000);
		BuyChapterService buy = context.getBean(BuyChapterService.class);
		buy.buyObjectForBookPack(sid, uid, a.getId(), EnumObjectType.CHAPTER, 30, EnumSiteType.WAP);
		buy.buyObjectForBookPack(sid, uid, a.getId(), EnumObjectType.CHAPTER, 30, EnumSiteType.WAP); // read again: no second record
		buy.buyObjectForBookPack(sid, uid, b.getId(), EnumObjectType.CHAPTER, 20, EnumSiteType.WAP);
		buy.buyObjectForBookPack(sid, uid, c.getId(), EnumObjectType.CHAPTER, 10, EnumSiteType.WAP);

		final MonthlyPackSettlementTasks task = context.getBean(MonthlyPackSettlementTasks.class);
		Runnable settle = new Runnable() {
			public void run() {
				task.SettlementTask();
			}
		};
		settle.run(); // serverId 20: not this server's task
		assertEquals(0, income(uid).size());

		MoneyFixture.asServer(7, settle);
		List<MonthlyInto> income = income(uid);
		assertEquals(3, income.size());
		// 15 yuan split 30:20:10 by the price read
		assertEquals(a.getBookId(), income.get(0).getBookId().intValue());
		assertEquals(7.5, income.get(0).getUserBookIncome(), 0.001);
		assertEquals(b.getBookId(), income.get(1).getBookId().intValue());
		assertEquals(5.0, income.get(1).getUserBookIncome(), 0.001);
		assertEquals(2.5, income.get(2).getUserBookIncome(), 0.001);
		assertEquals(sid, income.get(0).getSid().intValue());
		assertEquals(1, packs.findById(bought.getId()).getSettlement().intValue());

		MoneyFixture.asServer(7, settle); // a settled pack is not credited twice
		assertEquals(3, income(uid).size());
	}

	@SuppressWarnings("unchecked")
	private List<MonthlyInto> income(int uid) {
		return (List<MonthlyInto>) new HibernateTemplate(context.getBean(SessionFactory.class)).find("from MonthlyInto where uid=? order by userBookIncome desc", uid);
	}
}
