/*
 * Keeps short-lived verification codes and per-user or per-IP timestamps in a Redis-backed cache
 * under the AUTHCODESERVICE prefix. A code is stored per client IP and caller-supplied tag t,
 * optionally followed by '|' and a comma-separated salt of four positions from 1 to 4.
 * Verification reduces the stored code to the characters at those positions, compares
 * case-insensitively and deletes the entry, so each code is checked once. The other methods record
 * last activity, reply, e-mail and login times with expiries and compare them against fixed
 * windows to throttle users.
 */
package com.ixletor.legion.attribute.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAuthCodeService;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.utils.WingsStrUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

@Service

public class AuthCodeService implements IAuthCodeService {

	@Resource
	private IJedisCacheService jedisCacheService;

	/**
	 * Lifetime in seconds of a stored code or salt entry; setAuthCode and addSaltIntoAuthCode both
	 * reset it to five minutes.
	 */
	private static int CODE_EXPIRY_SEC = 300;

	/**
	 * Expiry in seconds of the last-active timestamp, so needActiveCode reports true for an hour
	 * after setActiveLastTime.
	 */
	private static int ACTIVE_EXPIRT_SEC = 3600;

	/**
	 * Expiry in seconds (ten minutes) of the last-reply timestamp.
	 */
	private static int REPLY_EXPIRY_SEC = 600;

	/**
	 * Window in milliseconds (30 s) within which isActiveTooFase treats a new action as too soon.
	 */
	private static int ACTIVE_MILLIS = 1000 * 30 * 1;

	/**
	 * Five-second reply window in milliseconds for isReplyTooFase; the same value is passed as the
	 * expiry of the e-mail and login keys.
	 */
	private static int REPLY_MILLIS = 1000 * 5;


	@Override
	public boolean existsAuthorCodeKey(String t, HttpServletRequest request) {
		String key = getAuthCodeKey(t, request);
		String ret = jedisCacheService.get(EnumJedisPrefixType.AUTHCODESERVICE,
				key);
		if (null == ret || ret.trim().length() == 0) {
			return false;
		} else {
			// A value starting with '|' holds only a salt from addSaltIntoAuthCode with no code
			// yet, so it does not count as an existing code.
			if (ret.startsWith("|")) {
				return false;
			} else {
				return true;
			}
		}
	}

	@Override
	public void setAuthCode(String code, String t, HttpServletRequest request) {
		String key = getAuthCodeKey(t, request);
		String salt = jedisCacheService.get(EnumJedisPrefixType.AUTHCODESERVICE,
				key);
		String newcode = "";
		// Keeps any salt already attached: with stored '|2,1,4,3' and code 'ab7K' the new value is
		// 'ab7K|2,1,4,3'. Salting can therefore happen before or after the code is set.
		if (null != salt && salt.indexOf("|") > -1) {
			newcode = code + salt.substring(salt.indexOf("|"));
		} else {
			newcode = code;
		}
		jedisCacheService.set(EnumJedisPrefixType.AUTHCODESERVICE, key, newcode,
				CODE_EXPIRY_SEC);
	}

	private static String getAuthCodeKey(String t, HttpServletRequest request) {
		// Scoping by client IP and tag keeps codes for different forms and clients apart.
		return "authorcode:" + WingsStrUtil.getRemortIP(request) + ":" + t;
	}

	@Override
	public boolean verfiyAuthCode(String inputCode2, String t,
			HttpServletRequest request) {
		String compCode = inputCode2;
		String key = getAuthCodeKey(t, request);
		String sessionCode = jedisCacheService.get(
				EnumJedisPrefixType.AUTHCODESERVICE, key);
		if (sessionCode == null || "".equals(sessionCode)) {
			return false;
		}
		String noSalt = removeSalt(sessionCode);
		// The entry is deleted before the comparison, so a code can be checked only once, whether
		// or not it matches.
		jedisCacheService.delKey(EnumJedisPrefixType.AUTHCODESERVICE, key);
		boolean suc = 
				(noSalt != null && compCode != null && noSalt.toLowerCase()
						.equals(compCode.toLowerCase()));
		
		return suc;
	}

	private static String getLastActiveTimeKey(int userId) {
		return "last:active:time:" + userId;
	}

	@Override
	public void setActiveLastTime(int userId) {
		jedisCacheService.set(EnumJedisPrefixType.AUTHCODESERVICE,
				getLastActiveTimeKey(userId),
				"" + System.currentTimeMillis(), ACTIVE_EXPIRT_SEC);
	}

	@Override
	public boolean needActiveCode(int userId) {
		// True for as long as the last-active key lives, that is, within ACTIVE_EXPIRT_SEC of the
		// last setActiveLastTime call.
		return jedisCacheService.exists(EnumJedisPrefixType.AUTHCODESERVICE,
				getLastActiveTimeKey(userId));
	}

	@Override
	public boolean isActiveTooFase(int userId) {
		String millis = jedisCacheService.get(
				EnumJedisPrefixType.AUTHCODESERVICE, getLastActiveTimeKey(userId));
		// Example: stored 1000, now 25000 gives 24000 < 30000, so the action is too fast; a
		// missing key never counts.
		if (millis != null
				&& System.currentTimeMillis() - StringUtil.str2Long(millis) < ACTIVE_MILLIS) {
			return true;
		}
		return false;
	}

	private static String getLastReplyTimeKey(int userId) {
		return "last:reply:time:" + userId;
	}

