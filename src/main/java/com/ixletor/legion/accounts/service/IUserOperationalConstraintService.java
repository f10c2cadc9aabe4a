/*
 * Service contract for per-user operational constraints keyed by user id and
 * EnumUserControllerType. It covers paged listing, adding, looking up and deleting a single
 * constraint, and an unpaged listing across several types.
 */
package com.ixletor.legion.accounts.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.UserOperationalConstraint;
import com.ixletor.legion.enums.accounts.EnumUserControllerType;

import java.util.Date;
import java.util.List;

public interface IUserOperationalConstraintService {

	/**
	 * Overloads the list method below: here status is a byte, filtering is by manager, type and
	 * time range, and results are paged into a ResultFilter. The other takes an int status and
	 * returns a plain list.
	 */
	ResultFilter<UserOperationalConstraint> listUserOperationalConstraint(int managerId, EnumUserControllerType type, byte status, Date startTime, Date endTime, int page, int pageSize);
	
	boolean addUser(int userId, EnumUserControllerType type);

	/**
	 * 
	 * @param userId
	 * @param type
	 * @return
	 */
	UserOperationalConstraint getUserOperationalConstraint(int userId, EnumUserControllerType type);

	boolean deleteUserOperationalConstraint(int userId, EnumUserControllerType type);
	
	
	/**
	 * @param userId
	 * @param status
	 * @param type - 可以是多个EnumUserControllerType
	 */
	List<UserOperationalConstraint> listUserOperationalConstraint(int userId,int status,EnumUserControllerType[] type);

}
