/*
 * Keeps one timed-publishing configuration per book: how many chapters to open at first, how many
 * to open each run, the start hour, the hour interval and the daily run cap, plus the next run
 * time derived from them. Saves go through addOrUpdateScheduledOpenConfig, which fills defaults on
 * insert, overrides only non-zero fields on update, then clamps the daily cap before computing the
 * next run time from the clock. The scheduler side counts and pages configs whose status is NORMAL
 * and whose nextOpenTime has passed, then calls updateAfterOpen to move each one to its next slot.
 * Deleting a config hands its book id to BookOpenService.openBook, and the list query also feeds
 * an Excel export.
 */
package com.ixletor.legion.audit.opener.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.audit.constant.OpenConstant;
import com.ixletor.legion.audit.entity.ScheduledOpenQuery;
import com.ixletor.legion.audit.entity.ScheduledOpenVo;
import com.ixletor.legion.audit.opener.entity.ScheduledOpenConfig;
import com.ixletor.legion.audit.service.impl.BookOpenService;
import com.ixletor.legion.manage.audit.entity.SettingConstant;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.impl.BookBaseService;
import com.ixletor.legion.writing.book.service.impl.ChapterBaseService;
import com.ixletor.legion.writing.book.service.impl.VolumeBaseService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 定时发布书单业务处理
 */
@Service
public class ScheduledOpenConfigService extends BaseService {

    private final Logger LOGGER = LoggerFactory.getLogger(ScheduledOpenConfigService.class);

    //每次定时发布章节数量
    private static final int NUM_PER_OPEN = 5;
    //两次定时发布间隔小时数
    private static final int HOUR_INTERVAL = 24;
    //每天定时发布次数
    private static final int MAX_TIME_PER_DAY = 1;
    //从多少点开始定时发布
    private static final int START_HOUR = 13;

    /**
     * Injected collaborators: books supply cp ids and list rows, volumes supply the count of
     * chapters still waiting, and bookOpenService is called whenever a config is deleted.
     */
    @Resource
    private BookBaseService bookBaseService;
    @Resource
    private VolumeBaseService volumeBaseService;
    @Resource
    private ChapterBaseService chapterBaseService;
    @Resource
    private BookOpenService bookOpenService;

    /**
     * 根据id查找定时发布配置
     * @param id 定时发布配置id
     * @return 定时发布配置
     */
    public ScheduledOpenConfig getById(int id)
    {
        // Callers in this class treat a null result as "no such config" and skip their work.
        return getObject(ScheduledOpenConfig.class, id);
    }

    /**
     * 设置定时配置
     * @param scheduledOpenConfig
     */
    public void addOrUpdateScheduledOpenConfig(ScheduledOpenConfig scheduledOpenConfig)
    {
        if(scheduledOpenConfig == null)
            return;

        // A book id of 0 means the form gave no book; nothing is saved and the error is only
        // logged.
        if(scheduledOpenConfig.getBookId() == 0)
        {
            LOGGER.error("scheduledOpenConfig中[bookId]为空...");
            return;
        }

        //从数据库中读取已有配置
        ScheduledOpenConfig configFromDb = getByBookId(scheduledOpenConfig.getBookId());
        // On update, a zero in any count or interval field means "keep the stored value", so the
        // form may send only the fields it changes.
        if(configFromDb != null)
        {
            if(scheduledOpenConfig.getNumInitOpen() != 0)
                configFromDb.setNumInitOpen(scheduledOpenConfig.getNumInitOpen());

            if(scheduledOpenConfig.getNumPerOpen() != 0)
                configFromDb.setNumPerOpen(scheduledOpenConfig.getNumPerOpen());

            if(scheduledOpenConfig.getHourInterval() != 0)
                configFromDb.setHourInterval(scheduledOpenConfig.getHourInterval());

            // Unlike the count fields, 0 is a real start hour (midnight); only values outside
            // 0..23 fall back to 13.
            if(scheduledOpenConfig.getStartHour()<0 || scheduledOpenConfig.getStartHour()>23)
                configFromDb.setStartHour(START_HOUR);
            else
                configFromDb.setStartHour(scheduledOpenConfig.getStartHour());

            if(scheduledOpenConfig.getMaxTimePerDay() != 0)
                configFromDb.setMaxTimePerDay(scheduledOpenConfig.getMaxTimePerDay());

            // The cap is clamped after the interval and start hour are merged, because the number
            // of slots left in the day depends on both.
            configFromDb.setMaxTimePerDay(calMaxTimePerDay(configFromDb));

            // The next run is recomputed from the current time on every edit. numToBeOpened and
            // runStatus keep their stored values.
            configFromDb.setNextOpenTime(calInitNextOpenTime(configFromDb));

            update(configFromDb);
        }else
        {
            addScheduledOpenConfig(scheduledOpenConfig);
        }
    }

