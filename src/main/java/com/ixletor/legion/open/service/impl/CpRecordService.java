/*
 * Rolls per-consume rows of open_balance_cp_consume_record up into per-book daily rows of
 * open_balance_cp_record, then flags the source rows with is_compute = 1 so a later run does not
 * count them again. addLastDayCpRecords sums in Java, keyed by book id, and dates every result to
 * the current run. addLastDayCpRecordsByDay groups in SQL by book, cp, batch and calendar day, and
 * writes through JDBC batches. Each of these two methods opens its own session and transaction and
 * rolls back on any exception. getCpDataByMonth reads back monthly sums per cp, one page at a
 * time.
 */
package com.ixletor.legion.open.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.open.entity.CpRecord;
import com.ixletor.legion.open.service.ICpRecordService;
import com.ixletor.legion.open.utils.DateUtils;
import com.ixletor.legion.writing.book.entity.Book;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.springframework.stereotype.Service;

@Service
public class CpRecordService extends BaseService implements ICpRecordService {
	/**
	 * Shared instance field used only by addLastDayCpRecords to format the cutoff timestamp into
	 * SQL text.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	
	/**
	 * 记录上一天Cp交易数据，并入库
	 * */
	@Override
	@Deprecated
	public void addLastDayCpRecords() {
		
		SessionFactory sessionFactory = getHibernateGenericDao().getHibernateTemplate().getSessionFactory();
		Session session = null;
		Transaction transaction = null;
		
		try {
			session = sessionFactory.openSession();
			transaction = session.beginTransaction();
			transaction.begin();
			
			Date now = new Date();
			// Only uncomputed rows created up to this run's moment are read; the same cutoff is
			// reused when flagging rows at the end.
			String sql = "SELECT r.income_mtb, r.total_income, r.chanel_fee, r.book_id,  r.cp_id, r.batch_id  FROM open_balance_cp_consume_record r  WHERE r.create_time <= '" + sdf.format(now) + "' and r.is_compute = 0"; 
			 
			SQLQuery query = session.createSQLQuery(sql);
			List<Object[]> cpRecords = query.list();

			// Keyed by book id, so every consume row of one book, whatever its batch or day, folds
			// into one CpRecord.
			Map<Integer, CpRecord> dataRecords = new HashMap<>();
			Integer bookId = null;
			CpRecord cpRecord = null;
			for (Object[] objs : cpRecords) {
				// 图书ID
				bookId = objs[3]==null? null : Integer.parseInt(objs[3].toString());
				cpRecord = dataRecords.get(bookId);

				//初次运算
				if(cpRecord == null){
					cpRecord = new CpRecord();
					
					// 收益
					cpRecord.setIncome(objs[0]==null? 0:Double.parseDouble(objs[0].toString()));
					
					// 总收益
					cpRecord.setTotalIncome(objs[1]==null? 0:Integer.parseInt(objs[1].toString()));
					
					// 渠道费用
					cpRecord.setChanelFee(objs[2]==null? 0:Double.parseDouble(objs[2].toString()));
					
					// 图书ID
					cpRecord.setBookId(objs[3]==null? 0:Integer.parseInt(objs[3].toString()));
					
					// CPID--BatchID是一一对应，在这样处理
					cpRecord.setCpId(objs[4]==null? 0:Integer.parseInt(objs[4].toString()));
					//批次ID
					cpRecord.setBatchId(objs[5]==null? 0:Integer.parseInt(objs[5].toString()));
					
					// 是否生成单子
					cpRecord.setIsGeneratedBill((byte) 0);
					
					// 创建时间
					cpRecord.setCreateTime(now);
					
					// 更新时间
					cpRecord.setUpdateTime(now);
					
					// 日志日期
					cpRecord.setRecordeDate(now);
					
					// 书名
					cpRecord.setBookName(getObject(Book.class, cpRecord.getBookId()).getName());
					
					// The first row for a book creates the entry; later rows for that book take
					// the else branch and add to its sums.
					dataRecords.put(bookId, cpRecord);
				}else{
					
				 	//收益
					double income = objs[0]==null? 0:Double.parseDouble(objs[0].toString());
					cpRecord.setIncome(cpRecord.getIncome() + income);
					
					// 总收益
					int totalIncome = objs[1]==null? 0:Integer.parseInt(objs[1].toString());
					cpRecord.setTotalIncome(cpRecord.getTotalIncome() + totalIncome);
					
					// 渠道费用
					double chanelFee = objs[2]==null? 0:Double.parseDouble(objs[2].toString());
					cpRecord.setChanelFee(cpRecord.getChanelFee() + chanelFee);
					
					//更新时间
					cpRecord.setUpdateTime(now);
					
					//书名
					cpRecord.setBookName(getObject(Book.class, cpRecord.getBookId()).getName());
					
					dataRecords.put(bookId, cpRecord);
				}
			}
			
			//上天所有得数据入库或更新
			for(Map.Entry<Integer, CpRecord> e : dataRecords.entrySet()){
				
				// Looks for an existing row for this book dated today; if one exists the new sums
				// are added to it, otherwise the aggregate is saved as a new row.
				cpRecord = (CpRecord) session.createSQLQuery("select * from open_balance_cp_record c where c.book_id = " + e.getKey() + " and c.recorde_date = '" + DateUtils.getYYYY_MM_DD(now) + "'").addEntity(CpRecord.class).uniqueResult();
				
				if(cpRecord == null){
					session.save(e.getValue());
				}else{
					// 收益
					cpRecord.setIncome(cpRecord.getIncome() + e.getValue().getIncome());
					
					// 总收益
					cpRecord.setTotalIncome(cpRecord.getTotalIncome() + e.getValue().getTotalIncome());
					
					// 渠道费用
					cpRecord.setChanelFee(cpRecord.getChanelFee() + e.getValue().getChanelFee());
					
					cpRecord.setUpdateTime(now);//更新时间
					
					session.update(cpRecord);
				}
			}
			
			// Rows are flagged inside the same transaction as the writes, so a rollback also
			// leaves them uncomputed.
			if(cpRecords != null && !cpRecords.isEmpty()){
				String sql1 = "update open_balance_cp_consume_record r set r.is_compute = 1 WHERE r.create_time <= '" + sdf.format(now) + "' and r.is_compute = 0"; 
				session.createSQLQuery(sql1).executeUpdate();
			}

			transaction.commit();
		} catch (Exception e) {
			if(transaction != null){
				transaction.rollback();
			}
		}finally{
			if(session != null && session.isOpen()){
				session.close();
			}
		}
	}
	
