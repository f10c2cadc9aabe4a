package com.ixletor.legion.accounts.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.UserAccountExtend;
import com.ixletor.legion.accounts.entity.address.City;
import com.ixletor.legion.accounts.entity.address.Province;
import com.ixletor.legion.accounts.entity.manage.UserClosed;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserAuthor;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.web.vo.UserVO;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.accounts.EnumUserClosedReason;
import com.ixletor.legion.enums.accounts.EnumUserMark;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.entity.AccessShelf;
import com.ixletor.legion.manage.service.IInspectCallBackService;
import com.ixletor.legion.manage.service.IObjectCallBackService;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.weixin.entity.WeiduUser;
import com.ixletor.legion.writing.book.service.IApplyCallBackService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mp.weixin.WXpublic.BaseReceiveMessage;
import mp.weixin.WXpublic.BaseSendMessage;
import mp.weixin.WXpublic.WeixinMessageException;
import mp.weixin.WXpublic.receive.event.ClickEventEntity;

import org.springframework.web.multipart.MultipartFile;

/**
 * Implementations must also fulfil the three callback contracts this interface extends, so a user
 * service can be handed to code that only knows one of those callback types.
 */
public interface IUserService extends IObjectCallBackService,IApplyCallBackService,IInspectCallBackService {

	/**
	 * 绑定外站用户
	 * @param userId
	 * @param cpUserId
	 * @return
	 */
	public int  boundCpUserId(int userId,int cpUserId);
	/**
	 * 通过安全域名获取用户编号
	 * @return
	 */
	public int getUserIdBySD(String userId);
	/**
	 * 初始化所有用户数据
	 */
	public void initData();

	/**
	 *通过cp得到user
	 * @return
	 */
	public User getUserByCp(String cpUserId,int cpId[]);

	/**
	 * 设置用户扩展分析表信息
	 * @param userVO
	 */
	public void setUserExtend(UserVOOld userVO);

	/**
	 * 更新用户信息
	 * @param user
	 */
	public  void updateUser(User user) throws LegionException;
	/**
	 * 结团用户数量
	 * @param ids
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public List<User> getUserInGroup(List<Integer> ids,int page,int pageSize);
	/**
	 * 注册新用户
	 * @return 注册成功时返回用户实例,否则为空
	 * @param name
	 * @param password
	 * @param type
	 * @param mobile
	 */
	public User register(String name, String password, int type, String mobile,
			boolean needVerify) throws LegionException;

	/**
	 * Overload of register that takes cpId where the other takes mobile and needVerify. It also
	 * declares LegionException, so callers must handle it.
	 */
	public User register(String name, String password, int type,int cpId) throws LegionException ;
	/**
	 * 激活用户账号为需要验证状态
	 * @param userId 激活的账号的编号
	 * @return 激活成功时返回用户实例,否则为空
	 */
	public User activeSetVerify(int userId);

	/**
	 * 激活账号
	 * @param userId 用户主键
	 * @param token 用户令牌
	 * @return 激活成功时返回用户实例,否则为空
	 */
	public User active(int userId, String token);

	/**
	 * 修改用户密码
	 * @param userId    用户id
	 * @param oldPassword 旧密码
	 * @param newPassword 新密码
	 * @return 修改是否成功
	 */
	public boolean modifyPassword(int userId, String oldPassword, String newPassword);

	/**
	 * 修改用户邮箱
	 * @param userId 用户id
	 * @param email  新邮箱
	 * @return 用户实例
	 */
	public User modifyUserEmail(int userId, String email)throws LegionException;

	/**
	 * 设置用户名字
	 * @return
	 */
	public boolean setName(int userId,String name) throws LegionException;

	/**
	 * 设置用户域名
	 * @return
	 */
	public boolean setDomain(int userId,String domain) throws LegionException;

	/**
	 * 设置用户标志
	 * @param userId 用户
	 * @param mark 标志
	 * @param isAdd 新增或删除标志
	 * @return 是否修改成功
	 */
	public boolean setMark(int userId, EnumUserMark mark, boolean isAdd);

