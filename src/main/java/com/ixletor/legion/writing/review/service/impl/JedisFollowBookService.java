/*
 * Keeps a Redis sorted set per user of the books they follow, each scored by the book's last
 * chapter time, so a reading list can be paged newest-first. A user's set is built lazily from
 * contactService follows the first time it is read. Each read also records the user in
 * KEY_ALL_FOLLOW_KEY with the read time. runTask first drops sets not read for two days, then
 * applies queued BookReadingTask rows to re-score a book in every registered set. Connections are
 * borrowed through getFollowClient and handed back in finally blocks, and on error they are
 * disconnected first.
 */
package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.entity.BookReadingTask;
import com.ixletor.legion.writing.review.entity.Follow;
import com.ixletor.legion.writing.review.service.IContactService;
import com.ixletor.legion.writing.review.service.IJedisFollowBookService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Response;

/**
 * <p>Title: JedisFollowBookService </p>
 */
@Service
public class JedisFollowBookService extends BaseService implements IJedisFollowBookService {

    private static final Logger LOGGER = LoggerFactory.getLogger(JedisFollowBookService.class);

    @Resource
    private JedisPool jedisPool2;

    @Resource(type=BookService.class)
    private IBookService bookService;

    @Resource
    private IContactService contactService;

    /**
     * The full key is this prefix followed by the user's combined id from
     * WingsStrUtil.getObjectIt, and the members are combined book ids.
     */
    private final String KEY_FOLLOW_READING = "BS_key_reading";
    /**
     * The members of this sorted set are the userIt suffixes of live reading sets, and each score
     * is the millisecond time of the user's last list read.
     */
    private final String KEY_ALL_FOLLOW_KEY = "BS_key_all_reading";

    @Override
    public void addReadingBook(int userId, int bookId) {
        if(userId <= 0 || bookId <= 0){
            return;
        }
        Book book = bookService.getBook(bookId);
        if(book == null){
            return;
        }

        Jedis jedis = null;
        try{
            long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
            long bookIt = WingsStrUtil.getObjectIt(bookId, EnumObjectType.BOOK);

            jedis = this.getFollowClient();
            // Only an already-built set is updated. A missing set is later built from the follow
            // records, which should already include this book.
            if(jedis.exists(KEY_FOLLOW_READING + userIt)){
                // The score is the last chapter time in milliseconds, or 0 when the book has none,
                // so such books sort last.
                jedis.zadd(KEY_FOLLOW_READING + userIt, book.getLastChapterTime()==null?new Date(0L).getTime():book.getLastChapterTime().getTime(), "" + bookIt);
            }

        }catch(Exception e){
            LOGGER.error("userId="+userId+"bookId="+bookId, e);
            // The connection is disconnected before the finally block returns it to the pool.
            if (jedis != null) {jedis.disconnect();}
        }finally{
            returnResource(jedis);
        }
    }

    @Override
    public void delReadingBook(int userId, int bookId) {
        if(userId <= 0 || bookId <= 0){
            return;
        }

        Jedis jedis = null;
        try{
            long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
            long bookIt = WingsStrUtil.getObjectIt(bookId, EnumObjectType.BOOK);

            jedis = this.getFollowClient();
            if(jedis.exists(KEY_FOLLOW_READING + userIt)){
                jedis.zrem(KEY_FOLLOW_READING + userIt, "" + bookIt);
            }
        }catch(Exception e){
            LOGGER.error("userId="+userId+"bookId="+bookId, e);
            if (jedis != null) {jedis.disconnect();}
        }finally{
            returnResource(jedis);
        }
    }