	@Override
	public void addLastDayCpRecordsByDay(){
		
		Session session = null;
		Transaction transaction = null;
		
		try {
			
			session = this.getHibernateGenericDao().getSessionFactory().openSession();
			
			transaction = session.beginTransaction();
			transaction.begin();
			
			// Example: two uncomputed rows for book 5 on the same day, with income 1.5 and 2,
			// become one result row with income 3.5 for that day. Rows from today are excluded.
			String sql = new StringBuilder()
							.append("SELECT sum(r.income_mtb), sum(r.total_income), sum(r.chanel_fee), r.book_id, r.cp_id, r.batch_id, DATE_FORMAT(r.create_time, '%Y-%m-%d') FROM open_balance_cp_consume_record r ")
							.append("WHERE r.create_time < '").append(DateUtils.getToDay()).append("' ")
							.append("AND r.is_compute = 0 " )
							.append("GROUP BY ")
							.append("r.book_id,r.cp_id,r.batch_id, ")
							.append("DATE_FORMAT(r.create_time, '%Y-%m-%d')")
							.toString();
			
			List<Object[]> list = session.createSQLQuery(sql).list();
			
			
			// With nothing to roll up, the method returns without writing anything; the finally
			// block still closes the session.
			if(list == null || list.isEmpty()) return;
			
			String updateSql = "update open_balance_cp_record set total_income = ?,chanel_fee = ?,income = ? where id = ?";
			String insertSql = "insert into open_balance_cp_record (book_id, create_time, total_income, recorde_date, chanel_fee, income, book_name, batch_id, update_time, cp_id, is_generated_bill) VALUES (?,?,?,?,?,?,?,?,?,?,0)"; 
			
			// Writes go through the session's raw JDBC connection with auto-commit off, and are
			// committed in groups of ten.
			Connection conn = session.connection();
			conn.setAutoCommit(false);
			
			
			int ucount = 0;
			int icount = 0;
			
			PreparedStatement update = conn.prepareStatement(updateSql);
			PreparedStatement insert = conn.prepareStatement(insertSql);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			for (Object[] objs : list) {
				
				double income = Double.valueOf(objs[0].toString());
				int total_income = Integer.valueOf(objs[1].toString());
				double channelfee = Double.valueOf(objs[2].toString());
				int book_id = Integer.valueOf(objs[3].toString());
				int cp_id = Integer.valueOf(objs[4].toString());
				int batch_id = Integer.valueOf(objs[5].toString());
				String date = objs[6].toString();
				
				
				// An existing daily row is matched on book id and day only, not on cp or batch.
				String recordsql = "select * from open_balance_cp_record where book_id = " + book_id + " and recorde_date = '" + date + "'";
				
				CpRecord cpRecord = (CpRecord) session.createSQLQuery(recordsql).addEntity(CpRecord.class).uniqueResult();

				// 更新
				if(cpRecord != null){
					// The update replaces the stored totals with this day's sums rather than
					// adding to them.
					update.setInt(1, total_income);
					update.setDouble(2, channelfee);
					update.setDouble(3, income);
					update.setInt(4, cpRecord.getId());
					
					update.addBatch();
					
					ucount ++;
					System.out.println("update:" + cpRecord);
					// Every tenth queued update is sent and committed, which bounds how much is
					// held in memory.
					if(ucount % 10 == 0){
						update.executeBatch();
						conn.commit();
					}
				}else{
					Timestamp now = new Timestamp(new Date().getTime());
					insert.setInt(1, book_id);// book_id
					insert.setTimestamp(2, now);//create_time
					insert.setInt(3, total_income);// total_income
					// The yyyy-MM-dd text from the query is parsed back into a SQL date for
					// recorde_date.
					insert.setDate(4, new java.sql.Date(format.parse(date).getTime()));//recorde_date
					insert.setDouble(5, channelfee);//chanel_fee
					insert.setDouble(6, income);//income
					Book book = (Book)session.get(Book.class, book_id);
					// A missing book gives an empty name rather than failing the insert.
					insert.setString(7, book == null ? "" : book.getName());//book_name
					insert.setInt(8,batch_id);//batch_id
					insert.setTimestamp(9, now);//update_time
					insert.setInt(10, cp_id);//cp_id
					
					
					insert.addBatch();
					
					icount ++;
					System.out.println("insert==>book_id" + book_id + ",date:" + date);
					if(icount % 10 == 0){
						insert.executeBatch();
						conn.commit();
					}
				}
			}

			// Sends and commits whatever the modulo-10 flushes left in each batch.
			if(!update.isClosed()){
				update.executeBatch();
				conn.commit();
			}
			
			if(!insert.isClosed()){
				insert.executeBatch();
				conn.commit();
			}
			
			
			// Flags the same set the query read: uncomputed rows created before today.
			if(list != null && !list.isEmpty()){
				String sql1 = "update open_balance_cp_consume_record r set r.is_compute = 1 WHERE r.create_time < '" + DateUtils.getToDay() + "' and r.is_compute = 0"; 
				session.createSQLQuery(sql1).executeUpdate();
			}
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
			if(transaction != null){
				transaction.rollback();
			}
		}finally{
			if(session != null && session.isOpen()){
				session.close();
			}
		}
	}
	