	/**
	 * 登陆到前台
	 * @param loginId 登录id
	 * @param response
	 * @param request
	 * @return 登陆至前台返回用户信息,未登陆或登录失败为空
	 */
	public User login(int loginId, HttpServletRequest request,HttpServletResponse response);

	/**
	 * 登陆
	 * @param loginId 登录id
	 * @param password 密码
	 * @return 登陆至前台返回用户信息,未登陆或登录失败为空
	 */
	public User login(String loginId, String password, HttpServletRequest request,HttpServletResponse response);
  /**
   *通过用户的编号得到User
   */
	public  User getUser(int userId);

	/**
	 * 得到 userVOOld
	 * @param userId
	 * @return
	 */
	public UserVOOld getUserVOOld(int userId);

	/**
	 * The userId lookup comes in two view shapes, UserVO here and UserVOOld above. bindMobile and
	 * setUserExtend take the old shape, so callers pick whichever the consumer accepts.
	 */
	public UserVO getUserVO(int userId);
	/**
	 * 通过正常用户的邮箱得到User
	 * @param email
	 * @return
	 */

	public User getNormalUserByEmail(String email);


	/**
	 * 通过邮箱得到User,包含黑名单等没有激活的用户
	 * @param email
	 * @return
	 */
	public User getAllUserByEmail(String email);
	/**
	 *通过正常用户的账号得到 User
	 * @param name
	 * @return
	 */
	public User getNormalUserByName(String name);

	/**
	 * 通过名字得到User，包含黑名单等没有激活的用户
	 * @param name
	 * @return
	 */
	public User getAllUserByName(String name);

	/**
	 * 得到所有的用户
	 * @param name
	 * @param cpId
	 * @return
	 */
	public User getAllUserByNameAndCpId(String name, int cpId);

	/**
	 * 通过梦话名字找用户
	 * @param name
	 * @return
	 */
	public List<User> getUserByMhName(String name);

	/**
	 * 通过安全域名获取用户
	 * @return
	 */
	public User getUserByDomain(String domain);

	/**
	 * 重置密码
	 * @param email
	 * @return
	 */
	public User resetPassword(String email);

	/**
	 * 设置用户的新密码
	 * @param userId 被设置的用户id
	 * @param password 新的密码
	 * @param confirm 确认密码
	 * @return 是否成功
	 */
	public boolean resetPassword(int userId, String password, String confirm) throws LegionException;

	/**
	 * 获取指定城市实例
	 * @param id 城市的id
	 * @return 城市实例
	 */
	public City getCity(int id);

	/**
	 * 获取指定省份实例
	 * @param id 省份的id
	 * @return 省份实例
	 */
	public Province getProvince(int id);

	/**
	 * 获取城市信息
	 * @param ip
	 * @return
	 */
	public City getCityByIp(String ip);
	/**
	 * 查看所有属于该省份的城市
	 * @param provinceId 省份的id
	 * @return
	 */
	public ResultFilter<City> listCityByProvinceId(int provinceId);

	/**
	 * 返回所有省份
	 * @return
	 */
	public ResultFilter<Province> listProvince();

	/**
	 * 修改用户信息
	 * @param userId
	 * @param cpId
	 * @param note
	 * @param email
	 * @return
	 */
	public boolean modifyUser(int userId, int cpId, String note, String email);

	/**
	 * 添加用户作者信息
	 * @param authorId
	 * @param uid
	 * @return
	 */
	public boolean addUserAuthor(int authorId, String uid, String bankName,String bankCode, EnumUserType userType);

	/**
	 * 添加用户作者信息作者
	 * @param Id
	 * @param editorId
	 * @param mainQq
	 * @return

	 */
	public boolean addUserAuthor(int Id, String editorId, String mainQq,String remark, EnumUserType userType,String cpAuthorId);

	/**
	 * 设置作者经纪人Id
	 * @param authorId
	 * @param editorId
	 * @return
	 */
	public boolean setAuthorEditorId(int authorId, int editorId, int optId) throws LegionException;

	/**
	 * 批量转移作者
	 * @param authorId
	 * @param editorId
	 * @param optId
	 */
	public void batchTransAuthor(int authorId, int editorId, int optId);