    @Override
    public List<Integer> listMyReadingBook(int userId, int pageSize, int pageNo) {
        if(userId <= 0 || pageSize <= 0 || pageNo <= 0){
            return new ArrayList<Integer>();
        }
        Jedis jedis = null;
        long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
        try{
            jedis = this.getFollowClient();
            if(!jedis.exists(KEY_FOLLOW_READING + userIt)){
                // setUserReadingBook borrows its own connection. If the user follows no loadable
                // books, no key is created, and the next call rebuilds again.
                setUserReadingBook(userId);
            }

            // The indexes are inclusive. For example, pageNo 3 with pageSize 10 gives begin 20 and
            // end 29. zrevrange returns the highest scores first, which means the most recently
            // updated books.
            int begin = (pageNo-1) * pageSize;
            int end = pageNo * pageSize -1;
            Set<String> set = jedis.zrevrange(KEY_FOLLOW_READING + userIt, begin, end);
            List<Integer> list = new ArrayList<Integer>(pageSize);
            for(String hostIt : set){
                // Each member is turned from its combined id back into a plain book id.
                list.add(WingsStrUtil.getObjectId(Long.parseLong(hostIt)));
            }
            // Recording the read time keeps this set out of delExpireFollowSets and inside
            // runTask's updates.
            jedis.zadd(KEY_ALL_FOLLOW_KEY, System.currentTimeMillis(), "" + userIt);
            return list;
        }catch(Exception e){
            LOGGER.error("userId="+userId, e);
            if (jedis != null) {jedis.disconnect();}
        }finally{
            returnResource(jedis);
        }
        // This is reached only after an exception, which the caller sees as an empty list.
        return new ArrayList<Integer>();
    }

    /**
     * 设置用户关注的书籍
     * @param userId
     */
    private void setUserReadingBook(int userId){
        if(userId <= 0){
            return;
        }

        // Only the first 1000 NORMAL follows are loaded, so any beyond that never reach the set.
        ResultFilter<Follow> frf = contactService.listMyFollowBook(userId, EnumFollowStatus.NORMAL, 1000, 1);

        long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);

