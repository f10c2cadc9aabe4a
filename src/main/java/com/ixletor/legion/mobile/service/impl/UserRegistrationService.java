package com.ixletor.legion.mobile.service.impl;

import com.aliyun.openservices.ons.api.Action;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.mobile.android.entity.UserRegistration;
import com.ixletor.legion.mobile.service.IUserDeviceService;
import com.ixletor.legion.mobile.service.IUserRegistrationService;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 用户的推送注册id(表 legion_app_user_registration)；manufacturer 1极光 2小米 3华为，status 0有效
 */
@Service
public class UserRegistrationService extends BaseService implements IUserRegistrationService {
	private static final Logger LOGGER = LoggerFactory.getLogger(UserRegistrationService.class);

	/** 极光推送 */
	private static final int MANUFACTURER_JIGUANG = 1;

	@Resource
	private IUserDeviceService userDeviceService;

	@Override
	public void addUserRegistration(String regId, String userId) throws LegionException {
		saveRegistration(regId, Integer.parseInt(userId.trim()));
	}

	/**
	 * 上传(1)或同步(2)文件的消息：fileName为文件内容的存放名，内容同addUserRegistration(byte[])
	 */
	@Override
	public void addUserRegistration(String fileName, String userId, int type) throws LegionException {
		// 文件消息只记日志，不读取文件内容
		LOGGER.info("UserRegistration::file message type={} userId={} file={}", new Object[] { type, userId, fileName });
	}

	@Override
	public UserRegistration getByUserRegistration(int userId) {
		UserRegistration u = getObject(UserRegistration.class, userId);
		return u != null && u.getStatus() == 0 ? u : null;
	}

	@Override
	public int getNum() {
		return getObjectsCount("SELECT COUNT(*) FROM UserRegistration WHERE status = 0 AND regId != ''");
	}

	/**
	 * 消息内容 "regId,deviceToken:userId,deviceId"：保存用户的注册id和设备token；
	 * 格式不对的消息直接提交，保存出错时稍后重试
	 */
	@Override
	public Action addUserRegistration(byte[] body) {
		if (body == null) {
			return Action.CommitMessage;
		}
		String text = new String(body, StandardCharsets.UTF_8).trim();
		String[] parts = text.split(":");
		if (parts.length != 2) {
			LOGGER.info("UserRegistration::bad message {}", text);
			return Action.CommitMessage;
		}
		String[] reg = parts[0].split(",");
		String[] user = parts[1].split(",");
		int userId;
		try {
			userId = Integer.parseInt(user[0].trim());
		} catch (NumberFormatException e) {
			LOGGER.info("UserRegistration::bad message {}", text);
			return Action.CommitMessage;
		}
		try {
			saveRegistration(reg[0].trim(), userId);
			if (user.length > 1 && reg.length > 1) {
				userDeviceService.editUserDevice(user[1].trim(), userId, reg[1].trim());
			}
			return Action.CommitMessage;
		} catch (Exception e) {
			LOGGER.error("", e);
			return Action.ReconsumeLater;
		}
	}

	@Override
	public Set<Integer> getUsers() {
		Set<Integer> users = new HashSet<Integer>();
		List<?> list = findBy("SELECT userId FROM UserRegistration WHERE status = 0 AND regId != ''");
		for (Object o : list) {
			users.add((Integer) o);
		}
		return users;
	}

	/**
	 * 有效的注册；sortId为1时按用户编号升序，其余按用户编号降序
	 */
	@Override
	public ResultFilter<UserRegistration> listUserRegistration(int sortId, int pageSize, int pageNo) {
		Map<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		return getObjects(UserRegistration.class, formExpressionsByProperty(propertyMap, CompareType.Equal),
				pageSize, pageNo, sortId == 1, "userId");
	}

	@Override
	public UserRegistration getByRegId(String regId) {
		List<?> list = findBy("FROM UserRegistration WHERE regId = ?", regId);
		return list.isEmpty() ? null : (UserRegistration) list.get(0);
	}

	private void saveRegistration(String regId, int userId) {
		UserRegistration u = getObject(UserRegistration.class, userId);
		if (u == null) {
			u = new UserRegistration();
			u.setUserId(userId);
			u.setRegId(regId);
			u.setManufacturer(MANUFACTURER_JIGUANG);
			u.setStatus((byte) 0);
			addObject(u);
		} else {
			u.setRegId(regId);
			u.setStatus((byte) 0);
			updateObject(u);
		}
	}
}
