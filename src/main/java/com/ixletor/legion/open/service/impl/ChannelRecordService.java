/*
 * Pulls per-account channel statistics from a remote HTTP JSON API. addChannelRecordByTask works
 * out a date window from the newest stored record up to the end date, fetches the stats for parent
 * id 0, and saves them all as ChannelRecord rows in one transaction. getDataFromUrl calls the same
 * API for a given partner and window and returns the parsed list without saving it. Both fill in
 * the URL template by plain token replacement and join the whole response body into one string
 * before parsing.
 */
package com.ixletor.legion.open.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.open.entity.ChannelData;
import com.ixletor.legion.open.entity.ChannelRecord;
import com.ixletor.legion.open.service.IChannelRecordService;
import com.ixletor.legion.open.utils.DateUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ChannelRecordService extends BaseService implements IChannelRecordService {

	private final static Logger LOGGER = LoggerFactory.getLogger(ChannelRecordService.class);
		
	/**
	 * The three #{...} tokens are replaced literally with the caller's strings.
	 */
	private static String API_URL = "http://m.stats.example/analytics/ajax/api/weixin/account?beginTime=#{beginTime}&endTime=#{endTime}&parentId=#{parentId}";
	
	/**
	 * Formats the start bound as day-level text so it can be compared with the end string.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Has no return value; on any failure it logs, rolls back and returns normally.
	 */
	@Override
	public void addChannelRecordByTask() {
		
		String hql = "from ChannelRecord r ORDER BY r.recordDate DESC";
		// The query sorts by recordDate descending, so element 0 is the newest record.
		List<ChannelRecord> records = getHibernateGenericDao().findBy(hql, 1, 1, null);
		
		// This default window is used as-is only when the table holds no records yet.
		String start = DateUtils.getLastDay();
		String end = DateUtils.getToDay();
		
		if(records != null && !records.isEmpty()){
			//从数据库取最后一条的发生时间，加一天为开始时间
			start = sdf.format(DateUtils.plusDay(records.get(0).getRecordDate(), 1));
		}
		
		// Day-level yyyy-MM-dd strings sort in date order, so a plain string comparison works.
		// When start falls on the same day as end or later, the method returns before any HTTP
		// call.
		if(start.compareTo(end) >= 0){
			//已经有当天的数据，无需再增加
			return;
		}
		
		// This scheduled pull always requests parent id 0.
		String api_url = API_URL.replace("#{beginTime}", start).replace("#{endTime}", end).replace("#{parentId}", "0");
		System.out.println("API_URL====>" + api_url);
		SessionFactory sessionFactory = getHibernateGenericDao().getHibernateTemplate().getSessionFactory();
		Session session = null;
		Transaction transaction = null;
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			URL url = new URL(api_url);
			connection = (HttpURLConnection) url.openConnection();
			input = connection.getInputStream();
			
			List<String> strings = IOUtils.readLines(input);
            // The lines are joined with no separator, which is enough for JSON parsing.
            String json = StringUtils.join(strings.toArray(new String[0]), "");
            
            List<ChannelData> datas = JSONArray.parseArray(json,ChannelData.class);
            
            // A null or empty result returns before any session or transaction is opened.
            if(datas == null || datas.isEmpty()){
            	return;
            }
            
            // Record times are expected with seconds precision; any other format throws
            // ParseException, and the catch then rolls back the whole batch.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            session = sessionFactory.openSession();
            transaction = session.beginTransaction();
            transaction.begin();
            for(ChannelData data : datas){
            	ChannelRecord channelRecord = new ChannelRecord();
            	channelRecord.setChannelId(data.getAccountId());
            	channelRecord.setChannelName(data.getAccountName());
            	channelRecord.setChannelType(data.getAccountCategroyName());
            	// Creation and update times share one timestamp per record.
            	Date now = new Date();
            	channelRecord.setCreateTime(now);
            	// Divides the amount by 100; for example, 1234 is stored as 12.34.
            	channelRecord.setIncome(data.getAccountsTopupMoney() / 100.00);
            	channelRecord.setIsGeneratedBill((byte)0);
            	channelRecord.setPartnerId(data.getParentId());
            	channelRecord.setRecordDate(dateFormat.parse(data.getTime()));
            	channelRecord.setRegisterPersons(data.getAccountsRegisters());
            	channelRecord.setTopupPersons(data.getAccountsTopupPeopleCount());
            	channelRecord.setUv(data.getAccountUv());
            	channelRecord.setPv(data.getAccountPv());
            	channelRecord.setTopupTimes(data.getAccountsTopupCount());
            	channelRecord.setUpdateTime(now);
            	session.save(channelRecord);
            }
			// All rows are committed together, so a failure on any row leaves none saved.
			transaction.commit();
		} catch (Exception e) {
			LOGGER.error("", e);
			if(transaction != null){
				transaction.rollback();
			}
		} finally{
			if(input != null){
				try {
					input.close();
				} catch (IOException e) {
					LOGGER.error("", e);
				}
			}
			if(connection != null){
				connection.disconnect();
			}
			if(session != null && session.isOpen()){
				session.close();
			}
		}
	}

	@Override
	public List<ChannelData> getDataFromUrl(int partnerId, String start, String end) {
		
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			String api_url = API_URL.replace("#{beginTime}", start).replace("#{endTime}", end).replace("#{parentId}", partnerId + "");
			URL url = new URL(api_url);
			connection = (HttpURLConnection) url.openConnection();
			input = connection.getInputStream();
			
			List<String> strings = IOUtils.readLines(input);
            String json = StringUtils.join(strings.toArray(new String[0]), "");
            
            List<ChannelData> datas = JSONArray.parseArray(json,ChannelData.class);
            
            if(datas == null){
            	return new ArrayList<>();
            }
            
            return datas;
		} catch (Exception e) {
			LOGGER.error("", e);
		} finally{
			if(input != null){
				try {
					input.close();
				} catch (IOException e) {
					LOGGER.error("", e);
				}
			}
			if(connection != null){
				connection.disconnect();
			}
		}
		// Reached only after an exception has been logged.
		return null;
	}
	
}
