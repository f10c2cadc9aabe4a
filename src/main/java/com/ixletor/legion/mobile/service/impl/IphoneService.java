/*
 * Keeps in-app book purchase records, keyed by device uuid and book id, and the per-book
 * storefront rows (AppStore) that decide which books are listed, discounted or ranked, using
 * BaseService's generic Hibernate helpers. Purchase records are inserted by saveUuidBook.
 * batUpdateReceipt later pages through them, sends each stored receipt to the App Store
 * verification service through chenckReceipt, and rewrites transaction ids, type and price from
 * the reply. Storefront rows are never deleted: delAppStore sets status -1, saveAppStore and
 * recoverAppStore set it back to 0, and the public listings only show status 0. Most changes to a
 * storefront row also queue a search-index task for the book.
 */
package com.ixletor.legion.mobile.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumPeriodType;
import com.ixletor.legion.enums.mobile.ios.EnumAppStoreSort;
import com.ixletor.legion.enums.mobile.ios.EnumUUIDType;
import com.ixletor.legion.enums.writing.EnumBookRankType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.manage.service.ISearchService;
import com.ixletor.legion.mobile.ios.entity.AppStore;
import com.ixletor.legion.mobile.ios.entity.AppStoreVO;
import com.ixletor.legion.mobile.ios.entity.UuidBookID;
import com.ixletor.legion.mobile.ios.entity.UuidBookV1;
import com.ixletor.legion.mobile.service.IIphoneService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookService;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.annotation.Resource;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

import weibo4j.org.json.JSONException;
import weibo4j.org.json.JSONObject;

/**
 * iphone服务类
 * 
 * @ClassName: IphoneService
 * 
 */
@Service
public class IphoneService extends BaseService implements IIphoneService {

    private static final Logger LOGGER = LoggerFactory.getLogger(IphoneService.class);

    /**
     * Receives a createTask call after storefront rows are saved, updated, hidden or restored.
     */
    @Resource
    private ISearchService searchService;

    /**
     * Turns book ids into Book entities for rank lists and for the book names in AppStoreVO.
     */
    @Resource(type = BookService.class)
    protected IBookService bookService;

    /**
     * 用户购买、查看书籍记录
     */
    @Override
    public void saveUuidBook(String uuid, int bookId, String receipt, int price, EnumUUIDType type, String verify,
            String originalTransactionId, String transactionId) {
        // Insert-only. An empty or null uuid is ignored, and an existing (uuid, bookId) record is
        // left untouched, so a repeated call never overwrites the first receipt or transaction
        // ids.
        if (uuid == null || "".equals(uuid)) {
            return;
        }
        UuidBookID id = new UuidBookID();
        id.setBookId(bookId);
        id.setUuid(uuid);
        UuidBookV1 uuidBook = this.getUuidBook(uuid, bookId);
        if (uuidBook == null) {
            uuidBook = new UuidBookV1();
            uuidBook.setId(id);
            uuidBook.setCreateTime(new Date());
            // Only NEW_BUY keeps the price; a FIND_BACK record with price 6 is saved with price 0,
            // so the price sums in listAppStoreVO count only first purchases.
            uuidBook.setPrice(type == EnumUUIDType.NEW_BUY ? price : 0);
            uuidBook.setVerify(verify);
            uuidBook.setReceipt(receipt);
            uuidBook.setTransactionId(transactionId);
            uuidBook.setOriginalTransactionId(originalTransactionId);
            // type is dereferenced only on this insert path, so an existing record with a null
            // type argument passes without error.
            uuidBook.setType(type.getValue());
            this.addObject(uuidBook);
        }
    }

    /**
     * 获得UUID看书记录
     * 
     * @Title: getUuidBook
     * @param uuid
     * @param bookId
     * @return
     */
    @Override
    public UuidBookV1 getUuidBook(String uuid, int bookId) {
        // The composite key is uuid plus book id; saveUuidBook treats a null result as "no record
        // yet".
        UuidBookID id = new UuidBookID();
        id.setBookId(bookId);
        id.setUuid(uuid);
        return this.getObject(UuidBookV1.class, id);
    }

    @Override
    public boolean hasOriginalTransactionId(String originalTransactionId) {
        // True when at least one record carries this original transaction id, in any uuid or book.
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("originalTransactionId", originalTransactionId);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return this.getObjectsCount(UuidBookV1.class, expressions) > 0;
    }

