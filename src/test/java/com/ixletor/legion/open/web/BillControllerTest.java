package com.ixletor.legion.open.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.open.entity.Bill;
import com.ixletor.legion.open.entity.BillLog;
import com.ixletor.legion.open.entity.BookBatch;
import com.ixletor.legion.open.entity.CpConsumeRecord;
import com.ixletor.legion.spread.SpreadFixture;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.Cookie;

import net.sf.json.JSONArray;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** Staff add a CP's bill, move it through its states, and rebuild it from the CP's consumption of the period. */
public class BillControllerTest extends WebContextTest {

	/** A CP partner made by staff, with the tax rate 0.06; returns its id. */
	static int cp(MockMvc mvc, SpreadFixture f, Cookie[] staff, String name) throws Exception {
		mvc.perform(post("/manage/open/cp/add").cookie(staff).param("name", name).param("taxRate", "0.06")
				.param("contactInfo.name", "Ann").param("contactInfo.phone", "13000000000"));
		return (Integer) f.dao.findBy("select c.id from CompanyInfo c where c.name=?", name).get(0);
	}

	@SuppressWarnings("unchecked")
	private static List<Bill> bills(MockMvc mvc, Cookie[] staff, String url, int cpId, String... params) throws Exception {
		org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder b = get(url).cookie(staff).param("partnerId", "" + cpId);
		for (int i = 0; i < params.length; i += 2) {
			b.param(params[i], params[i + 1]);
		}
		return ((ResultFilter<Bill>) mvc.perform(b).andReturn().getModelAndView().getModel().get("data")).getItems();
	}

	@Test
	public void billStatesAndRebuild() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		String name = SpreadFixture.unique("cp");
		int cpId = cp(mvc, f, staff, name);
		// a day of its own in the past, so that no other consumption falls in the bill's period
		Date day = DateUtils.addDays(new SimpleDateFormat("yyyy-MM-dd").parse("1980-01-01"), (int) (System.nanoTime() % 7000));
		String d = new SimpleDateFormat("yyyy-MM-dd").format(day);

		mvc.perform(post("/manage/open/bill/add").cookie(staff).param("partnerId", "" + cpId).param("project", "1").param("payAmount", "50")
				.param("beginDate", d).param("endDate", d)).andExpect(redirectedUrl("/manage/open/bill/list/0"));
		List<Bill> open = bills(mvc, staff, "/manage/open/bill/list/0", cpId);
		assertEquals(1, open.size());
		Bill bill = open.get(0);
		assertEquals(name, bill.getPartnerName());
		assertEquals(50, bill.getAmount(), 0.001);
		assertEquals(2, bill.getBillType().intValue());

		mvc.perform(post("/manage/open/bill/changeStatus").cookie(staff).param("id[]", "" + bill.getId()).param("status", "2"))
				.andExpect(content().string("true"));
		mvc.perform(post("/manage/open/bill/changeStatus").cookie(staff).param("id[]", "" + bill.getId()).param("status", "7"))
				.andExpect(content().string("false"));
		assertEquals(2, f.dao.get(Bill.class, bill.getId()).getBillStatus().intValue());
		@SuppressWarnings("unchecked")
		List<BillLog> logs = f.dao.findBy("from BillLog l where l.billId=?", bill.getId());
		assertEquals(1, logs.size());
		assertEquals(0, logs.get(0).getPreValue(), 0.001);
		assertEquals(2, logs.get(0).getValue(), 0.001);
		assertEquals(0, bills(mvc, staff, "/manage/open/bill/list/0", cpId).size());
		assertEquals(1, bills(mvc, staff, "/manage/open/bill/list/1", cpId, "billStatus", "2").size());

