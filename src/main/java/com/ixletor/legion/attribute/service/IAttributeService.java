/*
 * Declares a broad attribute facade. It covers int and string values per object id, object type
 * and attribute type, counters that step by one or by a given delta, favorites, usefulness votes,
 * visitors, medals and medal holders, per-user IP records, old-user e-mail sends and comp
 * attribute resets. Because it extends IAttributeCallBackService, any implementation must also
 * supply resetAttribute. Paged lists come back as ResultFilter.
 */
package com.ixletor.legion.attribute.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.manage.Medal;
import com.ixletor.legion.accounts.entity.manage.MedalUser;
import com.ixletor.legion.attribute.entity.Attribute;
import com.ixletor.legion.attribute.entity.Favorite;
import com.ixletor.legion.attribute.entity.Visitor;
import com.ixletor.legion.enums.EnumObjectScoreType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;

import java.util.Date;
import java.util.List;

public interface IAttributeService extends IAttributeCallBackService {
	public void setAttribute(int objectId, EnumObjectType objectType, EnumAttributeType attributeType, int attributeIntValue, String attributeStringValue);
	
	public int getAttributeIntValueFromDB(int objectId, EnumObjectType objectType, EnumAttributeType attributeType);
	
	public int getAttributeIntValue(int objectId, EnumObjectType objectType, EnumAttributeType attributeType);
	
	public String getAttributeStringValue(int objectId, EnumObjectType objectType, EnumAttributeType attributeType);
	
	/**
	 * The one-step counter overloads sit beside the delta overloads below, and every form returns
	 * an int for the same object, type and attribute key.
	 */
	public int increase(int objectId, EnumObjectType objectType, EnumAttributeType attributeType);
	
	public int decrease(int objectId, EnumObjectType objectType, EnumAttributeType attributeType);
	
	public int increase(int objectId, EnumObjectType objectType, EnumAttributeType attributeType, int delta);
	
	public int decrease(int objectId, EnumObjectType objectType, EnumAttributeType attributeType, int delta);
	
	/**
	 * The only listing here that is paged by pageIndex and pageSize yet returns a plain List
	 * rather than a ResultFilter; attributeIntValue is its single filter argument.
	 */
	public List<Attribute> listByMoney(int pageIndex, int pageSize,
			int attributeIntValue);
	
	public ResultFilter<Attribute> listCoperAttribute(int pageIndex, int pageSize);
	
	/**
	 * Unlike isFavor, setFavorite also takes an attribute type and reports a boolean outcome.
	 */
	public boolean setFavorite(int objectId, int userId, EnumObjectType objectType, EnumAttributeType attributeType);
	
	public boolean isFavor(int objectId, int userId, EnumObjectType objectType);

	public ResultFilter<Favorite> listFavoriteByUser(int pageIndex, int pageSize, int userId);
	
	public void setUsefulness(int objectId, int userId, EnumObjectType objectType, boolean isUseful);
	
	public void setVisitor(int userId, int objectId, EnumObjectType objectType);
	
	public void delVisitor(int userId, int objectId, EnumObjectType objectType);
	
	public ResultFilter<Visitor> listVisitor(int userId, int objectId, EnumObjectType objectType, int pageIndex, int pageSize);
	
	public Visitor addVisitor4Admin(int userId, int objectId, EnumObjectType objectType);
	
	public Visitor findVisitor(int userId, int objectId, EnumObjectType objectType);
	
	public Medal addMedal(Medal medal);
	
	public Medal getMedal(int medalId);
	
	public List<Medal> listAllMedal();
	
	public void updateMedal(Medal medal);
	
	/**
	 * Medal holders can be removed either by a record id or by a medal id and user id pair, and
	 * getMedalUser has the same two lookup forms.
	 */
	public void addMedalUser(int userId, int medalId);
	
	public void delMedalUser(int id);
	
	public MedalUser getMedalUser(int id);
	
	public MedalUser getMedalUser(int medalId, int userId);
	
	public ResultFilter<Medal> listMedal(int userId);
	
	public boolean haveMedal(int medalId, int userId);
	
	public void delMedalUser(int medalId, int userId);
	
	public int getObjectTopCount(int objectId, EnumObjectType objectType, EnumObjectScoreType objectScoreType); 
	
	public boolean batchSetTop();
	
	public void addUserIp(int userId, String ip);
	
	public boolean isAD(String ip);

	/**
	 * Takes a Date alongside the IP, while clearUserIpCount takes only the IP and
	 * removeUserIpCache takes no arguments.
	 */
	int getUserIpCount(String ip,Date createTime);
	
	void removeUserIpCache();

	void clearUserIpCount(String ip);
	
	/**
	 * Each of the three old-user e-mail methods takes an isTest flag first; sendOldUserEmail and
	 * setOldUserCache also take a user id.
	 */
	public void sendOldUserEmail(boolean isTest, int userId);
	
	public int getSendEndUser(boolean isTest);
	
	public int setOldUserCache(boolean isTest, int userId);
	
	boolean sendEmail(String userName);
	
	int resetCompAttr(int compId, EnumObjectType type, EnumAttributeType attributeType, int size);
	
	int editBookCompAttr(int bookId);

}
