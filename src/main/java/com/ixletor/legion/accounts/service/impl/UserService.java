package com.ixletor.legion.accounts.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.hibernate.InExpression;
import com.ixletor.framework.service.IUtilityService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.HttpUtil;
import com.ixletor.framework.utils.MD5;
import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.legion.accounts.entity.UserAccountExtend;
import com.ixletor.legion.accounts.entity.address.City;
import com.ixletor.legion.accounts.entity.address.Province;
import com.ixletor.legion.accounts.entity.manage.UserClosed;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserAuthor;
import com.ixletor.legion.accounts.entity.user.UserExtend;
import com.ixletor.legion.accounts.entity.user.UserIcon;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.entity.user.UserThirdpartId;
import com.ixletor.legion.accounts.service.IUserExtendService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVO;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.bookpack.service.BookPackCardService;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.accounts.EnumUserClosedReason;
import com.ixletor.legion.enums.accounts.EnumUserMark;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.enums.activity.EnumRedPacketType;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.enums.writing.EnumApplyType;
import com.ixletor.legion.enums.writing.EnumBookGradeType;
import com.ixletor.legion.manage.entity.AccessShelf;
import com.ixletor.legion.mobile.mobile.entity.MobileCode;
import com.ixletor.legion.mobile.mobile.service.IMobileCodeService;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.utils.RandomUtil;
import com.ixletor.legion.utils.Validation;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.weixin.entity.WeiXinUserInf;
import com.ixletor.legion.weixin.entity.WeiduUser;
import com.ixletor.legion.weixin.service.IWeiXinUserInfService;
import com.ixletor.legion.writing.review.service.IContactService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mp.weixin.WXpublic.BaseReceiveMessage;
import mp.weixin.WXpublic.BaseSendMessage;
import mp.weixin.WXpublic.WeiXinUserEntity;
import mp.weixin.WXpublic.WeixinMessageException;
import mp.weixin.WXpublic.receive.event.ClickEventEntity;
import mp.weixin.WXpublic.send.STextEntity;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 用户: accounts, sign-in (the ud/sd cookies through CookieUtil), third-party bindings, authors and staff.
 * A mobile number belongs to a user through a MOBILE third-party binding; WeChat bindings are keyed by
 * the unionid (the openid when WeChat gives none).
 */
@Service
public class UserService extends BaseService implements IUserService {

	private static final Logger LOGGER = LoggerFactory.getLogger(UserService.class);

	private static final String WEIXIN_OAUTH_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";

	private static final String WEIXIN_USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN";

	/** 阅读券 given for the daily sign-in on an official account. */
	private static final int SIGNIN_TICKET_AMOUNT = 50;

	private static final int SIGNIN_TICKET_DAYS = 7;

	/** UserAuthor.status of a bind application. */
	private static final byte AUTHOR_APPLY_NONE = 0;
	private static final byte AUTHOR_APPLY_WAITING = 1;
	private static final byte AUTHOR_APPLY_PASSED = 2;
	private static final byte AUTHOR_APPLY_REJECTED = -1;

	/** UserStaff.status */
	private static final byte STAFF_ON_JOB = 0;
	private static final byte STAFF_LEFT = -1;

	/** UserClosed.status */
	private static final byte CLOSED = 0;
	private static final byte OPENED = -1;

	@Resource
	private IMobileCodeService mobileCodeService;

	@Resource
	private IUtilityService utilityService;

	@Resource
	private IJedisCacheService jedisCacheService;

	@Resource
	private IUserExtendService userExtendService;

	@Resource
	private IContactService contactService;

	@Resource
	private ITicketService ticketService;

	@Resource
	private BookPackCardService bookPackCardService;

	@Resource
	private IWeiXinUserInfService weiXinUserInfService;

