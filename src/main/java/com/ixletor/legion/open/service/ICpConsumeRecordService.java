/*
 * Declares creating a CpConsumeRecord from a Consume and finding one by Consume or by its
 * consumeId string. One overload of the Consume lookup also takes a caller-supplied Hibernate
 * Session.
 */
package com.ixletor.legion.open.service;

import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.open.entity.CpConsumeRecord;

import org.hibernate.Session;

/**
 * cp接口
 *
 */
public interface ICpConsumeRecordService {
	
	CpConsumeRecord addCpConsumeRecordByConsume(Consume consume);
	 
	CpConsumeRecord getCpConsumeRecordByConsume(Consume consume);
	
	CpConsumeRecord getCpConsumeRecordByConsumeid(String consumeid);
	
	public CpConsumeRecord getCpConsumeRecordByConsume(Consume consume, Session session);
}
