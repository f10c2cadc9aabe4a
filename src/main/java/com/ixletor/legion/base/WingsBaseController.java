package com.ixletor.legion.base;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.service.IOperatorService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.service.IUserShutupService;
import com.ixletor.legion.accounts.service.IWithdrawService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.activity.service.ITeamMemberService;
import com.ixletor.legion.activity.service.ITeamService;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IEditorTagService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.attribute.service.IObjectTagService;
import com.ixletor.legion.attribute.service.ITagService;
import com.ixletor.legion.audit.service.impl.AuditService;
import com.ixletor.legion.bookpack.service.BookPackCardService;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.manage.audit.service.IAuditSettingService;
import com.ixletor.legion.manage.audit.service.IChapterAuditService;
import com.ixletor.legion.manage.entity.Operation;
import com.ixletor.legion.manage.service.IConfigService;
import com.ixletor.legion.manage.service.IEventService;
import com.ixletor.legion.manage.service.IInspectService;
import com.ixletor.legion.manage.service.IInspectionService;
import com.ixletor.legion.manage.service.IOperateService;
import com.ixletor.legion.manage.service.IPageContentService;
import com.ixletor.legion.manage.service.IRecommendService;
import com.ixletor.legion.manage.service.ISearchService;
import com.ixletor.legion.manage.service.impl.DictionaryService;
import com.ixletor.legion.mobile.mobile.service.IMobileCodeService;
import com.ixletor.legion.money.service.IAuthorCashService;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.money.service.IDonateService;
import com.ixletor.legion.money.service.IMoneyRedisService;
import com.ixletor.legion.money.service.IMonthPayService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.IObjectRefundV2Service;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.money.web.vo.MoneyVO;
import com.ixletor.legion.rank.service.IRankBookService;
import com.ixletor.legion.rank.service.IRankService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.shorte.service.IShortService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.utils.WingsReflectUtil;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.weidulm.JwtUtil;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.ixletor.legion.weidulm.service.ChannelGroupService;
import com.ixletor.legion.weidulm.service.ChannelService;
import com.ixletor.legion.weidulm.service.ExpandBookInfoService;
import com.ixletor.legion.weidulm.service.OrderStatService;
import com.ixletor.legion.weidulm.service.WeiDuAccountService;
import com.ixletor.legion.weidulm.service.WeiDuTopUpService;
import com.ixletor.legion.weidulm.service.WeiDuUserService;
import com.ixletor.legion.weixin.service.IWeiXinRecommendService;
import com.ixletor.legion.weixin.service.impl.WeiXinRecommendTopService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IApplyService;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.IResouceService;
import com.ixletor.legion.writing.book.service.IVolumeService;
import com.ixletor.legion.writing.review.service.IBookGirlService;
import com.ixletor.legion.writing.review.service.IBookMarkService;
import com.ixletor.legion.writing.review.service.IContactService;
import com.ixletor.legion.writing.review.service.IInviteService;
import com.ixletor.legion.writing.review.service.IJedisFollowService;
import com.ixletor.legion.writing.review.service.IMessageService;
import com.ixletor.legion.writing.review.service.IReplyService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import com.ixletor.legion.utils.Constants;
import java.net.URI;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.ui.Model;

/**
 * 页面控制器的基类：常用的服务，以及登录用户、提示信息、书的分卷章节等页面数据的设置
 */
public abstract class WingsBaseController {

	/** 邀请链接中用户id的混淆值 */
	private static final int ID_MASK = 0x2B5F3A;

	@Resource
	protected IUserService userService;

	@Resource
	protected IBookService bookService;

	@Resource
	protected IChapterService chapterService;

	@Resource
	protected IOperateService operateService;

	@Resource
	protected IMonthPayService monthPayService;

	@Resource
	protected IAttributeService attributeService;

	@Resource
	protected INewMoneyService newMoneyService;

	@Resource
	protected IJedisCacheService jedisCacheService;

	@Resource
	protected IConfigService configService;

	@Resource
	protected ISpyMemcachedService spyMemcachedService;

	@Resource
	protected IObjectService objectService;

	@Resource
	protected ITeamService teamService;

	@Resource
	protected IContentService contentService;

	@Resource
	protected IOperatorService operatorService;

	@Resource
	protected ChannelService channelService;

