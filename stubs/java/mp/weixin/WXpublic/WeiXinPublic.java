// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mp.weixin.WXpublic.kefu.WeiXinKeFuUser;
import mp.weixin.WXpublic.material.MaterialNewsList;
import mp.weixin.WXpublic.material.MaterialOther;
import mp.weixin.WXpublic.material.MaterialOthers;
import mp.weixin.WXpublic.qrcode.QrcodeEntity;
import mp.weixin.WXpublic.qrcode.QrcodeParameter;
import mp.weixin.WXpublic.receive.RImageEntity;
import mp.weixin.WXpublic.receive.RLinkEntity;
import mp.weixin.WXpublic.receive.RLocationEntity;
import mp.weixin.WXpublic.receive.RShortVideoEntity;
import mp.weixin.WXpublic.receive.RTextEntity;
import mp.weixin.WXpublic.receive.RVideoEntity;
import mp.weixin.WXpublic.receive.RVoiceEntity;
import mp.weixin.WXpublic.receive.event.ClickEventEntity;
import mp.weixin.WXpublic.receive.event.KfCloseSession;
import mp.weixin.WXpublic.receive.event.KfCreateSession;
import mp.weixin.WXpublic.receive.event.KfSwitchSession;
import mp.weixin.WXpublic.receive.event.LocationEventEntity;
import mp.weixin.WXpublic.receive.event.ScanEventEntity;
import mp.weixin.WXpublic.receive.event.SubscribeEventEntity;
import mp.weixin.WXpublic.receive.event.TemplateSendJobFinish;
import mp.weixin.WXpublic.receive.event.UnSubscribeEventEntity;
import mp.weixin.WXpublic.receive.event.ViewEventEntity;

import org.apache.commons.io.IOUtils;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * One WeChat official account: receives its pushed messages for a MessageListener and calls the
 * WeChat API with its access token. The encodingAESKey is kept for the encrypted mode; pushes are
 * read in plain mode, as the project sets no key.
 */
public class WeiXinPublic {

	private static final Logger LOGGER = LoggerFactory.getLogger(WeiXinPublic.class);

	private final String token;
	private final String encodingAESKey;
	private final String appId;
	private final String appSecret;
	private final MessageListener listener;
	private final AccessTokenCache accessTokenCache;
	private final JSAPITicketCache ticketCache;

	public WeiXinPublic(String token, String encodingAESKey, String appId, String appSecret,
			MessageListener listener, AccessTokenCache accessTokenCache, JSAPITicketCache ticketCache) {
		this.token = token;
		this.encodingAESKey = encodingAESKey;
		this.appId = appId;
		this.appSecret = appSecret;
		this.listener = listener;
		this.accessTokenCache = accessTokenCache;
		this.ticketCache = ticketCache;
	}

	// ---------------------------------------------------------------- pushed messages

	/**
	 * The account's server URL. A request whose signature does not match the token gets an empty
	 * answer. A GET (the URL check) is answered with its echostr; a POST carries a message, which
	 * goes to the listener, and its reply (or "success") is written back.
	 */
	public void messageReceive(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setCharacterEncoding("UTF-8");
		if (!checkSignature(request.getParameter("signature"), request.getParameter("timestamp"),
				request.getParameter("nonce"))) {
			return;
		}
		String echostr = request.getParameter("echostr");
		if (echostr != null) {
			response.getWriter().write(echostr);
			return;
		}
		String body = IOUtils.toString(request.getInputStream(), StandardCharsets.UTF_8);
		BaseReceiveMessage message;
		try {
			message = read(DocumentHelper.parseText(body).getRootElement());
		} catch (DocumentException e) {
			throw new IOException("not a WeChat message: " + body, e);
		}
		String answer = "success";
		if (message != null) {
			listener.befor(message);
			SendMessageWrap smw = dispatch(message);
			listener.after(smw);
			if (smw != null && smw.getBsm() != null) {
				answer = smw.getBsm().toXml();
				response.setContentType("text/xml;charset=UTF-8");
			}
		}
		response.getWriter().write(answer);
	}