	/**
	 * 删除作者的经纪人Id
	 * @param authorId
	 * @param optId
	 */
	public void delAuthorEditorId(int authorId, int optId);


	/**
	 * 将指定作者转换的图书的现金开关
	 * @param authorId
	 * @param isOpen
	 */
	public void editAuthorAutoCash(int authorId, boolean isOpen);



	/**
	 * 设置该用户为职员
	 * @param user
	 * @param position
	 * @return
	 */
	public boolean addStaff(User user, EnumStaffPosition position) throws LegionException;
	/**
	 * 由员工开始审阅得书，得到更新记录
	 * @param userId
	 * @param info
	 * @param position
	 * @return
	 */
	UserStaff updateStaff(int userId, String info, byte position);
	/**
	 * 通过用户编号得到作者信息
	 * @param userId
	 * @return
	 */
	public  UserAuthor getUserAuthor(int userId);
   /**
    * 通过用户的编号得到职员信息
    * @param userId
    * @return
    */
	public UserStaff getUserStaff(int userId);
	/**
	 * 更新UserAuthor
	 * @param id
	 * @param name
	 * @param bankName
	 * @param bankAccount
	 * @return
	 */
	public boolean updateUserAuthor(int id, String name, String bankName, String bankAccount);
	/**
	 * 根据用户的实名信息更改用户的Author信息
	 * @param userId
	 * @param name
	 * @param bank
	 * @param bankAccounts
	 * @param mobile
	 * @return
	 */
	public UserAuthor updateUserAuthor(int userId,String name,String mobile, String bank, String bankAccounts,String qq,String cpAuthorId);
	/**
	 * 设置UserAuthor与IssuAuthor的关系
	 * @param authorId
	 * @param writerId
	 */
	public void updateUserAuthorWriterId(int authorId,int writerId);
	/**
	 * 设置用户头像
	 * @param user 用户实例
	 * @param icon 新头像的地址
	 * @return
	 */
	public boolean setIcon(User user, String icon);

	/**
	 * 设置用户头像，接收上传的文件
	 * @param user 用户实例
	 * @param file 头像文件
	 * @return
	 */
	public boolean setIcon(User user, MultipartFile file);

	/**
	 * The only setIcon variant keyed by ids instead of a User instance, so the caller does not
	 * need a loaded User first.
	 */
	public boolean setIcon(int userId , int iconid);

	/**
	 * 列出指定职位的所有职员
	 * @param position 职员职位
	 * @param onJob 是否在职
	 * @return 职员表
	 */
	public ResultFilter<UserStaff> listUserStaffByPosition(EnumStaffPosition position, Boolean onJob);

	/**
	 * 查找所有得员工
	 * @param userId
	 * @param page
	 * @return
	 */
	public ResultFilter<UserStaff> listUserStaff(int userId,int page);
	/**
	 * 更新员工信息
	 * @param userId
	 * @param info
	 * @param position 职员职位
	 * @return
	 */
	public boolean setStaffInfo(int userId, String info, EnumStaffPosition position);

	/**
	 * 列出最近注册的用户
	 * @param count 查询数量
	 * @return 用户列表
	 */
	public List<UserVOOld> listNewUser(int count);

	/**
	 * 根据用户状态列出用户信息
	 * @param status 用户状态
	 * @param pageSize
	 * @param pageNo
	 * @return 用户表
	 */
	public ResultFilter<User> listUserByStatus(EnumUserStatus status, int pageSize,
                                               int pageNo);

	/**
	 * 查找所有指定状态用户
	 * @param startUserId
	 * @param name
	 * @param status
	 * @param pageSize
	 * @param pageNo
	 * @return
	 */
	public ResultFilter<User> listUserByStatusUserIdName(int startUserId,
			String name, EnumUserStatus status, int pageSize, int pageNo);

	/**
	 * 通过邮箱查用户
	 * @param email
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public ResultFilter<User> listUserByEmail(String email, int page,
                                              int pagesize);

	/**
	 * 通过首字母查名字列表
	 * @param cpId 外站编号
	 * @param  letter 首字母，可为全拼
	 * @param count 查询数量
	 * @return 名字列表
	 */
	public List<String> listNameByLetter(int cpId, String letter, int count);