    /**
     * 添加定时发布配置
     * @param scheduledOpenConfig
     */
    private void addScheduledOpenConfig(ScheduledOpenConfig scheduledOpenConfig)
    {
        Book book = bookBaseService.getBook(scheduledOpenConfig.getBookId());
        // With no matching book, nothing is inserted and the caller gets no signal.
        if(book == null)
            return;

        scheduledOpenConfig.setCpId(book.getCpId());
        scheduledOpenConfig.setCpBookId(book.getCpBookId());

        // Defaults are filled in before calMaxTimePerDay runs, so hourInterval is never 0 when it
        // divides there.
        if(scheduledOpenConfig.getNumInitOpen() == 0)
            scheduledOpenConfig.setNumInitOpen(SettingConstant.getInstance().getOpenCount(book.getEnumBookGroupType()));

        if(scheduledOpenConfig.getNumPerOpen() == 0)
            scheduledOpenConfig.setNumPerOpen(NUM_PER_OPEN);

        if(scheduledOpenConfig.getHourInterval() == 0)
            scheduledOpenConfig.setHourInterval(HOUR_INTERVAL);

        if(scheduledOpenConfig.getStartHour()<0 || scheduledOpenConfig.getStartHour()>23)
            scheduledOpenConfig.setStartHour(START_HOUR);

        if(scheduledOpenConfig.getMaxTimePerDay() == 0)
            scheduledOpenConfig.setMaxTimePerDay(MAX_TIME_PER_DAY);

        scheduledOpenConfig.setMaxTimePerDay(calMaxTimePerDay(scheduledOpenConfig));

        scheduledOpenConfig.setNextOpenTime(calInitNextOpenTime(scheduledOpenConfig));

        //计算待发布数量
        scheduledOpenConfig.setNumToBeOpened(volumeBaseService.countNumToBeOpened(scheduledOpenConfig.getBookId()));
        scheduledOpenConfig.setCreateTime(new Date());

        addObject(scheduledOpenConfig);
    }

    /**
     * 更新定时发布配置
     * @param scheduledOpenConfig
     */
    public void update(ScheduledOpenConfig scheduledOpenConfig)
    {
        // Every save through this service stamps updateTime, so reCalNumToBeOpened avoids calling
        // this when nothing changed.
        scheduledOpenConfig.setUpdateTime(new Date());
        updateObject(scheduledOpenConfig);
    }

    /**
     * 定时发布业务
     * @param scheduledOpenConfig
     */
    public void updateAfterOpen(ScheduledOpenConfig scheduledOpenConfig)
    {
        // The time that just ran becomes preOpenTime. calNextOpenTimeByPre reads the same
        // nextOpenTime value, so both steps work from the slot that just fired.
        scheduledOpenConfig.setPreOpenTime(scheduledOpenConfig.getNextOpenTime());

        //计算新的下次发布时间
        scheduledOpenConfig.setNextOpenTime(calNextOpenTimeByPre(scheduledOpenConfig));

        update(scheduledOpenConfig);
    }

    /**
     * 获取定时发布配置
     * @param bookId 书id
     * @return 定时发布配置
     */
    public ScheduledOpenConfig getByBookId(int bookId)
    {
        ScheduledOpenConfig scheduledOpenConfig = null;

        StringBuilder hql = new StringBuilder();
        hql.append("FROM ScheduledOpenConfig WHERE ");
        hql.append("bookId=?");

        // Returns the first row for the book, or null when there is none.
        List<ScheduledOpenConfig> scheduledOpenConfigs = findBy(hql.toString(), bookId);
        if(scheduledOpenConfigs != null && !scheduledOpenConfigs.isEmpty())
        {
            scheduledOpenConfig = scheduledOpenConfigs.get(0);
        }

        return scheduledOpenConfig;
    }

