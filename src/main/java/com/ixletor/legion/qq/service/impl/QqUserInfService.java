/*
 * Hibernate-backed store for QQ user records, built on BaseService's generic DAO. addQqUserInf
 * runs inside one Hibernate callback. It sets the connection character set, looks up the open id,
 * and saves a new record only when none exists, so repeating the call returns the stored record.
 * Lookups take the first match, and updates go to BaseService.updateObject.
 */
package com.ixletor.legion.qq.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.qq.entity.QqUserEntity;
import com.ixletor.legion.qq.entity.QqUserInf;
import com.ixletor.legion.qq.service.IQqUserInfService;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Service;

@Service
public class QqUserInfService extends BaseService implements
		IQqUserInfService {

	@Override
	public QqUserInf addQqUserInf(String openId, String spreadId, int userId, QqUserEntity qqUserEntity, String unionId) {
		return getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<QqUserInf>() {
			@Override
			public QqUserInf doInHibernate(Session session) throws HibernateException, SQLException {
				session.createSQLQuery("set names utf8mb4").executeUpdate();	//解决emoji表情
				QqUserInf qqUserInf=getQqInfByOpenId(openId);
				// An existing record is returned as it is. The passed profile, spreadId and userId
				// are not applied to it.
				if(null == qqUserInf) {			
					qqUserInf = new QqUserInf();
					qqUserInf.setFigureurlBig(qqUserEntity.getFigureurlBig());
					qqUserInf.setNickName(qqUserEntity.getNickName());
					qqUserInf.setFigureurlMiddle(qqUserEntity.getFigureurlMiddle());
					qqUserInf.setFigureurlSmall(qqUserEntity.getFigureurlSmall());
					qqUserInf.setFigureurlQqSmall(qqUserEntity.getFigureurlQqSmall());
					qqUserInf.setFigureurlQqBig(qqUserEntity.getFigureurlQqBig());
					qqUserInf.setGender(qqUserEntity.getGender());
					qqUserInf.setIsYellowVip(qqUserEntity.getIsYellowVip());
					qqUserInf.setIsYellowYearVip(qqUserEntity.getIsYellowYearVip());
					qqUserInf.setYellowVipLevel(qqUserEntity.getYellowVipLevel());
	
					qqUserInf.setVip(qqUserEntity.getVip());
					qqUserInf.setLevel(qqUserEntity.getLevel());
					qqUserInf.setOpenId(openId);
					qqUserInf.setSpreadId(spreadId);
					qqUserInf.setUserId(userId);
					// This runs after the set names statement in the same session, so four-byte
					// characters in the nickname can be written.
					session.save(qqUserInf);
				}
				return qqUserInf;
			}
		});
	}

	@Override
	public QqUserInf getQqInfByOpenId(String openId) {
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM QqUserInf WHERE ");
		hql.append("openId=?");
		List<QqUserInf> list = getHibernateGenericDao().findBy(hql.toString(),
				1, 1, openId);
		// Returns the first matching row, or null when the list is null or empty.
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public void updateQqInfByOpenId(QqUserInf qqUserInf) {
		updateObject(qqUserInf);
	}
}