	/**
	 * 手动填写用户信息
	 * @param name
	 * @param email
	 * @return
	 */
	public User addUser(String name, String email, int cpAuthorId,
			String mobile) throws LegionException;

	/**
	 * 删除userstaff
	 * @param userId
	 * @return
	 */
	boolean delStaff(int userId);

	/**
	 * 恢复userStaff
	 * @param userId
	 * @return
	 */
	boolean reStaff(int userId);

	/**
	 * Takes windId alongside userId and declares LegionException, unlike the boolean-only staff
	 * setters around it.
	 */
	boolean setAuthorName(int userId, int windId, String name) throws LegionException;

	/**
	 * 邀请已完成的用户数量
	 * @param userId
	 * @return
	 */
	public int invitedNum(int userId);

	/**
	 * 删除邀请记录
	 * @param email
	 * @return
	 */
	public boolean delRegisterInvite(String email);

	/**
	 * 是否重复邀请
	 * @param userId
	 * @return
	 */
	public boolean isReInvited(int userId, String email);


	/**
	 * 邀请好友
	 * @param userId
	 * @throws InterruptedException
	 */
	public void sendUnRigisterInvite(int userId) throws InterruptedException;

	/**
	 * 处理临时用户匹配收货地址
	 * 验证正式用户表
	 */
	public void batUserTemp();


	/**
	 * 通过手机号查用户
	 * @param mobile
	 * @return
	 */
	public User getUserByMobile(String mobile);


	/**
	 * 添加第三方登陆用户
	 * @param userId
	 * @param openId
	 * @param type
	 * @return
	 */
	public UserThirdpart addThirdpartUser(int userId, String openId, EnumThirdpartType type,int cpId);

	/**
	 * 获得最接近城市
	 * @param cityName 不带市
	 * @return
	 */
	public City getLikeCity(String cityName);


	/**
	 * 更新用户状态
	 * @param userId
	 * @param status
	 */
	public void updateUserStatus(int userId, EnumUserStatus status);
	/**
	 * 通过用户的编号id分页查询用户冻结信息
	 * @param userId 用户的编号id
	 * @param pageSize 查询页面大小
	 * @param pageNo 开始页数
	 * @return 用户分页查询结果
	 */
	public ResultFilter<UserClosed> listUserClosedByUserId(int userId, int pageSize, int pageNo);

	/**
	 * 修改用户状态
	 * @param userId 用户编号id
	 * @param closedType 禁止类型；如禁止评论、禁止买书等
	 * @param days 禁止天数
	 */
	public void updateUserClosed(int userId, int operatorId, int days, EnumUserClosedReason closedType);

	/**
	 * Needs a cause string and declares LegionException. deleteUser and recoverUser below declare
	 * no checked exception.
	 */
	public void logOffUser(int userId, String cause) throws LegionException;
	/**
	 * 是否允许给他发送消息
	 * @param userId
	 * @param targetUserId
	 * @return 是否允许
	 */
	boolean allowSendMessageToHe(int userId, int targetUserId) throws LegionException;
	/**
	 * 是否允许回复他
	 * @param userId
	 * @param targetUserId
	 * @return 是否允许
	 */
	boolean allowReplyToHe(int userId, int targetUserId) throws LegionException;


	/**
	 * 设置邮箱标识，type为0时为邮箱激活，为1时为接受邮件通知
	 * @param userId
	 * @param sign
	 * @param type
	 * @throws LegionException
	 */
		boolean  setEmail(int userId, String sign, int type) throws LegionException;
		/**
		 * 用于在旧邮箱收到验证码后更改邮箱
		 * @param userId
		 * @param sign 验证码
		 * @param email 新邮箱地址
		 * @return
		 * @throws LegionException
		 */
		public User applyChangeUserEmail(int userId,String oldEmail, String sign,String email)throws LegionException;
		/**
		 * 给原有邮箱发验证消息
		 * @param userId
		 * @return
		 */
		public User verfiyOldUserEmail(int userId,String email);
		/**
		 * 给新邮箱发验证消息
		 * @param userId
		 * @return
		 */
		public User verfiyNewUserEmail(int userId,String email);