    /**
     * 获取正在运行的定时发布配置总数
     * @return
     */
    public int countRunningScheduledOpenConfig()
    {
        // "Running" means NORMAL status with a nextOpenTime already in the past, so the count and
        // the page below select the same due configs. Each call takes its own new Date(), so a row
        // can become due between the two calls.
        String hql = "From ScheduledOpenConfig  WHERE runStatus=? and nextOpenTime<?";
        Object[] params = { OpenConstant.ScheduledOpenStatusEnum.NORMAL.getValue(), new Date()};
        return getHibernateGenericDao().getResultCount(hql, params).intValue();
    }

    /**
     * 获取正在运行的定时发布配置
     * @param page
     * @param pageSize
     * @return
     */
    public List<ScheduledOpenConfig> listRunningScheduledOpenConfig(int page, int pageSize)
    {
        String hql = "From ScheduledOpenConfig  WHERE runStatus=? and nextOpenTime < ?";
        Object[] params = { OpenConstant.ScheduledOpenStatusEnum.NORMAL.getValue(), new Date()};
        return getHibernateGenericDao().findBy(hql, page, pageSize, params);
    }

    /**
     * 获取定时发布配置总数
     * @return
     */
    public int countScheduledOpenConfig()
    {
        String hql = "From ScheduledOpenConfig";
        return getHibernateGenericDao().getResultCount(hql).intValue();
    }

    /**
     * 分页查询定时配置
     * @param page
     * @param pageSize
     * @return
     */
    public List<ScheduledOpenConfig> listScheduledOpenConfig(int page, int pageSize)
    {
        // Configs with the fewest chapters left come first; ties put the newest id first.
        String hql = "From ScheduledOpenConfig ORDER BY numToBeOpened asc, id DESC";
        return getHibernateGenericDao().findBy(hql, page, pageSize);
    }

    /**
     * 根据上次执行时间计算下次执行时间
     * @param scheduledOpenConfig 定时发布配置
     * @return 下次执行时间
     */
    private Date calNextOpenTimeByPre(ScheduledOpenConfig scheduledOpenConfig)
    {
        //按发布时间偏移->小时偏移->找到对应整数小时点
        Calendar calendarPre = Calendar.getInstance();
        // Expects nextOpenTime to be set, because it is the slot that just ran and the next slot
        // is measured from its hour on that same day.
        calendarPre.setTime(scheduledOpenConfig.getNextOpenTime());

        int preHour = calendarPre.get(Calendar.HOUR_OF_DAY);
        // A run before the start hour does not fit the slot grid, so the time is recalculated from
        // the current clock instead.
        if(preHour < scheduledOpenConfig.getStartHour())
        {
            scheduledOpenConfig.setNextOpenTime(null);
            return calInitNextOpenTime(scheduledOpenConfig);
        }

        // Index of the slot that ran, plus one. Example: start 13, interval 3, cap 4, previous run
        // at 16:00 gives (16-13)/3+1 = 2, so the next run is 13+2*3 = 19:00 the same day.
        int size = (preHour-scheduledOpenConfig.getStartHour())/scheduledOpenConfig.getHourInterval() + 1;  //偏移点数
        // If the following slot index reaches the cap, the day is used up. Example: a previous run
        // at 22:00 gives (22-13)/3+1 = 4 >= 4, so the next run is the start hour of the next day.
        if(size>=scheduledOpenConfig.getMaxTimePerDay())
        {
            calendarPre.set(Calendar.HOUR_OF_DAY, scheduledOpenConfig.getStartHour());
            calendarPre.set(Calendar.MINUTE, 0);
            calendarPre.set(Calendar.SECOND, 0);
            calendarPre.set(Calendar.MILLISECOND, 0);
            // Intervals longer than a day step by the interval from today's start hour. Otherwise
            // the next run is the start hour 24 hours later.
            if(scheduledOpenConfig.getHourInterval()>24)
                calendarPre.add(Calendar.HOUR_OF_DAY, scheduledOpenConfig.getHourInterval());
            else
                calendarPre.add(Calendar.HOUR_OF_DAY, 24);

            return calendarPre.getTime();
        }

        calendarPre.set(Calendar.HOUR_OF_DAY, scheduledOpenConfig.getStartHour());
        calendarPre.set(Calendar.MINUTE, 0);
        calendarPre.set(Calendar.SECOND, 0);
        calendarPre.set(Calendar.MILLISECOND, 0);
        // Minutes and smaller fields are zeroed first, so the result lands exactly on the slot
        // hour.
        calendarPre.add(Calendar.HOUR_OF_DAY, size*scheduledOpenConfig.getHourInterval());

        return calendarPre.getTime();
    }