	@Resource
	protected ITeamMemberService teamMemberService;

	@Resource
	protected IPageContentService pageContentService;

	@Resource
	protected ITicketService ticketService;

	@Resource
	protected IReviewService reviewService;

	@Resource
	protected DictionaryService dictionaryService;

	@Resource
	protected IRankService rankService;

	@Resource
	protected IInspectionService inspectionService;

	@Resource
	protected IShelfService shelfService;

	@Resource
	protected IInspectService inspectService;

	@Resource
	protected IApplyService applyService;

	@Resource
	protected IReplyService replyService;

	@Resource
	protected IEditorTagService editorTagService;

	@Resource
	protected IBuyChapterService buyChapterService;

	@Resource
	protected AuditService auditService;

	@Resource
	protected IObjectRefundV2Service objectRefundV2Service;

	@Resource
	protected IMessageService messageService;

	@Resource
	protected ExpandBookInfoService expandBookInfoService;

	@Resource
	protected IDonateService donateService;

	@Resource
	protected IChapterAuditService chapterAuditService;

	@Resource
	protected IBookMarkService bookMarkService;

	@Resource
	protected IAuditSettingService auditSettingService;

	@Resource
	protected IWeiXinRecommendService weiXinRecommendService;

	@Resource
	protected IVolumeService volumeService;

	@Resource
	protected IUserShutupService userShutupService;

	@Resource
	protected IJedisFollowService jedisFollowService;

	@Resource
	protected IAuthorCashService authorCashService;

	@Resource
	protected WeiDuUserService weiDuUserService;

	@Resource
	protected WeiDuAccountService weiDuAccountService;

	@Resource
	protected IShortService shortService;

	@Resource
	protected IResouceService resourceService;

	@Resource
	protected ChannelGroupService channelGroupService;

	@Resource
	protected IWithdrawService withdrawService;

	@Resource
	protected OrderStatService orderStatService;

	@Resource
	protected IObjectTagService objectTagService;

	@Resource
	protected IMoneyRedisService moneyRedisService;

	@Resource
	protected IMobileCodeService mobileCodeService;

	@Resource
	protected IInviteService inviteService;

	@Resource
	protected IEventService eventService;

	@Resource
	protected WeiXinRecommendTopService weiXinRecommendTopService;

	@Resource
	protected WeiDuTopUpService weiDuTopUpService;

	@Resource
	protected ITopUpService topUpService;

	@Resource
	protected ITagService tagService;

	@Resource
	protected ISearchService searchService;

	@Resource
	protected IRecommendService recommendService;

	@Resource
	protected IRankBookService rankBookService;

	@Resource
	protected IContactService contactService;

	@Resource
	protected BookPackCardService bookPackCardService;

	@Resource
	protected IBookGirlService bookGirlService;

	/**
	 * 当前登录用户，未登录时为null
	 */
	public UserVOOld getUserVO(HttpServletRequest request) {
		return CookieUtil.getLoginUser(request);
	}

	public boolean isLogin(HttpServletRequest request) {
		return getUserVO(request) != null;
	}

	/**
	 * 推广联盟的当前登录用户(请求中的令牌)，未登录时为null
	 */
	public WeiDulmUser getweiDulmUser(HttpServletRequest request) {
		return JwtUtil.getByHttpReq(request);
	}

	/**
	 * 客户端IP
	 */
	public String getClientIP(HttpServletRequest request) {
		return WingsStrUtil.getRemortIP(request);
	}

	/**
	 * 按请求参数 code(出错编码)或 alert 设置页面提示 alert
	 */
	public void setAlert(HttpServletRequest request, Model model) {
		EnumExceptionInfo e = EnumExceptionInfo.getEnum(request.getParameter("code"));
		if (e != null) {
			model.addAttribute("alert", e.getDesc());
		}
		if (request.getParameter("alert") != null) {
			model.addAttribute("alert", request.getParameter("alert"));
		}
	}

	/**
	 * 书的第一个收费章节(按分卷和章节顺序)，没有时为0
	 */
	public int getFirstFeeChapterId(int bookId) {
		ResultFilter<Volume> vrf = volumeService.listVolume(bookId);
		for (Volume volume : vrf.getItems()) {
			ResultFilter<Chapter> crf = chapterService.listChapterByVolumeAsReader(bookId, volume.getId());
			for (Chapter chapter : crf.getItems()) {
				if (!chapter.isFree()) {
					return chapter.getId();
				}
			}
		}
		return 0;
	}