	/**
	 * 分页显示　用户作者信息
	 * @return
	 */
	public ResultFilter<UserAuthor> listUserAuthor(int page, int p);
	/**
	 * 批量更新正常用户状态
	 */
	public void batUpdateUserStatusEq1();

	/**
	 * 获取翼城的用户
	 * @param windId
	 * @param userId
	 * @return
	 */
	ResultFilter<UserAuthor> listUserAuthor(int windId, int userId, int p);
	/**
	 *更具　作者战胜编号得到　userAuthor 列表
	 * @param writerId
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public ResultFilter<UserAuthor> listUserAuthorByWriterId(int writerId, int page, int pageSize);

	/**
	 * 根据作者战胜编号得到本名与笔名都相同的author
	 * @param writerId
	 * @param page
	 * @return
	 */
	public ResultFilter<UserAuthor> listUserAuthorByWriter(int writerId, int page);

	/**
	 * 获取已经签约他的列表
	 * @param contract
	 * @param pageSize
	 * @param pageNum
	 * @return
	 */
	public ResultFilter<UserAuthor> listUserAuthorByContracted(Integer contract, int pageSize, int pageNum);

   /**
    * 用户申请绑定作者
    * @param userId
    * @param name
    * @param bankName
    * @param phone
    * @return
    * @throws LegionException
    */
	public boolean applyBindUserAuthor(int userId, String name, String bankName,String phone) throws LegionException;

	/**
	 * 取消绑定申请
	 * @param userId
	 * @return
	 */
	public boolean cancleBindApply(int userId);
	/**
	 * 通过绑定申请
	 * @param userId
	 * @param applyId
	 * @return
	 */
	public boolean passBindApply(int userId, int applyId);
	/**
	 * 驳回绑定申请
	 * @param userId
	 * @param applyId
	 * @return
	 */
	public boolean rejectBindApply(int userId, int applyId);

	/**
	 * Guide type is a plain String, so nothing at compile time limits which values get stored or
	 * returned.
	 */
	public String getGuideType(int userId);

	/**
	 * Writes the value that getGuideType reads back for the same userId.
	 */
	public void setGuideType(int userId, String guideType);


	/**
	 * 最新购买时间
	 * @return
	 */
	public boolean batUserLastBuyChapterTime();

	/**
	 * 返回全部的user
	 * @return
	 */
	public List<User> listUserAll(int id, int pageSize);
	/**
	 * Answers by userId only and returns a plain boolean.
	 */
	boolean isChargeUser(int userId);

	/**
	 * Mobile counterpart of the getNormalUserByEmail and getNormalUserByName lookups.
	 * getUserByMobile is the variant without the "Normal" qualifier.
	 */
	User getNormalUserByMobile(String mobile);

	/**
	 * Another yes/no check keyed by userId alone.
	 */
	boolean isOldUser(int userId);

	/**
	 * 　添加机器人标识
	 * @param userId
	 * @return
	 */
	boolean addRobotUser(int userId);

	/**
	 * 通过登陆账号查用户
	 * @param login
	 * @return
	 */
	User getUserByLogin(String login);

	/**
	 * Same (id, pageSize) shape as listUserAll, with no page number, but the result is wrapped in
	 * ResultFilter instead of a bare List.
	 */
	ResultFilter<User> listUser(int id, int pageSize);

	/**
	 * Reports through LegionException as well as its boolean, while isExistsName reports only
	 * through its boolean.
	 */
	boolean validateName(String userName) throws LegionException;

	/**
	 * Returns a plain boolean and declares no exception.
	 */
	boolean isExistsName(String name);

	/**
	 * 客服重置用户密码
	 * @param mobileEmail
	 * @return
	 */
	boolean staffResetMobile(String mobileEmail);

	/**
	 * A single searchKey string is passed where the name suggests either a mobile or an email.
	 */
	User getUserByMobileEmail(String searchKey);

