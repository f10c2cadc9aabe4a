package com.ixletor.legion.mobile.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.mobile.android.entity.UserDevice;
import com.ixletor.legion.mobile.service.IUserDeviceService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 用户与手机设备(推送token、是否接收推送)的绑定，表 wings_app_user_device
 */
@Service
public class UserDeviceService extends BaseService implements IUserDeviceService {

	@Override
	public UserDevice editUserDevice(String deviceId, int userId, String deviceToken) {
		UserDevice device = getDevice(deviceId, userId);
		if (device == null) {
			device = new UserDevice();
			device.setDeviceId(deviceId);
			device.setUserId(userId);
			device.setDeviceToken(deviceToken);
			device.setReceiveNotification(true);
			device.setStatus((byte) 0);
			addObject(device);
		} else {
			device.setDeviceToken(deviceToken);
			device.setStatus((byte) 0);
			updateObject(device);
		}
		return device;
	}

	@Override
	public boolean checkDeviceExist(String deviceId, int userId) {
		return getDevice(deviceId, userId) != null;
	}

	@Override
	public UserDevice getDevice(String deviceId) {
		return first(findBy("FROM UserDevice WHERE deviceId = ? ORDER BY id DESC", deviceId));
	}

	@Override
	public boolean updateUserDevice(int userId, String deviceId, String deviceToken) {
		UserDevice device = getDevice(deviceId, userId);
		if (device == null) {
			return false;
		}
		device.setDeviceToken(deviceToken);
		updateObject(device);
		return true;
	}

	@Override
	public UserDevice getUserDevice(int userId) {
		return first(findBy("FROM UserDevice WHERE userId = ? ORDER BY id DESC", userId));
	}

	@Override
	public boolean updateReceiveNotification(int userId, boolean isReceive) {
		List<?> list = findBy("FROM UserDevice WHERE userId = ?", userId);
		if (list.isEmpty()) {
			return false;
		}
		for (Object o : list) {
			UserDevice device = (UserDevice) o;
			device.setReceiveNotification(isReceive);
			updateObject(device);
		}
		return true;
	}

	/**
	 * 同一设备只留一条有效的token：取该设备最近绑定的一条
	 */
	@Override
	public UserDevice getDeviceOnley(String deviceId) {
		return first(findBy("FROM UserDevice WHERE deviceId = ? AND status = 0 ORDER BY id DESC", deviceId));
	}

	/**
	 * 用户绑定的手机号下有设备时为true
	 */
	@Override
	public boolean userIsDeviceAllWithMobile(int userId) {
		List<?> mobiles = findBy("SELECT mobile FROM UserAccountExtend WHERE userId = ?", userId);
		if (mobiles.isEmpty() || mobiles.get(0) == null || "".equals(mobiles.get(0))) {
			return false;
		}
		return !getDeviceAllWithMobile((String) mobiles.get(0)).isEmpty();
	}

	@Override
	public List<UserDevice> getDeviceAllWithMobile(String mobile) {
		List<UserDevice> devices = new ArrayList<UserDevice>();
		List<?> list = findBy("SELECT d FROM UserDevice d, UserAccountExtend e WHERE d.userId = e.userId AND e.mobile = ?", mobile);
		for (Object o : list) {
			devices.add((UserDevice) o);
		}
		return devices;
	}

	private UserDevice getDevice(String deviceId, int userId) {
		return first(findBy("FROM UserDevice WHERE deviceId = ? AND userId = ?", deviceId, userId));
	}

	private UserDevice first(List<?> list) {
		return list == null || list.isEmpty() ? null : (UserDevice) list.get(0);
	}
}
