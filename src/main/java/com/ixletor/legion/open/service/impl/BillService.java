/*
 * Builds, lists, recomputes and updates partner bills of two kinds: type 2 bills for CPs, priced
 * per balance batch from consumption records, and type 1 bills for spread partners, priced from
 * channel income and the partner's rato. computeBillTask checks each company and each partner for
 * a finished billing cycle and then calls computeCpBill or computeChannelBill. Each of those
 * totals the still unflagged records, saves one bill and flags those records, all in one Hibernate
 * session and transaction. reComputeBill and computeCpBillByDateRange rebuild amounts from
 * consumption data instead. reComputeBill replaces a bill by setting isModify and isRebuild on the
 * old row and inserting a copy, and getBillPage lists only rows where both flags are 0. CP sums
 * are kept at 100 times the batch amount scale and divided by 100 at the end.
 */
package com.ixletor.legion.open.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.open.entity.BalanceBatch;
import com.ixletor.legion.open.entity.Bill;
import com.ixletor.legion.open.entity.BillLog;
import com.ixletor.legion.open.entity.ChannelData;
import com.ixletor.legion.open.entity.ChannelRecord;
import com.ixletor.legion.open.entity.CompanyInfo;
import com.ixletor.legion.open.entity.CpConsumeRecord;
import com.ixletor.legion.open.entity.CpRecord;
import com.ixletor.legion.open.service.IBillService;
import com.ixletor.legion.open.service.IChannelRecordService;
import com.ixletor.legion.open.service.ICpConsumeRecordService;
import com.ixletor.legion.open.utils.DateUtils;
import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class BillService  extends BaseService implements IBillService {
	@Resource
	private IChannelRecordService channelRecordService;
	@Resource
	private ICpConsumeRecordService consumeRecordService;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(BillService.class);
	
	@Override
	public void updateBillStatus(int id, byte status,int userId) {
		Bill b = getObject(Bill.class, id);
		if(b!=null){
			BillLog log = new BillLog();
			log.setBillId(b.getId());
			log.setCreateTime(new Date());
			log.setType((byte) 1);
			// The old status must be read into the log before setBillStatus overwrites it.
			log.setPreValue(b.getBillStatus().doubleValue());
			log.setValue((double) status);
			log.setUserId(userId);
			b.setBillStatus(status);
			getHibernateGenericDao().update(b);
			getHibernateGenericDao().save(log);
		}
	}
	
	@Override
	public Bill findById(int id) {
		return getObject(Bill.class, id);
	}

	/**
	 * Filters are appended only when given. With no billStatus filter, rows with status -1 are
	 * left out. beginDate and endDate must match exactly, and single quotes are doubled so the
	 * value stays inside the HQL string literal.
	 */
	@Override
	public ResultFilter<Bill> getBillPage(Byte project, Byte billType,
			Integer partnerId,Integer billStatus, String beginDate, String endDate, int pageSize,
			int pageNo) {
		StringBuilder hql = new StringBuilder("from Bill b where b.isModify = 0 and b.isRebuild = 0 ");
		if(project!=null){
			hql.append(" and b.project = " + project);
		}
		if(billType!=null){
			hql.append(" and b.billType = " + billType);
		}
		if(partnerId!=null){
			hql.append(" and b.partnerId = " + partnerId);
		}
		if(billStatus!=null){
			hql.append(" and b.billStatus = " + billStatus);
		}else{
			hql.append(" and b.billStatus != -1");
		}
		if(StringUtils.isNotBlank(beginDate)){
			hql.append(" and b.beginDate = '" + beginDate.replace("'", "''") + "' ");
		}
		if(StringUtils.isNotBlank(endDate)){
			hql.append(" and b.endDate = '" + endDate.replace("'", "''") + "' ");
		}
		hql.append("  order BY b.partnerName, b.createTime DESC");
		List<Bill> list = getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize);
		int count = 0;
		// The count query runs only when the page has rows, so an empty page, including one past
		// the last, reports a total of 0.
		if(list.size()>0){
			count =  getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		}
		 ResultFilter<Bill> page = new ResultFilter<Bill>(count, pageSize, pageNo);
		 page.setItems(list);
		 return page;
	}

	/**
	 * Type 2 re-reads the CP's consumption records for the bill's range and prices them per batch.
	 * Type 1 fetches channel data and applies the partner's rato. Other types change nothing. In
	 * both branches the old bill is flagged and a new bill is inserted with status 0 and billId
	 * pointing at the old one.
	 */
	@Override
	public void reComputeBill(int id) throws IllegalAccessException, InvocationTargetException {
		Bill bill = getObject(Bill.class, id);
		Bill newBill = new Bill();
		if(bill.getBillType().byteValue() == 2){
			// The upper bound is the day after endDate, so records at any time on the last day
			// still pass the <= test. Only the records of the bill's own CP are taken.
			String hql = new StringBuilder()
				.append("from CpConsumeRecord c where c.createTime >= '")
				.append(DateUtils.getYYYY_MM_DD(bill.getBeginDate())).append("'")
				.append(" and c.createTime <= '")
				.append(DateUtils.getYYYY_MM_DD(DateUtils.plusDay(bill.getEndDate(), 1))).append("'")
				.append(" and c.cpId = ?").toString();
			// One accumulated record per batchId; the map key is later used to load the
			// BalanceBatch.
			Map<Integer,CpConsumeRecord> records = new HashMap<Integer,CpConsumeRecord>();
			int i = 1;
			while(true){
				// Pages are numbered from 1, with 10000 rows each, and the loop ends at the first
				// empty page.
				List<CpConsumeRecord> cpConsumeRecords = getHibernateGenericDao().findBy(hql, i, 10000, bill.getPartnerId());
				if(cpConsumeRecords == null || cpConsumeRecords.isEmpty())
					break;
				for (CpConsumeRecord c : cpConsumeRecords) {
					CpConsumeRecord r = records.get(c.getBatchId());
					if(r==null)
						r = new CpConsumeRecord();
					// A fresh accumulator has no bookId, so the first record of a batch is copied
					// whole. Later records add their chanelFee, incomeMtb and totalIncome to it.
					if(r.getBookId()==null){
						BeanUtils.copyProperties(r, c);
					}else{
						r.setChanelFee(c.getChanelFee() + r.getChanelFee());
						r.setIncomeMtb(c.getIncomeMtb() + r.getIncomeMtb());
						r.setTotalIncome(c.getTotalIncome() + r.getTotalIncome());
					}
					records.put(c.getBatchId(), r);
				}
				i++;
			}
			BeanUtils.copyProperties(newBill, bill);
			// Clearing the id makes addObject insert a new row instead of overwriting the old
			// bill.
			newBill.setId(null);
			bill.setIsModify((byte) 1);
			bill.setIsRebuild((byte) 1);
			bill.setUpdateTime(new Date());
			newBill.setBillId(bill.getId());
			newBill.setCreateTime(new Date());
			newBill.setUpdateTime(new Date());
			newBill.setBillStatus((byte) 0);
			newBill.setAmount(0.0);
			newBill.setPayAmount(0.0);
			for (Map.Entry<Integer, CpConsumeRecord> entry : records.entrySet()) {
				BalanceBatch batch = getObject(BalanceBatch.class, entry.getKey());
				// Pattern 2 batches are billed at least batch amount × 100. With amount 50, an
				// incomeMtb of 3000 adds 5000, while 7000 adds 7000. Other patterns add incomeMtb
				// as is.
				if(batch.getCpPattern() == 2){
					if(entry.getValue().getIncomeMtb() < batch.getAmount() * 100){
						newBill.setAmount(batch.getAmount() * 100 + newBill.getAmount());
					}else{
						newBill.setAmount(entry.getValue().getIncomeMtb() + newBill.getAmount());
					}
				}else{
					newBill.setAmount(entry.getValue().getIncomeMtb() + newBill.getAmount());
				}
			}
			// Dividing by 100 returns to the batch amount scale. payAmount then deducts taxRate:
			// an amount of 50 at rate 0.06 pays 47.
			newBill.setAmount(newBill.getAmount()/100);
			CompanyInfo info = getObject(CompanyInfo.class, newBill.getPartnerId());
			newBill.setPayAmount(newBill.getAmount() * (1 - info.getTaxRate()));
			updateObject(bill);
			addObject(newBill);
		}else if(bill.getBillType().byteValue() == 1){
			// The partner is read through a separately opened session, not the one the DAO uses
			// for the writes below.
			WeixinSpreadPartner partner = (WeixinSpreadPartner)getHibernateGenericDao().getSessionFactory()
													.openSession()
													.createQuery("from WeixinSpreadPartner p where p.id = " + bill.getPartnerId()).uniqueResult();
			// A rato of 0 leaves the old bill unflagged and inserts nothing.
			if(partner.getRato() == 0) return;
			BeanUtils.copyProperties(newBill, bill);
			newBill.setId(null);
			bill.setIsModify((byte) 1);
			bill.setIsRebuild((byte) 1);
			bill.setUpdateTime(new Date());
			newBill.setBillId(bill.getId());
			newBill.setCreateTime(new Date());
			newBill.setUpdateTime(new Date());
			newBill.setBillStatus((byte) 0);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			List<ChannelData> datas = channelRecordService.getDataFromUrl(bill.getPartnerId(), 
					sdf.format(bill.getBeginDate()), 
					sdf.format(DateUtils.plusDay(bill.getEndDate(), 1)));
			long total = 0;
			for (ChannelData data : datas) {
				// Each topup value is cast to long before summing, so fractions are dropped.
				total+=(long) data.getAccountsTopupMoney();
			}
			// A total of 50000 with rato 30 gives 150.0. No tax is taken, so the pay amount equals
			// the amount.
			newBill.setAmount(total * partner.getRato() / 10000.0);
			newBill.setPayAmount(newBill.getAmount());
			updateObject(bill);
			addObject(newBill);
		}
	}
	
	/**
	 * The bill runs from the company's lastTimeGenBill to DateUtils.plusDay(-1). The bill insert,
	 * the new lastTimeGenBill stamp and the record flags commit together or not at all.
	 */
	@Override
	public void computeCpBill(int cpId){
		SessionFactory sessionFactory = getHibernateGenericDao().getHibernateTemplate().getSessionFactory();
		Session session = null;
		Transaction transaction = null;
		try {
			session = sessionFactory.openSession();
			transaction = session.beginTransaction();
			transaction.begin();
			CompanyInfo info = (CompanyInfo)session.get(CompanyInfo.class, cpId);
			Date begin = info.getLastTimeGenBill();
			Date end = DateUtils.plusDay(-1);
			Map<Integer,CpRecord> batchs = new HashMap<Integer,CpRecord>();
			int i = 0;
			while(true){
				String hql = "from CpRecord r where r.cpId = " + cpId + " and r.isGeneratedBill = 0";
				// Offsets start at 0. Records are flagged only after the loop, so the filtered set
				// does not shift while paging.
				int offset = i * 10000;
				List<CpRecord> records = session.createQuery(hql).setFirstResult(offset).setMaxResults(10000).list();
				if(records == null || records.isEmpty())
					break;
				for (CpRecord record : records) {
					CpRecord r = batchs.get(record.getBatchId());
					if(r==null)
						r = new CpRecord();
					if(r.getBookId()==null){
						BeanUtils.copyProperties(r, record);
					}else{
						r.setChanelFee(record.getChanelFee() + r.getChanelFee());
						r.setIncome(record.getIncome() + r.getIncome());
						r.setTotalIncome(record.getTotalIncome() + r.getTotalIncome());
					}
					batchs.put(record.getBatchId(), r);
				}
				i++;
			}
			Bill bill = new Bill();
			bill.setBillStatus((byte) 0);
			bill.setBillType((byte) 2);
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
			for (Map.Entry<Integer, CpRecord> entry : batchs.entrySet()) {
				BalanceBatch batch = (BalanceBatch)session.get(BalanceBatch.class, entry.getKey());
				// This name is a placeholder; the company name replaces it after the loop.
				bill.setPartnerName(batch.getCpName());
				// Same minimum rule as in reComputeBill, applied here to income.
				if(batch.getCpPattern() == 2){
					if(entry.getValue().getIncome() < batch.getAmount() * 100){
						bill.setAmount(bill.getAmount() + batch.getAmount() * 100 );
					}else{
						bill.setAmount(entry.getValue().getIncome() + bill.getAmount());
					}
				}else{
					bill.setAmount(entry.getValue().getIncome() + bill.getAmount());
				}
			}
			// Stamping now makes computeBillTask measure the next cycle from this run.
			info.setLastTimeGenBill(new Date());
			bill.setPartnerName(info.getName());
			bill.setAmount(bill.getAmount() / 100);
			bill.setPayAmount(bill.getAmount() * (1 - info.getTaxRate()));
			session.save(bill);
			session.update(info);
			// Uses the same cpId and isGeneratedBill = 0 filter as the read, so the summed records
			// are the ones flagged.
			String hql = "update CpRecord r set r.isGeneratedBill = 1 where r.cpId = " + cpId + " and r.isGeneratedBill = 0";
			session.createQuery(hql).executeUpdate();
			transaction.commit();
		} catch (Exception e) {
			if(transaction!=null)
				transaction.rollback();
			return;
		}finally{
			if(session != null && session.isOpen())
				session.close();
		}
	}

	/**
	 * Sums the income of the partner's unflagged ChannelRecords into one type 1 bill. With no such
	 * records, no bill is made.
	 */
	@Override
	public void computeChannelBill(int partnerId) {
		SessionFactory sessionFactory = getHibernateGenericDao().getHibernateTemplate().getSessionFactory();
		Session session = null;
		Transaction transaction = null;
		try {
			session = sessionFactory.openSession();
			transaction = session.beginTransaction();
			transaction.begin();
			String hql = "from ChannelRecord r where r.partnerId = " + partnerId + " and r.isGeneratedBill = 0";
			List<ChannelRecord> list = session.createQuery(hql).list();
			if (list==null || list.isEmpty()) {
				return;
			}
				
			WeixinSpreadPartner partner = (WeixinSpreadPartner)session.createQuery("from WeixinSpreadPartner p where p.id = " + list.get(0).getPartnerId()).uniqueResult();
			// A rato of 0 rolls back and produces no bill, matching the skip in computeBillTask.
			if(partner.getRato() == 0){
				transaction.rollback();
				return;
			}
				
			Date begin = null;
			Date end = DateUtils.plusDay(-1);
			
			// The newest bill by endDate sets the start: the day after its endDate. A partner
			// without bills starts from its createTime.
			List<Bill> bills = session.createQuery("from Bill b where b.partnerId = " + partnerId + " order by b.endDate desc").list();
			if(bills == null || bills.isEmpty()){
				begin = partner.getCreateTime();
			}else{
				begin = DateUtils.plusDay(bills.get(0).getEndDate(), 1);
			}
			
			Bill bill = new Bill();
			bill.setBillStatus((byte) 0);
			bill.setBillType((byte) 1);
			bill.setAmount(0.);
			bill.setProject(1);
			bill.setIsModify((byte) 0);
			bill.setIsRebuild((byte) 0);
			bill.setPartnerId(partnerId);
			bill.setUpdateTime(new Date());
			bill.setCreateTime(new Date());
			for (ChannelRecord record : list) {
				bill.setAmount(record.getIncome() + bill.getAmount());
				bill.setPartnerName(record.getChannelName());
			}
			bill.setPartnerName(partner.getName());
			// Income of 2000 with rato 30 gives 600. amount is then set to that same value.
			bill.setPayAmount(bill.getAmount() * partner.getRato()/100);
			bill.setAmount(bill.getPayAmount());
			bill.setBeginDate(begin);
			bill.setEndDate(end);
			session.save(bill);
			String hql2 = "update ChannelRecord r set r.isGeneratedBill = 1 where r.partnerId = " + partnerId + " and r.isGeneratedBill = 0 ";
			session.createQuery(hql2).executeUpdate();
			transaction.commit();
		} catch (Exception e) {
			if(transaction!=null)
				transaction.rollback();
			return;
		}finally{
			if(session != null && session.isOpen())
				session.close();
		}
	}
	
	/**
	 * For each company, billGenerateCycle months are added to lastTimeGenBill; for each partner,
	 * loopType months are added to its last bill's endDate. A bill is made when the result is
	 * today or earlier. The yyyy-MM-dd strings are fixed width and zero padded, so comparing them
	 * as text orders dates and ignores the time of day. Calendar is lenient by default, so month
	 * overflow rolls into the next year: month index 10 plus 3 becomes index 1.
	 */
	@Override
	public void computeBillTask() {
		//公司渠道生成判断
		List<CompanyInfo> companyInfos = findBy("from CompanyInfo");
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		for (CompanyInfo info : companyInfos) {
			Date d = info.getLastTimeGenBill();
			// One Calendar is shared, and setTime resets it for each company.
			cal.setTime(d);
			cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + (int)info.getBillGenerateCycle());
			d = cal.getTime();
			if(sdf.format(d).compareTo(sdf.format(new Date())) <= 0){
				computeCpBill(info.getId());
			}
		}
		
		//渠道生成判断
		List<WeixinSpreadPartner> partners = findBy("from WeixinSpreadPartner");
		for (WeixinSpreadPartner partner : partners) {
			// Partners with rato 0 are skipped.
			if(partner.getRato()==0L)
				continue;
			Date d = null;
			// A partner without a bill measures its cycle from its createTime.
			Bill bill = getHibernateGenericDao().findUniqueBy(Bill.class, "partnerId", partner.getId());
			if(bill == null){
				d = partner.getCreateTime();
			}else{
				d = bill.getEndDate();
			}
			cal.setTime(d);
			cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + partner.getLoopType());
			d = cal.getTime();
			if(sdf.format(d).compareTo(sdf.format(new Date())) <= 0){
				computeChannelBill(partner.getId());
			}
		}
		
	}

	/**
	 * Scans every Consume between start and end, whatever its CP. Each one is mapped through
	 * consumeRecordService, and only records of this cpId are kept. Pricing uses the same
	 * per-batch minimum and tax rules as reComputeBill. endDate is end minus one day, so end is
	 * taken as the day after the last billed day. Existing bills are not touched; a new bill is
	 * always inserted.
	 */
	@Override
	public void computeCpBillByDateRange(String start, String end, int cpId) throws Exception{
		Bill newBill = new Bill();
			String hql = new StringBuilder()
				.append("from Consume c where c.createTime >= '")
				.append(start.replace("'", "''")).append("'")
				.append(" and c.createTime <= '")
				.append(end.replace("'", "''")).append("'").toString();
			Map<Integer,CpConsumeRecord> records = new HashMap<Integer,CpConsumeRecord>();
			int i = 1;
			while(true){
				// Same 1-based, 10000-row paging as in reComputeBill.
				List<Consume> consumes = getHibernateGenericDao().findBy(hql, i, 10000, null);
				if(consumes == null || consumes.isEmpty())
					break;
				for (Consume c : consumes) {
					CpConsumeRecord cpConsumeRecord = consumeRecordService.getCpConsumeRecordByConsume(c);
					// Consumes without a matching CP record, or of another CP, are left out of the bill.
					if(cpConsumeRecord == null || !Integer.valueOf(cpId).equals(cpConsumeRecord.getCpId()))
						continue;
					CpConsumeRecord r = records.get(cpConsumeRecord.getBatchId());
					if(r==null)
						r = new CpConsumeRecord();
					if(r.getBookId()==null){
						BeanUtils.copyProperties(r, cpConsumeRecord);
					}else{
						r.setChanelFee(cpConsumeRecord.getChanelFee() + r.getChanelFee());
						r.setIncomeMtb(cpConsumeRecord.getIncomeMtb() + r.getIncomeMtb());
						r.setTotalIncome(cpConsumeRecord.getTotalIncome() + r.getTotalIncome());
					}
					records.put(cpConsumeRecord.getBatchId(), r);
				}
				// The offset is used only for the progress log.
				int offset = (i-1)*10000;
				LOGGER.info("process " + offset + "- " + (offset + consumes.size()) + " datas ");
				i++;
			}
			newBill.setAmount(0.0);
			newBill.setBeginDate(DateUtils.parse(start));
			newBill.setEndDate(DateUtils.plusDay(DateUtils.parse(end), -1));
			newBill.setIsModify((byte) 0);
			newBill.setIsRebuild((byte) 0);
			newBill.setUpdateTime(new Date());
			newBill.setProject(1);
			newBill.setCreateTime(new Date());
			newBill.setBillStatus((byte) 0);
			newBill.setPartnerId(cpId);
			newBill.setBillType((byte) 2);
			for (Map.Entry<Integer, CpConsumeRecord> entry : records.entrySet()) {
				BalanceBatch batch = getObject(BalanceBatch.class, entry.getKey());
				if(batch.getCpPattern() == 2){
					if(entry.getValue().getIncomeMtb() < batch.getAmount() * 100){
						newBill.setAmount(newBill.getAmount() + batch.getAmount() * 100);
					}else{
						newBill.setAmount(entry.getValue().getIncomeMtb() + newBill.getAmount());
					}
				}else{
					newBill.setAmount(entry.getValue().getIncomeMtb() + newBill.getAmount());
				}
			}
			newBill.setAmount(newBill.getAmount()/100);
			CompanyInfo info = getObject(CompanyInfo.class, cpId);
			newBill.setPartnerName(info.getName());
			newBill.setPayAmount(newBill.getAmount() * (1 - info.getTaxRate()));
			addObject(newBill);
			LOGGER.info("generate bill success.");
	}
	
	/**
	 * Saves the bill exactly as given, with no defaults or checks.
	 */
	@Override
	public void createBill(Bill bill) {
		getHibernateGenericDao().save(bill);
	}
	
}