	/**
	 * Lists the AccessShelf records for one user.
	 */
	ResultFilter<AccessShelf> listAccessShelf(int userId);

	/**
	 * Keyed by the same (userId, mobileEmail) pair that isAccess checks.
	 */
	AccessShelf setAccessShelf(int userId, String mobileEmail);

	/**
	 * Deletes every AccessShelf record of this userId (the role id on the role pages).
	 */
	boolean deleteAccessShelf(int userId);

	/**
	 * Takes the same pair that setAccessShelf stores.
	 */
	boolean isAccess(int userId, String mobileEmail);

	/**
	 * type is a free String rather than an enum, so the compiler does not check its values.
	 */
	ResultFilter<User> getListAllUserByName(String name,String type);

	/**
	 * Overload without cpNum. Both variants return the created User.
	 */
	User createUserForThirdPart(String mobile, EnumThirdpartType type, String openId, String nickName, WeiXinSpreadAccounts weiXinSpreadAccounts, int cpId, EnumSiteType sitetype, int siteId);

	/**
	 * Same as the overload above plus cpNum between cpId and sitetype. Because cpId and cpNum are
	 * adjacent ints, a swap will not be caught at compile time.
	 */
	User createUserForThirdPart(String mobile, EnumThirdpartType type, String openId,
										String nickName, WeiXinSpreadAccounts weiXinSpreadAccounts, int cpId, int cpNum, EnumSiteType sitetype, int siteId);

	/**
	 * Overload of addThirdpartUser that adds an int userType after cpId.
	 */
	UserThirdpart addThirdpartUser(int userId, String openId, EnumThirdpartType type, int cpId, int userType);

	/**
	 * Derives a user name String from the given nickname.
	 */
	String createNewName(String nickname);

	/**
	 * Looks up by openId plus type; the overload below looks up by record id.
	 */
	UserThirdpart getThirdpartUser(String openId, EnumThirdpartType type);

	/**
	 * Unlike the login overloads, declares LegionException that callers must handle.
	 */
	User mobileLogin(String account, String password, HttpServletRequest request, HttpServletResponse response) throws LegionException;

	/**
	 * Parameter order is response then request, the reverse of the login methods. Both are servlet
	 * types, so passing them in the login order will not compile.
	 */
	User weiXinLogin(EnumWeixinPublicType publicType, EnumThirdpartType enumThirdpartType, String openId, int cpId, int siteId, HttpServletResponse response, HttpServletRequest request) throws WeixinMessageException;

	/**
	 * Same parameter list and exception as weiXinLogin.
	 */
	User weiXinLoginBase(EnumWeixinPublicType enumWeixinPublicType, EnumThirdpartType enumThirdpartType, String openId, int cpId, int siteId, HttpServletResponse response, HttpServletRequest request) throws WeixinMessageException;


	/**
	 * Same (name, spreadAuthorId) signature as createXianMoAuthor below.
	 */
	User creatCPAuthor(String name, int spreadAuthorId);

	/**
	 * Identical parameter shape to creatCPAuthor.
	 */
	User createXianMoAuthor(String name, int spreadAuthorId);

	/**
	 * Overload without a type filter.
	 */
	UserThirdpart getUserThirdpartByUserId(int userId);

	/**
	 * Narrows the lookup by EnumThirdpartType.
	 */
	UserThirdpart getUserThirdpartByUserId(int userId, EnumThirdpartType type);


	/**
	 * Returns a boolean for the given mobile.
	 */
	boolean checkMobileIsUsed(String mobile);

	/**
	 * Takes an smsCode alongside the mobile and declares LegionException.
	 */
	void bindMobile(UserVOOld userVO, String mobile, String smsCode) throws LegionException;

	/**
	 * Same signature as getUserThirdpartListByUserId.
	 */
	List<UserThirdpart> getUserThirdList(int userId);

	/**
	 * Acts on every session of the given userId.
	 */
	void logoutAllUser(int userId);

	/**
	 * Returns WeiduUser, not User, and takes neither cpId nor siteId. Response comes before
	 * request here too.
	 */
	WeiduUser weiDuLogin(EnumWeixinPublicType publicType, EnumThirdpartType enumThirdpartType, String openId, HttpServletResponse response, HttpServletRequest request);