    /**
     * 校验并计算正确的执行时间
     * @param scheduledOpenConfig 定时发布配置
     * @return 可执行的时间
     */
    private Date calInitNextOpenTime(ScheduledOpenConfig scheduledOpenConfig)
    {
        //按发布时间偏移->小时偏移->找到对应整数小时点
        Calendar calendarNow = Calendar.getInstance();
        // Works only from the current hour. The config supplies startHour, hourInterval and
        // maxTimePerDay, and any stored nextOpenTime is ignored.
        int currentHour = calendarNow.get(Calendar.HOUR_OF_DAY);

        // Before the start hour, the first run is today at the start hour, on the hour.
        if(currentHour<scheduledOpenConfig.getStartHour())
        {
            calendarNow.set(Calendar.HOUR_OF_DAY, scheduledOpenConfig.getStartHour());
            calendarNow.set(Calendar.MINUTE, 0);
            calendarNow.set(Calendar.SECOND, 0);
            calendarNow.set(Calendar.MILLISECOND, 0);
            return calendarNow.getTime();
        }

        // The +1 and the round-up choose the first slot after the current hour. Example: start 13,
        // interval 3, now 14:30 gives diff 2, size ceil(2/3) = 1, so 16:00. At exactly 13:xx the
        // result is also 16:00, not 13:00.
        int diffValue = currentHour-scheduledOpenConfig.getStartHour() + 1;
        int size = diffValue%scheduledOpenConfig.getHourInterval() == 0 ? diffValue/scheduledOpenConfig.getHourInterval() : diffValue/scheduledOpenConfig.getHourInterval()+1;

        // If that slot index is at or past the daily cap, no slot is left today. Example: start
        // 13, interval 24, cap 1, now 15:00 gives size 1 >= 1, so tomorrow at 13:00.
        if(size >= scheduledOpenConfig.getMaxTimePerDay())
        {
            calendarNow.set(Calendar.HOUR_OF_DAY, scheduledOpenConfig.getStartHour());
            calendarNow.set(Calendar.MINUTE, 0);
            calendarNow.set(Calendar.SECOND, 0);
            calendarNow.set(Calendar.MILLISECOND, 0);
            if(scheduledOpenConfig.getHourInterval()>24)
                calendarNow.add(Calendar.HOUR_OF_DAY, scheduledOpenConfig.getHourInterval());
            else
                calendarNow.add(Calendar.HOUR_OF_DAY, 24);

            return calendarNow.getTime();
        }

        calendarNow.set(Calendar.HOUR_OF_DAY, scheduledOpenConfig.getStartHour());
        calendarNow.set(Calendar.MINUTE, 0);
        calendarNow.set(Calendar.SECOND, 0);
        calendarNow.set(Calendar.MILLISECOND, 0);
        calendarNow.add(Calendar.HOUR_OF_DAY, size*scheduledOpenConfig.getHourInterval());

        return calendarNow.getTime();
    }

    /**
     * 自动计算每天执行的发布次数
     * @param scheduledOpenConfig 定时发布配置
     * @return 每天可变的发布次数
     */
    private int calMaxTimePerDay(ScheduledOpenConfig scheduledOpenConfig)
    {
        // Counts the slots from the start hour up to 23:00 and lowers the configured cap to that
        // count. Example: start 13, interval 3 gives 10/3+1 = 4 slots (13, 16, 19, 22), so a cap
        // of 6 becomes 4 and a cap of 2 stays 2.
        int max = (23-scheduledOpenConfig.getStartHour())/scheduledOpenConfig.getHourInterval() + 1;
        if(max<scheduledOpenConfig.getMaxTimePerDay())
            return max;

        return scheduledOpenConfig.getMaxTimePerDay();
    }

