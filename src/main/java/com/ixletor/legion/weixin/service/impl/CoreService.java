package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.enums.weixin.EnumWeixinSiteType;
import com.ixletor.legion.weixin.entity.WeiXinImageTextIcon;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.entity.WeixinImageText;
import com.ixletor.legion.weixin.entity.WeixinKey;
import com.ixletor.legion.weixin.entity.WeixinReply;
import com.ixletor.legion.weixin.entity.WeixinReplyKey;
import com.ixletor.legion.weixin.service.ICoreService;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mp.weixin.WXpublic.BaseReceiveMessage;
import mp.weixin.WXpublic.BaseSendKefuMessage;
import mp.weixin.WXpublic.BaseSendMessage;
import mp.weixin.WXpublic.send.SImageEntity;
import mp.weixin.WXpublic.send.SMusicEntity;
import mp.weixin.WXpublic.send.SNewsEntity;
import mp.weixin.WXpublic.send.STextEntity;
import mp.weixin.WXpublic.send.SVideoEntity;
import mp.weixin.WXpublic.send.SVoiceEntity;
import mp.weixin.WXpublic.sendkefu.SKFImageEntity;
import mp.weixin.WXpublic.sendkefu.SKFMusicEntity;
import mp.weixin.WXpublic.sendkefu.SKFNewsEntity;
import mp.weixin.WXpublic.sendkefu.SKFTextEntity;
import mp.weixin.WXpublic.sendkefu.SKFVideoEntity;
import mp.weixin.WXpublic.sendkefu.SKFVoiceEntity;

import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 公众号关键词回复：回复内容、图文，以及按收到的消息生成被动回复或客服消息
 */
@Service
public class CoreService extends BaseService implements ICoreService {

	/** 手机站地址，图文链接指向这里 */
	private static final String SITE_HOST = "http://m.reader.example";

	/** 图文消息最多8篇 */
	private static final int MAX_ARTICLES = 8;

	/** 回复状态：删除 */
	private static final byte STATUS_DELETED = -1;

	/**
	 * 关键词对应的全部回复，按关联顺序去重；只看已绑定规则(status=1)的关键词和未删除的回复
	 */
	@SuppressWarnings("unchecked")
	private List<WeixinReply> findReplies(String key, EnumWeixinPublicType publicType) {
		List<WeixinReply> replies = new ArrayList<WeixinReply>();
		if (key == null || publicType == null) {
			return replies;
		}
		List<WeixinKey> keys = this.findBy("from WeixinKey where type=? and status=? and key=?",
				(byte) publicType.getValue(), (byte) 1, key);
		Map<Integer, WeixinReply> map = new LinkedHashMap<Integer, WeixinReply>();
		for (WeixinKey wk : keys) {
			List<WeixinReplyKey> rkList = this.findBy("from WeixinReplyKey where keyId=? order by id", wk.getId());
			for (WeixinReplyKey rk : rkList) {
				if (map.containsKey(rk.getReplyId())) {
					continue;
				}
				WeixinReply reply = getObject(WeixinReply.class, rk.getReplyId());
				if (reply != null && reply.getStatus() != STATUS_DELETED) {
					map.put(reply.getId(), reply);
				}
			}
		}
		replies.addAll(map.values());
		return replies;
	}

	@Override
	public WeixinReply getReplyByKey(String key, EnumWeixinPublicType publicType) {
		List<WeixinReply> replies = findReplies(key, publicType);
		return replies.isEmpty() ? null : replies.get(0);
	}

	@Override
	public List<WeixinReply> getReplyAllByKey(String key, EnumWeixinPublicType publicType) {
		return findReplies(key, publicType);
	}

	@Override
	public WeixinReply getReplayById(int id) {
		return getObject(WeixinReply.class, id);
	}

	/**
	 * 参数顺序与调用处一致：文本、标题、描述、音乐链接、媒体ID、高品质音乐链接、图片链接、链接
	 */
	@Override
	public WeixinReply addReplay(String content, String title, String description, String musicURL, String mediaId,
			String hQMusicUrl, String picUrl, String url, EnumWeixinPublicType publicType,
			BaseSendMessage.SendTypeEnum sendType) {
		WeixinReply reply = new WeixinReply();
		reply.setType((byte) publicType.getValue());
		reply.setReplyType(sendType == null ? BaseSendMessage.SendTypeEnum.TEXT.getType() : sendType.getType());
		reply.setContent(content);
		reply.setTitle(title);
		reply.setDescription(description);
		reply.setMusicURL(musicURL);
		reply.setMediaId(mediaId);
		reply.sethQMusicUrl(hQMusicUrl);
		reply.setPicUrl(picUrl);
		reply.setUrl(url);
		reply.setStatus((byte) 0);
		reply.setCreateTime(new Date());
		this.addObject(reply);
		return reply;
	}