    @Override
    public boolean hasTransactionId(String originalTransactionId, String transactionId) {
        // Both values become equality conditions on the same query, so a match needs a record with
        // this exact pair.
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("originalTransactionId", originalTransactionId);
        propertyMap.put("transactionId", transactionId);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return this.getObjectsCount(UuidBookV1.class, expressions) > 0;
    }

    /**
     * Reads unfiltered UuidBookV1 rows (the property map is empty), and pageNo is 1-based. For
     * example, pageSize 100 and pageNo 3 give startIndex 200 and rows 200 to 299.
     */
    private List<UuidBookV1> list(int pageSize, int pageNo) {
        Assert.isTrue(pageNo > 0);
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        int startIndex = (pageNo - 1) * pageSize;
        int rowSize = pageSize;
        return this.getHibernateGenericDao().findByWithStart(UuidBookV1.class, startIndex, rowSize, expressions);
    }

    @Override
    public void batUpdateReceipt() {
        // Walks pages of 100 until a page comes back empty. Records with a blank receipt, or whose
        // verification call returned null or empty, are skipped unchanged.
        int pageSize = 100;
        int pageNo = 1;
        List<UuidBookV1> uuidList = list(pageSize, pageNo);
        while (uuidList.size() > 0) {
            for (UuidBookV1 uuidBook : uuidList) {
                if (StringUtil.strNull(uuidBook.getReceipt())) {
                    continue;
                }
                String sb = chenckReceipt(uuidBook.getReceipt(), uuidBook.getId().getBookId());
                if (sb == null || sb.length() == 0)
                    continue;
                try {
                    // The receipt object is read before status is checked, so a reply without it
                    // throws JSONException. That record is then logged and left as it was.
                    JSONObject json = new JSONObject(sb.toString());
                    JSONObject receiptJson = json.getJSONObject("receipt");
                    if (json.getInt("status") == 0) {
                        String transactionId = receiptJson.getString("transaction_id");
                        String originalTransactionId = receiptJson.getString("original_transaction_id");
                        uuidBook.setTransactionId(transactionId);
                        uuidBook.setOriginalTransactionId(originalTransactionId);
                        uuidBook.setVerify(sb);
                        // A first purchase has equal transaction and original ids and becomes
                        // NEW_BUY with a fixed price of 6 whatever the book. Any other pair
                        // becomes FIND_BACK with price 0; for example "1000"/"1000" gives NEW_BUY,
                        // and "1001"/"1000" gives FIND_BACK.
                        EnumUUIDType type = ((transactionId.equals(originalTransactionId)) ? EnumUUIDType.NEW_BUY
                                : EnumUUIDType.FIND_BACK);
                        uuidBook.setType(type.getValue());
                        uuidBook.setPrice(((type == EnumUUIDType.NEW_BUY) ? 6 : 0));
                        this.updateObject(uuidBook);
                    }
                } catch (JSONException e) {
                    // The error is logged and the loop moves on to the next record.
                    LOGGER.error("", e);
                }
            }
            pageNo++;
            uuidList = list(pageSize, pageNo);
        }
    }

    /**
     * Posts {"receipt-data": receipt} to the production App Store verifyReceipt endpoint over
     * HTTPS and returns the response body with its lines joined, newlines dropped. Any of the
     * caught exceptions yields null, which batUpdateReceipt treats as "skip this record".
     */
    public String chenckReceipt(String receipt, int bookId) {
        try {
            String checkUrl = "https://buy.itunes.apple.com/verifyReceipt";
            SSLContext sc = null;
            sc = SSLContext.getInstance("SSL");
            // default trust managers: the server certificate is validated
            sc.init(null, null, new SecureRandom());
            URL console = new URL(checkUrl);
            HttpsURLConnection conn = (HttpsURLConnection) console.openConnection();
            conn.setSSLSocketFactory(sc.getSocketFactory());
            conn.setRequestMethod("POST");
            conn.setRequestProperty("content-type", "text/json");
            conn.setRequestProperty("Proxy-Connection", "Keep-Alive");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            BufferedOutputStream hurlBufOus = new BufferedOutputStream(conn.getOutputStream());
            // JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes, so
            // any receipt text stays a valid JSON string value.
            String str = "{\"receipt-data\":" + JSONObject.quote(receipt) + "}";
            hurlBufOus.write(str.getBytes());
            hurlBufOus.flush();
            hurlBufOus.close();
            // HttpURLConnection throws IOException here for an HTTP error status, which ends in
            // the IOException handler and a null return.
            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            StringBuffer sb = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            is.close();
            return sb.toString();
        } catch (KeyManagementException e) {
            LOGGER.error("", e);
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error("", e);
        } catch (MalformedURLException e) {
            LOGGER.error("", e);
        } catch (ProtocolException e) {
            LOGGER.error("", e);
        } catch (IOException e) {
            LOGGER.error("", e);
        }
        return null;
    };

