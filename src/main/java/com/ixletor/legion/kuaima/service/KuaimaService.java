package com.ixletor.legion.kuaima.service;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.entity.user.UserThirdpartId;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.weidulm.common.WeiDuConstats;
import com.ixletor.legion.weidulm.entity.Channel;
import com.ixletor.legion.weidulm.entity.ChannelOrder;
import com.ixletor.legion.weidulm.service.AccessRecordService;
import com.ixletor.legion.weidulm.service.ChannelService;
import com.ixletor.legion.weidulm.service.WeiDuTopUpService;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 快码(快马小报)用户接入：快码在请求头 tocken 中带上以其私钥签名(RS256)的令牌，
 * 令牌的 subject 为快码的用户id；用 configure.properties 中 kuaima.public.key(X.509, base64) 验签。
 * 快码用户以第三方账号(类型 KUAIMA_THIRDPART_TYPE)对应到本站用户，首次进入时建号。
 */
@Service
public class KuaimaService extends BaseService {

	private static final Logger LOGGER = LoggerFactory.getLogger(KuaimaService.class);

	private static final String PUBLIC_KEY = "kuaima.public.key";

	private static final String CONFIG_FILE = "configure.properties";

	/**
	 * 第三方账号类型：快码
	 */
	public static final int KUAIMA_THIRDPART_TYPE = 6;

	@Resource
	private IUserService userService;

	@Resource
	private ChannelService channelService;

	@Resource
	private AccessRecordService accessRecordService;

	/**
	 * 验证令牌，取出快码用户id；令牌为空、签名不符或已过期时为null
	 */
	public String getUserId(String tocken) throws ParseException, JOSEException {
		if (tocken == null || "".equals(tocken.trim())) {
			return null;
		}
		SignedJWT jwt = SignedJWT.parse(tocken.trim());
		if (!jwt.verify(new RSASSAVerifier(publicKey()))) {
			LOGGER.info("kuaima tocken signature mismatch");
			return null;
		}
		JWTClaimsSet claims = jwt.getJWTClaimsSet();
		if (claims.getExpirationTime() != null && claims.getExpirationTime().before(new Date())) {
			LOGGER.info("kuaima tocken expired");
			return null;
		}
		return claims.getSubject();
	}

	/**
	 * 以快码令牌登录本站：取(首次时新建)对应的本站用户并写入登录cookie；令牌无效时为null
	 */
	public User login(HttpServletRequest request, HttpServletResponse response, String tocken) throws Exception {
		String kmUserId = getUserId(tocken);
		if (kmUserId == null || "".equals(kmUserId) || "0".equals(kmUserId)) {
			return null;
		}
		UserThirdpartId id = new UserThirdpartId();
		id.setThirdpartId(kmUserId);
		id.setThirdpartType(KUAIMA_THIRDPART_TYPE);
		UserThirdpart thirdpart = getObject(UserThirdpart.class, id);
		User user = thirdpart == null ? null : userService.getUser(thirdpart.getUserId());
		if (user == null) {
			user = userService.register("km_" + kmUserId, UUID.randomUUID().toString().replace("-", "").substring(0, 16), 0,
					null, false);
			if (user == null) {
				return null;
			}
			if (thirdpart == null) {
				thirdpart = new UserThirdpart();
				thirdpart.setId(id);
				thirdpart.setUserId(user.getId());
				thirdpart.setCreateTime(new Date());
				addObject(thirdpart);
			} else {
				thirdpart.setUserId(user.getId());
				updateObject(thirdpart);
			}
			LOGGER.info("kuaima user {} registered as {}", kmUserId, user.getId());
		}
		return userService.login(user.getId(), request, response);
	}

	/**
	 * 从快码推荐位(rId)进入：登录，并把访问记在快码渠道下该推荐位的渠道订单上(充值按该订单统计)
	 */
	public User login(HttpServletRequest request, HttpServletResponse response, String tocken, int rId) throws Exception {
		User user = login(request, response, tocken);
		Channel channel = channelService.getById(WeiDuTopUpService.KUAIMACHANNEL);
		if (channel != null && channel.getStatus() == 0) {
			ChannelOrder order = null;
			List<ChannelOrder> orders = channelService.channelOrderList(channel.getId());
			for (ChannelOrder o : orders) {
				if (o.getBookId() == rId) {
					order = o;
					break;
				}
			}
			if (order == null) {
				order = new ChannelOrder();
				order.setBookId(rId);
				order.setChannelId(channel.getId());
				order.setUserId(channel.getWeiduUserId());
				channelService.addChannelOrder(order);
			}
			WeiDuConstats.setOrderCookie(request, response, order.getId(), true);
			accessRecordService.add(order.getId());
		}
		return user;
	}

	private static RSAPublicKey publicKey() throws JOSEException {
		String key = PropertiesUtil.getStringByKey(PUBLIC_KEY, CONFIG_FILE);
		if (key == null || "".equals(key.trim())) {
			throw new JOSEException(PUBLIC_KEY + " is not set in " + CONFIG_FILE);
		}
		try {
			X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decodeBase64(key.trim()));
			return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
		} catch (Exception e) {
			throw new JOSEException("bad " + PUBLIC_KEY, e);
		}
	}
}