	@Override
	public ResultFilter<WeixinReply> listReply(EnumWeixinPublicType publicType, int pageSize, int pageNum) {
		return listReply(publicType, pageSize, pageNum, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ResultFilter<WeixinReply> listReply(EnumWeixinPublicType publicType, int pageSize, int pageNum,
			String keyword) {
		StringBuilder hql = new StringBuilder("from WeixinReply r where r.type=? and r.status!=?");
		List<Object> values = new ArrayList<Object>();
		values.add((byte) publicType.getValue());
		values.add(STATUS_DELETED);
		if (keyword != null && !"".equals(keyword)) {
			hql.append(" and r.id in (select rk.replyId from WeixinReplyKey rk, WeixinKey k")
					.append(" where rk.keyId=k.id and k.type=? and k.key=?)");
			values.add((byte) publicType.getValue());
			values.add(keyword);
		}
		hql.append(" order by r.id desc");
		int count = this.getHibernateGenericDao().getResultCount(hql.toString(), values.toArray()).intValue();
		ResultFilter<WeixinReply> rf = new ResultFilter<WeixinReply>(count, pageSize, pageNum);
		rf.setItems(this.getHibernateGenericDao().findBy(hql.toString(), pageNum, pageSize, values.toArray()));
		return rf;
	}

	@Override
	public void update(WeixinReply reply) {
		this.updateObject(reply);
	}

	@Override
	public WeixinReply get(int id) {
		return getObject(WeixinReply.class, id);
	}

	/**
	 * 标记删除，关联的规则仍能读到这条回复
	 */
	@Override
	public void delete(int id) {
		WeixinReply reply = getObject(WeixinReply.class, id);
		if (reply != null) {
			reply.setStatus(STATUS_DELETED);
			this.updateObject(reply);
		}
	}

	/**
	 * 参数顺序与调用处一致：标题、描述、图片链接、链接、所属回复
	 */
	@Override
	public WeixinImageText addArticle(String title, String description, String picUrl, String url, int replyId) {
		WeixinImageText article = new WeixinImageText();
		article.setTitle(title);
		article.setDescription(description);
		article.setPicUrl(picUrl);
		article.setUrl(url);
		article.setReplyId(replyId);
		article.setStatus((byte) 0);
		this.addObject(article);
		return article;
	}

	@Override
	public List<WeixinImageText> getAtricles(EnumWeixinPublicType publicType, String key) {
		WeixinReply reply = getReplyByKey(key, publicType);
		if (reply == null) {
			return new ArrayList<WeixinImageText>();
		}
		return getAtricles(publicType, reply.getId());
	}

	/**
	 * 图文按id排列，id即顺序
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<WeixinImageText> getAtricles(EnumWeixinPublicType publicType, int replyId) {
		return this.findBy("from WeixinImageText where replyId=? and status=? order by id", replyId, (byte) 0);
	}

	@Override
	public void updateArticle(WeixinImageText article) {
		this.updateObject(article);
	}

	@Override
	public void deleteArticle(int id) {
		WeixinImageText article = getObject(WeixinImageText.class, id);
		if (article != null) {
			this.deleteObject(article);
		}
	}

	@Override
	public WeixinImageText getArticle(int id) {
		return getObject(WeixinImageText.class, id);
	}

	/**
	 * 图文按id排列，交换两篇图文的位置即交换两行的内容
	 */
	@Override
	public void exchangeSeq(int replyId1, int replyId2) {
		if (replyId1 == replyId2) {
			return;
		}
		WeixinImageText a = getArticleBySeq(replyId1);
		WeixinImageText b = getArticleBySeq(replyId2);
		if (a == null || b == null) {
			return;
		}
		String title = a.getTitle();
		String description = a.getDescription();
		String picUrl = a.getPicUrl();
		String url = a.getUrl();
		a.setTitle(b.getTitle());
		a.setDescription(b.getDescription());
		a.setPicUrl(b.getPicUrl());
		a.setUrl(b.getUrl());
		b.setTitle(title);
		b.setDescription(description);
		b.setPicUrl(picUrl);
		b.setUrl(url);
		this.updateObject(a);
		this.updateObject(b);
	}

	/**
	 * 顺序即图文的id
	 */
	@Override
	public WeixinImageText getArticleBySeq(int seq) {
		return getObject(WeixinImageText.class, seq);
	}

	@Override
	public BaseSendMessage getSendMessageByKey(String key, EnumWeixinPublicType publicType, EnumWeixinSiteType siteType,
			BaseReceiveMessage baseReceiveMessage) {
		WeixinReply reply = getReplyByKey(key, publicType);
		if (reply == null) {
			return null;
		}
		return replayTransformBaseMessage(reply, baseReceiveMessage);
	}

	@Override
	public BaseSendMessage getDefalutSendMessageByKey(String key, EnumWeixinPublicType publicType,
			EnumWeixinSiteType webSite, BaseReceiveMessage baseReceiveMessage) {
		BaseSendMessage message = getSendMessageByKey(key, publicType, webSite, baseReceiveMessage);
		if (message == null) {
			message = getDefaultSendMessage(key, baseReceiveMessage, publicType, webSite);
		}
		return message;
	}

	@Override
	public List<BaseSendKefuMessage> getSendMessageByKeFuKey(String key, EnumWeixinPublicType publicType,
			EnumWeixinSiteType siteType, BaseReceiveMessage baseReceiveMessage) {
		return replayTransformBaseKeFuMessage(getReplyAllByKey(key, publicType), baseReceiveMessage);
	}

	@Override
	public BaseSendMessage replayTransformBaseMessage(WeixinReply reply, BaseReceiveMessage baseReceiveMessage) {
		if (reply == null) {
			return null;
		}
		BaseSendMessage.SendTypeEnum type = BaseSendMessage.SendTypeEnum.getEnumByType(reply.getReplyType());
		if (type == null) {
			type = BaseSendMessage.SendTypeEnum.TEXT;
		}
		switch (type) {
		case IMAGE:
			return new SImageEntity(baseReceiveMessage, reply.getMediaId());
		case VOICE:
			return new SVoiceEntity(baseReceiveMessage, reply.getMediaId());
		case VIDEO:
			return new SVideoEntity(baseReceiveMessage, reply.getMediaId(), reply.getTitle(), reply.getDescription());
		case MUSIC:
			return new SMusicEntity(baseReceiveMessage, reply.getTitle(), reply.getDescription(), reply.getMusicURL(),
					reply.gethQMusicUrl(), reply.getMediaId());
		case NEWS:
			List<WeixinImageText> articles = getAtricles(EnumWeixinPublicType.getEnum(reply.getType()), reply.getId());
			if (articles.isEmpty()) {
				return null;
			}
			SNewsEntity news = new SNewsEntity(baseReceiveMessage);
			for (int i = 0; i < articles.size() && i < MAX_ARTICLES; i++) {
				WeixinImageText a = articles.get(i);
				news.addArticle(a.getTitle(), a.getDescription(), a.getPicUrl(), a.getUrl());
			}
			return news;
		default:
			return new STextEntity(baseReceiveMessage, reply.getContent());
		}
	}

	@Override
	public List<BaseSendKefuMessage> replayTransformBaseKeFuMessage(List<WeixinReply> replies,
			BaseReceiveMessage baseReceiveMessage) {
		List<BaseSendKefuMessage> messages = new ArrayList<BaseSendKefuMessage>();
		if (replies == null) {
			return messages;
		}
		String openId = baseReceiveMessage.getFromUserName();
		for (WeixinReply reply : replies) {
			BaseSendMessage.SendTypeEnum type = BaseSendMessage.SendTypeEnum.getEnumByType(reply.getReplyType());
			if (type == null) {
				type = BaseSendMessage.SendTypeEnum.TEXT;
			}
			switch (type) {
			case IMAGE:
				messages.add(new SKFImageEntity(openId, reply.getMediaId()));
				break;
			case VOICE:
				messages.add(new SKFVoiceEntity(openId, reply.getMediaId()));
				break;
			case VIDEO:
				messages.add(new SKFVideoEntity(openId, reply.getMediaId(), reply.getTitle(), reply.getDescription()));
				break;
			case MUSIC:
				messages.add(new SKFMusicEntity(openId, reply.getTitle(), reply.getDescription(), reply.getMusicURL(),
						reply.gethQMusicUrl(), reply.getMediaId()));
				break;
			case NEWS:
				List<WeixinImageText> articles = getAtricles(EnumWeixinPublicType.getEnum(reply.getType()), reply.getId());
				if (articles.isEmpty()) {
					break;
				}
				SKFNewsEntity holder = new SKFNewsEntity();
				List<SKFNewsEntity.WeixinArticle> list = new ArrayList<SKFNewsEntity.WeixinArticle>();
				for (int i = 0; i < articles.size() && i < MAX_ARTICLES; i++) {
					WeixinImageText a = articles.get(i);
					list.add(holder.new WeixinArticle(a.getTitle(), a.getDescription(), a.getPicUrl(), a.getUrl()));
				}
				messages.add(new SKFNewsEntity(openId, list.size(), list));
				break;
			case TRANSFER_CUSTOMER_SERVICE:
				break;
			default:
				messages.add(new SKFTextEntity(openId, reply.getContent()));
			}
		}
		return messages;
	}

	/**
	 * 删除所有回复(标记删除)
	 */
	@Override
	public boolean deleteReply() {
		this.getHibernateGenericDao().executeUpdate("update WeixinReply set status=? where status!=?", STATUS_DELETED,
				STATUS_DELETED);
		return true;
	}

	/**
	 * 按名称搜索对象，目前只有作品(BOOK)：未删除且公开的作品，名称包含txt
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List newSearchAction(String txt, EnumObjectType objectType) {
		if (txt == null || "".equals(txt.trim()) || objectType != EnumObjectType.BOOK) {
			return new ArrayList();
		}
		return this.getHibernateGenericDao().findBy("from Book where name like ? and status=? and open=? order by id desc",
				1, MAX_ARTICLES, "%" + txt.trim() + "%", (byte) 0, true);
	}

	/**
	 * 没有配置回复时的默认回复：按书名搜索，搜到时回复作品图文，搜不到时回复提示文字
	 */
	@SuppressWarnings("unchecked")
	@Override
	public BaseSendMessage getDefaultSendMessage(String data, BaseReceiveMessage baseReceiveMessage,
			EnumWeixinPublicType publicType, EnumWeixinSiteType siteType) {
		List<Book> books = newSearchAction(data, EnumObjectType.BOOK);
		if (books.isEmpty()) {
			return new STextEntity(baseReceiveMessage, "没有找到与“" + data + "”相关的作品，换个书名试试吧");
		}
		SNewsEntity news = new SNewsEntity(baseReceiveMessage);
		for (Book book : books) {
			news.addArticle(book.getName(), book.getIntroduce(), book.getIconUrlMiddle(), bookUrl(book.getId(), siteType));
		}
		return news;
	}

	private String bookUrl(int bookId, EnumWeixinSiteType siteType) {
		EnumWeixinSiteType site = siteType == null ? EnumWeixinSiteType.LAI_KAN_WX : siteType;
		return SITE_HOST + site.getSiteUri() + "/book/" + bookId;
	}

	/**
	 * 上传图文的图片，返回图片在OSS上的相对路径
	 */
	@Override
	public String setImageTextIcon(WeixinImageText article, MultipartFile file) {
		WeiXinImageTextIcon icon = new WeiXinImageTextIcon(article);
		try {
			OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, icon, file);
		} catch (Exception e) {
			throw new IllegalStateException("图文图片上传失败", e);
		}
		return OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, icon);
	}

