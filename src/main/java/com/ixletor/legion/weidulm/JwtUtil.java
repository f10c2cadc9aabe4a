package com.ixletor.legion.weidulm;

import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.weidulm.common.WeiDuConstats;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jose.crypto.MACVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.Date;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 新媒体联盟登录态：用户信息签名(HS256)后存于cookie WEIDULM_USER_COOKIE，
 * 签名密钥为 configure.properties 中的 weidulm.jwt.secret
 */
public class JwtUtil {

	private static final Logger log = LoggerFactory.getLogger(WeiDuConstats.WEIDU_LOGGER);

	private static final String SECRET_KEY = "weidulm.jwt.secret";

	private static final String CONFIG_FILE = "configure.properties";

	// 登录有效天数
	public static final int EXPIRE_DAYS = 7;

	/**
	 * 生成登录令牌
	 */
	public static String createToken(WeiDulmUser user) throws JOSEException {
		Date now = new Date();
		JWTClaimsSet claims = new JWTClaimsSet.Builder()
				.subject(String.valueOf(user.getId()))
				.claim("mobile", user.getMobile())
				.claim("name", user.getName())
				.claim("type", user.getType())
				.claim("status", user.getStatus())
				.issueTime(now)
				.expirationTime(new Date(now.getTime() + EXPIRE_DAYS * 24L * 60 * 60 * 1000))
				.build();
		SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), claims);
		jwt.sign(new MACSigner(key()));
		return jwt.serialize();
	}

	/**
	 * 登录：令牌写入cookie
	 */
	public static void setCookie(HttpServletRequest request, HttpServletResponse response, WeiDulmUser user)
			throws JOSEException {
		CookieUtil.setCookie(request, response, WeiDuConstats.WEIDULM_USER_COOKIE, createToken(user), EXPIRE_DAYS);
	}

	/**
	 * 从请求的cookie中取登录的新媒体用户，未登录、签名不符或已过期时为null
	 */
	public static WeiDulmUser getByHttpReq(HttpServletRequest request) {
		Cookie cookie = CookieUtil.getCookie(request, WeiDuConstats.WEIDULM_USER_COOKIE);
		if (cookie == null || cookie.getValue() == null || "".equals(cookie.getValue())) {
			return null;
		}
		return getByToken(cookie.getValue());
	}

	/**
	 * 校验令牌并取出其中的用户信息，无效时为null
	 */
	public static WeiDulmUser getByToken(String token) {
		try {
			SignedJWT jwt = SignedJWT.parse(token);
			if (!JWSAlgorithm.HS256.equals(jwt.getHeader().getAlgorithm()) || !jwt.verify(new MACVerifier(key()))) {
				return null;
			}
			JWTClaimsSet claims = jwt.getJWTClaimsSet();
			Date exp = claims.getExpirationTime();
			if (exp == null || exp.before(new Date())) {
				return null;
			}
			WeiDulmUser user = new WeiDulmUser();
			user.setId(Integer.parseInt(claims.getSubject()));
			user.setMobile(claims.getStringClaim("mobile"));
			user.setName(claims.getStringClaim("name"));
			Long type = claims.getLongClaim("type");
			user.setType(type == null ? 0 : type.intValue());
			Long status = claims.getLongClaim("status");
			user.setStatus(status == null ? 0 : status.intValue());
			return user;
		} catch (ParseException | JOSEException | RuntimeException e) {
			log.info("weidulm token invalid: {}", e.getMessage());
			return null;
		}
	}

	/**
	 * HS256 要求至少256位的密钥：取配置值的SHA-256
	 */
	private static byte[] key() {
		String secret = PropertiesUtil.getStringByKey(SECRET_KEY, CONFIG_FILE);
		if (secret == null || secret.isEmpty()) {
			throw new IllegalStateException(SECRET_KEY + " is not set in " + CONFIG_FILE);
		}
		try {
			return MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
