package com.ixletor.legion.mobile.service;

import com.ixletor.legion.mobile.android.entity.UserDevice;

import java.util.List;

/**
 * Binds a user id to a device id and that device's push token, plus whether the user receives push
 * messages.
 */
public interface IUserDeviceService {
	
	/**
	 * 创建或者更新用户对应的手机信息
	 * 
	 * @param deviceId 用户手机唯一UUID
	 * @param userId 用户编号
	 * @param deviceToken 手机推送token
	 * @return 用户与手机信息
	 */
	public abstract UserDevice editUserDevice( String deviceId,
                                               int userId,
                                               String deviceToken);
	
	/**
	 * 判断当前用户与设备是否已存在
	 * 
	 * @param deviceId 手机唯一UUID
	 * @param userId 用户编号
	 * @return true 存在  false 不存在
	 */
	public abstract boolean checkDeviceExist(String deviceId,int userId);
	
	/**
	 * 根据设备id获取设备信息
	 * 
	 * @param deviceId 手机唯一UUID
	 * @return 用户与手机信息
	 */
	public abstract UserDevice getDevice(String deviceId);
	
	/**
	 * 更新推送token信息
	 * 
	 * @param userId 用户编号
	 * @param deviceId 手机唯一UUID
	 * @param deviceToken 手机推送token
	 * @return true 成功   false 失败
	 */
	public abstract boolean updateUserDevice( int userId, 
                                              String deviceId, 
                                              String deviceToken);
	
	/**
	 * 根据用户id获取设备信息
	 * 
	 * @param userId 用户编号
	 * @return 用户与手机信息
	 */
	public abstract UserDevice getUserDevice(int userId);
	
	/**
	 * 更新是否接收推送消息信息
	 * 
	 * @param userId 用户id
	 * @param isReceive 是否接收推送消息 true false
	 * @return true 成功  false 失败
	 */
	public abstract boolean updateReceiveNotification(int userId,boolean isReceive);

	/**
	 * 返回设备对应信息 唯一deviceToken
	 * 
	 * @param deviceId 手机唯一UUID
	 * @return 用户与手机信息
	 */
	public abstract UserDevice getDeviceOnley(String deviceId);

	/**
	 * 判断当前用户是否存在手机设备
	 * 
	 * @param userId 用户编号
	 * @return true 存在 false 不存在
	 */
	public abstract boolean userIsDeviceAllWithMobile(int userId);
	
	/**
	 * Looks devices up by mobile number instead of by user or device id, and returns a list
	 * because several devices can match.
	 */
	public List<UserDevice> getDeviceAllWithMobile(String mobile);
}
