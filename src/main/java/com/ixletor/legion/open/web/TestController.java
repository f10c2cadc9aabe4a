/*
 * Runs one-off data corrections on consume records, daily CP records and bills, through Hibernate
 * sessions and raw JDBC batches. Most methods open their own Session, take its Connection and turn
 * off auto-commit. They then push updates through PreparedStatement batches that are executed and
 * committed every 50 rows and once more at the end. updateRecord2 rebuilds daily CP records from
 * grouped consume records; updateCpBill sums those records into bills and flags them as billed,
 * and resetCpRecord clears that flag again. The fee split throughout is chanel fee = total × 0.9 ×
 * 0.7 and income = total × 0.9 × 0.3 × 0.5, so a total of 1000 gives 630 and 135.
 */
package com.ixletor.legion.open.web;

import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.open.entity.BalanceBatch;
import com.ixletor.legion.open.entity.Bill;
import com.ixletor.legion.open.entity.CompanyInfo;
import com.ixletor.legion.open.entity.CpConsumeRecord;
import com.ixletor.legion.open.entity.CpRecord;
import com.ixletor.legion.open.service.IBookBatchService;
import com.ixletor.legion.open.service.ICpConsumeRecordService;
import com.ixletor.legion.tasks.writing.fetch.service.IFetchBookService;
import com.ixletor.legion.writing.book.entity.Book;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Extends BaseService to reach getHibernateGenericDao, getObject, updateObject, deleteObject and
 * queryListBySQL, which the methods below rely on.
 */
@Controller
@RequestMapping("manage/open/test/")
public class TestController extends BaseService{
	
	@Resource 
	private ICpConsumeRecordService consumeRecordService;
	
	@Resource
	IBookBatchService bookBatchService;
	
	@Resource
	IFetchBookService fetchBookService;
	
	private AtomicInteger ai = new AtomicInteger(1);
	
	/**
	 * Both bounds must match yyyy-MM-dd HH:mm:ss, or parse throws ParseException before any work
	 * starts; the range is inclusive at both ends.
	 */
	@ResponseBody
	public Object addConsumeByTimeRange(String start, String end, @RequestParam(required = false, defaultValue = "0") int check) throws ParseException {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final Date begin = format.parse(start);
		final Date over = format.parse(end);
		
		final HibernateGenericDao genericDao = getHibernateGenericDao();
		// A single-thread pool runs the whole job in the background. shutdown() only stops new
		// tasks, so the already submitted task keeps running, and the caller gets "success" before
		// any record is written.
		ExecutorService service = Executors.newFixedThreadPool(1);
		service.execute(new Runnable() {
			public void run() {
				// i goes up by one per round and is passed with 2000 to findBy; the loop ends only
				// when a call returns null or an empty list.
				int i = 1;
				while(true){
					List<Consume> list = genericDao.findBy("from Consume c where createTime >= ? and createTime <= ?", i, 2000, begin, over);
					if(list == null || list.isEmpty()){
						return ;
					}
					for(Consume c : list){
						// check is a plain parameter read inside the anonymous Runnable, so it
						// must stay effectively final.
						if(check == 1){
							// only create records for consumes that have none yet
							CpConsumeRecord r = consumeRecordService.getCpConsumeRecordByConsumeid(c.getId().getUserId() + "#" + c.getId().getObjectIt());
							if(r != null){
								continue;
							}
							CpConsumeRecord consumeRecord = consumeRecordService.getCpConsumeRecordByConsume(c);
							if(consumeRecord != null){
								// The record takes the consume's own time instead of the run time,
								// so the daily grouping in updateRecord2 places it on the day of
								// the consume.
								consumeRecord.setCreateTime(c.getCreateTime());
								consumeRecord.setIsCompute((byte) 1);
								genericDao.save(consumeRecord);
								System.out.println(consumeRecord);
							}
						}else {
							CpConsumeRecord consumeRecord = consumeRecordService.getCpConsumeRecordByConsume(c);
							if(consumeRecord != null){
								consumeRecord.setCreateTime(c.getCreateTime());
								consumeRecord.setIsCompute((byte) 1);
								genericDao.save(consumeRecord);
								System.out.println(consumeRecord);
							}
						}
					}
					i = i + 1;
				}
			}
		});
		service.shutdown();
		return "success";
	}

