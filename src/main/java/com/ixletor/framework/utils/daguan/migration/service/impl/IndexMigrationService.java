/*
 * Removes people entries from the remote search service and queues search-index tasks for eligible
 * open books. dropPeopleIndexTask pages through local SearchIndex rows whose objectIt modulo 10000
 * is 1. It hands each page to dropPeopleIndex, which sends one delete command per matching user,
 * and finally bulk-deletes those rows locally. reAddAll2SearchIndexTask pages through open books
 * the same way and passes each page to addOrUpdateBook4SearchIndex, which filters the books and
 * asks SearchService to create a task for each one. Both loops stop when a page is null or reports
 * no next page.
 */
package com.ixletor.framework.utils.daguan.migration.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.hibernate.SQLExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.daguan.DaguanAPIException;
import com.ixletor.framework.utils.daguan.DaguanConfig;
import com.ixletor.framework.utils.daguan.migration.service.IIndexMigrationService;
import com.ixletor.framework.utils.daguan.recommend.service.IDaguanRecommendReportService;
import com.ixletor.framework.utils.daguan.searchapi.ItemBaseEntity;
import com.ixletor.framework.utils.daguan.searchapi.ItemCMDSend;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.manage.entity.SearchIndex;
import com.ixletor.legion.manage.service.impl.SearchService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class IndexMigrationService extends BaseService implements IIndexMigrationService {

    @Resource
    private SearchService searchService;

    /**
     * Resolved by the implementation type BookService rather than by the field's interface type.
     */
    @Resource(type = BookService.class)
    private IBookService bookService;

    @Resource
    private IUserService userService;

    @Resource
    private IDaguanRecommendReportService daguanRecommendReportService;

    /** 批量删除达观中的人员索引*/
    @Override
    public void dropPeopleIndexTask(){

        // An empty property map yields the base expression collection, so the only real condition
        // is the SQL filter added next, the same one the final bulk delete uses.
        HashMap<String, Object> propertyMap = new HashMap<>();
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        expressions.add(new SQLExpression("objectIt%10000=1"));
        // Requests page 1 with a size argument of 1000; a null result returns before the bulk
        // delete runs, so no local rows are removed.
        ResultFilter<SearchIndex> resultFilter = getObjects(SearchIndex.class, expressions, 1000, 1);
        if(resultFilter == null){
            return;
        }


        this.dropPeopleIndex(resultFilter);

        // 获取剩余的记录并重复执行dropPeopleIndex方法
        boolean reNext = resultFilter.getHaveNextPage();
        while (reNext) {
            // Page numbers stay valid across iterations because rows are only deleted after the
            // loop; deleting inside it would change which rows later pages return.
            resultFilter = this.getObjects(SearchIndex.class, expressions, 1000, resultFilter.getNext());
            if(resultFilter == null){
                break;
            }
            this.dropPeopleIndex(resultFilter);
            reNext = resultFilter.getHaveNextPage();
        }

        // 清除的记录
        this.getHibernateGenericDao().executeUpdate("DELETE FROM SearchIndex WHERE objectIt%10000=1");
    }

    /**
     * 删除索引方法
     *
     * @param resultFilter 查询结果
     */
    public void dropPeopleIndex(ResultFilter<SearchIndex> resultFilter) {
        List<SearchIndex> searchIndexList = resultFilter.getItems();
        for (int i = 0; searchIndexList != null && i < searchIndexList.size(); i++) {
            SearchIndex searchIndex = searchIndexList.get(i);
            if (searchIndex != null) {

                // 人的索引
                String appNameP = daGuanAppName(EnumObjectType.PEOPLE);
                // The index row's objectId is used as the user id; rows whose user no longer
                // exists get no remote delete but are still removed by the final bulk delete.
                User u = userService.getUser(searchIndex.getObjectId());
                if(u == null){
                    continue;
                }
                // Builds a one-item list per user, so each user costs its own delete request; the
                // modify time is whole seconds since the epoch, cast to int.
                List<ItemBaseEntity> ibesP = new LinkedList<>();
                ItemBaseEntity entityP = new ItemBaseEntity();
                String targP = "用户";
                entityP.addItemTags(targP);
                entityP.appendCateid("1");
                entityP.setItemModifyTime((int) (System.currentTimeMillis() / 1000));
                entityP.setItemid(Integer.toString(u.getId()));
                entityP.setPrice(0);
                entityP.setScore(100);
                entityP.setTitle(u.getName());
                entityP.setObjectType(EnumObjectType.PEOPLE.name());
                ibesP.add(entityP);
                try {
                    // Sent under the app name from daGuanAppName, for example user 42 becomes item
                    // id "42" in app "ixletorauthor".
                    ItemCMDSend.deleteItem(appNameP, "YOUR_AUTHOR_APP_ID", "item", ibesP);
                } catch (DaguanAPIException ex) {
                    // Failures are only logged, under SearchService's logger name, and the loop
                    // moves on, so the local rows are still deleted afterwards.
                    Logger.getLogger(SearchService.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /** 将所有正常开放的作品重新加入搜索索引任务*/
    @Override
    public void reAddAll2SearchIndexTask() {
        this.addOrUpdateAllNormalOpenBookToSearchIndex();
    }

    /**
     * 更新索引方法
     *
     * @param resultFilter 查询结果
     */
    private void addOrUpdateBook4SearchIndex(ResultFilter<Book> resultFilter) {
        List<Book> bookList = resultFilter.getItems();
        for (int i = 0; bookList != null && i < bookList.size(); i++) {
            Book book = bookList.get(i);
            // A book qualifies only if it is non-null, has a status other than -1, is open and is
            // not reported as stopped by bookService; other books are skipped silently.
            if (book != null && book.getStatus() != -1  && book.isOpen() && !bookService.isStopUpdateBook(book)) {
                SearchIndex si = this.getObject(SearchIndex.class,WingsStrUtil.getObjectIt(book.getId(), EnumObjectType.BOOK));
                // Queues one task per qualifying book, stamped with the current time.
                searchService.createTask(book.getId(), EnumObjectType.BOOK, new Date());
            }
        }
    }


    /**
     * 分页查询所有open的作品，对未删除、未停更的作品创建索引任务
     */
    public void addOrUpdateAllNormalOpenBookToSearchIndex() {
        // Requests the first page with a size argument of 1000; a null result ends the method at
        // once.
        ResultFilter<Book> resultFilter = bookService.listOpenBook(1000, 1, true);
        if(resultFilter == null){
            return;
        }
        // haveNext is read before the first page is processed, and each later iteration refreshes
        // it from the page just fetched.
        boolean haveNext = resultFilter.getHaveNextPage();

        this.addOrUpdateBook4SearchIndex(resultFilter);

        // 获取剩余的记录并重复执行addOrUpdateBook4SearchIndex方法
        while (haveNext) {
            resultFilter = bookService.listOpenBook(1000, resultFilter.getNext(), true);
            if(resultFilter == null){
                break;
            }
            this.addOrUpdateBook4SearchIndex(resultFilter);
            haveNext = resultFilter.getHaveNextPage();
        }

    }

    /**
     * PEOPLE maps to "laikanauthor"; every other type maps to "ixletor".
     */
    private String daGuanAppName(EnumObjectType type){
        String appName = null;
        // 人的索引
        if(type.equals(EnumObjectType.PEOPLE)){
            // Yields "ixletorauthor" from the shared app name "ixletor"; any other type gets
            // "ixletor" unchanged. A null type throws NullPointerException at equals.
            appName = DaguanConfig.DAGUAN_APP_NAME+"author";
        }else{
            appName = DaguanConfig.DAGUAN_APP_NAME;
        }

        return appName;
    }


}