    /**
     * 查询定时发布列表
     * @param query 查询条件
     * @return 分页数据集合
     */
    public ResultFilter<ScheduledOpenVo> listScheduledOpenConfig(ScheduledOpenQuery query)
    {
        // query must not be null here, since paging is read from it before the HQL is built.
        int page = query.getPage();
        int pageSize = query.getPageSize();
        String hql = initListScheduledOpenConfigSql(query);

        int totalCount = getHibernateGenericDao().getResultCount(hql).intValue();
        // Returns null rather than an empty result when nothing matches; createExcel checks for
        // this.
        if(totalCount == 0)
            return null;

        List<ScheduledOpenConfig> list = getHibernateGenericDao().findBy(hql, page, pageSize);
        List<ScheduledOpenVo> items = new ArrayList<ScheduledOpenVo>();
        for(ScheduledOpenConfig config : list)
        {
            ScheduledOpenVo scheduledOpenVo = new ScheduledOpenVo();
            scheduledOpenVo.setScheduledOpenConfig(config);

            // The book is matched by cp id and cp book id copied at insert time, not by bookId.
            // When no book matches, the row keeps the config alone.
            Book book = bookBaseService.getBooKByCpIdAndCpBookId(config.getCpId(), config.getCpBookId());
            if(book != null)
            {
                scheduledOpenVo.setBook(book);
            }

            items.add(scheduledOpenVo);
        }

        ResultFilter<ScheduledOpenVo> rf = new ResultFilter<ScheduledOpenVo>(totalCount, pageSize, page);
        rf.setItems(items);
        return rf;
    }

    /**
     * 生成查询定时发布列表sql
     * @param query
     * @return
     */
    private String initListScheduledOpenConfigSql(ScheduledOpenQuery query)
    {
        StringBuilder sb = new StringBuilder();
        // The always-true clause lets each optional filter below start with " and ".
        sb.append("From ScheduledOpenConfig where 1 = 1 ");
        if(query == null)
        {
            // Both branches end with the same ordering as the paged list without filters.
            sb.append(" order by numToBeOpened asc, id desc");
            return sb.toString();
        }

        if(query.getBookId() != null)
        {
            sb.append(" and bookId = ").append(query.getBookId());
        }

        if(query.getCpId() != null)
        {
            sb.append(" and cpId = ").append(query.getCpId());
        }

        if(query.getCpBookId() != null)
        {
            sb.append(" and cpBookId = ").append(query.getCpBookId());
        }

        sb.append(" order by numToBeOpened asc, id desc");
        return sb.toString();
    }

    /**
     * 更改发布状态
     * @param configId 配置id
     * @param runStatus 状态
     */
    public void modifyRunStatus(int configId, int runStatus)
    {
        // Only NORMAL and STOP are accepted. Any other value throws before the database is read.
        if(runStatus != OpenConstant.ScheduledOpenStatusEnum.NORMAL.getValue()
                && runStatus != OpenConstant.ScheduledOpenStatusEnum.STOP.getValue())
            throw new IllegalArgumentException("runStatus非法");

        ScheduledOpenConfig scheduledOpenConfig = getById(configId);
        // An unknown config id is ignored without error.
        if(scheduledOpenConfig != null)
        {
            scheduledOpenConfig.setRunStatus(runStatus);

            // Resuming recomputes the next run from the current clock. Otherwise an old past
            // nextOpenTime would make the config due immediately under the running queries.
            if(runStatus == OpenConstant.ScheduledOpenStatusEnum.NORMAL.getValue())
            {
               scheduledOpenConfig.setNextOpenTime(calInitNextOpenTime(scheduledOpenConfig));
            }

            update(scheduledOpenConfig);
        }
    }