		// the CP's consumption of the day, in a batch of its own, settles the rebuilt bill
		mvc.perform(post("/manage/open/batch/add").cookie(staff).param("name", "b").param("cpId", "" + cpId).param("cpPattern", "1")
				.param("cpStartDate", "1970-01-01").param("cpEndDate", "2999-12-31"));
		int batchId = JSONArray.fromObject(mvc.perform(get("/manage/open/batch/findBatchByCPID").cookie(staff).param("cpid", "" + cpId))
				.andReturn().getResponse().getContentAsString()).getJSONObject(0).getInt("id");
		CpConsumeRecord[] records = new CpConsumeRecord[2];
		for (int i = 0; i < 2; i++) {
			CpConsumeRecord r = new CpConsumeRecord();
			r.setBookId(11);
			r.setCpId(cpId);
			r.setBatchId(batchId);
			r.setCreateTime(DateUtils.addHours(day, 10 + i));
			r.setIncomeMtb(i == 0 ? 10000.0 : 2345.0);
			r.setTotalIncome(0);
			r.setChanelFee(0.0);
			f.dao.save(r);
			records[i] = r;
		}
		try {
			mvc.perform(post("/manage/open/bill/rebuild").cookie(staff).param("id", "" + bill.getId())).andExpect(content().string("true"));
		} finally {
			for (CpConsumeRecord r : records) {
				f.dao.delete(r);
			}
		}
		List<Bill> rebuilt = bills(mvc, staff, "/manage/open/bill/list/0", cpId);
		assertEquals(1, rebuilt.size());
		assertEquals(bill.getId(), rebuilt.get(0).getBillId());
		assertEquals(123.45, rebuilt.get(0).getAmount(), 0.001);
		assertEquals(123.45 * 0.94, rebuilt.get(0).getPayAmount(), 0.001);
		assertEquals(1, f.dao.get(Bill.class, bill.getId()).getIsRebuild().intValue());
		assertEquals(0, bills(mvc, staff, "/manage/open/bill/list/1", cpId, "billStatus", "2").size());
	}

	/**
	 * A rebuilt bill adds up its batches; a minimum-guarantee batch whose income falls short counts its minimum. Another
	 * CP's consumption on the same day is not this bill's.
	 */
	@Test
	public void rebuildAddsTheMinimumOfEachBatch() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		int cpId = cp(mvc, f, staff, SpreadFixture.unique("cp"));
		Date day = DateUtils.addDays(new SimpleDateFormat("yyyy-MM-dd").parse("1980-01-01"), (int) (System.nanoTime() % 7000));
		String d = new SimpleDateFormat("yyyy-MM-dd").format(day);
		mvc.perform(post("/manage/open/bill/add").cookie(staff).param("partnerId", "" + cpId).param("project", "1").param("payAmount", "50")
				.param("beginDate", d).param("endDate", d));
		Bill bill = bills(mvc, staff, "/manage/open/bill/list/0", cpId).get(0);
		// two batches that guarantee 50 each; each earns 1.00 on the day
		CpConsumeRecord[] records = new CpConsumeRecord[3];
		for (int i = 0; i < 2; i++) {
			mvc.perform(post("/manage/open/batch/add").cookie(staff).param("name", "b" + i).param("cpId", "" + cpId).param("cpPattern", "2")
					.param("amount", "50").param("cpStartDate", "1970-01-01").param("cpEndDate", "2999-12-31"));
		}
		JSONArray batches = JSONArray.fromObject(mvc.perform(get("/manage/open/batch/findBatchByCPID").cookie(staff).param("cpid", "" + cpId))
				.andReturn().getResponse().getContentAsString());
		// and another CP earns 1.00 on the day in a batch of its own, which is not this bill's
		int other = cp(mvc, f, staff, SpreadFixture.unique("cp"));
		mvc.perform(post("/manage/open/batch/add").cookie(staff).param("name", "b").param("cpId", "" + other).param("cpPattern", "1")
				.param("cpStartDate", "1970-01-01").param("cpEndDate", "2999-12-31"));
		JSONArray otherBatches = JSONArray.fromObject(mvc.perform(get("/manage/open/batch/findBatchByCPID").cookie(staff).param("cpid", "" + other))
				.andReturn().getResponse().getContentAsString());
		for (int i = 0; i < 3; i++) {
			CpConsumeRecord r = new CpConsumeRecord();
			r.setBookId(11);
			r.setCpId(i < 2 ? cpId : other);
			r.setBatchId((i < 2 ? batches : otherBatches).getJSONObject(i % 2).getInt("id"));
			r.setCreateTime(DateUtils.addHours(day, 10 + i));
			r.setIncomeMtb(100.0);
			r.setTotalIncome(0);
			r.setChanelFee(0.0);
			f.dao.save(r);
			records[i] = r;
		}
		try {
			mvc.perform(post("/manage/open/bill/rebuild").cookie(staff).param("id", "" + bill.getId())).andExpect(content().string("true"));
		} finally {
			for (CpConsumeRecord r : records) {
				f.dao.delete(r);
			}
		}
		assertEquals(100, bills(mvc, staff, "/manage/open/bill/list/0", cpId).get(0).getAmount(), 0.001);
	}

	/** A bill built for a date range takes only the consumption of its own CP's books. */
	@Test
	public void dateRangeBillTakesOnlyItsCp() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		int[] cps = { cp(mvc, f, staff, SpreadFixture.unique("cp")), cp(mvc, f, staff, SpreadFixture.unique("cp")) };
		Date day = DateUtils.addDays(new SimpleDateFormat("yyyy-MM-dd").parse("1980-01-01"), (int) (System.nanoTime() % 7000));
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
		// each CP has a book in a batch that guarantees 50, and the book is bought once on the day
		Consume[] consumes = new Consume[2];
		for (int i = 0; i < 2; i++) {
			mvc.perform(post("/manage/open/batch/add").cookie(staff).param("name", "b").param("cpId", "" + cps[i]).param("cpPattern", "2")
					.param("amount", "50").param("cpStartDate", "1970-01-01").param("cpEndDate", "2999-12-31"));
			BookBatch bb = new BookBatch();
			bb.setBookId((int) (System.nanoTime() % 100000000) + 200000000);
			bb.setCpId(cps[i]);
			bb.setBatchId(JSONArray.fromObject(mvc.perform(get("/manage/open/batch/findBatchByCPID").cookie(staff).param("cpid", "" + cps[i]))
					.andReturn().getResponse().getContentAsString()).getJSONObject(0).getInt("id"));
			f.dao.save(bb);
			Consume c = new Consume();
			c.getId().setUserId(bb.getBookId());
			c.getId().setObjectIt(bb.getBookId());
			c.setBookId(bb.getBookId());
			c.setPrice(100);
			c.setCreateTime(DateUtils.addHours(day, 10));
			f.dao.save(c);
			consumes[i] = c;
		}
		try {
			mvc.perform(post("/manage/open/bill/computeCpBillByDate").cookie(staff).param("start", ymd.format(day))
					.param("end", ymd.format(DateUtils.addDays(day, 1))).param("cpId", "" + cps[0])).andExpect(content().string("true"));
		} finally {
			for (Consume c : consumes) {
				f.dao.delete(c);
			}
		}
		assertEquals(50, bills(mvc, staff, "/manage/open/bill/list/0", cps[0]).get(0).getAmount(), 0.001);
	}
}