	@Override
	public void setReplyLastTime(int userId) {
		jedisCacheService.set(EnumJedisPrefixType.AUTHCODESERVICE,
				getLastReplyTimeKey(userId), "" + System.currentTimeMillis(),
				REPLY_EXPIRY_SEC);
	}

	@Override
	public boolean isReplyTooFase(UserVOOld userVO) {
		String millis = jedisCacheService.get(
				EnumJedisPrefixType.AUTHCODESERVICE,
				getLastReplyTimeKey(userVO.getId()));
		// Signed writers are not throttled here; other users are when their last recorded reply is
		// under five seconds old.
		if (millis != null
				&& System.currentTimeMillis() - StringUtil.str2Long(millis) < REPLY_MILLIS
				&& !userVO.isSignedWriter()) {
			return true;
		}
		return false;
	}

	private static String getLastEmailTimeKey(int userId) {
		return "last:email:time:" + userId;
	}

	@Override
	public void setLastActiveEmailSendTime(int userId) {
		jedisCacheService.set(EnumJedisPrefixType.AUTHCODESERVICE,
				getLastEmailTimeKey(userId), "" + System.currentTimeMillis(),
				REPLY_MILLIS);
	}

	@Override
	public String getLastActiveEmailSendTime(int userId) {
		return jedisCacheService.get(EnumJedisPrefixType.AUTHCODESERVICE,
				getLastEmailTimeKey(userId));
	}

	private static String getLastLoginTimeKey(String ip) {
		return "last:login:time:" + ip;
	}

	@Override
	public boolean everLoginAction(HttpServletRequest request) {
		// Only the presence of the key is checked; its stored value is not used.
		return jedisCacheService.get(EnumJedisPrefixType.AUTHCODESERVICE,
				getLastLoginTimeKey(WingsStrUtil.getRemortIP(request))) != null;
	}

	@Override
	public void setLoginAction(HttpServletRequest request) {
		jedisCacheService.set(EnumJedisPrefixType.AUTHCODESERVICE,
				getLastLoginTimeKey(WingsStrUtil.getRemortIP(request)), "",
				REPLY_MILLIS);
	}

	@Override
	public String addSaltIntoAuthCode(String t, HttpServletRequest request) {

		List<Integer> saltList = createSaltRandom();
		String msg = createSaltMsg(saltList);
		String salt = createSaltCode(saltList);

		String key = getAuthCodeKey(t, request);
		String org = jedisCacheService.get(EnumJedisPrefixType.AUTHCODESERVICE,
				key);
		// Any code part before '|' is kept and an old salt after it is dropped, so each call
		// replaces the salt; with no code yet the stored value becomes '|' plus the salt.
		if (null == org || org.trim().length() == 0) {
			org = "";
		} else if (org.indexOf("|") > -1) {
			org = org.substring(0, org.indexOf("|"));
		}

		String code = org + "|" + salt;
		jedisCacheService.set(EnumJedisPrefixType.AUTHCODESERVICE, key, code,
				CODE_EXPIRY_SEC);
		// The returned message lists the same positions as the stored salt, e.g. '3,1,4,1'.
		return msg;

	}

	private List<Integer> createSaltRandom() {
		List<Integer> salt = new ArrayList<Integer>();
		int size = 4;
		for (int j = 0; j < size; j++) {
			// random*10 truncates to 0..9, and %4 then +1 maps it to 1..4: values 1 and 2 come
			// from three inputs each, 3 and 4 from two.
			int each = (int) (Math.random() * 10.0) % 4 + 1;
			salt.add(each);
		}
		return salt;
	}

	private String createSaltMsg(List<Integer> random) {
		StringBuffer msg = new StringBuffer();
		msg.append("");
		for (Integer i : random) {
			msg.append("" + i + "");
			msg.append(",");
		}
		// Drops the trailing comma; the list always holds four entries, so it is never empty here.
		return msg.substring(0, msg.length() - 1);
	}

	private String createSaltCode(List<Integer> random) {
		StringBuffer salt = new StringBuffer();
		for (Integer i : random) {
			salt.append(i);
			salt.append(",");
		}
		return salt.substring(0, salt.length() - 1);
	}

	public static void main(String[] args) {
		List<Integer> salt = new ArrayList<Integer>();
		int size = (int) (Math.random() * 10.0) % 4 + 1;
		
		for (int j = 0; j < 4; j++) {
			int each = (int) (Math.random() * 10.0) % 4 + 1;
			salt.add(each);
		}
		System.out.println(salt);
	}

	// 去掉加盐字符串中的干扰字符串
	private String removeSalt(String ss) {
		String sessionCode = ss;
		if (sessionCode.indexOf("|") > -1) {
			String saltCode = sessionCode
					.substring(sessionCode.indexOf("|") + 1);
			sessionCode = sessionCode.substring(0, sessionCode.indexOf("|"));
			// Each salt entry is a 1-based position in the code part: code 'ABCD' with salt
			// '3,1,4,1' yields 'CADA'. A position beyond the code length makes substring throw.
			String[] sarr = saltCode.split(",");
			StringBuffer temp = new StringBuffer();
			for (String s : sarr) {
				int index = Integer.valueOf(s);
				String eachSessionCode = sessionCode.substring(index - 1, index);
				temp.append(eachSessionCode);
			}
			sessionCode = temp.toString();
		}
		// Without '|' the stored code is returned unchanged.
		return sessionCode;
	}
}