    @Override
    public void saveAppStore(int bookId, int level, int saleLevel, int sort, String introduce, String summary,
            String recommend) {
        // Three cases. With no row, it creates one with status 0. A hidden row (status -1) is
        // revived, with its fields overwritten and sync cleared. A row with any other status is
        // left as it is, so editing an active row needs updateAppStore. The search task is queued
        // in all three cases.
        AppStore appStore = this.getAppStore(bookId);
        if (appStore == null) {
            appStore = new AppStore();
            appStore.setId(bookId);
            appStore.setIntroduce(introduce);
            appStore.setLevel(level);
            appStore.setSummary(summary);
            appStore.setRecommend(recommend);
            appStore.setSaleLevel(saleLevel);
            // New rows start visible with status 0; top and sync are not set here and keep
            // whatever the new AppStore holds.
            appStore.setStatus((byte) 0);
            appStore.setSort(sort);
            appStore.setUpdateTime(new Date());
            this.addObject(appStore);
        } else {
            if (appStore.getStatus() == -1) {
                appStore.setIntroduce(introduce);
                appStore.setLevel(level);
                appStore.setSummary(summary);
                appStore.setRecommend(recommend);
                appStore.setStatus((byte) 0);
                appStore.setSaleLevel(saleLevel);
                appStore.setSort(sort);
                // Clearing sync marks the revived row for another sync, as recoverAppStore does.
                appStore.setSync(false);
                appStore.setUpdateTime(new Date());
                this.updateObject(appStore);
            }
        }
        searchService.createTask(bookId, EnumObjectType.BOOK, new Date());
    }

    @Override
    public void updateAppStore(int bookId, int level, int saleLevel, int sort, String introduce, String summary,
            String recommend) {
        AppStore appStore = this.getAppStore(bookId);
        if (appStore != null) {
            // Only a change of level or saleLevel clears sync; text, sort or top edits leave it
            // alone. For example, level 3 to 3 with saleLevel 1 to 0 clears it.
            if (appStore.getLevel() != level || appStore.getSaleLevel() != saleLevel) {
                appStore.setSync(false);
            }
            appStore.setLevel(level);
            appStore.setIntroduce(introduce);
            appStore.setSummary(summary);
            appStore.setRecommend(recommend);
            appStore.setSaleLevel(saleLevel);
            appStore.setSort(sort);
            appStore.setUpdateTime(new Date());
            this.updateObject(appStore);
        } else {
            // With no row this delegates to saveAppStore, which queues its own search task, so the
            // book gets two tasks on this path.
            saveAppStore(bookId, level, saleLevel, sort, introduce, summary, recommend);
        }
        searchService.createTask(bookId, EnumObjectType.BOOK, new Date());
    }

    @Override
    public AppStore getAppStore(int bookId) {
        return this.getObject(AppStore.class, bookId);
    }

    @Override
    public ResultFilter<AppStore> listAppStore(int bookId, EnumAppStoreSort sort, byte status, int pageSize, int pageNo) {
        // A bookId of -1 or 0 means no id filter, and a null sort means any sort; status is always
        // filtered by equality. "top" and "updateTime" are passed to getObjects as the order
        // properties.
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        if (bookId != -1 && bookId != 0)
            propertyMap.put("id", bookId);
        if (sort != null)
            propertyMap.put("sort", sort.getValue());
        propertyMap.put("status", status);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjects(AppStore.class, expressions, pageSize, pageNo, false, "top", "updateTime");
    }