	@Deprecated
	public String updateOldData() {
		// This local counter shadows the field ai. Each of the 10 tasks takes a distinct slice
		// number i from 1 to 10 through getAndIncrement.
		final AtomicInteger ai = new AtomicInteger(1);
		ExecutorService service = Executors.newFixedThreadPool(10);
		for(int k = 0;k < 10; k++){
			service.execute(new Runnable() {
				public void run() {
					int i = ai.getAndIncrement();
					int size = 5000;
					Session session = getHibernateGenericDao().getSessionFactory().openSession();
					// Each slice covers 250000 ids in 50 pages of 5000. For i=2 and j=3, offset =
					// 2*5000 + 1 + 250000 = 260001.
					for(int j  = 1; j  <= 50; j++){
						int offset = 1 + 250000 * (i -1);
						if(j != 1){
							offset = (j - 1) * size +1 + 250000 * (i -1);
						}
						// The tenth slice stops after 25 pages, so it scans 125000 ids instead of
						// 250000.
						if(i == 10 && j >25){
							break;
						}
						List<CpConsumeRecord> list = session.createSQLQuery(
								"SELECT * from open_balance_cp_consume_record where id >= "+offset+" ORDER BY id limit " + size
								).addEntity(CpConsumeRecord.class).list();
						// The SQL query and the JDBC batch share this session's connection, so one
						// task's commits never mix with another task's work.
						Connection connection = session.connection();
						try {
							connection.setAutoCommit(false);
							int p = 0;
							PreparedStatement ps = connection.prepareStatement("update open_balance_cp_consume_record set chanel_fee=?, income_mtb=? where id = ?");
							for(CpConsumeRecord record : list){
								// Only rows that have income_mtb and no channel fee yet are
								// changed, so running this again skips rows that are already
								// fixed.
								if(record.getIncomeMtb() == 0 || record.getChanelFee() != 0.0){continue;}
								record.setChanelFee(record.getTotalIncome() * 0.9 * 0.7);
								record.setIncomeMtb(record.getTotalIncome() * 0.9 * 0.3 * 0.5);
								ps.setDouble(1, record.getChanelFee());
								ps.setDouble(2, record.getIncomeMtb());
								ps.setInt(3, record.getId());
								ps.addBatch();
								p ++;
								// Every 50th row flushes and commits the batch. The executeBatch
								// after the loop sends the remainder, for example the last 30 of
								// 80 rows.
								if(p % 50 == 0){
									ps.executeBatch();
									connection.commit();
								};
								System.out.println("update==>id:" +record.getId() + ",channel:" + record.getChanelFee() + ",incomeMTB:" + record.getIncomeMtb());
							}
							ps.executeBatch();
							connection.commit();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					session.close();
				}
			});
		}
		service.shutdown();
		return "success";
	}
	
	@ResponseBody
	@Deprecated
	public String updateOldData2(){
		Session session = getHibernateGenericDao().getSessionFactory().openSession();
		Connection connection = session.connection();
		int idx = 1;
		try {
			connection.setAutoCommit(false);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		int size = 5000;
		// offset stays 0 on every pass because each updated row no longer matches chanel_fee = 0.
		// The next query therefore returns the following unfixed rows, and the loop ends once none
		// are left.
		for(int i = 1;;i++){
			int offset = 0;
			List<CpConsumeRecord> list = session.createSQLQuery(
					"SELECT * from open_balance_cp_consume_record where chanel_fee =0 and income_mtb!=0 ORDER BY id limit " + offset +", " + size
					).addEntity(CpConsumeRecord.class).list();
			if(list == null || list.isEmpty()){break;}
			try {
				int p = 0;
				PreparedStatement ps = connection.prepareStatement("update open_balance_cp_consume_record set chanel_fee=?, income_mtb=? where id = ?");
				for(CpConsumeRecord record : list){
					if(record.getIncomeMtb() == 0 || record.getChanelFee() != 0.0){continue;}
					record.setChanelFee(record.getTotalIncome() * 0.9 * 0.7);
					record.setIncomeMtb(record.getTotalIncome() * 0.9 * 0.3 * 0.5);
					ps.setDouble(1, record.getChanelFee());
					ps.setDouble(2, record.getIncomeMtb());
					ps.setInt(3, record.getId());
					ps.addBatch();
					p ++;
					if(p % 50 == 0){
						ps.executeBatch();
						connection.commit();
					};
					// idx counts updates across all passes, while record ids jump about as rows
					// drop out of the query.
					System.out.println("update==>idx:" + idx++ +",id:" +record.getId() + ",channel:" + record.getChanelFee() + ",incomeMTB:" + record.getIncomeMtb());
				}
				if(!ps.isClosed()){
					ps.executeBatch();
					connection.commit();
				};
			} catch (SQLException e) {
				e.printStackTrace();
				// On the first SQL error the session is closed and the run stops with "failure",
				// leaving the earlier commits in place.
				session.close();
				return "failure";
			}
		}
		if(session != null && session.isOpen()){
			session.close();
		}
		return "success";
	}
	
	@ResponseBody
	public String updateRecord(@RequestParam(required = false, defaultValue = "1") int id_start, @RequestParam(required = false, defaultValue = "2197") int id_end) throws SQLException {
		Session session = getHibernateGenericDao().getSessionFactory().openSession();
		// The id bounds are put straight into the HQL string; by default ids 1 to 2197 inclusive
		// are processed.
		List<CpRecord> list = session.createQuery("from CpRecord where id >= " + id_start + " and id <= "+ id_end+ " order by id").list();
		System.out.println("CpRecords size:" + list.size());
		Connection conn = session.connection();
		conn.setAutoCommit(false);
		int p = 0;
		PreparedStatement ps = conn.prepareStatement("update open_balance_cp_record set chanel_fee = ?, income = ? where id = ?");
		for(CpRecord record : list){
			// Both values are worked out from total income; a total of 200 gives a chanel fee of
			// 126 and an income of 27.
			ps.setDouble(1, record.getTotalIncome() * 0.9 * 0.7);
			ps.setDouble(2, record.getTotalIncome() * 0.9 * 0.3 * 0.5);
			ps.setInt(3, record.getId());
			ps.addBatch();
			if (p % 50 == 0) {
				ps.executeBatch();
				conn.commit();
			}
			;
			System.out.println("update==>" + record);
		}
		if(!ps.isClosed()){
			ps.executeBatch();
			conn.commit();
		}
		if(session != null){
			session.close();
		}
		return "success";
	}
	
	@ResponseBody
	public String updateRecord2() throws SQLException, ParseException {
		Session session = getHibernateGenericDao().getSessionFactory().openSession();
		// Sums total_income per book and per day from 2017-01-01 onward. batch_id and cp_id come
		// from whichever row the database picks within each group.
		String sql = "SELECT "+
					    "sum(r.total_income),"+
					    "DATE_FORMAT(r.create_time, '%Y-%m-%d'),"+
					    "r.book_id,"+
					    "r.batch_id,"+
					    "r.cp_id "+
					  "FROM "+
					    "open_balance_cp_consume_record r "+
					  "WHERE "+
					    "create_time >= '2017-01-01 00:00:00' "+
					  "GROUP BY "+
					    "r.book_id, "+
					    "DATE_FORMAT(r.create_time, '%Y-%m-%d')";
		List<Object[]> list = session.createSQLQuery(sql).list();
		String updateSql = "update open_balance_cp_record set total_income = ?,chanel_fee = ?,income = ? where id = ?";
		String insertSql = "insert into open_balance_cp_record (book_id, create_time, total_income, recorde_date, chanel_fee, income, book_name, batch_id, update_time, cp_id, is_generated_bill) VALUES (?,?,?,?,?,?,?,?,?,?,0)";
		Connection conn = session.connection();
		conn.setAutoCommit(false);
		int ucount = 0, icount = 0;
		PreparedStatement update = conn.prepareStatement(updateSql);
		PreparedStatement insert = conn.prepareStatement(insertSql);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		for(Object[] objs : list){
			int total_income = Integer.valueOf(objs[0].toString());
			String date = objs[1].toString();
			int book_id = Integer.valueOf(objs[2].toString());
			int batch_id = Integer.valueOf(objs[3].toString());
			int cp_id = Integer.valueOf(objs[4].toString());
			String recordsql = "select * from open_balance_cp_record where book_id = " + book_id + " and recorde_date = '" + date + "'";
			// uniqueResult throws if a book has more than one record on the same day, so such
			// duplicates stop the whole run (see deal).
			CpRecord cpRecord = (CpRecord) session.createSQLQuery(recordsql).addEntity(CpRecord.class).uniqueResult();
			if(cpRecord != null){
				update.setInt(1, total_income);
				// Rows with book 0 or one of these batch ids get zero chanel fee and income, while
				// their total income is still stored.
				if(book_id == 0 ||batch_id == 21 || batch_id == 22 || batch_id == 23 || batch_id == 39){
					update.setDouble(2, 0);
					update.setDouble(3, 0);
				}else {
					update.setDouble(2, total_income * 0.9 * 0.7);
					update.setDouble(3, total_income * 0.9 * 0.3 * 0.5);
				}
				update.setInt(4, cpRecord.getId());
				update.addBatch();
				ucount ++;
				System.out.println("update:" + cpRecord);
				if(ucount % 50 == 0){
					update.executeBatch();
					conn.commit();
				}
				// An existing record is only updated, never inserted a second time for the same
				// day.
				continue;
			}else {
				Timestamp now = new Timestamp(new Date().getTime());
				insert.setInt(1, book_id);
				insert.setTimestamp(2, now);
				insert.setInt(3, total_income);
				// The grouped day string turns into a SQL DATE for recorde_date, while create_time
				// and update_time get the current time.
				insert.setDate(4, new java.sql.Date(format.parse(date).getTime()));
				if(book_id == 0|| batch_id == 21 || batch_id == 22 || batch_id == 23 || batch_id == 39){
					insert.setDouble(5, 0);
					insert.setDouble(6, 0);
				}else {
					insert.setDouble(5, total_income * 0.9 * 0.7);
					insert.setDouble(6, total_income * 0.9 * 0.3 * 0.5);
				}
				Book book = (Book)session.get(Book.class, book_id);
				// A missing book gives an empty book name instead of a null.
				insert.setString(7, book == null ? "" : book.getName());
				insert.setInt(8, batch_id);
				insert.setTimestamp(9, now);
				insert.setInt(10, cp_id);
				insert.addBatch();
				icount ++;
				System.out.println("insert==>book_id" + book_id + ",date:" + date);
				if(icount % 50 == 0){
					insert.executeBatch();
					conn.commit();
				}
			}
		}
		// Flushes whatever is left in both batches after the last full group of 50, committing
		// updates before inserts.
		if(!update.isClosed()){
			update.executeBatch();
			conn.commit();
		}
		if(!insert.isClosed()){
			insert.executeBatch();
			conn.commit();
		}
		return "success";
	}
	
	@ResponseBody
	public Object updateBill(){
		System.out.println("=============begin================");
		// Each CP id is paired with a fixed bill id. Every call runs in its own session and
		// transaction, so one failing pair does not undo the others.
		updateCpBill(1, 38);
		updateCpBill(2, 39);
		updateCpBill(3, 40);
		updateCpBill(4, 41);
		updateCpBill(7, 42);
		updateCpBill(126, 43);
		updateCpBill(226, 44);
		updateCpBill(2016, 46);
		System.out.println("=============end================");
		return "success";
	}
	
	private void updateCpBill(int cpId, int billId){
		System.out.println(cpId + ":" + billId);
		SessionFactory sessionFactory = getHibernateGenericDao().getHibernateTemplate().getSessionFactory();
		Session session = null;
		Transaction transaction = null;
		try {
			session = sessionFactory.openSession();
			transaction = session.beginTransaction();
			transaction.begin();
			CompanyInfo info = (CompanyInfo) session.get(CompanyInfo.class, cpId);
			Bill bill = (Bill) session.get(Bill.class, billId);
			Date begin = bill.getBeginDate();
			Date end = bill.getEndDate();
			// Keyed by batch id; each value carries the summed chanel fee, income and total income
			// of that batch's records within the bill period.
			Map<Integer, CpRecord> batchs = new HashMap<Integer, CpRecord>(); //key:batchid,value:cpRecord
			for(int i= 0;;i++){
				String hql = "from CpRecord r where r.cpId = "+ cpId + " and r.recordeDate >= :begin and r.recordeDate <= :end";
				// Reads the CP's records in the bill's date range in pages of 10000 until a page
				// comes back empty; the query is rebuilt for each page with the same bounds.
				int offset = i * 10000;
				Query query = session.createQuery(hql);
				query.setDate("begin", begin);
				query.setDate("end", end);
				List<CpRecord> records = query.setFirstResult(offset).setMaxResults(10000).list();
				System.out.println("records size===>" + records.size());
				if(records == null || records.isEmpty()){break;}
				for(CpRecord record : records){
					CpRecord r = batchs.get(record.getBatchId());
					if(r == null){
						r = new CpRecord();
					}
					if(r.getBookId() == null){
						// BeanUtils.copyProperties copies from record into the fresh r, so a null
						// bookId marks an entry that has not been filled yet.
						BeanUtils.copyProperties(r, record);
					}else {
						r.setChanelFee(record.getChanelFee() + r.getChanelFee());
						r.setIncome(record.getIncome() + r.getIncome());
						r.setTotalIncome(record.getTotalIncome() + r.getTotalIncome());
					}
					batchs.put(record.getBatchId(), r);
				}
			}
			System.out.println("before update bill==>" + bill);
			// The bill is reset and then rebuilt from the summed records, so running it again
			// gives the same amount instead of a growing one.
			bill.setAmount(0.0);
			bill.setPayAmount(0.0);
			bill.setProject(1);
			bill.setBeginDate(begin);
			bill.setEndDate(end);
			bill.setIsModify((byte) 0);
			bill.setIsRebuild((byte) 0);
			bill.setPartnerId(cpId);
			bill.setUpdateTime(new Date());
			bill.setCreateTime(new Date());
			for(Map.Entry<Integer, CpRecord> entry : batchs.entrySet()){
				BalanceBatch batch = (BalanceBatch) session.get(BalanceBatch.class, entry.getKey());
				bill.setPartnerName(batch.getCpName());
				// For cpPattern 2, when a batch's income is below its amount × 100, the bill
				// amount becomes that income plus amount × 100 and replaces the running sum;
				// otherwise the income is added.
				if(batch.getCpPattern() == 2){
					if(entry.getValue().getIncome() < batch.getAmount() * 100){
						bill.setAmount(entry.getValue().getIncome() + batch.getAmount() * 100);
					}else {
						bill.setAmount(entry.getValue().getIncome() + bill.getAmount());
					}
				}else {
					bill.setAmount(entry.getValue().getIncome() + bill.getAmount());
				}
			}
			// This overwrites the partner name set per batch in the loop with the company's own
			// name.
			bill.setPartnerName(info.getName());
			// Sums are in hundredths until this division. For example, incomes of 5000 and 3000 in
			// non-pattern-2 batches give an amount of 80, and with a tax rate of 0.1 a pay amount
			// of 72.
			bill.setAmount(bill.getAmount() / 100);
			bill.setPayAmount(bill.getAmount() * (1 - info.getTaxRate()));
			session.update(bill);
			System.out.println("after update bill==>" + bill);
			
			// Marks the period's unbilled records as billed in the same transaction as the bill,
			// so both commit together or roll back together.
			String hql1 = "update CpRecord r set r.isGeneratedBill = 1 where r.cpId = "+ cpId + " and r.isGeneratedBill = 0" +" and r.recordeDate >= :begin and r.recordeDate <= :end";
			Query query_ = session.createQuery(hql1);
			query_.setDate("begin", begin);
			query_.setDate("end", end);
			query_.executeUpdate();
			session.flush();
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
			if(transaction != null){
				transaction.rollback();
			}
		} finally{
			if(session != null && session.isOpen()){
				session.close();
			}
		}
	}
	
	@ResponseBody
	public Object updateCpRecord(){
		System.out.println("=============begin================");
		// Each CP gets its billed flag cleared from the given date onward, so updateCpBill can
		// count those records again.
		resetCpRecord(10082, "2016-12-01");
		resetCpRecord(226, "2016-12-01");
		resetCpRecord(126, "2017-01-01");
		System.out.println("=============end================");
		return "success";
	}
	
	private void resetCpRecord(int cpid, String date){
		System.out.println("cpid:" + cpid);
		SessionFactory sessionFactory = getHibernateGenericDao().getHibernateTemplate().getSessionFactory();
		Session session = null;
		Transaction transaction = null;
		try {
			session = sessionFactory.openSession();
			transaction = session.beginTransaction();
			transaction.begin();
			// The date is compared as a string literal with recorde_date, inclusive.
			String hql = "update CpRecord r set r.isGeneratedBill = 0 where r.cpId = "+ cpid + " and r.recordeDate >= '" + date + "'";
			int u = session.createQuery(hql).executeUpdate();
			transaction.commit();
			System.out.println("update:" + u);
		} catch (Exception e) {
			e.printStackTrace();
			transaction.rollback();
		}
	}
	
	@ResponseBody
	public Object addCpRecord(int t){
		// guard value that must be passed to run this one-off correction
		if(t != 543545456){
			return "false";
		}
		CpRecord record127 = this.getObject(CpRecord.class, 213734);
		Bill bill56 = this.getObject(Bill.class, 56);
		// The bill loses the record's old income and gains the recomputed income divided by 100. A
		// total of 10000 gives a new income of 1350 and adds 13.5 to the bill.
		bill56.setAmount(bill56.getAmount() - record127.getIncome() + ((record127.getTotalIncome() * 0.3 * 0.9 * 0.5) / 100));
		bill56.setPayAmount(bill56.getPayAmount() - record127.getIncome() + ((record127.getTotalIncome() * 0.3 * 0.9 * 0.5) / 100));
		this.updateObject(bill56);
		// The record changes only after the bill, because the bill adjustment above must still
		// read the old income.
		record127.setIncome(record127.getTotalIncome() * 0.3 * 0.9 * 0.5);
		this.updateObject(record127);
		
		CpRecord record10082 = this.getObject(CpRecord.class, 213735);
		Bill bill72 = this.getObject(Bill.class, 72);
		bill72.setAmount(bill72.getAmount() - record10082.getIncome() + ((record10082.getTotalIncome() * 0.3 * 0.9 * 0.5) / 100));
		bill72.setPayAmount(bill72.getPayAmount() - record10082.getIncome() + ((record10082.getTotalIncome() * 0.3 * 0.9 * 0.5) / 100));
		this.updateObject(bill72);
		record10082.setIncome(record10082.getTotalIncome() * 0.3 * 0.9 * 0.5);
		this.updateObject(record10082);
		
		CpRecord record126 = this.getObject(CpRecord.class, 213736);
		Bill bill55 = this.getObject(Bill.class, 55);
		bill55.setAmount(bill55.getAmount() - record126.getIncome() + ((record126.getTotalIncome() * 0.3 * 0.9 * 0.5) / 100));
		bill55.setPayAmount(bill55.getPayAmount() - record126.getIncome() + ((record126.getTotalIncome() * 0.3 * 0.9 * 0.5) / 100));
		this.updateObject(bill55);
		record126.setIncome(record126.getTotalIncome() * 0.3 * 0.9 * 0.5);
		this.updateObject(record126);
		
		return "success";
	}

	@ResponseBody
	public Object deal(){
		String sql = "SELECT * FROM open_balance_cp_record WHERE recorde_date = '2017-07-13' ORDER BY book_id";
		// ORDER BY book_id puts all records of the same book next to each other, which the
		// adjacent comparison below depends on.
		List<CpRecord> list = queryListBySQL(sql, CpRecord.class);
		// remove duplicate records of the same book, keeping the last one
		for(int i =0;i<list.size() -1;i++){
			// With three copies of one book, the first two are deleted. An empty list skips the
			// loop because size() - 1 is -1.
			if(list.get(i).getBookId().equals(list.get(i + 1).getBookId())){
				this.deleteObject(list.get(i));
			}
		}
		return "success";
	}
}
