/*
 * Declares scheduled publishing and background jobs. A publish task for an object id and type can
 * be created for a Date, looked up and cancelled, and the other jobs run on demand.
 */
package com.ixletor.legion.attribute.service;

import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.manage.entity.ObjectPublish;

import java.lang.reflect.Method;
import java.util.Date;

public interface ITimerTaskService {

	void loadData();
	
	public Thread.State getEventThreadState() ;
	
	public ObjectPublish getObjectPublishTask(int objectId, EnumObjectType objectType);
	
	public boolean createTask(int objectId, EnumObjectType objectType, Date publishTime);
	
	public void cancelTask(int objectId, EnumObjectType objectType);
	
	public void runTask();
	
	/**
	 * Takes a target object, a reflective Method and an int delay.
	 */
	void createShelfThread(Object object, Method method, int delay);
	
	void runCompAttrTask();
	
	void insertDonateKing();
	
	void runCmReadSyncBook();
    
	void testUuidAndCreat();
	
	public void initTimerPool();
}