	@Override
	public Map<String, Object> getCpDataByMonth(int cpid, String startdate, String enddate, int pageNo, int pageSize) {
		// The always-true 1=1 lets each optional filter below be appended with a leading "and".
		String sql = "SELECT sum(round(chanel_fee,2)), sum(round(income,2)), sum(total_income), DATE_FORMAT(recorde_date, '%y-%m'), cp_id, sum(is_generated_bill) FROM open_balance_cp_record where 1=1 ";

		// A cpid of 0 means no cp filter, so every cp is included.
		if (cpid != 0) {
			sql += " and cp_id=" + cpid;
		}

		if (StringUtils.isNotBlank(startdate)) {
			// Date bounds are compared as text against recorde_date and are escaped before they
			// are placed in the SQL.
			sql += " and recorde_date>='" + escapeSqlLiteral(startdate) + "'";
		}

		if (StringUtils.isNotBlank(enddate)) {
			sql += " and recorde_date<='" + escapeSqlLiteral(enddate) + "'";
		}

		sql += " GROUP BY cp_id, DATE_FORMAT(recorde_date, '%y-%m') ";
		sql += " order by cp_id,DATE_FORMAT(recorde_date, '%y-%m') ";
		// pageNo is 1-based: pageNo 3 with pageSize 20 gives "limit 40,20".
		sql += " limit " + (pageNo - 1) * pageSize + "," + pageSize;
		List<Object[]> list = queryListBySQL(sql);
		Map<String, Object> r = new HashMap<String, Object>();

		if (list != null) {
			for (Object[] o : list) {
				Map<String, Object> t = new HashMap<String, Object>();
				t.put("chanelFee", o[0]);
				t.put("income", o[1]);
				t.put("totalIncome", Double.valueOf(o[2].toString()));
				t.put("month", o[3]);
				t.put("cpId", o[4]);
				// The cast assumes the driver returns cp_id as an Integer.
				t.put("cpName", EnumPartnerBookType.getEnum((Integer) o[4]));
				t.put("isGeneratedBill", o[5]);
				// The key is the cp id joined directly to the yy-mm month text. The result is a
				// HashMap, so the SQL ordering is not kept.
				r.put(o[4] + "" + o[3], t);

			}
		}

		return r;
	}

	// 转义反斜杠和单引号，使日期参数只能作为SQL字符串字面量
	private static String escapeSqlLiteral(String value) {
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