	/**
	 * 汉字的全部拼音(小写, 不带声调); 不是汉字时为null
	 */
	public static List<String> getPinYin(String word) {
		if (word == null || word.length() == 0) {
			return null;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			String[] pys = PinyinHelper.toHanyuPinyinStringArray(word.charAt(0), format);
			if (pys == null || pys.length == 0) {
				return null;
			}
			return new ArrayList<String>(new LinkedHashSet<String>(Arrays.asList(pys)));
		} catch (Exception e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ users

	@Override
	public User getUser(int userId) {
		if (userId <= 0) {
			return null;
		}
		return getObject(User.class, userId);
	}

	@Override
	public void updateUser(User user) throws LegionException {
		if (user == null) {
			throw new LegionException(EnumExceptionInfo.USER_NOT_EXIST);
		}
		updateObject(user);
	}

	@Override
	public UserVOOld getUserVOOld(int userId) {
		User user = getUser(userId);
		if (user == null) {
			return null;
		}
		UserVOOld vo = new UserVOOld();
		vo.setId(user.getId());
		vo.setName(user.getName());
		vo.setIcon(user.getIcon());
		vo.setIconUrlSmall(user.getIconUrlSmall());
		vo.setIconUrlDefault(user.getIconUrlDefault());
		vo.setIconUrlLarge(user.getIconUrlLarge());
		vo.setType(user.getType());
		vo.setMark(user.getMark());
		vo.setCreateTime(user.getCreateTime());
		vo.setIntro(user.getIntro());
		vo.setDomain(user.getDomain());
		vo.setCityId(user.getCityId());
		vo.setSignature(user.getSignature());
		vo.setStatus(user.getStatus());
		vo.setSex(user.getSex());
		vo.setBirthday(user.getBirthday());
		UserThirdpart weixin = getUserThirdpartByUserId(userId, EnumThirdpartType.WEIXIN);
		if (weixin != null) {
			vo.setOpenId(weixin.getId().getThirdpartId());
		}
		if (user.isStaff()) {
			vo.setStaffEditor(getUserStaff(userId));
		}
		return vo;
	}

	@Override
	public UserVO getUserVO(int userId) {
		User user = getUser(userId);
		if (user == null) {
			return null;
		}
		UserVO vo = new UserVO();
		vo.setId(user.getId());
		vo.setName(user.getName());
		return vo;
	}

	@Override
	public User register(String name, String password, int type, String mobile, boolean needVerify) throws LegionException {
		if (StringUtil.isEmpty(name)) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_NAME_INPUT);
		}
		if (getAllUserByEmail(name) != null) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_REGISTER_EMAIL_ALREADY);
		}
		User user = newUser(createNewName(mobile == null || "".equals(mobile) ? name : mobile), 0, type);
		user.setEmail(name);
		user.setPassword(MD5.MD5(password));
		user.setStatus(needVerify ? EnumUserStatus.REGISTED.getValue() : EnumUserStatus.ACTIVED.getValue());
		addObject(user);
		return user;
	}

	@Override
	public User register(String name, String password, int type, int cpId) throws LegionException {
		if (StringUtil.isEmpty(name)) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_NAME_INPUT);
		}
		if (getAllUserByEmail(name) != null) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_REGISTER_EMAIL_ALREADY);
		}
		User user = newUser(createNewName(password), cpId, type);
		user.setEmail(name);
		user.setStatus(EnumUserStatus.REGISTED.getValue());
		addObject(user);
		return user;
	}

	@Override
	public User addUser(String name, String email, int cpAuthorId, String mobile) throws LegionException {
		if (getAllUserByEmail(name) != null) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_REGISTER_EMAIL_ALREADY);
		}
		User user = newUser(createNewName(mobile), cpAuthorId, 0);
		user.setEmail(name);
		user.setPassword(MD5.MD5(email));
		user.setStatus(EnumUserStatus.ACTIVED.getValue());
		addObject(user);
		return user;
	}

	@Override
	public User activeSetVerify(int userId) {
		User user = getUser(userId);
		if (user == null) {
			return null;
		}
		user.setStatus(EnumUserStatus.REGISTED.getValue());
		updateObject(user);
		return user;
	}

	@Override
	public User active(int userId, String token) {
		User user = getUser(userId);
		if (user == null || token == null || !token.equals(activeToken(user))) {
			return null;
		}
		user.setStatus(EnumUserStatus.ACTIVED.getValue());
		updateObject(user);
		return user;
	}

	@Override
	public boolean modifyPassword(int userId, String oldPassword, String newPassword) {
		User user = getUser(userId);
		if (user == null || oldPassword == null || newPassword == null || !MD5.MD5(oldPassword).equals(user.getPassword())) {
			return false;
		}
		user.setPassword(MD5.MD5(newPassword));
		updateObject(user);
		return true;
	}

	@Override
	public User modifyUserEmail(int userId, String email) throws LegionException {
		User user = getUser(userId);
		if (user == null) {
			throw new LegionException(EnumExceptionInfo.USER_NOT_EXIST);
		}
		User other = getAllUserByEmail(email);
		if (other != null && other.getId() != userId) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_REGISTER_EMAIL_ALREADY);
		}
		user.setEmail(email);
		updateObject(user);
		return user;
	}

	@Override
	public boolean setName(int userId, String name) throws LegionException {
		User user = getUser(userId);
		if (user == null) {
			throw new LegionException(EnumExceptionInfo.USER_NOT_EXIST);
		}
		validateName(name);
		if (isExistsName(name)) {
			throw new LegionException(EnumExceptionInfo.NICKNAME_EXIST_ERROR);
		}
		user.setName(name);
		updateObject(user);
		return true;
	}

	@Override
	public boolean setDomain(int userId, String domain) throws LegionException {
		User user = getUser(userId);
		if (user == null) {
			throw new LegionException(EnumExceptionInfo.USER_NOT_EXIST);
		}
		if (domain == null || !domain.matches("[a-z0-9_]{5,20}")) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_SET_DOMAIN_FAILED);
		}
		User other = getUserByDomain(domain);
		if (other != null && other.getId() != userId) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_SET_ALREADY);
		}
		user.setDomain(domain);
		updateObject(user);
		return true;
	}

	@Override
	public boolean setMark(int userId, EnumUserMark mark, boolean isAdd) {
		User user = getUser(userId);
		if (user == null || mark == null) {
			return false;
		}
		user.setMark(isAdd ? (user.getMark() | mark.getValue()) : (user.getMark() & ~mark.getValue()));
		updateObject(user);
		return true;
	}

	@Override
	public User setUserSex(User user, int sex) {
		if (user == null) {
			return null;
		}
		user.setSex(sex);
		updateObject(user);
		return user;
	}

	@Override
	public void setUserExtend(UserVOOld userVO) {
		if (userVO == null) {
			return;
		}
		UserExtend extend = userExtendService.getUserExtend(userVO.getId());
		if (extend == null) {
			extend = new UserExtend();
			extend.setUserId(userVO.getId());
			extend.setGender(userVO.getSex());
			userExtendService.add(extend);
		} else if (extend.getGender() != userVO.getSex() && userVO.getSex() != 0) {
			extend.setGender(userVO.getSex());
			userExtendService.update(extend);
		}
	}

	@Override
	public User completeUserInfo(int userId) {
		User user = getUser(userId);
		if (user == null) {
			return null;
		}
		boolean changed = false;
		if (StringUtil.isEmpty(user.getRandom()) || user.getRandom().length() < 64) {
			user.setRandom(newRandom());
			changed = true;
		}
		if (StringUtil.isEmpty(user.getName())) {
			user.setName(createNewName(null));
			changed = true;
		}
		if (user.getCreateTime() == null) {
			user.setCreateTime(new Date());
			changed = true;
		}
		if (changed) {
			updateObject(user);
		}
		return user;
	}

	@Override
	public void initData() {
		int pageSize = 500;
		int lastId = 0;
		while (true) {
			List<User> users = listUserAll(lastId, pageSize);
			if (users.isEmpty()) {
				break;
			}
			for (User user : users) {
				lastId = user.getId();
				if (StringUtil.isEmpty(user.getRandom()) || user.getRandom().length() < 64) {
					user.setRandom(newRandom());
					updateObject(user);
				}
			}
			if (users.size() < pageSize) {
				break;
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<User> listUserAll(int id, int pageSize) {
		return getHibernateGenericDao().findBy("from User where id > ? order by id", 1, pageSize, id);
	}

	@Override
	public ResultFilter<User> listUser(int id, int pageSize) {
		Collection<HibernateExpression> exps = new ArrayList<HibernateExpression>();
		exps.add(new CompareExpression("id", id, CompareType.Gt));
		return getObjects(User.class, exps, pageSize, 1, true, "id");
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<User> getUserInGroup(List<Integer> ids, int page, int pageSize) {
		if (ids == null || ids.isEmpty()) {
			return new ArrayList<User>();
		}
		Collection<HibernateExpression> exps = new ArrayList<HibernateExpression>();
		exps.add(new InExpression("id", ids.toArray()));
		return getObjects(User.class, exps, pageSize, page, true, "id").getItems();
	}

	@Override
	public User getNormalUserByEmail(String email) {
		return firstUser("from User where email = ? and status = ?", email, EnumUserStatus.ACTIVED.getValue());
	}

	@Override
	public User getAllUserByEmail(String email) {
		if (email == null) {
			return null;
		}
		return getObjectByProperty(User.class, "email", email);
	}

	@Override
	public User getNormalUserByName(String name) {
		return firstUser("from User where name = ? and status = ?", name, EnumUserStatus.ACTIVED.getValue());
	}

	@Override
	public User getAllUserByName(String name) {
		if (name == null) {
			return null;
		}
		return getObjectByProperty(User.class, "name", name);
	}

	@Override
	public User getAllUserByNameAndCpId(String name, int cpId) {
		return firstUser("from User where name = ? and cpId = ?", name, cpId);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<User> getUserByMhName(String name) {
		return getHibernateGenericDao().findBy("from User where name like ? order by id", 1, 20, "%" + name + "%");
	}

	@Override
	public User getUserByDomain(String domain) {
		if (domain == null) {
			return null;
		}
		return getObjectByProperty(User.class, "domain", domain);
	}

	@Override
	public User getUserByCp(String cpUserId, int[] cpId) {
		if (cpUserId == null || cpId == null || cpId.length == 0) {
			return null;
		}
		for (int cp : cpId) {
			User user = getAllUserByNameAndCpId(cpUserId, cp);
			if (user != null) {
				return user;
			}
		}
		return null;
	}

	@Override
	public int getUserIdBySD(String userId) {
		if (userId == null || userId.length() <= 20) {
			return 0;
		}
		int id = StringUtil.str2Int(userId.substring(20));
		User user = getUser(id);
		if (user == null || StringUtil.isEmpty(user.getRandom())) {
			return 0;
		}
		String random = user.getRandom() + "0000000000000000";
		for (int start = 0; start + 16 <= random.length() && start <= 48; start += 16) {
			String part = start == 48 ? random.substring(48) : random.substring(start, start + 16);
			if ((MD5.MD5(part).substring(8, 28) + id).equals(userId)) {
				return id;
			}
		}
		return 0;
	}

	@Override
	public User getUserByMobile(String mobile) {
		UserThirdpart tp = getThirdpartUser(mobile, EnumThirdpartType.MOBILE);
		return tp == null ? null : getUser(tp.getUserId());
	}

	@Override
	public User getNormalUserByMobile(String mobile) {
		User user = getUserByMobile(mobile);
		return user != null && user.getStatus() == EnumUserStatus.ACTIVED.getValue() ? user : null;
	}

	@Override
	public User getUserByLogin(String login) {
		if (StringUtil.isEmpty(login)) {
			return null;
		}
		User user = getAllUserByEmail(login);
		if (user == null) {
			user = getUserByMobile(login);
		}
		if (user == null) {
			user = getAllUserByName(login);
		}
		return user;
	}

	@Override
	public User getUserByMobileEmail(String searchKey) {
		if (StringUtil.isEmpty(searchKey)) {
			return null;
		}
		User user = getUserByMobile(searchKey);
		return user != null ? user : getAllUserByEmail(searchKey);
	}

	@Override
	public ResultFilter<User> getListAllUserByName(String name, String type) {
		Collection<HibernateExpression> exps = new ArrayList<HibernateExpression>();
		if (!StringUtil.isEmpty(name)) {
			exps.add(new CompareExpression("name", "%" + name.trim() + "%", CompareType.Like));
		}
		if (!StringUtil.isEmpty(type)) {
			exps.add(new CompareExpression("email", "%" + type.trim() + "%", CompareType.Like));
		}
		return getObjects(User.class, exps, 50, 1, false, "id");
	}

	@Override
	public User resetPassword(String email) {
		User user = getNormalUserByEmail(email);
		if (user == null) {
			return null;
		}
		String password = RandomUtil.getRandomCode(8, true);
		user.setPassword(MD5.MD5(password));
		updateObject(user);
		try {
			utilityService.sendMail(email, "重置密码", "您的新密码是：" + password);
		} catch (IOException e) {
			throw new IllegalStateException("cannot mail the new password to " + email, e);
		}
		return user;
	}

	@Override
	public boolean resetPassword(int userId, String password, String confirm) throws LegionException {
		User user = getUser(userId);
		if (user == null) {
			throw new LegionException(EnumExceptionInfo.USER_NOT_EXIST);
		}
		if (password == null || !password.equals(confirm)) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_RESET_PASSWORD_INFO_FAILED);
		}
		if (password.length() < 6 || password.length() > 20) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_PASSWORD_FORMAT_WRONG_FAILED);
		}
		user.setPassword(MD5.MD5(password));
		updateObject(user);
		return true;
	}

	@Override
	public boolean staffResetMobile(String mobileEmail) {
		User user = getUserByMobileEmail(mobileEmail);
		if (user == null) {
			return false;
		}
		String password = RandomUtil.getRandomCode(8, true);
		user.setPassword(MD5.MD5(password));
		user.setRandom(newRandom());
		updateObject(user);
		if (getUserByMobile(mobileEmail) != null) {
			mobileCodeService.sendSMS(mobileEmail, "您的密码已重置为：" + password);
		}
		return true;
	}

	@Override
	public boolean modifyUser(int userId, int cpId, String note, String email) {
		User user = getUser(userId);
		if (user == null) {
			return false;
		}
		user.setCpId(cpId);
		user.setIntro(note);
		if (email != null) {
			user.setEmail(email);
		}
		updateObject(user);
		return true;
	}

	@Override
	public void updateUserStatus(int userId, EnumUserStatus status) {
		User user = getUser(userId);
		if (user == null || status == null) {
			return;
		}
		user.setStatus(status.getValue());
		updateObject(user);
	}

	@Override
	public void batUpdateUserStatusEq1() {
		getHibernateGenericDao().executeUpdate("update User set status = ? where status = ?",
				EnumUserStatus.ACTIVED.getValue(), EnumUserStatus.REGISTED.getValue());
	}

	@Override
	public boolean addRobotUser(int userId) {
		return setMark(userId, EnumUserMark.SPECIAL_CRITIC, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<UserVOOld> listNewUser(int count) {
		List<User> users = getHibernateGenericDao().findBy("from User where status = ? order by id desc", 1, count,
				EnumUserStatus.ACTIVED.getValue());
		List<UserVOOld> list = new ArrayList<UserVOOld>();
		for (User u : users) {
			list.add(getUserVOOld(u.getId()));
		}
		return list;
	}

	@Override
	public ResultFilter<User> listUserByStatus(EnumUserStatus status, int pageSize, int pageNo) {
		return getObjectsByProperty(User.class, "status", status.getValue(), CompareType.Equal, pageSize, pageNo, false, "id");
	}

	@Override
	public ResultFilter<User> listUserByStatusUserIdName(int startUserId, String name, EnumUserStatus status, int pageSize, int pageNo) {
		Collection<HibernateExpression> exps = new ArrayList<HibernateExpression>();
		exps.add(new CompareExpression("status", status.getValue(), CompareType.Equal));
		if (startUserId > 0) {
			exps.add(new CompareExpression("id", startUserId, CompareType.Equal));
		}
		if (!StringUtil.isEmpty(name)) {
			exps.add(new CompareExpression("name", "%" + name.trim() + "%", CompareType.Like));
		}
		return getObjects(User.class, exps, pageSize, pageNo, false, "id");
	}

	@Override
	public ResultFilter<User> listUserByEmail(String email, int page, int pagesize) {
		return getObjectsByProperty(User.class, "email", "%" + email + "%", CompareType.Like, pagesize, page, false, "id");
	}

	@Override
	public List<String> listNameByLetter(int cpId, String letter, int count) {
		List<String> names = new ArrayList<String>();
		if (StringUtil.isEmpty(letter)) {
			return names;
		}
		String input = letter.toLowerCase();
		int lastId = 0;
		int pageSize = 500;
		while (names.size() < count) {
			@SuppressWarnings("unchecked")
			List<User> users = getHibernateGenericDao().findBy("from User where cpId = ? and id > ? order by id", 1, pageSize,
					cpId, lastId);
			for (User u : users) {
				lastId = u.getId();
				if (u.getName() != null && u.getName().length() > 0 && nameStartsWithLetters(u.getName(), input)) {
					names.add(u.getName());
					if (names.size() >= count) {
						break;
					}
				}
			}
			if (users.size() < pageSize) {
				break;
			}
		}
		return names;
	}

	@Override
	public boolean validateName(String userName) throws LegionException {
		if (StringUtil.isEmpty(userName)) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_NICKNAME_REQUIRED);
		}
		if (userName.length() < 2 || userName.length() > 14) {
			throw new LegionException(EnumExceptionInfo.NICKNAME_LENGTH_ERROR);
		}
		if (!userName.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]+") || userName.matches("[0-9]+")) {
			throw new LegionException(EnumExceptionInfo.NICKNAME_CHAR_ERROR);
		}
		return true;
	}

	@Override
	public boolean isExistsName(String name) {
		return getAllUserByName(name) != null;
	}

	@Override
	public String createNewName(String nickname) {
		String base = nickname == null ? "" : nickname.replaceAll("[^\\u4e00-\\u9fa5A-Za-z0-9_]", "");
		if (base.length() > 10) {
			base = base.substring(0, 10);
		}
		if (base.length() < 2) {
			base = "书友" + base;
		}
		String name = base;
		while (isExistsName(name)) {
			name = base + RandomUtil.getRandomCode(4, false);
		}
		return name;
	}

	@Override
	public boolean isChargeUser(int userId) {
		Object count = queryFirst("select count(*) from TopUp where userId = ? and finishTime is not null", userId);
		return count instanceof Number && ((Number) count).intValue() > 0;
	}

	@Override
	public boolean isOldUser(int userId) {
		User user = getUser(userId);
		if (user == null || user.getCreateTime() == null) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -30);
		return user.getCreateTime().before(c.getTime());
	}

	@Override
	public boolean batUserLastBuyChapterTime() {
		List<?> rows = findBy("select id.userId, max(createTime) from Consume group by id.userId");
		for (Object row : rows) {
			Object[] r = (Object[]) row;
			jedisCacheService.hset(EnumJedisPrefixType.USERSERVICE, "lastBuyChapterTime", String.valueOf(r[0]),
					String.valueOf(((Date) r[1]).getTime()));
		}
		return true;
	}

	@Override
	public void batUserTemp() {
		List<User> users;
		int lastId = 0;
		do {
			users = listUserAll(lastId, 500);
			for (User user : users) {
				lastId = user.getId();
				if (user.getStatus() == EnumUserStatus.REGISTED.getValue() && getUserByMobileBinding(user.getId()) != null) {
					user.setStatus(EnumUserStatus.ACTIVED.getValue());
					updateObject(user);
				}
			}
		} while (users.size() == 500);
	}

	@Override
	public String getGuideType(int userId) {
		return jedisCacheService.get(EnumJedisPrefixType.USERSERVICE, "guideType_" + userId);
	}

	@Override
	public void setGuideType(int userId, String guideType) {
		jedisCacheService.set(EnumJedisPrefixType.USERSERVICE, "guideType_" + userId, guideType);
	}

	// ------------------------------------------------------------------ email and invitations

	@Override
	public boolean setEmail(int userId, String sign, int type) throws LegionException {
		User user = getUser(userId);
		if (user == null) {
			throw new LegionException(EnumExceptionInfo.USER_NOT_EXIST);
		}
		// The back office passes the new address as sign (and its own id as type).
		if (sign != null && sign.contains("@")) {
			modifyUserEmail(userId, sign);
			return true;
		}
		if (type == 0) {
			if (sign == null || !sign.equals(activeToken(user))) {
				throw new LegionException(EnumExceptionInfo.ACCOUNTS_RESET_PASSWORD_INFO_FAILED);
			}
			user.setStatus(EnumUserStatus.ACTIVED.getValue());
			updateObject(user);
			return true;
		}
		jedisCacheService.set(EnumJedisPrefixType.USERSERVICE, "emailNotify_" + userId, sign == null ? "" : sign);
		return true;
	}

	@Override
	public User applyChangeUserEmail(int userId, String oldEmail, String sign, String email) throws LegionException {
		User user = getUser(userId);
		if (user == null || oldEmail == null || !oldEmail.equals(user.getEmail())) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_EMAIL_NOT_EXISIT);
		}
		String code = jedisCacheService.get(EnumJedisPrefixType.USERSERVICE, "emailCode_" + userId + "_" + oldEmail);
		if (code == null || !code.equals(sign)) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_RESET_PASSWORD_FAILED);
		}
		jedisCacheService.del(EnumJedisPrefixType.USERSERVICE, "emailCode_" + userId + "_" + oldEmail);
		return modifyUserEmail(userId, email);
	}

	@Override
	public User verfiyOldUserEmail(int userId, String email) {
		return storeEmailCode(userId, email);
	}

	@Override
	public User verfiyNewUserEmail(int userId, String email) {
		return storeEmailCode(userId, email);
	}

	@Override
	public int invitedNum(int userId) {
		return StringUtil.str2Int(jedisCacheService.get(EnumJedisPrefixType.USERSERVICE, "invitedNum_" + userId));
	}

	@Override
	public boolean delRegisterInvite(String email) {
		return jedisCacheService.del(EnumJedisPrefixType.USERSERVICE, "invite_" + email) > 0;
	}

	@Override
	public boolean isReInvited(int userId, String email) {
		return jedisCacheService.exists(EnumJedisPrefixType.USERSERVICE, "invite_" + email);
	}

	@Override
	public void sendUnRigisterInvite(int userId) throws InterruptedException {
		Set<String> emails = jedisCacheService.zrange(EnumJedisPrefixType.USERSERVICE, "inviteList_" + userId, 0, -1);
		if (emails == null) {
			return;
		}
		for (String email : emails) {
			if (getAllUserByEmail(email) == null) {
				jedisCacheService.set(EnumJedisPrefixType.USERSERVICE, "invite_" + email, String.valueOf(userId), 86400 * 7);
				Thread.sleep(100);
			} else {
				jedisCacheService.zrem(EnumJedisPrefixType.USERSERVICE, "inviteList_" + userId, email);
				jedisCacheService.incr(EnumJedisPrefixType.USERSERVICE, "invitedNum_" + userId);
			}
		}
	}

	// ------------------------------------------------------------------ address

	@Override
	public City getCity(int id) {
		return getObject(City.class, id);
	}

	@Override
	public Province getProvince(int id) {
		return getObject(Province.class, id);
	}

	@Override
	public City getCityByIp(String ip) {
		String name = jedisCacheService.get(EnumJedisPrefixType.USERSERVICE, "ipCity_" + ip);
		return name == null ? null : getLikeCity(name);
	}

	@Override
	public ResultFilter<City> listCityByProvinceId(int provinceId) {
		return getObjectsByProperty(City.class, "provinceId", provinceId, CompareType.Equal, 1000, 1, true, "id");
	}

	@Override
	public ResultFilter<Province> listProvince() {
		return getObjects(Province.class, new ArrayList<HibernateExpression>(), 1000, 1, true, "id");
	}

	@Override
	public City getLikeCity(String cityName) {
		if (StringUtil.isEmpty(cityName)) {
			return null;
		}
		@SuppressWarnings("unchecked")
		List<City> list = getHibernateGenericDao().findBy("from City where name like ? order by id", 1, 1, cityName + "%");
		return list.isEmpty() ? null : list.get(0);
	}

	// ------------------------------------------------------------------ icons

	@Override
	public boolean setIcon(User user, String icon) {
		if (user == null || StringUtil.isEmpty(icon)) {
			return false;
		}
		user.setIcon(user.getIcon() + 1);
		try {
			OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, new UserIcon(user), icon);
		} catch (Exception e) {
			LOGGER.error("setIcon " + user.getId(), e);
			user.setIcon(user.getIcon() - 1);
			return false;
		}
		updateObject(user);
		return true;
	}

	@Override
	public boolean setIcon(User user, MultipartFile file) {
		if (user == null || file == null || file.isEmpty()) {
			return false;
		}
		user.setIcon(user.getIcon() + 1);
		try {
			OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, new UserIcon(user), file);
		} catch (Exception e) {
			LOGGER.error("setIcon " + user.getId(), e);
			user.setIcon(user.getIcon() - 1);
			return false;
		}
		updateObject(user);
		return true;
	}

	@Override
	public boolean setIcon(int userId, int iconid) {
		User user = getUser(userId);
		if (user == null) {
			return false;
		}
		user.setIcon(iconid);
		updateObject(user);
		return true;
	}

	// ------------------------------------------------------------------ authors

	@Override
	public UserAuthor getUserAuthor(int userId) {
		UserAuthor ua = getObject(UserAuthor.class, userId);
		if (ua != null) {
			User user = getUser(userId);
			if (user != null) {
				ua.setNickName(user.getName());
			}
		}
		return ua;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<UserAuthor> getUserAuthor() {
		return findBy("from UserAuthor order by id");
	}

	@Override
	public boolean addUserAuthor(int authorId, String uid, String bankName, String bankCode, EnumUserType userType) {
		User user = getUser(authorId);
		if (user == null) {
			return false;
		}
		UserAuthor ua = getObject(UserAuthor.class, authorId);
		boolean isNew = ua == null;
		if (isNew) {
			ua = new UserAuthor();
			ua.setId(authorId);
		}
		ua.setName(uid);
		ua.setBankName(bankName);
		ua.setBankCode(bankCode);
		if (isNew) {
			addObject(ua);
		} else {
			updateObject(ua);
		}
		addType(user, userType);
		return true;
	}

	@Override
	public boolean addUserAuthor(int Id, String editorId, String mainQq, String remark, EnumUserType userType, String cpAuthorId) {
		User user = getUser(Id);
		if (user == null) {
			return false;
		}
		UserAuthor ua = getObject(UserAuthor.class, Id);
		boolean isNew = ua == null;
		if (isNew) {
			ua = new UserAuthor();
			ua.setId(Id);
		}
		ua.setEditorId(StringUtil.str2Int(editorId));
		ua.setQq(mainQq);
		ua.setRemark(remark);
		ua.setCpAuthorId(cpAuthorId);
		if (isNew) {
			addObject(ua);
		} else {
			updateObject(ua);
		}
		addType(user, userType);
		return true;
	}

	@Override
	public boolean setAuthorEditorId(int authorId, int editorId, int optId) throws LegionException {
		// The callers pass (operator, author, new editor or 0).
		UserAuthor ua = getObject(UserAuthor.class, editorId);
		if (ua == null) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_NOT_EXIST);
		}
		ua.setEditorId(optId);
		updateObject(ua);
		LOGGER.info("author {} editor set to {} by {}", editorId, optId, authorId);
		return true;
	}

	@Override
	public void batchTransAuthor(int authorId, int editorId, int optId) {
		// authorId: the operator; editorId: the editor whose authors move; optId: the editor taking them.
		getHibernateGenericDao().executeUpdate("update UserAuthor set editorId = ? where editorId = ?", optId, editorId);
		LOGGER.info("authors of editor {} moved to {} by {}", editorId, optId, authorId);
	}

	@Override
	public void delAuthorEditorId(int authorId, int optId) {
		// The callers pass (the editor, the author).
		UserAuthor ua = getObject(UserAuthor.class, optId);
		if (ua == null || ua.getEditorId() != authorId) {
			return;
		}
		ua.setEditorId(0);
		updateObject(ua);
	}

	@Override
	public void editAuthorAutoCash(int authorId, boolean isOpen) {
		UserAuthor ua = getObject(UserAuthor.class, authorId);
		if (ua == null) {
			return;
		}
		ua.setAutoCash(isOpen);
		updateObject(ua);
	}

	@Override
	public boolean updateUserAuthor(int id, String name, String bankName, String bankAccount) {
		UserAuthor ua = getObject(UserAuthor.class, id);
		if (ua == null) {
			return false;
		}
		ua.setName(name);
		ua.setBankName(bankName);
		ua.setBankCode(bankAccount);
		updateObject(ua);
		return true;
	}

	@Override
	public UserAuthor updateUserAuthor(int userId, String name, String mobile, String bank, String bankAccounts, String qq,
			String cpAuthorId) {
		UserAuthor ua = getObject(UserAuthor.class, userId);
		if (ua == null) {
			return null;
		}
		ua.setName(name);
		ua.setMobile(mobile);
		ua.setBankName(bank);
		ua.setBankCode(bankAccounts);
		ua.setQq(qq);
		ua.setCpAuthorId(cpAuthorId);
		updateObject(ua);
		return ua;
	}

	@Override
	public void updateUserAuthorWriterId(int authorId, int writerId) {
		UserAuthor ua = getObject(UserAuthor.class, authorId);
		if (ua == null) {
			return;
		}
		ua.setWriterId(writerId);
		updateObject(ua);
	}

	@Override
	public boolean setAuthorName(int userId, int windId, String name) throws LegionException {
		// userId: the operator; windId: the user whose nickname staff set.
		User user = getUser(windId);
		if (user == null) {
			throw new LegionException(EnumExceptionInfo.USER_NOT_EXIST);
		}
		User other = getAllUserByName(name);
		if (other != null && other.getId() != windId) {
			throw new LegionException(EnumExceptionInfo.NICKNAME_EXIST_ERROR);
		}
		user.setName(name);
		updateObject(user);
		LOGGER.info("user {} name set by {}", windId, userId);
		return true;
	}

	@Override
	public ResultFilter<UserAuthor> listUserAuthor(int page, int p) {
		return getObjects(UserAuthor.class, new ArrayList<HibernateExpression>(), p, page, true, "id");
	}

	@Override
	public ResultFilter<UserAuthor> listUserAuthor(int windId, int userId, int p) {
		Collection<HibernateExpression> exps = new ArrayList<HibernateExpression>();
		if (windId > 0) {
			exps.add(new CompareExpression("editorId", windId, CompareType.Equal));
		}
		if (userId > 0) {
			exps.add(new CompareExpression("id", userId, CompareType.Equal));
		}
		return getObjects(UserAuthor.class, exps, 20, p, true, "id");
	}

	@Override
	public ResultFilter<UserAuthor> listUserAuthorByWriterId(int writerId, int page, int pageSize) {
		return getObjectsByProperty(UserAuthor.class, "writerId", writerId, CompareType.Equal, pageSize, page, true, "id");
	}

	@Override
	public ResultFilter<UserAuthor> listUserAuthorByWriter(int writerId, int page) {
		ResultFilter<UserAuthor> rf = listUserAuthorByWriterId(writerId, page, 20);
		List<UserAuthor> same = new ArrayList<UserAuthor>();
		if (rf.getItems() != null) {
			for (UserAuthor ua : rf.getItems()) {
				User user = getUser(ua.getId());
				if (user != null && ua.getName() != null && ua.getName().equals(user.getName())) {
					same.add(ua);
				}
			}
		}
		rf.setItems(same);
		return rf;
	}

	@Override
	public ResultFilter<UserAuthor> listUserAuthorByContracted(Integer contract, int pageSize, int pageNum) {
		// MoneyController passes (editor id or 0 or null, 100, page): the authors of an editor, of no
		// editor, or all.
		Collection<HibernateExpression> exps = new ArrayList<HibernateExpression>();
		if (contract != null) {
			exps.add(new CompareExpression("editorId", contract, CompareType.Equal));
		}
		ResultFilter<UserAuthor> rf = getObjects(UserAuthor.class, exps, pageSize, pageNum, true, "id");
		if (rf.getItems() != null) {
			for (UserAuthor ua : rf.getItems()) {
				User user = getUser(ua.getId());
				if (user != null) {
					ua.setNickName(user.getName());
				}
			}
		}
		return rf;
	}

	@Override
	public boolean applyBindUserAuthor(int userId, String name, String bankName, String phone) throws LegionException {
		User user = getUser(userId);
		if (user == null) {
			throw new LegionException(EnumExceptionInfo.USER_NOT_EXIST);
		}
		UserAuthor ua = getObject(UserAuthor.class, userId);
		if (ua != null && ua.getStatus() == AUTHOR_APPLY_WAITING) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_ALREADY_APPLY);
		}
		if (ua != null && ua.getStatus() == AUTHOR_APPLY_PASSED) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_U_R_AUTHOR_ALREADY_FAILED);
		}
		boolean isNew = ua == null;
		if (isNew) {
			ua = new UserAuthor();
			ua.setId(userId);
		}
		ua.setName(name);
		ua.setBankName(bankName);
		ua.setMobile(phone);
		ua.setStatus(AUTHOR_APPLY_WAITING);
		if (isNew) {
			addObject(ua);
		} else {
			updateObject(ua);
		}
		return true;
	}

	@Override
	public boolean cancleBindApply(int userId) {
		return setAuthorApply(userId, AUTHOR_APPLY_WAITING, AUTHOR_APPLY_NONE);
	}

	@Override
	public boolean passBindApply(int userId, int applyId) {
		if (!setAuthorApply(applyId, AUTHOR_APPLY_WAITING, AUTHOR_APPLY_PASSED)) {
			return false;
		}
		User user = getUser(applyId);
		if (user != null) {
			addType(user, EnumUserType.WRITER);
		}
		LOGGER.info("author apply {} passed by {}", applyId, userId);
		return true;
	}

	@Override
	public boolean rejectBindApply(int userId, int applyId) {
		LOGGER.info("author apply {} rejected by {}", applyId, userId);
		return setAuthorApply(applyId, AUTHOR_APPLY_WAITING, AUTHOR_APPLY_REJECTED);
	}

	@Override
	public User creatCPAuthor(String name, int spreadAuthorId) {
		return createAuthor(name, spreadAuthorId);
	}

	@Override
	public User createXianMoAuthor(String name, int spreadAuthorId) {
		return createAuthor(name, spreadAuthorId);
	}

	@Override
	public int boundCpUserId(int userId, int cpUserId) {
		UserAuthor ua = getObject(UserAuthor.class, userId);
		if (ua == null) {
			return 0;
		}
		ua.setCpAuthorId(String.valueOf(cpUserId));
		updateObject(ua);
		return userId;
	}

	// ------------------------------------------------------------------ staff

	@Override
	public UserStaff getUserStaff(int userId) {
		return getObject(UserStaff.class, userId);
	}

	@Override
	public boolean addStaff(User user, EnumStaffPosition position) throws LegionException {
		if (user == null) {
			throw new LegionException(EnumExceptionInfo.USER_NOT_EXIST);
		}
		UserStaff us = getUserStaff(user.getId());
		boolean isNew = us == null;
		if (isNew) {
			us = new UserStaff();
			us.setId(user.getId());
			us.setName(user.getName());
		}
		us.setPosition(position == null ? 0 : position.getValue());
		us.setStatus(STAFF_ON_JOB);
		if (isNew) {
			addObject(us);
		} else {
			updateObject(us);
		}
		addType(user, EnumUserType.STAFF);
		return true;
	}

	@Override
	public UserStaff updateStaff(int userId, String info, byte position) {
		UserStaff us = getUserStaff(userId);
		if (us == null) {
			return null;
		}
		us.setName(info);
		us.setPosition(position);
		updateObject(us);
		return us;
	}

	@Override
	public boolean setStaffInfo(int userId, String info, EnumStaffPosition position) {
		return updateStaff(userId, info, position == null ? 0 : position.getValue()) != null;
	}

	@Override
	public boolean delStaff(int userId) {
		UserStaff us = getUserStaff(userId);
		if (us == null) {
			return false;
		}
		us.setStatus(STAFF_LEFT);
		updateObject(us);
		User user = getUser(userId);
		if (user != null) {
			user.setType(user.getType() & ~EnumUserType.STAFF.getValue());
			updateObject(user);
		}
		return true;
	}

	@Override
	public boolean reStaff(int userId) {
		UserStaff us = getUserStaff(userId);
		if (us == null) {
			return false;
		}
		us.setStatus(STAFF_ON_JOB);
		updateObject(us);
		User user = getUser(userId);
		if (user != null) {
			addType(user, EnumUserType.STAFF);
		}
		return true;
	}

	@Override
	public ResultFilter<UserStaff> listUserStaffByPosition(EnumStaffPosition position, Boolean onJob) {
		Collection<HibernateExpression> exps = new ArrayList<HibernateExpression>();
		if (position != null) {
			exps.add(new CompareExpression("position", position.getValue(), CompareType.Equal));
		}
		if (onJob != null) {
			exps.add(new CompareExpression("status", onJob ? STAFF_ON_JOB : STAFF_LEFT, CompareType.Equal));
		}
		return getObjects(UserStaff.class, exps, 1000, 1, true, "id");
	}

	@Override
	public ResultFilter<UserStaff> listUserStaff(int userId, int page) {
		Collection<HibernateExpression> exps = new ArrayList<HibernateExpression>();
		if (userId > 0) {
			exps.add(new CompareExpression("id", userId, CompareType.Equal));
		}
		return getObjects(UserStaff.class, exps, 20, page, true, "id");
	}

	@Override
	public ResultFilter<AccessShelf> listAccessShelf(int userId) {
		return getObjectsByProperty(AccessShelf.class, "userId", userId, CompareType.Equal, 1000, 1, true, "id");
	}

	@Override
	public AccessShelf setAccessShelf(int userId, String mobileEmail) {
		@SuppressWarnings("unchecked")
		List<AccessShelf> list = findBy("from AccessShelf where userId = ? and mobileEmail = ?", userId, mobileEmail);
		if (!list.isEmpty()) {
			return list.get(0);
		}
		AccessShelf as = new AccessShelf();
		as.setUserId(userId);
		as.setMobileEmail(mobileEmail);
		addObject(as);
		return as;
	}

	@Override
	public boolean deleteAccessShelf(int userId) {
		return getHibernateGenericDao().executeUpdate("delete from AccessShelf where userId = ?", userId) > 0;
	}

	@Override
	public boolean isAccess(int userId, String mobileEmail) {
		return !findBy("from AccessShelf where userId = ? and mobileEmail = ?", userId, mobileEmail).isEmpty();
	}

	// ------------------------------------------------------------------ closing, deleting

	@Override
	public ResultFilter<UserClosed> listUserClosedByUserId(int userId, int pageSize, int pageNo) {
		return getObjectsByProperty(UserClosed.class, "userId", userId, CompareType.Equal, pageSize, pageNo, false, "id");
	}

	@Override
	public void updateUserClosed(int userId, int operatorId, int days, EnumUserClosedReason closedType) {
		// The callers pass the new closed status here: -1 opens the account again, any other value
		// (0) closes it; a closed account has the DELETED status.
		User user = getUser(userId);
		if (user == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		List<UserClosed> open = findBy("from UserClosed where userId = ? and status = ? order by id desc", userId, CLOSED);
		Date now = new Date();
		if (days == OPENED) {
			for (UserClosed uc : open) {
				uc.setStatus(OPENED);
				uc.setOpenTime(now);
				uc.setOpenUser(operatorId);
				updateObject(uc);
			}
			if (user.getStatus() == EnumUserStatus.DELETED.getValue()) {
				user.setStatus(EnumUserStatus.ACTIVED.getValue());
				updateObject(user);
			}
			return;
		}
		if (open.isEmpty()) {
			UserClosed uc = new UserClosed();
			uc.setId(getObjectsCount("select max(id) from UserClosed") + 1);
			uc.setUserId(userId);
			uc.setCloseTime(now);
			uc.setStatus(CLOSED);
			uc.setReason(closedType == null ? 0 : closedType.getValue());
			uc.setCloseUser(operatorId);
			addObject(uc);
		}
		user.setStatus(EnumUserStatus.DELETED.getValue());
		updateObject(user);
	}

	@Override
	public void logOffUser(int userId, String cause) throws LegionException {
		User user = getUser(userId);
		if (user == null) {
			throw new LegionException(EnumExceptionInfo.USER_NOT_EXIST);
		}
		user.setStatus(EnumUserStatus.LOGOFF.getValue());
		user.setRandom(newRandom());
		updateObject(user);
		LOGGER.info("user {} logged off: {}", userId, cause);
	}

	@Override
	public void deleteUser(int userId) {
		User user = getUser(userId);
		if (user == null) {
			return;
		}
		user.setStatus(EnumUserStatus.DELETED.getValue());
		user.setRandom(newRandom());
		updateObject(user);
		getHibernateGenericDao().executeUpdate("delete from UserThirdpart where userId = ?", userId);
	}

	@Override
	public void recoverUser(int id, int userId, String cause) {
		// id: the operator; userId: the user brought back.
		User user = getUser(userId);
		if (user == null) {
			return;
		}
		user.setStatus(EnumUserStatus.ACTIVED.getValue());
		updateObject(user);
		LOGGER.info("user {} recovered by {}: {}", userId, id, cause);
	}

	@Override
	public void logoutAllUser(int userId) {
		User user = getUser(userId);
		if (user == null) {
			return;
		}
		user.setRandom(newRandom());
		updateObject(user);
	}

	@Override
	public boolean allowSendMessageToHe(int userId, int targetUserId) throws LegionException {
		User target = getUser(targetUserId);
		if (target == null || target.getStatus() < EnumUserStatus.ACTIVED.getValue()) {
			throw new LegionException(EnumExceptionInfo.USER_NOT_EXIST);
		}
		return contactService.getBastard(targetUserId, userId) == null;
	}

	@Override
	public boolean allowReplyToHe(int userId, int targetUserId) throws LegionException {
		User target = getUser(targetUserId);
		if (target == null) {
			throw new LegionException(EnumExceptionInfo.USER_NOT_EXIST);
		}
		return contactService.getBastard(targetUserId, userId) == null;
	}

	// ------------------------------------------------------------------ login

	@Override
	public User login(int loginId, HttpServletRequest request, HttpServletResponse response) {
		User user = getUser(loginId);
		if (!canLogin(user)) {
			return null;
		}
		return saveLogin(user, request, response);
	}

	@Override
	public User login(String loginId, String password, HttpServletRequest request, HttpServletResponse response) {
		if (StringUtil.isEmpty(loginId) || password == null) {
			return null;
		}
		User user = getUserByLogin(loginId.trim());
		if (!canLogin(user) || user.getPassword() == null || !user.getPassword().equals(MD5.MD5(password))) {
			return null;
		}
		return saveLogin(user, request, response);
	}

	@Override
	public User mobileLogin(String account, String password, HttpServletRequest request, HttpServletResponse response)
			throws LegionException {
		if (!Validation.mobileCheck(account)) {
			throw new LegionException(EnumExceptionInfo.API_MOBILE_NUM_IS_ERROR);
		}
		MobileCode code = mobileCodeService.getLastMobileCode(account);
		if (code == null || password == null || !code.getCode().equals(password.trim())) {
			throw new LegionException(EnumExceptionInfo.API_MOBILE_CODE_IS_ERROR);
		}
		mobileCodeService.useCode(account);
		User user = getUserByMobile(account);
		if (user == null) {
			user = createUserForThirdPart(account, EnumThirdpartType.MOBILE, account, null, null, 0, EnumSiteType.WAP, 0);
		}
		if (!canLogin(user)) {
			throw new LegionException(EnumExceptionInfo.USER_NOT_EXIST);
		}
		return saveLogin(user, request, response);
	}

	@Override
	public User weiXinLogin(EnumWeixinPublicType publicType, EnumThirdpartType enumThirdpartType, String openId, int cpId,
			int siteId, HttpServletResponse response, HttpServletRequest request) throws WeixinMessageException {
		// openId is the OAuth code of the snsapi_userinfo redirect.
		JsonNode token = weixinOauth(publicType, openId);
		String realOpenId = token.get("openid").getTextValue();
		JsonNode info = weixinJson(String.format(WEIXIN_USERINFO_URL, token.get("access_token").getTextValue(), realOpenId));
		String unionId = text(info, "unionid");
		if (unionId == null) {
			unionId = text(token, "unionid");
		}
		String key = unionId != null ? unionId : realOpenId;
		User user = weixinUser(key, enumThirdpartType, text(info, "nickname"), cpId, siteId);
		if (user == null) {
			return null;
		}
		if (info.has("sex") && user.getSex() == 0 && info.get("sex").asInt() != 0) {
			user.setSex(info.get("sex").asInt());
			updateObject(user);
		}
		String headimgurl = text(info, "headimgurl");
		if (user.getIcon() == 0 && !StringUtil.isEmpty(headimgurl)) {
			setIcon(user, headimgurl);
		}
		return saveLogin(user, request, response);
	}

	@Override
	public User weiXinLoginBase(EnumWeixinPublicType enumWeixinPublicType, EnumThirdpartType enumThirdpartType, String openId,
			int cpId, int siteId, HttpServletResponse response, HttpServletRequest request) throws WeixinMessageException {
		// openId is the OAuth code of the snsapi_base redirect: only the open id (and the union id
		// when the account is bound to an open platform) comes back.
		JsonNode token = weixinOauth(enumWeixinPublicType, openId);
		String unionId = text(token, "unionid");
		String key = unionId != null ? unionId : token.get("openid").getTextValue();
		User user = weixinUser(key, enumThirdpartType, null, cpId, siteId);
		if (user == null) {
			return null;
		}
		return saveLogin(user, request, response);
	}

	@Override
	public User qqLogin(String openId, EnumThirdpartType enumThirdpartType, int cpId, HttpServletResponse response,
			HttpServletRequest request) {
		return qqLogin(openId, enumThirdpartType, cpId, response, request, 0);
	}

	@Override
	public User qqLogin(String openId, EnumThirdpartType enumThirdpartType, int cpId, HttpServletResponse response,
			HttpServletRequest request, int siteId) {
		return thirdPartUserLogin(openId, null, null, enumThirdpartType, response, request, cpId, 0, siteId);
	}

	@Override
	public User thirdPartUserLogin(String openId, String name, String headimgurl, EnumThirdpartType enumThirdpartType,
			HttpServletResponse response, HttpServletRequest request, int cpId, int type, int siteId) {
		if (StringUtil.isEmpty(openId) || enumThirdpartType == null) {
			return null;
		}
		UserThirdpart tp = getThirdpartUser(openId, enumThirdpartType);
		User user;
		if (tp == null) {
			user = createUserForThirdPart(null, enumThirdpartType, openId, name, null, cpId, EnumSiteType.WAP, siteId);
			if (type != 0) {
				UserThirdpart created = getThirdpartUser(openId, enumThirdpartType);
				created.setIntValue(type);
				updateObject(created);
			}
			if (!StringUtil.isEmpty(headimgurl)) {
				setIcon(user, headimgurl);
			}
		} else {
			user = getUser(tp.getUserId());
		}
		if (!canLogin(user)) {
			return null;
		}
		return saveLogin(user, request, response);
	}

	@Override
	public WeiduUser weiDuLogin(EnumWeixinPublicType publicType, EnumThirdpartType enumThirdpartType, String openId,
			HttpServletResponse response, HttpServletRequest request) {
		// openId is the OAuth code of the Weidu claim-book link; the reader is signed in as by weiXinLogin.
		String realOpenId;
		String key;
		String nickname = null;
		String headimgurl = null;
		try {
			JsonNode token = weixinOauth(publicType, openId);
			realOpenId = token.get("openid").getTextValue();
			key = text(token, "unionid") != null ? text(token, "unionid") : realOpenId;
			try {
				JsonNode info = weixinJson(String.format(WEIXIN_USERINFO_URL, token.get("access_token").getTextValue(), realOpenId));
				nickname = text(info, "nickname");
				headimgurl = text(info, "headimgurl");
			} catch (WeixinMessageException e) {
				LOGGER.info("weidu userinfo: {}", e.toString());
			}
		} catch (WeixinMessageException e) {
			LOGGER.error("weiDuLogin", e);
			return null;
		}
		WeiduUser wu = getWdUserByOpenId(realOpenId);
		Date now = new Date();
		if (wu == null) {
			wu = new WeiduUser();
			wu.setOpenId(realOpenId);
			wu.setName(nickname);
			wu.setImgUrl(headimgurl);
			wu.setStatus((byte) 0);
			wu.setCreateTime(now);
			wu.setUpdateTime(now);
			addObject(wu);
		} else {
			if (nickname != null) {
				wu.setName(nickname);
			}
			if (headimgurl != null) {
				wu.setImgUrl(headimgurl);
			}
			wu.setUpdateTime(now);
			updateObject(wu);
		}
		User user = weixinUser(key, enumThirdpartType, nickname, 0, 0);
		if (user != null) {
			saveLogin(user, request, response);
		}
		CookieUtil.setCookie(request, response, "WEIDU_LOGIN_USER", realOpenId, true);
		return wu;
	}

	@Override
	public WeiduUser getWdUserByOpenId(String openId) {
		if (openId == null) {
			return null;
		}
		return getObjectByProperty(WeiduUser.class, "openId", openId);
	}

	@Override
	public WeiduUser getWdUserById(int wduserId) {
		return getObject(WeiduUser.class, wduserId);
	}

	@Override
	public String appletLogin(HttpServletRequest request, HttpServletResponse response, EnumWeixinPublicType weixinPublicType,
			EnumThirdpartType thirdpartType, String mark, String mobile, String password, String nickname,
			String headPortraitUrl, String channel, String siteId, String sessionKey, String appletKey) {
		// mobile carries the open id (or union id) the mini-program got for the user.
		User user;
		UserThirdpart tp = getThirdpartUser(mobile, thirdpartType);
		if (tp == null) {
			user = createUserForThirdPart(null, thirdpartType, mobile, nickname, null, StringUtil.str2Int(channel),
					EnumSiteType.WEIXIN, StringUtil.str2Int(siteId));
			if (!StringUtil.isEmpty(headPortraitUrl)) {
				setIcon(user, headPortraitUrl);
			}
			int m = StringUtil.str2Int(mark);
			if (m != 0) {
				user.setMark(user.getMark() | m);
				updateObject(user);
			}
		} else {
			user = getUser(tp.getUserId());
		}
		if (!canLogin(user)) {
			return null;
		}
		if (!StringUtil.isEmpty(password) && !StringUtil.isEmpty(user.getPassword())
				&& !user.getPassword().equals(MD5.MD5(password))) {
			return null;
		}
		saveLogin(user, request, response);
		if (weixinPublicType != null) {
			// the mini-program's WeChat user (nickname, picture), which its pages read by user and type
			com.alibaba.fastjson.JSONObject wx = new com.alibaba.fastjson.JSONObject();
			wx.put("openid", mobile);
			wx.put("nickname", nickname);
			wx.put("headimgurl", headPortraitUrl);
			weiXinUserInfService.addWeiXinUserInf(null, user.getId(), weixinPublicType, new WeiXinUserEntity(wx));
		}
		String session = (String) request.getAttribute(CookieUtil.COOKIE_SID);
		jedisCacheService.hset(EnumJedisPrefixType.USERSERVICE, "userInfo", session, user.getId() + "^" + mobile);
		if (sessionKey != null) {
			jedisCacheService.set(EnumJedisPrefixType.USERSERVICE, "sessionKey_" + appletKey + "_" + user.getId(), sessionKey);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("uid", user.getId());
		result.put("session", session);
		try {
			return new ObjectMapper().writeValueAsString(result);
		} catch (Exception e) {
			return "{\"uid\":" + user.getId() + ",\"session\":\"" + session + "\"}";
		}
	}

	// ------------------------------------------------------------------ third-party bindings

	@Override
	public UserThirdpart addThirdpartUser(int userId, String openId, EnumThirdpartType type, int cpId) {
		return addThirdpartUser(userId, openId, type, cpId, 0);
	}

	@Override
	public UserThirdpart addThirdpartUser(int userId, String openId, EnumThirdpartType type, int cpId, int userType) {
		UserThirdpart tp = getThirdpartUser(openId, type);
		if (tp != null) {
			return tp;
		}
		UserThirdpartId id = new UserThirdpartId();
		id.setThirdpartId(openId);
		id.setThirdpartType(type.getValue());
		tp = new UserThirdpart();
		tp.setId(id);
		tp.setUserId(userId);
		tp.setIntValue(userType);
		tp.setPlanId(cpId);
		tp.setCreateTime(new Date());
		addObject(tp);
		return tp;
	}

	@Override
	public UserThirdpart getThirdpartUser(String openId, EnumThirdpartType type) {
		if (openId == null || type == null) {
			return null;
		}
		UserThirdpartId id = new UserThirdpartId();
		id.setThirdpartId(openId);
		id.setThirdpartType(type.getValue());
		return getObject(UserThirdpart.class, id);
	}

	@Override
	public UserThirdpart getThirdpartUser(int thirdpartUserId) {
		// Callers pass a user id: the user's first binding.
		return getUserThirdpartByUserId(thirdpartUserId);
	}

	@Override
	public UserThirdpart updateThirdpartUser(UserThirdpart thirdpartUser) {
		updateObject(thirdpartUser);
		return thirdpartUser;
	}

	@Override
	public UserThirdpart getUserThirdpartByUserId(int userId) {
		@SuppressWarnings("unchecked")
		List<UserThirdpart> list = getHibernateGenericDao().findBy("from UserThirdpart where userId = ? order by createTime", 1, 1,
				userId);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public UserThirdpart getUserThirdpartByUserId(int userId, EnumThirdpartType type) {
		@SuppressWarnings("unchecked")
		List<UserThirdpart> list = getHibernateGenericDao().findBy(
				"from UserThirdpart where userId = ? and id.thirdpartType = ? order by createTime", 1, 1, userId, type.getValue());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<UserThirdpart> getUserThirdList(int userId) {
		return getUserThirdpartListByUserId(userId);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<UserThirdpart> getUserThirdpartListByUserId(int userId) {
		return findBy("from UserThirdpart where userId = ? order by createTime", userId);
	}

	@Override
	public User createUserForThirdPart(String mobile, EnumThirdpartType type, String openId, String nickName,
			WeiXinSpreadAccounts weiXinSpreadAccounts, int cpId, EnumSiteType sitetype, int siteId) {
		return createUserForThirdPart(mobile, type, openId, nickName, weiXinSpreadAccounts, cpId, 0, sitetype, siteId);
	}

	@Override
	public User createUserForThirdPart(String mobile, EnumThirdpartType type, String openId, String nickName,
			WeiXinSpreadAccounts weiXinSpreadAccounts, int cpId, int cpNum, EnumSiteType sitetype, int siteId) {
		User user = newUser(createNewName(nickName), cpId, 0);
		user.setStatus(EnumUserStatus.ACTIVED.getValue());
		addObject(user);
		UserThirdpart tp = addThirdpartUser(user.getId(), openId, type, siteId, cpNum);
		if (weiXinSpreadAccounts != null) {
			tp.setWeiXinSpreadAccountsId(weiXinSpreadAccounts.getId());
			updateObject(tp);
		}
		if (!StringUtil.isEmpty(mobile) && type != EnumThirdpartType.MOBILE && getThirdpartUser(mobile, EnumThirdpartType.MOBILE) == null) {
			addThirdpartUser(user.getId(), mobile, EnumThirdpartType.MOBILE, siteId);
		}
		addUserShelfOfDefault(user.getId());
		return user;
	}

	@Override
	public boolean checkMobileIsUsed(String mobile) {
		return getThirdpartUser(mobile, EnumThirdpartType.MOBILE) != null;
	}

	@Override
	public void bindMobile(UserVOOld userVO, String mobile, String smsCode) throws LegionException {
		if (userVO == null) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_NO_LOGIN);
		}
		if (!Validation.mobileCheck(mobile)) {
			throw new LegionException(EnumExceptionInfo.API_MOBILE_NUM_IS_ERROR);
		}
		MobileCode code = mobileCodeService.getLastMobileCode(mobile);
		if (code == null || smsCode == null || !code.getCode().equals(smsCode.trim())) {
			throw new LegionException(EnumExceptionInfo.API_MOBILE_CODE_IS_ERROR);
		}
		if (checkMobileIsUsed(mobile)) {
			throw new LegionException(EnumExceptionInfo.USER_EXIST);
		}
		mobileCodeService.useCode(mobile);
		addThirdpartUser(userVO.getId(), mobile, EnumThirdpartType.MOBILE, 0);
	}

	@Override
	public UserAccountExtend saveOrUpdate(UserAccountExtend userAccountExtend) {
		getHibernateGenericDao().getHibernateTemplate().saveOrUpdate(userAccountExtend);
		return userAccountExtend;
	}

	@Override
	public UserAccountExtend getAccountsById(int userId) {
		return getObject(UserAccountExtend.class, userId);
	}

	// ------------------------------------------------------------------ gifts

	@Override
	public User sendUserPackCard(User user) {
		if (user == null) {
			return null;
		}
		bookPackCardService.addCardForUserRegister(user.getId(), 24, 5);
		return user;
	}

	@Override
	public void addUserShelfOfDefault(int userId) {
		String ids = PropertiesUtil.getStringByKey("user.default.shelf.books", "configure.properties");
		if (StringUtil.isEmpty(ids)) {
			return;
		}
		for (String id : ids.split(",")) {
			int bookId = StringUtil.str2Int(id.trim());
			if (bookId > 0) {
				try {
					contactService.addFollow(bookId, EnumObjectType.BOOK, userId);
				} catch (LegionException e) {
					LOGGER.info("default shelf book {} for {}: {}", bookId, userId, e.toString());
				}
			}
		}
	}

	@Override
	public String sendBaiWanShengYanCard(BaseReceiveMessage msg, EnumWeixinPublicType publicType) {
		// One revival card per follower and account; the cards wait in the USERSERVICE
		// "bwsyCard_<alias>" hash, keyed by the follower's open id, for the mini-program to use.
		String key = "bwsyCard_" + publicType.getAlias();
		String openId = msg.getFromUserName();
		List<String> had = jedisCacheService.hmget(EnumJedisPrefixType.USERSERVICE, key, new String[] { openId });
		Map<String, Object> result = new HashMap<String, Object>();
		if (had != null && !had.isEmpty() && had.get(0) != null) {
			result.put("msg", "你已经获得过了");
			result.put("data", false);
		} else {
			jedisCacheService.hset(EnumJedisPrefixType.USERSERVICE, key, openId, "1");
			result.put("msg", "");
			result.put("data", true);
		}
		try {
			return new ObjectMapper().writeValueAsString(result);
		} catch (Exception e) {
			return "{\"msg\":\"" + result.get("msg") + "\",\"data\":" + result.get("data") + "}";
		}
	}

	@Override
	public BaseSendMessage weiXinUserSignin(ClickEventEntity msg, EnumWeixinPublicType publicType) {
		String openId = msg.getFromUserName();
		// keyed as weiXinLogin keys it: by the union id (stored with the follower as the push came in) when there is one
		WeiXinUserInf follower = weiXinUserInfService.getWeiXinUserInfByOpenID(openId, publicType);
		String weixinKey = follower != null && !StringUtil.isEmpty(follower.getUnionId()) ? follower.getUnionId() : openId;
		UserThirdpart tp = getThirdpartUser(weixinKey, EnumThirdpartType.WEIXIN);
		if (tp == null) {
			return new STextEntity(msg, "请先登录阅读网站后再来签到哦！");
		}
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String key = "signin_" + publicType.getAlias() + "_" + tp.getUserId() + "_" + day;
		if (jedisCacheService.incr(EnumJedisPrefixType.USERSERVICE, key) > 1) {
			return new STextEntity(msg, "您今天已经签到过了，明天再来吧！");
		}
		Calendar c = Calendar.getInstance();
		Date start = c.getTime();
		c.add(Calendar.DAY_OF_YEAR, SIGNIN_TICKET_DAYS);
		ticketService.addTicket(tp.getUserId(), SIGNIN_TICKET_AMOUNT, start, c.getTime(), EnumRedPacketType.微信签到);
		return new STextEntity(msg, "签到成功，送您" + SIGNIN_TICKET_AMOUNT + "阅读券，" + SIGNIN_TICKET_DAYS + "天内有效！");
	}

	// ------------------------------------------------------------------ callbacks

	@Override
	public Object getObjectCalled(int objectId, EnumObjectType objectType) {
		if (EnumObjectType.PEOPLE != objectType) {
			return null;
		}
		return getUserVOOld(objectId);
	}

	@Override
	public Object getWholeObjectCalled(int objectId, EnumObjectType objectType) {
		if (EnumObjectType.PEOPLE != objectType) {
			return null;
		}
		return getUser(objectId);
	}

	@Override
	public boolean delObjectCalled(int objectId, EnumObjectType objectType, UserVOOld user) {
		if (EnumObjectType.PEOPLE != objectType || getUser(objectId) == null) {
			return false;
		}
		updateUserStatus(objectId, EnumUserStatus.DELETED);
		return true;
	}

	@Override
	public int getObjectUserIdCalled(int objectId, EnumObjectType objectType) {
		if (EnumObjectType.PEOPLE != objectType) {
			return 0;
		}
		return getUser(objectId) == null ? 0 : objectId;
	}

	@Override
	public boolean applyCommit(int objectId, EnumApplyType applyType, boolean pass, String reason, EnumBookGradeType gradeType) {
		if (EnumApplyType.AUTHOR != applyType) {
			return false;
		}
		return pass ? passBindApply(0, objectId) : rejectBindApply(0, objectId);
	}

	@Override
	public boolean applyCancel(int objectId, EnumApplyType applyType) {
		if (EnumApplyType.AUTHOR != applyType) {
			return false;
		}
		return cancleBindApply(objectId);
	}

	@Override
	public boolean inspectCalled(int objectId, EnumObjectType objectType, boolean passed, Date time) {
		if (EnumObjectType.PEOPLE != objectType) {
			return false;
		}
		User user = getUser(objectId);
		if (user == null) {
			return false;
		}
		if (!passed) {
			user.setIntro("");
			user.setSignature("");
			updateObject(user);
		}
		return true;
	}

	@Override
	public boolean enforceInspect(int objectId, EnumObjectType objectType, boolean passed) {
		return inspectCalled(objectId, objectType, passed, new Date());
	}

	// ------------------------------------------------------------------ helpers

	private User newUser(String name, int cpId, int type) {
		User user = new User();
		user.setName(name);
		user.setRandom(newRandom());
		user.setCpId(cpId);
		user.setType(type);
		user.setCreateTime(new Date());
		return user;
	}

	private static String newRandom() {
		return RandomUtil.get32Random() + RandomUtil.get32Random();
	}

	private static String activeToken(User user) {
		return MD5.MD5(user.getId() + (user.getRandom() == null ? "" : user.getRandom()));
	}

	private User createAuthor(String name, int cpId) {
		User user = getAllUserByNameAndCpId(name, cpId);
		if (user != null) {
			return user;
		}
		user = newUser(isExistsName(name) ? createNewName(name) : name, cpId, EnumUserType.WRITER.getValue());
		user.setStatus(EnumUserStatus.ACTIVED.getValue());
		addObject(user);
		UserAuthor ua = new UserAuthor();
		ua.setId(user.getId());
		ua.setName(name);
		addObject(ua);
		return user;
	}

	private void addType(User user, EnumUserType type) {
		if (type == null || (user.getType() & type.getValue()) != 0) {
			return;
		}
		user.setType(user.getType() | type.getValue());
		updateObject(user);
	}

	private boolean setAuthorApply(int userId, byte from, byte to) {
		UserAuthor ua = getObject(UserAuthor.class, userId);
		if (ua == null || ua.getStatus() != from) {
			return false;
		}
		ua.setStatus(to);
		updateObject(ua);
		return true;
	}

	private User storeEmailCode(int userId, String email) {
		User user = getUser(userId);
		if (user == null || StringUtil.isEmpty(email)) {
			return null;
		}
		String code = RandomUtil.getRandomCode(6, false);
		jedisCacheService.set(EnumJedisPrefixType.USERSERVICE, "emailCode_" + userId + "_" + email, code, 1800);
		return user;
	}

	private UserThirdpart getUserByMobileBinding(int userId) {
		return getUserThirdpartByUserId(userId, EnumThirdpartType.MOBILE);
	}

	private User firstUser(String hql, Object... values) {
		@SuppressWarnings("unchecked")
		List<User> list = getHibernateGenericDao().findBy(hql, 1, 1, values);
		return list.isEmpty() ? null : list.get(0);
	}

	private Object queryFirst(String hql, Object... values) {
		List<?> list = findBy(hql, values);
		return list.isEmpty() ? null : list.get(0);
	}

	private static boolean canLogin(User user) {
		return user != null && user.getStatus() != EnumUserStatus.DELETED.getValue()
				&& user.getStatus() != EnumUserStatus.LOGOFF.getValue();
	}

	/**
	 * Writes the ud/sd cookies (kept 30 days) and sets the request's LOGIN_USER.
	 */
	private User saveLogin(User user, HttpServletRequest request, HttpServletResponse response) {
		if (StringUtil.isEmpty(user.getRandom()) || user.getRandom().length() < 64) {
			user.setRandom(newRandom());
			updateObject(user);
		}
		if (request != null && response != null) {
			CookieUtil.saveUser(request, response, user.getId(), user.getRandom(), true);
			request.setAttribute("LOGIN_USER", getUserVOOld(user.getId()));
		}
		return user;
	}

	private boolean nameStartsWithLetters(String name, String input) {
		int i = 0;
		for (int k = 0; k < name.length() && i < input.length(); k++) {
			String c = name.substring(k, k + 1);
			List<String> pys = getPinYin(c);
			String candidate = pys == null || pys.isEmpty() ? c.toLowerCase() : pys.get(0);
			String rest = input.substring(i);
			if (rest.startsWith(candidate)) {
				i += candidate.length();
			} else if (candidate.startsWith(rest) || candidate.charAt(0) == rest.charAt(0)) {
				i += 1;
				if (candidate.startsWith(rest)) {
					return true;
				}
			} else {
				return false;
			}
		}
		return i >= input.length();
	}

	private JsonNode weixinOauth(EnumWeixinPublicType publicType, String code) throws WeixinMessageException {
		if (StringUtil.isEmpty(code)) {
			throw new WeixinMessageException(40029, "invalid code");
		}
		JsonNode token = weixinJson(String.format(WEIXIN_OAUTH_URL, publicType.getAppId(), publicType.getAppSecret(), code));
		if (text(token, "openid") == null) {
			throw new WeixinMessageException(40029, "invalid code");
		}
		return token;
	}

	private JsonNode weixinJson(String url) throws WeixinMessageException {
		String body = HttpUtil.getStr(url);
		if (body == null) {
			throw new WeixinMessageException(-1, "no answer");
		}
		JsonNode json;
		try {
			json = new ObjectMapper().readTree(body);
		} catch (Exception e) {
			throw new WeixinMessageException(-1, body);
		}
		if (json.has("errcode") && json.get("errcode").asInt() != 0) {
			throw new WeixinMessageException(json.get("errcode").asInt(), text(json, "errmsg"));
		}
		return json;
	}

	private static String text(JsonNode node, String field) {
		if (node == null || !node.has(field) || node.get(field).isNull()) {
			return null;
		}
		String s = node.get(field).getTextValue();
		return s == null || s.length() == 0 ? null : s;
	}

	/**
	 * The user bound to the WeChat key, created with a new WEIXIN binding when there is none.
	 * Bindings made by the mini-program (EnumThirdpartType.weixinLogin) share the same union id.
	 */
	private User weixinUser(String key, EnumThirdpartType type, String nickname, int cpId, int siteId) {
		UserThirdpart tp = getThirdpartUser(key, type);
		if (tp == null) {
			for (EnumThirdpartType tt : EnumThirdpartType.weixinLogin) {
				tp = getThirdpartUser(key, tt);
				if (tp != null) {
					break;
				}
			}
		}
		User user;
		if (tp == null) {
			user = createUserForThirdPart(null, type, key, nickname, null, cpId, EnumSiteType.WEIXIN, siteId);
		} else {
			user = getUser(tp.getUserId());
		}
		return canLogin(user) ? user : null;
	}
}
