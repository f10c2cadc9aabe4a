package com.ixletor.legion.popup.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.popup.entity.PopUp;
import com.ixletor.legion.popup.entity.PopUpQuery;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Two list paths exist. getLists covers every row and filters by exact id, title prefix and
 * showStatus. listPopUp takes a PopUpQuery, returns only rows with status 0, and sorts newest id
 * first. Its title match is a substring match, not a prefix.
 */
public interface IPopUpService {
    /**
     * 获取弹框列表
     * 
     * @param obj
     * @param pageSize
     * @param currentPage
     * @return
     */
    public ResultFilter<PopUp> getLists(PopUp obj, int pageSize,
            int currentPage);

    /**
     * 分页获取所有正常弹框
     * 
     * @param pageSize
     * @param currentPage
     * @return
     */
    public List<PopUp> getPopList(int pageSize, int currentPage);

    /**
     * 获取弹框根据id
     * 
     * @param id
     * @return
     */
    public PopUp getObjById(int id);

    /**
     * 添加弹框信息
     * 
     * @param pop
     * @return
     */
    public PopUp addPopUp(PopUp pop);

    /**
     * 更新弹框信息
     * 
     * @param pop
     * @return
     */
    public PopUp updatePop(PopUp pop);

    /**
     * 删除弹框信息
     * 
     * @param popId
     * @return
     */
    public PopUp deletePopUp(int popId);

    /**
     * 保存弹框封面图片
     * 
     * @param coverImage
     * @param id
     */
    public void saveImg(MultipartFile coverImage, int id);

    /**
     * 读取相关联弹框
     * 
     * @param relateType
     * @param relateId
     * @return
     */
    public PopUp getPopupByRealteId(int relateType, int relateId);

    /**
     * 自动更新任务状态
     * 
     * @throws Exception
     */
    @Deprecated
    public void updateStatusTask() throws Exception;

    /**
     * 展示弹框列表
     * 
     * @param popUpQuery
     * @return
     */
    public ResultFilter<PopUp> listPopUp(PopUpQuery popUpQuery);

    /**
     * 获取当前有效的弹框
     * 
     * @param site
     * @param location
     * @param isLogin
     * @return
     */
    public List<PopUp> listPopUpValid(int site, int location, boolean isLogin);

}
