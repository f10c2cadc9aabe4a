/*
 * Builds and stores a revenue-split record for one Consume. It finds the book's BookBatch, then
 * that batch's BalanceBatch, and proceeds only when the BalanceBatch has status 2. It then
 * computes the channel fee and income amounts from the consume price. Both
 * getCpConsumeRecordByConsume overloads run the same logic: one goes through the inherited DAO
 * helpers, the other through a caller-supplied Hibernate Session, so it joins that session's unit
 * of work. addCpConsumeRecordByConsume saves what the first overload builds. Records are looked up
 * again by a consumeId string of the form userId#objectIt.
 */
package com.ixletor.legion.open.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.open.entity.BalanceBatch;
import com.ixletor.legion.open.entity.BookBatch;
import com.ixletor.legion.open.entity.CpConsumeRecord;
import com.ixletor.legion.open.service.ICpConsumeRecordService;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

@Service
public class CpConsumeRecordService extends BaseService implements
		ICpConsumeRecordService {

	/**
	 * 添加到cp交易记录
	 * */
	@Override
	public CpConsumeRecord addCpConsumeRecordByConsume(Consume consume) {
		// Every skip case in the builder comes back as null, so nothing is saved for books without
		// a batch or with an unfinished batch.
		CpConsumeRecord cpConsumeRecord = getCpConsumeRecordByConsume(consume);
		if (cpConsumeRecord == null) {
			return null;
		}
		// The record is saved only after all fields are set; the same instance is returned to the
		// caller.
		this.getHibernateGenericDao().save(cpConsumeRecord);
		return cpConsumeRecord;
	}

	/**
	 * 获取他们分成金额
	 */
	@Override
	public CpConsumeRecord getCpConsumeRecordByConsume(Consume consume) {

		// 是否是同步书籍或者不存在
		if (consume.getBookId() == 0) {
			return null;
		}
		// The channel keeps 70 percent here, so the CP side works from the remaining 30 percent
		// (chanelshare 0.3).
		int chanelrate = 70;

		// CP合作相关信息
		BookBatch bookbatch = this.getObjectByProperty(BookBatch.class,
				"bookId", consume.getBookId());
		// A book with no BookBatch row has no CP agreement, so no record is built.
		if (bookbatch == null) {
			return null;
		}
		// getObject loads the BalanceBatch by the id held on the BookBatch; a missing row is
		// treated the same as an unfinished batch.
		BalanceBatch balanceBatch = getObject(BalanceBatch.class,
				bookbatch.getBatchId());
		// 如过没有批次或批次没有结束，不进行计算,
		if (balanceBatch == null || balanceBatch.getStatus() != 2) {
			return null;
		}
		double income_mtb = 0;
		double chanelFee = 0;
		// 如果是非分成渠道
		if (balanceBatch.getCpPattern() == 3) {
			// 一口价
		} else {// 分成
			// Worked example with price 100 and shareRadio 50: chanelFee = 100 * 0.9 * 0.7 = 63
			// and income_mtb = 100 * 0.9 * 0.3 * 50 / 100 = 13.5.
			double chanelshare = (100 - chanelrate) / 100.0;
			// 只有批次中共计了分成比例，才会计算相关
			if (balanceBatch.getShareRadio() != null) {
				// When shareRadio is null, both amounts stay 0 but a record is still built with
				// the full price as total income.
				chanelFee = consume.getPrice() * 0.9 * (1 - chanelshare);
				income_mtb = consume.getPrice() * 0.9
						* chanelshare
						* balanceBatch.getShareRadio() / 100;
			}
		}
		CpConsumeRecord cpConsumeRecord = new CpConsumeRecord();
		cpConsumeRecord.setBookId(bookbatch.getBookId());
		cpConsumeRecord.setBatchId(bookbatch.getBatchId());
		// This composite key is the value getCpConsumeRecordByConsumeid later searches on.
		cpConsumeRecord.setConsumeId(consume.getId().getUserId() + "#"
				+ consume.getId().getObjectIt());
		cpConsumeRecord.setCpId(bookbatch.getCpId());
		cpConsumeRecord.setCreateTime(consume.getCreateTime());
		cpConsumeRecord.setTotalIncome(consume.getPrice());
		cpConsumeRecord.setChanelFee(chanelFee);
		cpConsumeRecord.setIncomeMtb(income_mtb);
		// A value of 0 marks the record as not yet rolled up; CpRecordService selects rows with
		// is_compute = 0 and later sets them to 1.
		cpConsumeRecord.setIsCompute((byte) 0);
		return cpConsumeRecord;
	}
	
	/**
	 * 获取他们分成金额
	 */
	@Override
	public CpConsumeRecord getCpConsumeRecordByConsume(Consume consume, Session session) {

		// 是否是同步书籍或者不存在
		if (consume.getBookId() == 0) {
			return null;
		}
		int chanelrate = 70;

		// CP合作相关信息
		Criteria criteria = session.createCriteria(BookBatch.class);
		criteria.add(Restrictions.eq("bookId", consume.getBookId()));
		// uniqueResult expects at most one BookBatch per book id; a second match makes Hibernate
		// throw instead of choosing one.
		BookBatch bookbatch = (BookBatch) criteria.uniqueResult(); 
		if (bookbatch == null) {
			return null;
		}
		// session.get reads through the caller's session, so the lookup sees that session's
		// pending state.
		BalanceBatch balanceBatch = (BalanceBatch) session.get(BalanceBatch.class,
				bookbatch.getBatchId());
		// 如过没有批次或批次没有结束，不进行计算,
		if (balanceBatch == null || balanceBatch.getStatus() != 2) {
			return null;
		}
		double income_mtb = 0;
		double chanelFee = 0;
		// 如果是非分成渠道
		if (balanceBatch.getCpPattern() == 3) {
			// 一口价
		} else {// 分成
			double chanelshare = (100 - chanelrate) / 100.0;
			// 只有批次中共计了分成比例，才会计算相关
			if (balanceBatch.getShareRadio() != null) {
				chanelFee = consume.getPrice() * 0.9 * (1 - chanelshare);
				income_mtb = consume.getPrice() * 0.9
						* chanelshare
						* balanceBatch.getShareRadio() / 100;
			}
		}
		CpConsumeRecord cpConsumeRecord = new CpConsumeRecord();
		cpConsumeRecord.setBookId(bookbatch.getBookId());
		cpConsumeRecord.setBatchId(bookbatch.getBatchId());
		cpConsumeRecord.setConsumeId(consume.getId().getUserId() + "#"
				+ consume.getId().getObjectIt());
		cpConsumeRecord.setCpId(bookbatch.getCpId());
		cpConsumeRecord.setCreateTime(consume.getCreateTime());
		cpConsumeRecord.setTotalIncome(consume.getPrice());
		cpConsumeRecord.setChanelFee(chanelFee);
		cpConsumeRecord.setIncomeMtb(income_mtb);
		cpConsumeRecord.setIsCompute((byte) 0);
		return cpConsumeRecord;
	}

	/**
	 * Finds the record by the userId#objectIt string built in the builder methods.
	 */
	@Override
	public CpConsumeRecord getCpConsumeRecordByConsumeid(String consumeid) {
		return getHibernateGenericDao().findUniqueBy(CpConsumeRecord.class,
				"consumeId", consumeid);
	}
}
