package com.ixletor.legion.mobile.service;

import com.aliyun.openservices.ons.api.Action;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.mobile.android.entity.UserRegistration;

import java.util.Set;

/**
 * addUserRegistration has three overloads: a push registration id, an upload or sync file message
 * (type 1 upload, 2 sync), and a raw message body that returns the message Action.
 */
public interface IUserRegistrationService {
	/**
	 * 
	 * @param regId 推送消息注册id
	 * @param userId 用户编号
	 * @throws LegionException
	 */
	 public void addUserRegistration(String regId, String userId)
			 throws LegionException ;

	/**
	 * 
	 * 创建上传文件同步消息
	 * @param fileName 上传文件名
	 * @param userId 用户编号
	 * @param type UploadFileSynType 1:上传   2：同步
	 * @throws LegionException
	 */
	 public void addUserRegistration(String fileName,
                                     String userId,
                                     int type)
			 throws LegionException;

	/**
	 * 获取用户信息
	 * @param userId 用户编号
	 * @return 用户信息
	 */
	 public UserRegistration getByUserRegistration(int userId);

	 	/**
		 * 获取用户注册总数
		 * 
		 * @return userNum 用户注册总数
	 	 */
		public int getNum();
		
		/**
		 * 发布添加创作注册信息
		 * @param body  消息内容
		 *            mobilePaths 与android 包名一致
		 * 			 ANDROID_CREATION_MOBILE 对应文件内容  regId,deviceToken:userId,deviceId
		 * 			 ANDROID_CREATION_DEVICEID 修改设备ID
		 */
		public Action addUserRegistration(byte[] body);
		
		/**
		 * 获取推送用户所有用户
		 * @return 用户Id set
		 * */
		public Set<Integer>  getUsers();

	 /**
	  * sortId selects the ordering; the paging arguments follow the same pageSize, pageNo order as
	  * the other services.
	  */
	 ResultFilter<UserRegistration> listUserRegistration(int sortId, int pageSize, int pageNo);

	/**
	 * Looks a registration up by its push registration id rather than by user.
	 */
	UserRegistration getByRegId(String regId);
}