    @Override
    public void delAppStore(int bookId) {
        // Soft delete: status -1 drops the row from every status-0 query. The search task is
        // queued even when no row exists.
        AppStore as = this.getAppStore(bookId);
        if (as != null) {
            as.setStatus((byte) -1);
            this.updateObject(as);
        }
        searchService.createTask(bookId, EnumObjectType.BOOK, new Date());
    }

    @Override
    public void syncAppStore(int bookId, boolean sync) {
        // Sets the flag as given and queues no search task, unlike the status changes.
        AppStore as = this.getAppStore(bookId);
        if (as != null) {
            as.setSync(sync);
            this.updateObject(as);
        }
    }

    @Override
    public void updateAppStoreTop(int bookId, boolean top) {
        // Changes only the top flag, which puts pinned rows first in the tehui and xianshi
        // listings; no search task is queued.
        AppStore store = getAppStore(bookId);
        store.setTop(top);
        this.updateObject(store);
    }

    @Override
    public void recoverAppStore(int bookId) {
        // Restores visibility and clears sync but keeps the stored content, unlike the revive path
        // in saveAppStore, which overwrites the fields.
        AppStore as = this.getAppStore(bookId);
        if (as != null) {
            as.setSync(false);
            as.setStatus((byte) 0);
            this.updateObject(as);
        }
        searchService.createTask(bookId, EnumObjectType.BOOK, new Date());
    }

    @Override
    public ResultFilter<Book> listBookBySortId(int sortId, int pageSize, int pageNo) {
        String hql = null;
        List<Book> items = null;
        int count = 0;
        // A sortId of 0 means all sorts. Both branches require Book status 0 and AppStore status
        // 0, and the count reuses the same HQL and parameters so the total matches the paged
        // items.
        if (sortId != 0) {
            hql = "SELECT b FROM Book b, AppStore store WHERE b.id = store.id AND store.sort=? AND b.status = ? AND store.status =?";
            items = this.getHibernateGenericDao().findBy(hql, pageNo, pageSize, sortId, (byte) 0, (byte) 0);
            count = this.getHibernateGenericDao().getResultCount(hql, sortId, (byte) 0, (byte) 0).intValue();
        } else {
            hql = "SELECT b FROM Book b, AppStore store WHERE b.id = store.id AND b.status = ? AND store.status =?";
            items = this.getHibernateGenericDao().findBy(hql, pageNo, pageSize, (byte) 0, (byte) 0);
            count = this.getHibernateGenericDao().getResultCount(hql, (byte) 0, (byte) 0).intValue();
        }
        ResultFilter<Book> bookRF = new ResultFilter<Book>(count, pageSize, pageNo);
        bookRF.setItems(items);
        return bookRF;
    }

    @Override
    public ResultFilter<Book> listIphoneRankFromCache(EnumBookRankType type, EnumBookSortType sort, EnumPeriodType period) {
        String key = this.getClass().getName() + "/iphone/rank/" + sort + "/" + type + "/" + period;
        // Takes up to 200 ranked ids from the first page and loads each Book one at a time,
        // keeping rank order. The result always reports a total of 200 on a single page, whatever
        // number came back.
        List<Integer> intlist = this.listBookId(type, sort, period, 1, 200);
        List<Book> list = new ArrayList<Book>();
        for (int id : intlist) {
            list.add(this.bookService.getBook(id));
        }
        ResultFilter<Book> brf = new ResultFilter<Book>(200, 200, 1);
        brf.setItems(list);
        return brf;
    }

    @SuppressWarnings("unchecked")
    private List<Integer> listBookId(EnumBookRankType type, EnumBookSortType sort, EnumPeriodType period, int pageNo, int pageSize) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT distinct(store.id) FROM AppStore store, Book b,");
        sb.append(type == null ? EnumBookRankType.RESULT_PV.getClazz() : type.getClazz());
        sb.append(" r where store.id=b.id and b.id=r.bookId and b.open = true");
        sb.append(" AND store.status=0");
        sb.append(" AND b.status=0");
        if (sort != null) {
            sb.append(" AND b.sort=");
            sb.append(sort.getValue());
        }
        // For RESULT_UV only, it keeps books published after DateUtil.getLastMonthByDate(now),
        // written into the query as a java.sql.Date literal in yyyy-mm-dd form.
        if (type == EnumBookRankType.RESULT_UV) {
            sb.append(" AND b.publishTime > '");
            sb.append(new java.sql.Date(DateUtil.getLastMonthByDate(new Date()).getTime()));
            sb.append("'");
        }