    /**
     * 批量设置定时配置
     * @param scheduledOpenConfig
     * @param bookIds
     */
    public void addOrUpdateScheduledOpenConfig(ScheduledOpenConfig scheduledOpenConfig, String bookIds){
        if(StringUtils.isBlank(bookIds))
            return;
        // Expects one book id per line, separated by CRLF. Blank lines are skipped.
        String[] bookIdArray = bookIds.split("\r\n");
        // The single-book method writes defaults and the clamped cap back into this same object.
        // These copies reset the submitted values for each book so one book's result does not
        // become the next book's input.
        int numInitOpen = scheduledOpenConfig.getNumInitOpen();
        int numPerOpen = scheduledOpenConfig.getNumPerOpen();
        int hourInterval = scheduledOpenConfig.getHourInterval();
        int maxTimePerDay = scheduledOpenConfig.getMaxTimePerDay();
        for(String bookIdStr : bookIdArray){
            if(StringUtils.isBlank(bookIdStr))
                continue;
            // A non-numeric line throws NumberFormatException and stops the loop; books handled
            // before it stay saved.
            scheduledOpenConfig.setBookId(Integer.parseInt(bookIdStr.trim()));
            scheduledOpenConfig.setNumInitOpen(numInitOpen);
            scheduledOpenConfig.setNumPerOpen(numPerOpen);
            scheduledOpenConfig.setHourInterval(hourInterval);
            scheduledOpenConfig.setMaxTimePerDay(maxTimePerDay);
            // a new row for each book: the one form object holds the id of the row saved for the book before
            scheduledOpenConfig.setId(0);
            addOrUpdateScheduledOpenConfig(scheduledOpenConfig);
        }
    }

    /**
     * 根据Id删除定时发布设置
     * @param configId
     */
    public void deleteById(int configId) {
        ScheduledOpenConfig scheduledOpenConfig = getById(configId);
        if(scheduledOpenConfig!=null){
            // The entity is removed first; its bookId is still readable in memory for the openBook
            // call.
            deleteObject(scheduledOpenConfig);
            bookOpenService.openBook(scheduledOpenConfig.getBookId());
        }
    }

    /**
     * 生成定时发布配置Excel
     * @return
     */
    public byte[] createExcel() {
        ScheduledOpenQuery query = new ScheduledOpenQuery();
        // A page size of Integer.MAX_VALUE puts every matching config on one page for the export.
        query.setPageSize(Integer.MAX_VALUE);
        ResultFilter<ScheduledOpenVo> resultFilter = listScheduledOpenConfig(query);
        // try-with-resources closes the workbook and the stream. Any failure is logged and the
        // method returns null.
        try(HSSFWorkbook wb = new HSSFWorkbook();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();) {
            HSSFSheet sheet = wb.createSheet("定时发布书单");
            // POI column widths are in 1/256 of a character, so 3072 is about 12 characters wide
            // and 10240 about 40.
            sheet.setColumnWidth(0, 3072);
            sheet.setColumnWidth(1, 10240);
            sheet.setColumnWidth(2, 3072);
            sheet.setColumnWidth(3, 7680);
            sheet.setColumnWidth(4, 3584);
            sheet.setColumnWidth(5, 3584);
            sheet.setColumnWidth(6, 3584);

            // Row 0 holds the headers; data starts at row 1.
            HSSFRow row = sheet.createRow(0);
            row.createCell(0).setCellValue("来看书籍ID");
            row.createCell(1).setCellValue("书籍名称");
            row.createCell(2).setCellValue("CP书籍ID");
            row.createCell(3).setCellValue("所属CP");
            row.createCell(4).setCellValue("待公开章节数量");
            row.createCell(5).setCellValue("每次公开章节数");
            row.createCell(6).setCellValue("定时公开状态");

            if(resultFilter != null && !resultFilter.getItems().isEmpty()){
                int rowIndex = 1;
                for(ScheduledOpenVo scheduledOpenVo : resultFilter.getItems()){
                    HSSFRow row1 = sheet.createRow(rowIndex);
                    // Configs without a matched book leave the four book columns empty but still
                    // export their counts and status.
                    if(scheduledOpenVo.getBook() != null){
                        row1.createCell(0).setCellValue(scheduledOpenVo.getBook().getId());
                        row1.createCell(1).setCellValue(scheduledOpenVo.getBook().getiName());
                        row1.createCell(2).setCellValue(scheduledOpenVo.getBook().getCpBookId());
                        row1.createCell(3).setCellValue(scheduledOpenVo.getBook().getEnumPartnerBook().getDesc());
                    }
                    row1.createCell(4).setCellValue(scheduledOpenVo.getScheduledOpenConfig().getNumToBeOpened());
                    row1.createCell(5).setCellValue(scheduledOpenVo.getScheduledOpenConfig().getNumPerOpen());
                    row1.createCell(6).setCellValue(getRunStatusDesc(scheduledOpenVo.getScheduledOpenConfig().getRunStatus()));

                    rowIndex++;
                }
            }

            wb.write(baos);
            baos.flush();
            byte[] bt = baos.toByteArray();
            return bt;
        } catch (Exception e) {
            LOGGER.error("", e);
        }
        return null;
    }

