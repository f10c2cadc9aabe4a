package com.ixletor.legion.manage.service;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumObjectType;

/**
 * 
 * 对象回调服务获取对象的方法
 * 
 */
public interface IObjectCallBackService {

    /**
     * 获取局部对象的回调
     * 
     * @param objectId
     *            获取对象的Id
     * @param objectType
     *            类型到底是什么,needBaseInfo表示需要获取基本信息，needTwo获取次级的 key object2,error表示失败,errorMessage
     *            描述错误
     * @return
     */
    public Object getObjectCalled(int objectId, EnumObjectType objectType);

    /**
     * 获取整个对象的回调
     * 
     * @param objectId
     *            获取对象的Id
     * @param objectType
     *            类型到底是什么,needBaseInfo表示需要获取基本信息，needTwo获取次级的 key object2,error表示失败,errorMessage
     *            描述错误
     * @return
     */
    public Object getWholeObjectCalled(int objectId, EnumObjectType objectType);

    /**
     * @Description: 删除对象回调
     * @param objectId
     *            需要删除的Id，总有可能不是主键
     * @param objectType
     *            被删除对象到底是什么
     * @param user
     *            获取用户
     * @return
     */
    public boolean delObjectCalled(int objectId, EnumObjectType objectType,
            UserVOOld user);

    /**
     * 获取对象的用户id回调
     * 
     * @param objectId
     *            获取对象的Id
     * @param objectType
     * @return
     */
    public int getObjectUserIdCalled(int objectId, EnumObjectType objectType);
}