        sb.append(" ORDER BY r.");
        // Sorts by the period's column descending (MONTH when period is null), and breaks ties by
        // the newest lastChapterTime.
        sb.append(period == null ? EnumPeriodType.MONTH.getColumn() : period.getColumn());
        sb.append(" desc, b.lastChapterTime DESC ");
        return this.getHibernateGenericDao().findBy(sb.toString(), pageNo, pageSize);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ResultFilter<AppStoreVO> listAppStoreVO(boolean buy, String bTime, String eTime, int pageSize, int pageNo) {
        StringBuffer sql = new StringBuffer();
        List<Object> params = new ArrayList<Object>();
        // Groups purchase records by book, counting the rows and summing the prices, with the
        // most-counted books first. buy keeps only rows whose receipt is not empty. The date range
        // applies only when both bTime and eTime are given, and is bound as strings.
        sql.append("select id.bookId , count(*), sum(u.price) from UuidBookV1 u where 1=1");
        if (buy)
            sql.append(" and receipt != ''");
        if (bTime != null && eTime != null) {
            sql.append(" and createTime >= ?");
            sql.append(" and createTime <= ?");
            params.add(bTime);
            params.add(eTime);
        }
        sql.append(" group by id.bookId order by count(*) desc");
        List<Object[]> list = this.getHibernateGenericDao().findBy(sql.toString(), pageNo, pageSize, params.toArray());
        List<AppStoreVO> appStoreVOs = new ArrayList<AppStoreVO>();
        for (Object[] obj : list) {
            // A book with a storefront row gets its name from getAppStoreVO; otherwise the VO
            // carries only the id. The salePrice from the storefront is then replaced by the
            // summed price, so three records priced 6, 0 and 6 give downCount 3 and salePrice 12.
            AppStoreVO appStoreVO = getAppStoreVO(Integer.valueOf("" + obj[0]));
            if (appStoreVO == null) {
                appStoreVO = new AppStoreVO();
                appStoreVO.setId(Integer.valueOf("" + obj[0]).intValue());
            }
            appStoreVO.setDownCount(Integer.valueOf("" + obj[1]));
            appStoreVO.setSalePrice(Integer.valueOf("" + obj[2]));
            appStoreVOs.add(appStoreVO);
        }
        // The total is found by running the same grouped query with no page limit and counting the
        // groups it returns.
        int totalCount = this.getHibernateGenericDao().findBy(sql.toString(), 1, Integer.MAX_VALUE, params.toArray()).size();
        ResultFilter<AppStoreVO> ubRF = new ResultFilter<AppStoreVO>(totalCount, pageSize, pageNo);
        ubRF.setItems(appStoreVOs);
        return ubRF;
    }

    /**
     * Returns null when the book has no storefront row; otherwise the VO holds the id, the book
     * name and the storefront salePrice.
     */
    public AppStoreVO getAppStoreVO(int bookId) {
        AppStore appStore = this.getAppStore(bookId);
        if (appStore == null)
            return null;
        AppStoreVO appStoreVO = new AppStoreVO();
        appStoreVO.setId(appStore.getId());
        appStoreVO.setBookName(this.bookService.getBook(bookId).getName());
        appStoreVO.setSalePrice(appStore.getSalePrice());
        return appStoreVO;
    }

    @Override
    public ResultFilter<Book> listTehui(int pageSize, int pageNo) {
        // Selects books whose saleLevel is above 0 and below level. For example, level 5 with
        // saleLevel 2 is listed, and level 2 with saleLevel 2 is not. Pinned rows come first, then
        // the most recently updated.
        String hql = "SELECT b FROM Book b, AppStore app WHERE b.id = app.id  AND b.status =? AND app.status=? AND app.saleLevel > 0 AND app.level > app.saleLevel ORDER BY app.top DESC, app.updateTime DESC";
        List<Book> items = this.getHibernateGenericDao().findBy(hql, pageNo, pageSize, (byte) 0, (byte) 0);
        int count = this.getHibernateGenericDao().getResultCount(hql, (byte) 0, (byte) 0).intValue();
        ResultFilter<Book> bookRF = new ResultFilter<Book>(count, pageSize, pageNo);
        bookRF.setItems(items);
        return bookRF;
    }