    /**
     * 根据状态值返回描述
     * @param runStatus
     * @return
     */
    private String getRunStatusDesc(int runStatus) {
        OpenConstant.ScheduledOpenStatusEnum scheduledOpenStatusEnum = OpenConstant.ScheduledOpenStatusEnum.getScheduledOpenStatus(runStatus);
        // An unknown status code becomes an empty cell instead of failing the export.
        if(scheduledOpenStatusEnum != null)
            return scheduledOpenStatusEnum.getDesc();
        else
            return "";
    }

    /**
     * 重新计算待发布章节数量，有变化时更新
     * @param bookId
     */
    public void reCalNumToBeOpened(int bookId){
        ScheduledOpenConfig scheduledOpenConfig = getByBookId(bookId);
        if(scheduledOpenConfig != null){
            int oldNum = scheduledOpenConfig.getNumToBeOpened();
            int newNum = volumeBaseService.countNumToBeOpened(bookId);
            // Writes only when the count changed, so an unchanged config keeps its updateTime.
            if(oldNum != newNum){
                scheduledOpenConfig.setNumToBeOpened(newNum);
                update(scheduledOpenConfig);
            }
        }
    }

    /**
     * 批量更新开始小时数
     * @param configIds
     * @param startHour
     */
    public void updateStartHour(String configIds, int startHour) {
        // Expects comma-separated config ids; ids with no config are skipped.
        String[] ids = configIds.split(",");
        for(String idStr : ids){
            ScheduledOpenConfig scheduledOpenConfig = getById(Integer.parseInt(idStr.trim()));
            if(scheduledOpenConfig != null){
                // Order matters: the new start hour changes the slot count that clamps the cap,
                // and both feed the next run time.
                scheduledOpenConfig.setStartHour(startHour);
                scheduledOpenConfig.setMaxTimePerDay(calMaxTimePerDay(scheduledOpenConfig));
                scheduledOpenConfig.setNextOpenTime(calInitNextOpenTime(scheduledOpenConfig));
                update(scheduledOpenConfig);
            }
        }
    }
    /**
     * 批量删除定时发布任务
     * @param books 书id组，以逗号分隔
     */
    public void batchDelete(String books) {
        // Despite the variable name, each entry is a book id. Blank entries, such as one after a
        // trailing comma, are skipped.
        String[] configIdArray = books.split(",");
        for(String bookId : configIdArray){
            if(StringUtils.isBlank(bookId))
                continue;

            // Entries are parsed without trimming, so each must be bare digits. A parse failure
            // here is outside deleteByBookId's catch and ends the loop.
            deleteByBookId(Integer.parseInt(bookId));
        }
    }

    /**
     * 根据图书id删除定时发布任务
     * @param bookId
     */
    private void deleteByBookId(int bookId) {
        // Errors are logged and swallowed, so one failing book does not stop batchDelete from
        // handling the rest.
        try{
            ScheduledOpenConfig scheduledOpenConfig = getByBookId(bookId);
            if(scheduledOpenConfig!=null){
                deleteObject(scheduledOpenConfig);
                bookOpenService.openBook(scheduledOpenConfig.getBookId());
            }
        }catch(Exception e){
            LOGGER.error("", e);
        }

    }
}