	/**
	 * 微信推荐位中的作品，按权重排列
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Book> getRecommendBook() {
		List<WeiXinRecommend> list = this.findBy(
				"from WeiXinRecommend where itemType=? and status=0 order by weight desc", EnumObjectType.BOOK.getValue());
		List<Book> books = new ArrayList<Book>();
		for (WeiXinRecommend wr : list) {
			if (wr.getItemId() == null) {
				continue;
			}
			Book book = getObject(Book.class, wr.getItemId());
			if (book != null) {
				books.add(book);
			}
		}
		return books;
	}

	/**
	 * 阅读看点：sceneId 为读者所看作品的id，回复该作品的图文；作品不存在时回复提示文字
	 */
	@Override
	public BaseSendMessage kandianReply(BaseReceiveMessage baseReceiveMessage, int sceneId,
			EnumWeixinPublicType publicType) {
		Book book = getObject(Book.class, sceneId);
		if (book == null) {
			return new STextEntity(baseReceiveMessage, "没有找到这部作品");
		}
		SNewsEntity news = new SNewsEntity(baseReceiveMessage);
		news.addArticle(book.getName(), book.getIntroduce(), book.getIconUrlMiddle(),
				bookUrl(book.getId(), EnumWeixinSiteType.LAI_KAN_WX));
		return news;
	}
}