    @Override
    public ResultFilter<Book> listXianShi(int pageSize, int pageNo) {
        // Same joins and ordering as listTehui, but selects only rows whose saleLevel is exactly
        // 0.
        String hql = "SELECT b FROM Book b, AppStore app WHERE b.id = app.id AND b.status =? AND app.status=? AND app.saleLevel = 0 ORDER BY app.top DESC, app.updateTime DESC";
        List<Book> items = this.getHibernateGenericDao().findBy(hql, pageNo, pageSize, (byte) 0, (byte) 0);
        int count = this.getHibernateGenericDao().getResultCount(hql, (byte) 0, (byte) 0).intValue();
        ResultFilter<Book> bookRF = new ResultFilter<Book>(count, pageSize, pageNo);
        bookRF.setItems(items);
        return bookRF;
    }

    @Override
    public ResultFilter<Book> listBookByNameFromLucence(String name, int pageSize, int pageNo) {
        return null;
    }

    @Override
    public List<AppStore> listRandom(int size) {
        // Loads every visible row as one page. When there are size rows or fewer, all of them come
        // back; otherwise a random contiguous block of size rows is returned as a subList view.
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("status", (byte) 0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        ResultFilter<AppStore> appStoreRF = getObjects(AppStore.class, expressions, Integer.MAX_VALUE, 1);
        int totalCount = appStoreRF.getTotalCount();
        List<AppStore> appStores = new ArrayList<AppStore>();
        if (totalCount <= size) {
            appStores = appStoreRF.getItems();
            return appStores;
        }
        totalCount = totalCount - size;
        Random rand = new Random();
        // For example, 10 rows and size 3 leave totalCount 7, so begin falls in 0 to 6 and the
        // block is rows begin to begin+2.
        int begin = rand.nextInt(totalCount);
        appStores = appStoreRF.getItems().subList(begin, begin + size);
        return appStores;
    }

    @Override
    public ResultFilter<UuidBookV1> listUuidBook(String uuid, boolean buy, Date bDate, Date eDate, int pageSize, int pageNo) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        // A null uuid lists every device. The id.uuid path filters on the uuid part of the
        // composite key.
        if (uuid != null)
            propertyMap.put("id.uuid", uuid);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        if (buy == true) {
            // Two conditions exclude both null and empty receipts, so buy keeps only records that
            // hold a receipt.
            CompareExpression ce = new CompareExpression("receipt", null, CompareType.NotEqual);
            expressions.add(ce);
            ce = new CompareExpression("receipt", "", CompareType.NotEqual);
            expressions.add(ce);
        }
        // bDate and eDate are inclusive bounds, and either can be given alone. Results are ordered
        // by createTime.
        if (bDate != null) {
            CompareExpression ce = new CompareExpression("createTime", bDate, CompareType.Ge);
            expressions.add(ce);
        }
        if (eDate != null) {
            CompareExpression ce = new CompareExpression("createTime", eDate, CompareType.Le);
            expressions.add(ce);
        }
        return getObjects(UuidBookV1.class, expressions, pageSize, pageNo, false, "createTime");
    }

    @Override
    public boolean delBlankUuid(int bookId) {
        // Looks up the record stored under an empty uuid for the book. saveUuidBook never creates
        // such a row, because it returns early on an empty uuid. Returns whether a row was
        // deleted.
        UuidBookID id = new UuidBookID();
        id.setBookId(bookId);
        id.setUuid("");
        UuidBookV1 u = this.getObject(UuidBookV1.class, id);
        if (u != null) {
            this.deleteObject(u);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void updateUuidBook(String uuid, int bookId, EnumUUIDType type) {
        // Changes only the type and leaves price and transaction ids as stored; a missing record
        // is ignored silently.
        UuidBookID id = new UuidBookID();
        id.setBookId(bookId);
        id.setUuid(uuid);
        UuidBookV1 u = this.getObject(UuidBookV1.class, id);
        if (u != null) {
            u.setType(type.getValue());
            this.updateObject(u);
        }
    }

}
