package com.ixletor.legion.weidulm.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.MD5;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.mobile.mobile.entity.MobileCode;
import com.ixletor.legion.mobile.mobile.service.IMobileCodeService;
import com.ixletor.legion.weidulm.JwtUtil;
import com.ixletor.legion.weidulm.common.WeiDuConstats;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.nimbusds.jose.JOSEException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 新媒体联盟用户：注册、登录、找回密码
 */
@Service
public class WeiDuUserService extends BaseService {

	private static final Logger LOGGER = LoggerFactory.getLogger(WeiDuConstats.WEIDU_LOGGER);

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

	@Resource
	private IMobileCodeService mobileCodeService;

	public WeiDulmUser getById(int id) {
		return getObject(WeiDulmUser.class, id);
	}

	public void update(WeiDulmUser weiDulmUser) {
		updateObject(weiDulmUser);
	}

	/**
	 * 用户列表，按id倒序；query 为null时不加条件，否则按手机号、类型筛选
	 */
	public ResultFilter<WeiDulmUser> list(int pageNo, int pageSize, WeiDulmUser query) {
		Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
		if (query != null) {
			if (query.getMobile() != null && !"".equals(query.getMobile())) {
				expressions.add(new CompareExpression("mobile", query.getMobile(), CompareType.Equal));
			}
			if (query.getType() != 0) {
				expressions.add(new CompareExpression("type", query.getType(), CompareType.Equal));
			}
		}
		return getObjects(WeiDulmUser.class, expressions, pageSize, pageNo, false, "id");
	}

	public WeiDulmUser getByMobile(String mobile) {
		return getObjectByProperty(WeiDulmUser.class, "mobile", mobile);
	}

	/**
	 * 手机号+密码登录，成功后写入登录cookie
	 */
	public WeiDulmUser login(HttpServletRequest request, HttpServletResponse response, String mobile, String password)
			throws LegionException {
		if (mobile == null || "".equals(mobile.trim()) || password == null || "".equals(password)) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_USER_PASSWORD_ERROR);
		}
		WeiDulmUser user = getByMobile(mobile.trim());
		if (user == null || !MD5.MD5(password).equals(user.getPassword())) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_USER_PASSWORD_ERROR);
		}
		if (user.getStatus() != 0) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_USER_PASSWORD_ERROR);
		}
		saveLogin(request, response, user);
		return user;
	}

	/**
	 * 手机验证码注册，identity 1 个人 2 公司；注册后即登录
	 */
	public WeiDulmUser register(HttpServletRequest request, HttpServletResponse response, String mobile, String password,
			String code, Integer identity) throws LegionException {
		checkMobileAndPassword(mobile, password);
		checkCode(mobile, code);
		WeiDulmUser user = addUser(mobile, password, identity == null ? 0 : identity);
		mobileCodeService.useCode(mobile);
		saveLogin(request, response, user);
		return user;
	}

	/**
	 * 不需验证码的注册(个人)
	 */
	public WeiDulmUser registerWithoutCode(String mobile, String password) throws LegionException {
		checkMobileAndPassword(mobile, password);
		return addUser(mobile, password, 0);
	}

	/**
	 * 凭手机验证码重设密码，重设后即登录
	 */
	public WeiDulmUser getpw(HttpServletRequest request, HttpServletResponse response, String mobile, String password,
			String code) throws LegionException {
		if (mobile == null || !MOBILE.matcher(mobile).matches()) {
			throw new LegionException(EnumExceptionInfo.API_MOBILE_NUM_IS_ERROR);
		}
		if (password == null || !PASSWORD.matcher(password).matches()) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_PASSWORD_FORMAT_WRONG_FAILED);
		}
		WeiDulmUser user = getByMobile(mobile);
		if (user == null) {
			throw new LegionException(EnumExceptionInfo.USER_NOT_EXIST);
		}
		checkCode(mobile, code);
		user.setPassword(MD5.MD5(password));
		user.setUpdateTime(new Date());
		updateObject(user);
		mobileCodeService.useCode(mobile);
		saveLogin(request, response, user);
		return user;
	}

	private void checkMobileAndPassword(String mobile, String password) throws LegionException {
		if (mobile == null || !MOBILE.matcher(mobile).matches()) {
			throw new LegionException(EnumExceptionInfo.API_MOBILE_NUM_IS_ERROR);
		}
		if (password == null || !PASSWORD.matcher(password).matches()) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_PASSWORD_FORMAT_WRONG_FAILED);
		}
		if (getByMobile(mobile) != null) {
			throw new LegionException(EnumExceptionInfo.USER_EXIST);
		}
	}

	private void checkCode(String mobile, String code) throws LegionException {
		MobileCode mobileCode = mobileCodeService.getLastMobileCode(mobile);
		if (code == null || mobileCode == null || !code.equals(mobileCode.getCode())) {
			throw new LegionException(EnumExceptionInfo.API_MOBILE_CODE_IS_ERROR);
		}
	}

	private WeiDulmUser addUser(String mobile, String password, int type) {
		WeiDulmUser user = new WeiDulmUser();
		user.setMobile(mobile);
		user.setPassword(MD5.MD5(password));
		user.setType(type);
		user.setStatus(0);
		user.setFallInto(WeiDuConstats.fallInto);
		user.setCreateTime(new Date());
		user.setUpdateTime(new Date());
		addObject(user);
		LOGGER.info("weidulm register mobile {} id {}", mobile, user.getId());
		return user;
	}

	private void saveLogin(HttpServletRequest request, HttpServletResponse response, WeiDulmUser user) {
		try {
			JwtUtil.setCookie(request, response, user);
		} catch (JOSEException e) {
			throw new IllegalStateException("cannot sign weidulm token", e);
		}
	}
}
