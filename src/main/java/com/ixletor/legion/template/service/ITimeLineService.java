package com.ixletor.legion.template.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumDataSourceType;
import com.ixletor.legion.template.entity.BlockAndUiMap;
import com.ixletor.legion.template.entity.BlockUi;
import com.ixletor.legion.template.entity.BlockUiCategory;
import com.ixletor.legion.template.entity.PluginFile;
import com.ixletor.legion.template.entity.TimeBlock;
import com.ixletor.legion.template.entity.UiAndPluginMap;
import com.ixletor.legion.template.entity.UiDataSourceMap;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Request-based variant. The rendering methods take an HttpServletRequest instead of user, gender
 * and site. addUi takes no gender, site or display, and updateUi changes only htmlStr and uiType.
 * TimeLine is a type parameter, not an imported class, so each implementer fixes its meaning.
 * Methods sharing a name with INewTimeLineService but not its parameters must each be implemented
 * by a class that implements both interfaces.
 */
public interface ITimeLineService<TimeLine>{
    /**
     * 增加一个模板分类，
     * @param name 名字
     * @return 模板分类对象
     */
    public BlockUiCategory addUiCategory(String name);

    /**
     * 删除一个模板分类
     * @param id 模板分类ID
     * @return 布尔值
     */
    public boolean deleteUiCategory(int id);

    /**
     * 查询模板分类
     * @param id Id
     * @return BlockUiCategory
     */
    public BlockUiCategory getUiCategory(int id);

    /**
     * 查询所有的模板分类
     * @return BlockUiCategory集合
     */
    public List<BlockUiCategory> getAllUiCategory();

    /**
     * 修改一个模板分类
     * @param id 模板分类ID
     * @param name 名字
     * @return 模板分类对象
     */
    public BlockUiCategory updateUiCategory(int id,String name);

    /**
     * 增加一个时间轴
     * @param name 名称
     * @param description 描述
     * @return 时间轴对象
     * @throws Exception
     */
    public TimeLine addTimeLine(String name,String description) throws Exception;


    /**
     * 根据id获取时间轴
     * @param id timelineID
     * @return timelineID
     */
    public TimeLine getTimeLine(int id);

    /**
     * 根据名字获取时间轴
     * @param name 名字
     * @return 时间轴
     */
    public TimeLine getTimelineByName(String name);

    /**
     * 删除一个时间轴
     * @param id  timelineID
     * @return 布尔值
     */
    public boolean deleteTimeLine(int id);
    /**
     * 修改一个时间轴
     *
     * @param id          TimeLineID
     * @param name        名字
     * @param description 描述
     * @return 时间轴对象
     * @throws Exception
     */
    public TimeLine updateTimeLine(int id, String name, String description) throws Exception;

    /**
     * 获取时间轴的列表
     *
     * @param pageIndex 分页
     * @param pageSize  分页大小
     * @return 时间轴对象集合
     */
    public List<TimeLine> getTimeLineList(int pageIndex, int pageSize);

    /**
     * 获取一个ResultFilter对象,分页查询时间轴
     *
     * @param pageIndex 分页
     * @param pageSize  分页大小
     * @return ResultFilter对象
     */
    public ResultFilter<TimeLine> getTimeLineRF(int pageIndex, int pageSize);

    /**
     * 添加一个时间块
     *
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param name 描述名
     * @param status 1 准备中 2 进行中 3快过期 4 已删除
     * @param htmldata ui
     * @param cssData ui对应的css
     * @param description 描述
     * @param uiType 模板分类
     * @param dataSourceId 数据源类型
     * @return 时间片段
     */
    public TimeBlock addTimeBlock(Date startTime, Date endTime,
                                  String name,  int timeLineId,int status, String htmldata,  String cssData,String description, int uiType, int dataSourceId);

    /**
     * 分页查询时间片段
     *
     * @param timeLineId 指定时间轴
     * @param pageIndex  第几页
     * @param pageSize   每页大小
     * @return ResultFilter对象
     */
    public ResultFilter<TimeBlock> getTimeBlockRF(int timeLineId, int pageIndex, int pageSize);

    /**
     * 查询指定的时间轴的指定的时间段内的所有片段
     * @param timeLineId 指定时间轴
     * @param startTime 指定的起始时间
     * @param endTime 指定的终点时间
     * @return 所有符合条件的片段
     */
    public List<TimeBlock> getCrossTimeBolck(int timeLineId,Date startTime,Date endTime);
    /**
     * 分页查询模板
     *
     * @param uiType    所属模块类型
     * @param pageIndex 第几页
     * @param pageSize  每页大小
     * @return ResultFilter对象
     */
    public ResultFilter<BlockUi> getBlockUi(int uiType, int pageIndex, int pageSize);


    /**
     * 增加一个模板
     *
     * @param htmlStr        ui
     * @param dataSourceType 数据源类型
     * @param uiType         UI类型
     * @return
     */
    public BlockUi addUi(String htmlStr, EnumDataSourceType dataSourceType, int uiType);

    /**
     * 修改对应的ui的htmlstr
     *
     * @param id      模板的id
     * @param htmlStr ui
     * @return 模板对象
     */
    public BlockUi eduUiStr(int id, String htmlStr);

    /**
     * 修改对应的ui的cssStr
     * @param id
     * @param cssStr
     * @return 模板对象
     */
    public BlockUi eduCssStr(int id, String cssStr);

    /**
     * 获取模板
     *
     * @param id 模板id
     * @return 模板对象
     */
    public BlockUi getUi(int id);

    /**
     * 修改模板
     *
     * @param id             模板id
     * @param htmlStr        ui
     * @param uiType         模块类型
     * @return 修改后的模板对象
     */
    public BlockUi updateUi(int id, String htmlStr, int uiType);

