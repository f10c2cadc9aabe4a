/*
 * Contract for building the activity page's book lists and shifting free-book periods.
 */
package com.ixletor.legion.activity.service;

import java.util.Map;

public interface IAppActivitiesService {

	public Map<String,Object> getBookFromShelfCache();
	
	public void updateFreeTime();
}