        Jedis jedis = null;
        try{
            jedis = this.getFollowClient();
            Pipeline pipeline = jedis.pipelined();
            // Each follow's hostId is loaded as a book, and books that no longer load are skipped.
            // The zadd commands are queued and sent together by sync.
            for(Follow f : frf.getItems()){
                Book book = bookService.getBook(f.getHostId());
                if(book == null){
                    continue;
                }
                pipeline.zadd(KEY_FOLLOW_READING + userIt, book.getLastChapterTime()==null?new Date(0L).getTime():book.getLastChapterTime().getTime(),
                    ""+WingsStrUtil.getObjectIt(book.getId(),EnumObjectType.BOOK));
            }
            pipeline.sync();
        }catch(Exception e){
            LOGGER.error("userId="+userId, e);
            if (jedis != null) {jedis.disconnect();}
        }finally{
            returnResource(jedis);
        }
    }

    /**
     * 获取已关注的书籍数量
     * @param userId
     * @return
     */
    @Override
    public int getMyReadingBookCount(int userId){
        if(userId <= 0){
            return 0;
        }
        Jedis jedis = null;
        long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
        try {
            jedis = this.getFollowClient();
            if(!jedis.exists(KEY_FOLLOW_READING + userIt)){
                setUserReadingBook(userId);
            }

            // The count comes from the cached set, so it is capped by the 1000 follows loaded at
            // build time plus any books added afterwards.
            return jedis.zcard(KEY_FOLLOW_READING + userIt).intValue();
        }catch(Exception e){
            LOGGER.error("userId="+userId, e);
            if (jedis != null) {jedis.disconnect();}
        }finally{
            returnResource(jedis);
        }
        return 0;
    }

    @Override
    public void addBookReadingTask(int bookId) {
        // Queues the book for runTask, which re-scores it in every registered reading set and then
        // deletes the task.
        BookReadingTask task = new BookReadingTask();
        task.setBookId(bookId);
        
        this.addObject(task);
    }

    public BookReadingTask getBookReadingTask(int id) {
        return getObject(BookReadingTask.class, id);
    }

    /**
     * 删除过期的Key
     */
    private void delExpireFollowSets(){
        // The client is borrowed outside the try block. If getFollowClient fails, it has already
        // returned the connection itself.
        Jedis jedis = this.getFollowClient();
        try{
            // The cutoff is now minus 172,800,000 ms, which is two days. Sets whose last read is
            // older than that are selected.
            double max = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 2;
            Set<String> set = jedis.zrangeByScore(KEY_ALL_FOLLOW_KEY, 0, max);
            if(set != null && set.size() > 0){
                Pipeline pipeline = jedis.pipelined();
                String[] eventKeys = new String[set.size()];
                int i = 0;
                Iterator<String> its = set.iterator();
                while(its.hasNext()){
                    String key = its.next();
                    // Registry removals are queued on the pipeline while the reading-set keys are
                    // collected. After sync, all of those keys are removed in a single DEL.
                    pipeline.zrem(KEY_ALL_FOLLOW_KEY, key);
                    eventKeys[i] = KEY_FOLLOW_READING + key;
                    i ++;
                }
                pipeline.sync();
                jedis.del(eventKeys);
            }
        }catch(Exception e){
            LOGGER.error("", e);
            if (jedis != null) {jedis.disconnect();}
        }finally{
            returnResource(jedis);
        }
    }

    @Override
    public void runTask() {
        // Expired sets are dropped first, so the book updates below touch only recently read sets.
        delExpireFollowSets();
        ResultFilter<BookReadingTask> etrf = this.getObjects(BookReadingTask.class, new ArrayList<HibernateExpression>(), Integer.MAX_VALUE, 1);
        Pipeline eventpipeline = null;
        Pipeline followpipeline = null;
        for(BookReadingTask task : etrf.getItems()){
            Book book = bookService.getBook(task.getBookId());
            if(book == null){
                continue;
            }
            Jedis jedis = null;
            try{
                jedis = this.getFollowClient();
                // Every registered user is read, and the book's score in each user's set is
                // fetched in one pipelined round trip. The responses are read back in the same
                // order afterwards.
                Set<String> eventKeySet = jedis.zrange(KEY_ALL_FOLLOW_KEY, 0, -1);
                String bookIt = "" + WingsStrUtil.getObjectIt(task.getBookId(), EnumObjectType.BOOK);
                followpipeline = jedis.pipelined();
                List<Response<Double>> rlist = new ArrayList<Response<Double>>();
                for(String userIt : eventKeySet){
                    Response<Double> response = followpipeline.zscore(KEY_FOLLOW_READING + userIt, bookIt);
                    rlist.add(response);
                }
                followpipeline.sync();
                eventpipeline = jedis.pipelined();
                int i = 0;
                for(String userIt : eventKeySet){
                    Double rank = rlist.get(i).get();
                    // A non-null score means the book is in that user's set. Only those sets get
                    // the new last-chapter time, so the update never adds a book someone does not
                    // follow.
                    if(rank != null && rank >= 0){
                        Date time = book.getLastChapterTime();
                        eventpipeline.zadd(KEY_FOLLOW_READING + userIt, time==null?new Date(0L).getTime():time.getTime(),
                            bookIt);
                    }
                    i++;
                }
                eventpipeline.sync();
                // The task row is deleted only after both pipelines have synced. A task that
                // throws stays queued for the next run.
                this.deleteObject(task);
            }catch(Exception e){
                LOGGER.error("bookId="+task.getBookId(), e);
                if (jedis != null) {jedis.disconnect();}
            }finally{
                returnResource(jedis);
            }
        }
    }


    private Jedis getFollowClient(){
        // Borrows a pooled connection, reconnects it if needed, and selects database 0. On a
        // RuntimeException, the connection is disconnected and returned before the exception is
        // rethrown. Every successful caller must pass the result to returnResource.
        Jedis jedis = jedisPool2.getResource();
        try{
            if(!jedis.isConnected()){
                jedis.connect();
            }
            jedis.select(0);
        }catch(RuntimeException e){
            jedis.disconnect();
            returnResource(jedis);
            throw e;
        }
        return jedis;
    }

    private void returnResource(Jedis jedis){
        // A null check lets finally blocks call this even when the connection was never obtained.
        if (jedis != null) {
            jedisPool2.returnResource(jedis);
        }
    }
}