    /**
     * 根据时间轴片段id查询模板
     *
     * @param blockId   时间片段id
     * @param pageIndex 第几页
     * @param pageSize  每页大小
     * @return BlockAndUiMap对象集合
     */
    public List<BlockAndUiMap> getBUIMapByBlockId(int blockId, int pageIndex, int pageSize);


    /**
     * 根据uimapid查询数据源
     * @param uiMapId
     * @return
     */
    List<UiDataSourceMap> getUiDSMapByUiMapId(int uiMapId);

    /**
     * 根据id获取BUIMap对象
     *
     * @param id id
     * @return BlockAndUiMap对象
     */
    public BlockAndUiMap getBUIMapById(int id);

    /**
     * 根据id修改BUIMap
     *  @param id      id
     * @param htmlStr ui
     * @param desc    desc
     * @return BlockAndUiMap对象
     */
    public BlockAndUiMap updateUIMapById(int id, String htmlStr,String cssStr, String desc, String name);


    /**
     * 丰富模版和时间片段关系
     *
     * @param blockIds 时间片段id集合
     *                 uiIds   模版id集合
     */
    public void updateBlockUi(int[] blockIds, int[] uiIds, int status);

    /**
     * 根据id删除时间片段和模版的关系
     *
     * @param id 指定的id
     */
    public void deleteTimeblockui(int id);

    /**
     * 查询当前时间的时间片段
     *
     * @param timeLineId 指定的时间轴id
     * @return 时间片段
     */
    public TimeBlock getNowBlock(int timeLineId);

    /**
     * 查询指定的id的时间
     * @param id
     * @return
     */
    public TimeBlock getTimeBlockById(int id);

    /**
     * 更新时间片段
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param name 片段名称
     * @param status 1 准备中 2 进行中 3快过期 4 已删除
     * @param htmldata 头部片段
     * @param cssData css数据
     * @param description 片段描述
     * @param uiType 类型
     * @param dataSourceId
     * @return
     */
    public TimeBlock updateTimeBlock(Date startTime,Date endTime,String name,int timeLineId,int status,String htmldata,String cssData,String description,int uiType,int dataSourceId);

    /**
     * Removes a time block by id. Nothing is returned, so success cannot be read from the call.
     */
    public void deleteTimeBlock(int id);
    /**
     * 生成指定的时间轴
     * @param timeLineId 指定的时间轴
     * @return String的html片段
     */
    String timelineHtmlstr(int timeLineId,int status,String name,String desc,String clientIndex,HttpServletRequest request);

    /**
     * 生成时间片段
     * @param timeBlockId 指定的片段
     * @return String的片段html
     */
    String timeBlockHtmlstr(int timeBlockId,int timeLineId,String name,String desc,String clientIndex,HttpServletRequest request);

    /**
     * Plugin files reach a template only through UiAndPluginMap rows from addUiAndPluginMap or
     * updatePluginForUi.
     */
    PluginFile addPluginFile(String description,String filePath);

    PluginFile updatePluginFile(int id,String description,String filePath);

    /**
     * Returns a success flag, like deleteUiCategory and deleteTimeLine.
     */
    boolean deletePluginFile(int id);

    public PluginFile getPluginFile(int id);

    /**
     * Paged listing, with pageIndex and pageSize meaning the same as in getTimeLineRF.
     */
    ResultFilter<PluginFile> getPluginFileRF(int pageIndex, int pageSize);

    /**
     * 添加一个模版和插件文件的映射
     * @return utoPluginMap对象
     *
     * @param uiId 模板Id
     * @param pluginId 插件文件id
     */
    UiAndPluginMap addUiAndPluginMap(int uiId, int pluginId);

    /**
     * 查询一个模版对应的插件文件
     * @param uiId 模版对应的id
     * @return 插件文件集合
     */
    List<PluginFile> getPluginFiles(int uiId);


    /**
     * 获取缓存过的时间轴片段
     * @param redisKey
     * @param timeLineId 当前时间轴id
     * @return
     */
    public String getTimeLineFromCacahe(String redisKey,int timeLineId,String name,String desc,String clientIndex,HttpServletRequest request);

    /**
     * Takes the TimeBlock object rather than its id, so a block from getNowBlock can be rendered
     * directly. The other parameters mirror getTimeLineFromCacahe minus redisKey.
     */
    public String getBlockHtmlStr(TimeBlock timelineBlock,int timeLineId, String name, String desc, String clientIndex, HttpServletRequest request);

    /**
     * 查询当前时间的时间片段
     * @param timeLineId 当前查询的时间轴
     * @param now 指定的时间
     * @return
     */
    TimeBlock getNowBlock(int timeLineId, Date now);

    /**
     * 根据ui和插件文件id查询中间关联表
     * @param uiId
     * @param pluginId
     * @return
     */
    UiAndPluginMap getUiAndPluginMap(int uiId, int pluginId);

    /**
     * 更新或者新增中间关联表
     * @param uiAndPluginMap
     */
    void updateUiAndPluginMap(UiAndPluginMap uiAndPluginMap);

    /**
     * 更新时间片段相关的ui缓存信息
     * @param blockId
     * @param timeLineId
     */
    void refreshBlockHtmlStr(int blockId, int timeLineId,String name,String desc,String clientIndex,HttpServletRequest request);

    /**
     * The result is a boxed Long. Unboxing a null return into a long throws NullPointerException.
     */
    Long getBlockAndUiMaps(int blockId);

    /**
     * 按照uiId更新对应的插件
     * @param uiId
     * @param pluginIds
     * @return
     */
    boolean updatePluginForUi(int uiId, int[] pluginIds);
}