	private boolean checkSignature(String signature, String timestamp, String nonce) {
		if (signature == null || timestamp == null || nonce == null) {
			return false;
		}
		String[] parts = { token, timestamp, nonce };
		Arrays.sort(parts);
		return signature.equalsIgnoreCase(sha1(parts[0] + parts[1] + parts[2]));
	}

	private static String sha1(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The message object of a pushed XML, or null for a type this library does not know. */
	private static BaseReceiveMessage read(Element xml) {
		BaseReceiveMessage.ReceiveTypeEnum type = BaseReceiveMessage.ReceiveTypeEnum.getEnumByType(
				xml.elementText("MsgType"));
		if (type == null) {
			return null;
		}
		switch (type) {
		case TEXT:
			return new RTextEntity(xml);
		case IMAGE:
			return new RImageEntity(xml);
		case VOICE:
			return new RVoiceEntity(xml);
		case VIDEO:
			return new RVideoEntity(xml);
		case SHORTVIDEO:
			return new RShortVideoEntity(xml);
		case LOCATION:
			return new RLocationEntity(xml);
		case LINK:
			return new RLinkEntity(xml);
		default:
			BaseEvent.EventEnum event = BaseEvent.EventEnum.getEnumByType(xml.elementText("Event"));
			if (event == null) {
				return null;
			}
			switch (event) {
			case SUBSCRIBE:
				return new SubscribeEventEntity(xml);
			case UNSUBSCRIBE:
				return new UnSubscribeEventEntity(xml);
			case SCAN:
				return new ScanEventEntity(xml);
			case LOCATION:
				return new LocationEventEntity(xml);
			case CLICK:
				return new ClickEventEntity(xml);
			case VIEW:
				return new ViewEventEntity(xml);
			case TEMPLATESENDJOBFINISH:
				return new TemplateSendJobFinish(xml);
			case KF_CREATE_SESSION:
				return new KfCreateSession(xml);
			case KF_CLOSE_SESSION:
				return new KfCloseSession(xml);
			default:
				return new KfSwitchSession(xml);
			}
		}
	}

	private SendMessageWrap dispatch(BaseReceiveMessage m) {
		if (m instanceof RTextEntity) {
			return listener.text((RTextEntity) m);
		} else if (m instanceof RImageEntity) {
			return listener.image((RImageEntity) m);
		} else if (m instanceof RVoiceEntity) {
			return listener.voice((RVoiceEntity) m);
		} else if (m instanceof RVideoEntity) {
			return listener.video((RVideoEntity) m);
		} else if (m instanceof RShortVideoEntity) {
			return listener.shortVideo((RShortVideoEntity) m);
		} else if (m instanceof RLocationEntity) {
			return listener.location((RLocationEntity) m);
		} else if (m instanceof RLinkEntity) {
			return listener.link((RLinkEntity) m);
		} else if (m instanceof SubscribeEventEntity) {
			SubscribeEventEntity see = (SubscribeEventEntity) m;
			return see.isScan() ? listener.scanAndSubscribe(see) : listener.subscribe(see);
		} else if (m instanceof UnSubscribeEventEntity) {
			return listener.unsubscribe((UnSubscribeEventEntity) m);
		} else if (m instanceof ScanEventEntity) {
			return listener.scan((ScanEventEntity) m);
		} else if (m instanceof LocationEventEntity) {
			return listener.location((LocationEventEntity) m);
		} else if (m instanceof ClickEventEntity) {
			return listener.click((ClickEventEntity) m);
		} else if (m instanceof ViewEventEntity) {
			return listener.view((ViewEventEntity) m);
		} else if (m instanceof TemplateSendJobFinish) {
			return listener.templateSendJobFinish((TemplateSendJobFinish) m);
		} else if (m instanceof KfCreateSession) {
			return listener.kfCreateSession((KfCreateSession) m);
		} else if (m instanceof KfCloseSession) {
			return listener.kfCloseSession((KfCloseSession) m);
		} else {
			return listener.kfSwitchSession((KfSwitchSession) m);
		}
	}

	// ---------------------------------------------------------------- access token and ticket

	/**
	 * The access token held by the cache. When it holds none, or an expired one, and the cache is
	 * runable on this node, a new token is fetched from WeChat and given to the cache. Null when
	 * there is none.
	 */
	public String getAccessTokenFromCache() {
		AccessToken at = accessTokenCache.getCache();
		if ((at == null || at.isExpired()) && accessTokenCache.runable()) {
			try {
				JSONObject json = WeixinHttp.check(WeixinHttp.get(WeixinHttp.API
						+ "token?grant_type=client_credential&appid=" + appId + "&secret=" + appSecret));
				at = new AccessToken(json.getString("access_token"), json.getIntValue("expires_in"));
				accessTokenCache.cache(at);
			} catch (IOException | WeixinMessageException e) {
				LOGGER.error("access token of " + appId, e);
			}
		}
		return at == null ? null : at.getAccessToken();
	}

	/**
	 * The JS-API ticket held by the ticket cache, fetched with the access token the same way as
	 * the token itself.
	 */
	public String getJSAPITicketFromCache() {
		JSAPITicket ticket = ticketCache.getCache();
		if ((ticket == null || ticket.isExpired()) && ticketCache.runable()) {
			try {
				JSONObject json = WeixinHttp.check(WeixinHttp.get(WeixinHttp.API + "ticket/getticket?access_token="
						+ getAccessTokenFromCache() + "&type=jsapi"));
				ticket = new JSAPITicket(json.getString("ticket"), json.getIntValue("expires_in"));
				ticketCache.cache(ticket);
			} catch (IOException | WeixinMessageException e) {
				LOGGER.error("jsapi ticket of " + appId, e);
			}
		}
		return ticket == null ? null : ticket.getTicket();
	}

	// ---------------------------------------------------------------- API calls

	private String url(String path) {
		return WeixinHttp.API + path + (path.contains("?") ? "&" : "?") + "access_token=" + getAccessTokenFromCache();
	}

	private static JSONObject get(String url) throws WeixinMessageException {
		try {
			return WeixinHttp.check(WeixinHttp.get(url));
		} catch (IOException e) {
			throw new WeixinMessageException(-1, e.toString());
		}
	}

	private static JSONObject post(String url, String json) throws WeixinMessageException {
		try {
			return WeixinHttp.check(WeixinHttp.postJson(url, json));
		} catch (IOException e) {
			throw new WeixinMessageException(-1, e.toString());
		}
	}

	/** The profile of a follower. */
	public WeiXinUserEntity getUser(String openId) throws WeixinMessageException {
		return new WeiXinUserEntity(get(url("user/info?openid=" + openId + "&lang=zh_CN")));
	}

	/** The customer-service accounts: those online now, or all of them. */
	public List<WeiXinKeFuUser> getKeFuList(boolean online) throws WeixinMessageException {
		JSONObject json = get(url(online ? "customservice/getonlinekflist" : "customservice/getkflist"));
		JSONArray list = json.getJSONArray(online ? "kf_online_list" : "kf_list");
		List<WeiXinKeFuUser> users = new ArrayList<WeiXinKeFuUser>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				JSONObject o = list.getJSONObject(i);
				WeiXinKeFuUser user = new WeiXinKeFuUser();
				user.setKfAccount(o.getString("kf_account"));
				user.setKfNick(o.getString("kf_nick"));
				users.add(user);
			}
		}
		return users;
	}

	public void sendKefuMessage(BaseSendKefuMessage message) throws WeixinMessageException {
		post(url("message/custom/send"), message.toJson());
	}

	/** A new scene QR code, or null when WeChat made none. */
	public QrcodeEntity createQrcode(QrcodeParameter parameter) {
		try {
			JSONObject json = post(url("qrcode/create"), parameter.toJson());
			return new QrcodeEntity(json.getString("ticket"), json.getIntValue("expire_seconds"), json.getString("url"));
		} catch (WeixinMessageException e) {
			LOGGER.error("qrcode of " + appId, e);
			return null;
		}
	}

	/** The custom menu as the JSON that updateMenu takes ({"button":[...]}), or null. */
	public String getMenu() {
		try {
			JSONObject menu = get(url("menu/get")).getJSONObject("menu");
			return menu == null ? null : menu.toJSONString();
		} catch (WeixinMessageException e) {
			LOGGER.error("menu of " + appId, e);
			return null;
		}
	}

	/** Replaces the custom menu; true when WeChat took it. */
	public boolean updateMenu(String menuJson) {
		try {
			post(url("menu/create"), menuJson);
			return true;
		} catch (WeixinMessageException e) {
			LOGGER.error("menu of " + appId, e);
			return false;
		}
	}

	/** One page of permanent image, voice or video materials. */
	public MaterialOthers getMaterialList(int offset, int count, MaterialOther.MaterialType type)
			throws WeixinMessageException {
		JSONObject json = batchget(type.getType(), offset, count);
		List<MaterialOther> items = new ArrayList<MaterialOther>();
		JSONArray list = json.getJSONArray("item");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				JSONObject o = list.getJSONObject(i);
				items.add(new MaterialOther(o.getString("media_id"), o.getString("name"), o.getLongValue("update_time"),
						o.getString("url")));
			}
		}
		return new MaterialOthers(json.getIntValue("total_count"), items);
	}

	/** One page of permanent news materials. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public MaterialNewsList getMaterialNewsList(int offset, int count) throws WeixinMessageException {
		JSONObject json = batchget("news", offset, count);
		List<MaterialNewsList.News> items = new ArrayList<MaterialNewsList.News>();
		JSONArray list = json.getJSONArray("item");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				JSONObject o = list.getJSONObject(i);
				JSONObject content = o.getJSONObject("content");
				List articles = content == null || content.getJSONArray("news_item") == null
						? new ArrayList() : content.getJSONArray("news_item");
				items.add(new MaterialNewsList.News(o.getString("media_id"), o.getLongValue("update_time"),
						(List<Map<String, Object>>) articles));
			}
		}
		return new MaterialNewsList(json.getIntValue("total_count"), items);
	}

	private JSONObject batchget(String type, int offset, int count) throws WeixinMessageException {
		JSONObject body = new JSONObject(true);
		body.put("type", type);
		body.put("offset", offset);
		body.put("count", count);
		return post(url("material/batchget_material"), body.toJSONString());
	}

	/** Uploads an image for use inside news articles; its WeChat URL, or null. */
	public String uploadImg(InputStream in, String fileName) {
		try {
			return WeixinHttp.check(WeixinHttp.upload(url("media/uploadimg"), in, fileName)).getString("url");
		} catch (IOException | WeixinMessageException e) {
			LOGGER.error("uploadimg of " + appId, e);
			return null;
		}
	}

	// ---------------------------------------------------------------- cached values

	/** An access token with its lifetime, as it is kept in a cache. */
	public static class AccessToken implements Serializable {
		private static final long serialVersionUID = 1L;

		private final String accessToken;
		private final int expiresIn;
		private final long createTime = System.currentTimeMillis();

		public AccessToken(String accessToken, int expiresIn) {
			this.accessToken = accessToken;
			this.expiresIn = expiresIn;
		}

		public String getAccessToken() {
			return accessToken;
		}

		/** Seconds. */
		public int getExpiresIn() {
			return expiresIn;
		}

		public boolean isExpired() {
			return System.currentTimeMillis() >= createTime + expiresIn * 1000L;
		}
	}

	/** A JS-API ticket with its lifetime, as it is kept in a cache. */
	public static class JSAPITicket implements Serializable {
		private static final long serialVersionUID = 1L;

		private final String ticket;
		private final int expiresIn;
		private final long createTime = System.currentTimeMillis();

		public JSAPITicket(String ticket, int expiresIn) {
			this.ticket = ticket;
			this.expiresIn = expiresIn;
		}

		public String getTicket() {
			return ticket;
		}

		/** Seconds. */
		public int getExpiresIn() {
			return expiresIn;
		}

		public boolean isExpired() {
			return System.currentTimeMillis() >= createTime + expiresIn * 1000L;
		}
	}
}
