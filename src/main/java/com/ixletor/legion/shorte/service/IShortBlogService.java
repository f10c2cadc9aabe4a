/*
 * Contract for short-article columns. Admins can create, edit, delete and list them with filters,
 * and users have matching operations that take the acting user's id. Columns can be looked up by
 * id or by domain. Edit and delete take both the acting user and the column id, and the delete
 * methods report their outcome as a boolean.
 */
package com.ixletor.legion.shorte.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumBlogSortType;
import com.ixletor.legion.shorte.entity.ShortBlog;

import java.util.Date;

public interface IShortBlogService {

    // 管理员添加专栏
    public ShortBlog addManageBlog(int userId, String name, String nickName, EnumBlogSortType type, String signImg);

    // 编辑管理员短文专栏
    public ShortBlog updateManageBlog(int userId, int id, String name, String nickName, EnumBlogSortType type, String signImg);

    // 删除管理员专栏
    public boolean delManageBlog(int userId, int id);

    // 管理员查专栏
    public ResultFilter<ShortBlog> listBlog(EnumInspectStatus inspectStatus, int blogId, int userId, Date startTime, Date endTime, int pageSize, int pageNo);

    // 用户添加专栏
    public ShortBlog addBlog(int user, String name, String nickName, EnumBlogSortType type);

    // 编辑短文专栏
    public ShortBlog editBlog(int user, int id, String name, String nickName, EnumBlogSortType type);

    // 删除短文专栏
    public boolean delBlog(int user, int id);


    // 查专栏
    public ShortBlog getBlog(int id);

    public ShortBlog getBlogByDomain(String domain);

    /**
     * inspect and enforce both take the column id, an inspector id, a remark and a next-time Date,
     * and return a boolean result.
     */
    public boolean inspect(int blogId, boolean executeStatus, int inspectorId, String inspectRemark, Date nextTime);

    public boolean enforce(int blogId, boolean integrity, int inspectorId, String inspectRemark, Date nextTime);


}
