package com.ixletor.legion.mobile.mobile.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.HttpUtil;
import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.mobile.mobile.entity.MobileCode;
import com.ixletor.legion.mobile.mobile.service.IMobileCodeService;
import com.ixletor.legion.utils.RandomUtil;
import com.ixletor.legion.utils.Validation;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 短信验证码. Messages go to the SMS gateway of the setting sms.gateway.url (form post of mobile and
 * content); without one they are only written to the log.
 */
@Service
public class MobileCodeService extends BaseService implements IMobileCodeService {

	private static final Logger LOGGER = LoggerFactory.getLogger(MobileCodeService.class);

	private static final String DEFAULT_CONTENT = "您的验证码是：";

	@Override
	public boolean sendCode(String mobile, String content, String ip, byte type) throws LegionException {
		if (!Validation.mobileCheck(mobile)) {
			throw new LegionException(EnumExceptionInfo.API_MOBILE_NUM_IS_ERROR);
		}
		String code = RandomUtil.getRandomCode(6, false);
		String text = (content == null || "".equals(content)) ? DEFAULT_CONTENT + code : content + code;
		if (!send(mobile, text)) {
			return false;
		}
		MobileCode mc = new MobileCode();
		mc.setMobile(mobile);
		mc.setCode(code);
		mc.setIp(ip);
		mc.setType(type);
		mc.setUsed(false);
		mc.setCreateTime(new Date());
		addObject(mc);
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public MobileCode getLastMobileCode(String mobile) {
		List<MobileCode> list = getHibernateGenericDao().findBy(
				"from MobileCode where mobile = ? and used = false order by id desc", 1, 1, mobile);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void useCode(String mobile) {
		getHibernateGenericDao().executeUpdate("update MobileCode set used = true where mobile = ? and used = false", mobile);
	}

	@Override
	public void sendSMS(String mobile, String content) {
		send(mobile, content);
	}

	private boolean send(String mobile, String content) {
		String url = PropertiesUtil.getStringByKey("sms.gateway.url", "configure.properties");
		if (url == null || "".equals(url.trim())) {
			LOGGER.info("sms to {}: {}", mobile, content);
			return true;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("content", content);
		try {
			HttpUtil.postData(url.trim(), params);
			return true;
		} catch (Exception e) {
			LOGGER.error("sms to " + mobile + " failed", e);
			return false;
		}
	}
}
