package com.ixletor.legion.open.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.open.entity.CpRecord;
import com.ixletor.legion.open.web.vo.CPData;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.writing.book.entity.Book;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** The sales of a CP's books per day (the daily CP records) summed per book, per period and per month. */
public class DataControllerTest extends WebContextTest {

	@Test
	@SuppressWarnings("unchecked")
	public void salesOfCpBooks() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		int cpId = BillControllerTest.cp(mvc, f, staff, SpreadFixture.unique("cp"));
		Book book = f.newBook(f.newUser().getId())[0].getBook();
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
		Date first = ymd.parse("2020-03-30");
		// three days of the book: two in March, one in April
		int[][] days = { { 0, 1000, 10, 300 }, { 1, 500, 5, 150 }, { 3, 2000, 20, 600 } };
		for (int[] v : days) {
			CpRecord r = new CpRecord();
			r.setBookId(book.getId());
			r.setBookName(book.getName());
			r.setCpId(cpId);
			r.setBatchId(0);
			r.setRecordeDate(DateUtils.addDays(first, v[0]));
			r.setTotalIncome(v[1]);
			r.setChanelFee((double) v[2]);
			r.setIncome((double) v[3]);
			r.setIsGeneratedBill((byte) 0);
			r.setCreateTime(new Date());
			f.dao.save(r);
		}

		Map<String, Object> m = mvc.perform(get("/manage/open/data/manage").cookie(staff).param("cpId", "" + cpId)
				.param("startDate", "2020-03-30").param("endDate", "2020-03-31")).andReturn().getModelAndView().getModel();
		List<CPData> rows = ((ResultFilter<CPData>) m.get("data")).getItems();
		assertEquals(1, rows.size());
		assertEquals(book.getId(), rows.get(0).getLkBookId().intValue());
		assertEquals(15.0, rows.get(0).getTotal(), 0.0001);
		assertEquals(0.15, rows.get(0).getChannelFee(), 0.0001);
		assertEquals(4.5, rows.get(0).getCpShare(), 0.0001);
		// the platform keeps 90% of the sales less the channel fee and the CP's share
		assertEquals((1500 * 0.9 - 15 - 450) / 100, rows.get(0).getLkShare(), 0.0001);
		Map<String, Object> sum = (Map<String, Object>) m.get("sum");
		assertEquals(15.0, (Double) sum.get("total"), 0.0001);
		assertEquals(4.5, (Double) sum.get("cpIncome"), 0.0001);

		List<CPData> detail = (List<CPData>) mvc.perform(get("/manage/open/data/detail").cookie(staff).param("lkBookId", "" + book.getId())
				.param("startDate", "2020-03-01").param("endDate", "2020-04-30")).andReturn().getModelAndView().getModel().get("datas");
		assertEquals(3, detail.size());

		Map<String, Map<String, Object>> months = (Map<String, Map<String, Object>>) mvc.perform(get("/manage/open/data/cp").cookie(staff)
				.param("cpId", "" + cpId)).andReturn().getModelAndView().getModel().get("data");
		assertEquals(2, months.size());
		assertEquals(1500.0, (Double) months.get(cpId + "20-03").get("totalIncome"), 0.001);
		assertEquals(2000.0, (Double) months.get(cpId + "20-04").get("totalIncome"), 0.001);

		// an unknown CP has no sales
		m = mvc.perform(get("/manage/open/data/manage").cookie(staff).param("cpId", "999999999")).andReturn().getModelAndView().getModel();
		assertEquals(0, ((ResultFilter<CPData>) m.get("data")).getItems().size());
		assertEquals(0.0, (Double) ((Map<String, Object>) m.get("sum")).get("total"), 0.0001);
	}
}
