/*
 * Manages per-user operational constraints, with one UserOperationalConstraint row per user id and
 * controller type; status 0 means the constraint is in force and -1 means it is lifted. addUser
 * inserts a row or re-enables a lifted one, counting activations in total, and
 * deleteUserOperationalConstraint lifts it. Both find the row through
 * getUserOperationalConstraint. One listUserOperationalConstraint builds literal values into the
 * HQL text and pages through getResult. The other uses positional parameters.
 */
package com.ixletor.legion.accounts.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.UserOperationalConstraint;
import com.ixletor.legion.accounts.service.IUserOperationalConstraintService;
import com.ixletor.legion.enums.accounts.EnumUserControllerType;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class UserOperationalConstraintService extends BaseService implements IUserOperationalConstraintService {

	
	@Override
	public ResultFilter<UserOperationalConstraint> listUserOperationalConstraint(int userId, EnumUserControllerType type,byte status, Date date_1,
			Date date_2, int pageSize, int pageNo) {
		
		// Every literal is wrapped in single quotes, and each later fragment begins with the
		// closing quote of the literal before it, which is why every branch starts with a quote.
		// Status -2 drops the status condition, userId 0 matches any user, and a null type or
		// value -1 matches any type. For userId 5, status 0 and a type of value 3, the tail reads:
		// AND s.status = '0' AND s.id.userId = '5' AND s.id.type = '3' ORDER BY s.updateTime DESC.
		StringBuffer hql=new StringBuffer();
		hql.append("FROM UserOperationalConstraint s WHERE s.updateTime >= '");
		hql.append(DateUtil.getDate(date_1));
		hql.append("' AND s.updateTime <= '");
		hql.append(DateUtil.getDate(date_2));
		
		
		if(status==-2){
		}else{
			hql.append("' AND s.status = '");
			hql.append(status);
		}
		
		if(userId==0){
			hql.append("' AND s.id.userId is not null ");
			if(type==null||type.getValue()==-1){
				hql.append("  AND s.id.type is not null ");
				hql.append(" ORDER BY   s.updateTime DESC");
			}else{
				hql.append("  AND s.id.type = '");
				hql.append(type.getValue());
				hql.append("' ORDER BY s.updateTime DESC");
			}
		}
		else{
			hql.append("' AND s.id.userId = '");
			hql.append(userId);
			if(type==null||type.getValue()==-1){
				hql.append("' AND s.id.type is not null ");
				hql.append(" ORDER BY s.updateTime DESC");
			}else{
				hql.append("' AND s.id.type = '");
				hql.append(type.getValue());
				hql.append("' ORDER BY s.updateTime DESC");
			}
		}

		return getResult(hql.toString(), pageSize, pageNo);
	}
	
	
	public ResultFilter<UserOperationalConstraint> getResult(String hql, int pageSize, int pageNo) {
	    List<UserOperationalConstraint> list = this.getHibernateGenericDao().findBy(hql, pageNo, pageSize);
		// The count query runs only when the page has rows, so a page past the end reports a total
		// of 0.
		int count = 0;
        if (list.size() > 0) {
        	count = this.getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
        }
        ResultFilter<UserOperationalConstraint> SpecialRF=new ResultFilter<UserOperationalConstraint>(count, pageSize, pageNo);
        SpecialRF.setItems(list);
        return SpecialRF;
	}
	
	@Override
	public boolean addUser(int userId, EnumUserControllerType type) {
		// With no row for the type, this inserts one with total 1 and returns true. A lifted row
		// goes back to status 0 with total increased by one, and also returns true. A row already
		// in force returns false. For example, a lifted row with total 2 ends at status 0 with
		// total 3.
		List<UserOperationalConstraint> list=getUserOperationalConstraintAll(userId);
		if(list==null||list.size()<1){
			insertUser(userId, type,1);
			return true;
		}else{
			
			UserOperationalConstraint uo=getUserOperationalConstraint(userId, type);
			if(uo==null){
				insertUser(userId, type,1);
				return true;
			}else{
				if(uo.getStatus()==-1){
					updateUser(userId, type,(byte)0);
					return true;
				}else{
					return false;
				}
			}
		}
	}
	
	private List<UserOperationalConstraint> getUserOperationalConstraintAll(int userId) {
		StringBuffer hql=new StringBuffer();
		hql.append("FROM UserOperationalConstraint s WHERE s.id.userId= '");
		hql.append(userId);
		hql.append("' AND s.id.type is not null");
		List<UserOperationalConstraint> list = this.getHibernateGenericDao().findBy(hql.toString());
		if(list== null|list.size()<1){
			return null;
		}else{
			return list;
		}
	}

	@Override
	public UserOperationalConstraint getUserOperationalConstraint(int userId, EnumUserControllerType type) {
		StringBuffer hql=new StringBuffer();
		// A null type or value -1 returns null without querying, which in turn makes
		// deleteUserOperationalConstraint return false.
		if(type==null||type.getValue()==-1)
		return null;
		hql.append("FROM UserOperationalConstraint s WHERE s.id.userId = '");
		hql.append(userId);
		hql.append("'AND s.id.type = '");
		hql.append(type.getValue());
		hql.append("' ");
		List list = this.getHibernateGenericDao().findBy(hql.toString());
		if(list==null||list.size()<1){
			return null;
		}else{
			UserOperationalConstraint ut=(UserOperationalConstraint) list.get(0);
			return ut;
		}
	}

	@Override
	public boolean deleteUserOperationalConstraint(int userId,EnumUserControllerType type) {
		UserOperationalConstraint uo=getUserOperationalConstraint(userId, type);
		// Returns false when nothing is in force to lift. Otherwise it marks the row -1, stamps
		// updateTime and returns true, leaving total unchanged.
		if(uo==null||uo.getStatus()==-1){
			return false;
		}else{
			uo.setStatus((byte)-1);
			uo.setUpdateTime(new Date());
			this.getHibernateGenericDao().update(uo);
			return true;
		}
	}
	
	
	public void insertUser(int userId, EnumUserControllerType type,int count) {
		UserOperationalConstraint uo2 = new UserOperationalConstraint();
		uo2.setUpdateTime(new Date());
		uo2.setStatus((byte) 0);
		uo2.setTotal(count);
		uo2.getId().setUserId(userId);
		uo2.getId().setType(type.getValue());
		this.getHibernateGenericDao().save(uo2);
	}
	
	public void updateUser(int userId, EnumUserControllerType type,byte status) {
		// Expects a row to exist for userId and type. Setting the status the row already has does
		// nothing, and total grows only on a change to 0.
		UserOperationalConstraint co = getUserOperationalConstraint(userId, type);
		if(co.getStatus()==status){
			return;
		}
		if(status==0){
			co.setTotal(co.getTotal() + 1);
		}
		co.setStatus(status);
		co.setUpdateTime(new Date());
		co.getId().setUserId(userId);
		co.getId().setType(type.getValue());
		this.getHibernateGenericDao().update(co);
		return ;
	}

	@Override
	public List<UserOperationalConstraint> listUserOperationalConstraint(int pageNum, int pageSize,
			EnumUserControllerType[] userControllerTypes) {
		List value= new LinkedList();
		StringBuilder hql = new StringBuilder();
		hql.append("FROM UserOperationalConstraint WHERE ");
		hql.append("status = ?");
		value.add((byte) 0);

		// Each type adds an "id.type = ?" clause, ORed together inside one AND group. Values
		// collect in placeholder order, with status first. An empty array filters on status alone.
		if (userControllerTypes.length > 0) {
			String joiner = " AND (";
			for (EnumUserControllerType userControllerType : userControllerTypes) {
				hql.append(joiner).append("id.type = ? ");
				joiner = " OR ";
				value.add((byte) userControllerType.getValue());
			}
			hql.append(")");
		}

		List findBy = this.getHibernateGenericDao().findBy(hql.toString(),pageNum, pageSize,value.toArray());
		return findBy;
	}

}