	/**
	 * WeiduUser lookup by openId; the next method looks up by id.
	 */
	WeiduUser getWdUserByOpenId(String openId);

	/**
	 * WeiduUser lookup by its own int id.
	 */
	WeiduUser getWdUserById(int wduserId);

	/**
	 * Overload without siteId.
	 */
	User qqLogin(String openId, EnumThirdpartType enumThirdpartType, int cpId, HttpServletResponse response, HttpServletRequest request);

	/**
	 * siteId is the last argument, after request, unlike the weiXin logins where it precedes
	 * response.
	 */
	User qqLogin(String openId, EnumThirdpartType enumThirdpartType, int cpId, HttpServletResponse response, HttpServletRequest request, int siteId);

	/**
	 * cpId, type and siteId are three adjacent ints after request. Swapping any of them still
	 * compiles.
	 */
	User thirdPartUserLogin(String openId, String name, String headimgurl, EnumThirdpartType enumThirdpartType, HttpServletResponse response, HttpServletRequest request, int cpId, int type, int siteId);

	/**
	 * Lookup by the record's own id rather than by openId.
	 */
	UserThirdpart getThirdpartUser(int thirdpartUserId);

	/**
	 * Returns the updated UserThirdpart.
	 */
	UserThirdpart updateThirdpartUser(UserThirdpart thirdpartUser);

	/**
	 * Keyed by userId only, with no cause or operator.
	 */
	void deleteUser(int userId);

	/**
	 * id and userId are adjacent ints, so swapping them still compiles.
	 */
	void recoverUser(int id, int userId, String cause);

	/**
	 * Same signature as getUserThirdList.
	 */
	List<UserThirdpart> getUserThirdpartListByUserId(int userId);

    /**
     * No-argument overload of getUserAuthor(int). It returns a List instead of a single author.
     */
    List<UserAuthor> getUserAuthor();

	/**
	 * A single call covers both insert and update.
	 */
	UserAccountExtend saveOrUpdate(UserAccountExtend userAccountExtend);

	/**
	 * Reads the UserAccountExtend by userId.
	 */
	UserAccountExtend getAccountsById(int userId);

    /**
     * Returns the User for the given userId.
     */
    User completeUserInfo(int userId);

	/**
	 * 发放用户礼包卡
	 * @param user 用户
	 * @return 用户
	 */
	User sendUserPackCard(User user);
	/**
     *设置用户性别
     * @param user
     * @param sex
     * @return
     */
    User setUserSex(User user, int sex);
    /**
     * 新用户自动加书
     * @param userId
     */
    void addUserShelfOfDefault(int userId);
	
    /**
     * 小程序登录
     * 
     * @param request
     * @param response
     * @param weixinPublicType - 公众号类型
     * @param thirdpartType - 第三方类型
     * @param mark - 来源用户类型（EnumUserMark）的序列化值
     * @param mobile - 用户名或者手机号
     * @param password - 密码
     * @param nickname - 昵称
     * @param headPortraitUrl - 头像链接
     * @param channel - 渠道标识
     * @param siteId - 站点编号
     * @param sessionKey - 小程序缓存的sessionKey
     * @param appletKey - 小程序的key
     * @return 包含uid与session的json字符串
     */
	String appletLogin(HttpServletRequest request, HttpServletResponse response,EnumWeixinPublicType weixinPublicType,
			EnumThirdpartType thirdpartType, String mark, String mobile, String password, String nickname,
					   String headPortraitUrl, String channel, String siteId, String sessionKey,String appletKey) ;
	/**
	 * Returns a String, whereas weiXinUserSignin returns a BaseSendMessage.
	 */
	String sendBaiWanShengYanCard(BaseReceiveMessage msg, EnumWeixinPublicType publicType);
	/**
	 * 签到送阅读金
	 * @param msg
	 * @param publicType
	 * @return
	 */
	BaseSendMessage weiXinUserSignin(ClickEventEntity msg, EnumWeixinPublicType publicType);
	

}