	/**
	 * 用户读这一章是否需要购买
	 */
	public boolean isNeedToBuy(Chapter chapter, Book book, int userId) {
		return buyChapterService.isNeedToBuy(chapter, book, userId);
	}

	/**
	 * 把用户id变为邀请链接中的邀请码
	 */
	public String encryption(int id) {
		return Integer.toString(id ^ ID_MASK, 36);
	}

	/**
	 * 由邀请码还原用户id
	 */
	public Integer decryption(String code) {
		return Integer.parseInt(code.trim(), 36) ^ ID_MASK;
	}

	/**
	 * 编辑所在的频道：逸云责编为逸云，其余编辑不限频道(null)
	 */
	public EnumBookGroupType getStaffGroup(int userId) {
		UserStaff staff = userService.getUserStaff(userId);
		if (staff != null && staff.getPosition() == EnumStaffPosition.YYNOVEL_TEACHER.getValue()) {
			return EnumBookGroupType.YYGIRL;
		}
		return null;
	}

	/**
	 * PayPal回传的值：按给定字符集做URL解码
	 */
	public String getPaypalStr(String value, String charset) {
		try {
			return URLDecoder.decode(value, charset == null ? "UTF-8" : charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 给每个分卷装上章节；isWriter为true时取作者看到的章节(含未发布的)
	 */
	public void setVolumeVO(ResultFilter<Volume> vrf, Book book, boolean isWriter, Model model) {
		int chapterCount = 0;
		for (Volume volume : vrf.getItems()) {
			ResultFilter<Chapter> crf = isWriter ? chapterService.listChapterByVolumeAsWriter(book.getId(), volume.getId())
					: chapterService.listChapterByVolumeAsReader(book.getId(), volume.getId());
			List<Chapter> chapters = crf.getItems() == null ? new ArrayList<Chapter>() : crf.getItems();
			volume.setList(chapters);
			chapterCount += chapters.size();
		}
		model.addAttribute("book", book);
		model.addAttribute("chapterCount", chapterCount);
	}

	/**
	 * 没有说明的操作记录，以被操作对象的名称作说明
	 */
	public void setOperationAttribute(ResultFilter<Operation> rf) {
		for (Operation operation : rf.getItems()) {
			if (operation.getContent() == null || operation.getContent().length() == 0) {
				Object object = objectService.getObject(operation.getObjectId(), operation.getObjectType());
				Object name = WingsReflectUtil.getObjectValueByField(object, "name");
				if (name != null) {
					operation.setContent(name.toString());
				}
			}
		}
	}

	/**
	 * 金额记录的说明：没有说明时用所关联对象的名称
	 */
	public void setObjectContent(MoneyVO mv) {
		if (mv.getContent() != null && mv.getContent().length() > 0 || mv.getObjectIt() == null) {
			return;
		}
		long objectIt = Long.parseLong(mv.getObjectIt());
		EnumObjectType type = WingsStrUtil.getObjectType(objectIt);
		if (type == null) {
			return;
		}
		Object object = objectService.getObject(WingsStrUtil.getObjectId(objectIt), type);
		Object name = WingsReflectUtil.getObjectValueByField(object, "name");
		if (name != null) {
			mv.setContent(name.toString());
		}
	}

	/**
	 * 书的合作作者(属性 AUTHOR_BOOK_COPER 中的用户id)
	 */
	public void setBookCoper(UserVOOld userVO, Book book, Model model) {
		int coperId = attributeService.getAttributeIntValue(book.getId(), EnumObjectType.BOOK, EnumAttributeType.AUTHOR_BOOK_COPER);
		if (coperId > 0) {
			model.addAttribute("coper", userService.getUserVOOld(coperId));
		}
		model.addAttribute("isCoper", userVO != null && coperId == userVO.getId());
	}

	/**
	 * 请求是否来自逸云小说站点的域名
	 */
	public boolean isYYNovelSite(HttpServletRequest request) {
		String host = URI.create(Constants.YYNOVAL_WEB_SITE_URL).getHost();
		return host != null && host.equalsIgnoreCase(request.getServerName());
	}
}
