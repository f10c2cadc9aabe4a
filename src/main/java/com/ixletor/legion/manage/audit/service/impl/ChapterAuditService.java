/*
 * Reads chapter audit records joined with their chapter, book and audit result, opens a book's
 * records, and writes per-chapter audit settings. list turns the optional QueryVo filters into HQL
 * and pages it through findAuditPage and countAuditResult, which both bind named string parameters
 * through bindAuditQuery. vitalList keeps only books with an active legion_book_audit_vital row:
 * it pages chapter ids with native SQL, then reads each id again through list. vitalListOld does
 * the same with HQL and checks each item against vitalBookAuditService.getList().
 * addChapterAuditInfo copies ids from the loaded book and chapter into the ChapterAuditInfo keyed
 * by chapterId.
 */
package com.ixletor.legion.manage.audit.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.audit.service.impl.AuditService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.manage.EnumAuditMode;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.manage.audit.entity.ChapterAuditInfo;
import com.ixletor.legion.manage.audit.service.IChapterAuditService;
import com.ixletor.legion.manage.audit.service.IVitalBookAuditService;
import com.ixletor.legion.manage.audit.vo.ChapterVo;
import com.ixletor.legion.manage.audit.vo.QueryVo;
import com.ixletor.legion.manage.service.IInspectService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.stereotype.Service;

@Service("chapterAuditService")
public class ChapterAuditService extends BaseService implements IChapterAuditService {

    @Resource
    private AuditService auditService;
    @Resource
    private IBookService bookService;
    @Resource
    private IChapterService chapterService;
    @Resource
    private IUserService userService;
    @Resource
    private IInspectService inspectService;
    /**
     * Supplies the active vital book ids that vitalListOld checks each item against.
     */
    @Resource
    private IVitalBookAuditService vitalBookAuditService;
    
	/**
     * 根据书Id上架
     * @param bookId
     */
    @Override
    public void putaway(int bookId) {
        // Bulk HQL update with one positional parameter: every ChapterAuditInfo row of the book is
        // set open in a single statement, without loading the entities.
        StringBuilder sql = new StringBuilder("update ChapterAuditInfo set open = true where bookId = ?");
        getHibernateGenericDao().executeUpdate(sql.toString(), bookId);
    }
    
    @Override
	public ResultFilter<ChapterVo> vitalList(QueryVo queryVo) {
		StringBuilder countSql = new StringBuilder();
		StringBuilder listSql = new StringBuilder();
		// sb is the inner query shared by listSql and countSql, so the total and the page are
		// taken over the same rows.
		StringBuilder sb = new StringBuilder();
		
		// book_id is selected next to chapter_id only so that the outer queries can join it
		// against the vital book table.
		sb.append("SELECT b.id AS book_id, c.id AS chapter_id");
		sb.append(" FROM wings_chapter_audit_info a,wings_writing_chapter c,wings_writing_book b,wings_audit_result r");
		// The audit result row shares the chapter's id and, further down, is narrowed to the
		// CHAPTER object type.
		sb.append(" WHERE c.id = a.chapter_id AND b.id = a.book_id AND r.id = a.chapter_id");
		if (queryVo.getInspectStatus() != null) {
            sb.append(" AND c.inspect_status = " + queryVo.getInspectStatus());
        }
		sb.append(" AND c.status = 0").append(" AND b.status = 0");
		  
        // Page 0 selects unopened books and page 1 opened books. Any other value adds no open
        // filter here, unlike list, where page 2 filters on inspect status 2.
        if (queryVo.getPage() == 0) {
            sb.append(" AND b.open = FALSE");
        }
        if (queryVo.getPage() == 1) {
        	sb.append(" AND b.open = TRUE");
        }
        if (queryVo.getBookId() != null) {
        	sb.append(" AND c.book_id = ").append(queryVo.getBookId());
        }
        sb.append(" AND r._type = " + EnumObjectType.CHAPTER.getValue());
        if (queryVo.getAuditMode() != null) {
            sb.append(" AND a.audit_mode = " + queryVo.getAuditMode());
        }
        sb.append(" ORDER BY a.book_id,c.volume_id ASC,c.sequence ASC");   
           
        // 只保留处于有效状态的重点书籍的章节
        listSql.append("SELECT j.chapter_id FROM (");
        listSql.append(sb);
        listSql.append(") j, legion_book_audit_vital v");
        // Status 0 is the active state, the same one VitalBookAuditService.add sets and getList
        // reads.
        listSql.append(" WHERE j.book_id = v.book_id AND v.status = 0");
        
        // Uses the same join and status condition as listSql, so the count matches what the list
        // query can return.
        countSql.append("SELECT COUNT(j.chapter_id) FROM (");
        countSql.append(sb);
        countSql.append(") j, legion_book_audit_vital v");
        countSql.append(" WHERE j.book_id = v.book_id AND v.status = 0");
        
        //执行SQL，查询出所有符合要求的章节
        // The cast assumes the native COUNT comes back as a BigInteger.
        BigInteger count = 
        		(BigInteger) this.queryUniqueResultBySQL(countSql.toString());
        // The session comes straight from the session factory rather than through the template
        // callback, so it must be closed in the finally block below.
        Session session = 
        		this.getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
        
        // Offset example: pageNo 3 and pageSize 20 give 40, so LIMIT 40,20 returns rows 41 to 60.
        // pageNo must be at least 1; pageNo 0 would give a negative offset.
        int _index = (queryVo.getPageNo() - 1) * queryVo.getPageSize();
        listSql.append(" LIMIT " + _index + "," + queryVo.getPageSize());
        
        List<Integer> cids;
        try {
            @SuppressWarnings({ "unchecked", "deprecation" })
            List<Integer> found = 
            		session.createSQLQuery(listSql.toString()).list();
            cids = found;
        } finally {
            session.close();
        }
        // Items are added in the order of the ids returned by the native query.
        List<ChapterVo> list = new ArrayList<ChapterVo>();
		
        // Each id is read again through list with page 0 when page is 0 and page 1 otherwise, and
        // with the same inspectStatus and auditMode. When nothing comes back, an empty ChapterVo
        // is added, so the page always holds one item per id.
        for (int i = 0; i < cids.size(); i++) {
			QueryVo q = new QueryVo();
            q.setPage(queryVo.getPage() == 0 ? 0 : 1);
            q.setInspectStatus(queryVo.getInspectStatus());
            q.setAuditMode(queryVo.getAuditMode());
            q.setChapterId(cids.get(i));
            ChapterVo vo = new ChapterVo();
            // Each call to list runs a page query and a count query, so a page of n ids costs 2n
            // further queries.
            ResultFilter<ChapterVo> rf = this.list(q);
            if (rf != null && rf.getItems() != null && !rf.getItems().isEmpty()) {
            	vo = rf.getItems().get(0);
            }
            list.add(vo);
		}

        // The total comes from the native count, not from the per-id list calls.
        ResultFilter<ChapterVo> resultFilter = new ResultFilter<> (count.intValue(), queryVo.getPageSize(),queryVo.getPageNo());
        resultFilter.setItems(list);
        return resultFilter;
    }

	@Override
	public ResultFilter<ChapterVo> vitalListOld(QueryVo queryVo) {
		StringBuilder sql = new StringBuilder();
		Map<String, String> params = new HashMap<String, String>();
		// Same base join and filters as list; the difference is the vital book subquery appended
		// further down.
		sql.append("from ChapterAuditInfo a,Chapter c,Book b,AuditResult r where c.id = a.chapterId and b.id = a.bookId and r.primeryKey.id=a.chapterId and r.primeryKey.type =").append(EnumObjectType.CHAPTER.getValue()).append("and c.status=").append(0).append(" and b.status = ").append(0);
        if (queryVo.getCpId() != null) {
            sql.append(" and b.cpId = ").append(queryVo.getCpId());
        }
        if (queryVo.getAuditMode() != null) {
            sql.append(" and a.auditMode = ").append(queryVo.getAuditMode());
        }
        if (queryVo.getInspectStatus() != null) {
            sql.append(" and c.inspectStatus = ").append(queryVo.getInspectStatus());
        }
        if (queryVo.getBookId() != null) {
            sql.append(" and c.bookId = ").append(queryVo.getBookId());
        }
        if (queryVo.getChapterId() != null) {
            sql.append(" and c.id = ").append(queryVo.getChapterId());
        }
        if (queryVo.getPd() != null) {
            sql.append(" and b.group = ").append(queryVo.getPd());
        }
        if (queryVo.getEditorId() != null) {
            sql.append(" and a.editord= ").append(queryVo.getEditorId());
        }
        if (queryVo.getCpBookId() != null) {
            sql.append(" and b.cpBookId= ").append(queryVo.getCpBookId());
        }
        if (queryVo.getBookName() != null && !queryVo.getBookName().equals("")) {
            sql.append(" and b.iName like :bookName");
            params.put("bookName", "%" + queryVo.getBookName() + "%");
        }
        if (queryVo.getdType() != null) {
            if (queryVo.getdType() == 1) {
                sql.append(" and r.porn >=").append(queryVo.getDstart());
                sql.append(" and r.porn <=").append(queryVo.getDend());
            } else if (queryVo.getdType() == 2) {
                sql.append(" and r.reaction >=").append(queryVo.getDstart());
                sql.append(" and r.reaction <=").append(queryVo.getDend());
            } else {
                sql.append(" and r.politic >=").append(queryVo.getDstart());
                sql.append(" and r.politic <=").append(queryVo.getDend());
            }
        }
        if (queryVo.getChapterOpen() != null) {
            sql.append(" and c.open = ").append(queryVo.getChapterOpen() == 1);
        }
        if (queryVo.getPage() == 0) {
            sql.append(" and b.open = false");
        }
        if (queryVo.getPage() == 1) {
            sql.append(" and b.open = true");
        }
        if (queryVo.getPage() == 2) {
            sql.append(" and c.inspectStatus = 2");
        }
        String start = queryVo.getStartTime();
        String end = queryVo.getEndTime();
        if (start != null && end != null) {
            sql.append(" and a.updateTime > :startTime and a.updateTime < :endTime");
            params.put("startTime", start);
            params.put("endTime", end);
        }
        // Keeps only books with an active VitalBookAudit row. It is appended before countHql is
        // taken, so the count applies the same restriction.
        sql.append(" and b.id in (select v.bookId from VitalBookAudit v where v.status = 0)");
        // Taken before the ORDER BY is appended, since the count needs no ordering. A sort value
        // of 3 or any other value adds no ordering.
        String countHql = "select count(*) " + sql;
        if (queryVo.getSort() == null) {
            sql.append(" order by a.bookId ,c.volumeId asc,c.sequence asc");
        } else if (queryVo.getSort() == 1) {
            sql.append(" order by a.bookId,r.crabWords desc");
        } else if(queryVo.getSort() == 2){
            sql.append(" order by a.bookId, r.crabWords asc");
        }else if(queryVo.getSort() == 3){}
        // Only chapter ids are paged here; the full ChapterVo for each id is read afterwards.
        List<Integer> cid = findAuditPage("select c.id " + sql, params, queryVo.getPageNo(), queryVo.getPageSize());
		List<Integer> vitals = vitalBookAuditService.getList();
        List<ChapterVo> list = new ArrayList<ChapterVo>();
        // Each id is read again with page 1 only, so a chapter of an unopened book comes back
        // empty and is dropped. An item is also dropped when its book is not in vitals. The page
        // can then hold fewer items than pageSize while the total still counts them.
        for(int i = 0 ; i<cid.size(); i++){
        	QueryVo q = new QueryVo();
            q.setPage(1);
            q.setChapterId(cid.get(i));
            ChapterVo vo = new ChapterVo();
        	ResultFilter<ChapterVo> rf = this.list(q);
            if (rf != null && rf.getItems() != null && !rf.getItems().isEmpty()){
            	vo = rf.getItems().get(0);
            	if(vitals.contains(vo.getBook().getId())){
            		list.add(vo);
            	}
            }
        }
        long count = countAuditResult(countHql, params);
        ResultFilter<ChapterVo> resultFilter = new ResultFilter<ChapterVo>((int) count, queryVo.getPageSize(),queryVo.getPageNo());
        resultFilter.setItems(list);
        return resultFilter;
	}

    @Override
    public ResultFilter<ChapterVo> list(QueryVo queryVo) {
        StringBuilder sql = new StringBuilder();
        Map<String, String> params = new HashMap<String, String>();
        // Base join: the audit info links to its chapter and book by id, and to the AuditResult
        // whose composite key has the chapter's id and the CHAPTER type. Only chapters and books
        // with status 0 are kept.
        sql.append("from ChapterAuditInfo a,Chapter c,Book b,AuditResult r where c.id = a.chapterId and b.id = a.bookId and r.primeryKey.id=a.chapterId and r.primeryKey.type =").append(EnumObjectType.CHAPTER.getValue()).append("and c.status=").append(0).append(" and b.status = ").append(0);
        if (queryVo.getCpId() != null) {
            sql.append(" and b.cpId = ").append(queryVo.getCpId());
        }
        if (queryVo.getAuditMode() != null) {
            sql.append(" and a.auditMode = ").append(queryVo.getAuditMode());
        }
        if (queryVo.getInspectStatus() != null) {
            sql.append(" and c.inspectStatus = ").append(queryVo.getInspectStatus());
        }
        if (queryVo.getBookId() != null) {
            sql.append(" and c.bookId = ").append(queryVo.getBookId());
        }
        if (queryVo.getChapterId() != null) {
            sql.append(" and c.id = ").append(queryVo.getChapterId());
        }
        if (queryVo.getPd() != null) {
            sql.append(" and b.group = ").append(queryVo.getPd());
        }
        if (queryVo.getEditorId() != null) {
            sql.append(" and a.editord= ").append(queryVo.getEditorId());
        }
        if (queryVo.getCpBookId() != null) {
            sql.append(" and b.cpBookId= ").append(queryVo.getCpBookId());
        }
        // The name is matched as a substring through a named parameter; for example "abc" is bound
        // as "%abc%". An empty string adds no filter.
        if (queryVo.getBookName() != null && !queryVo.getBookName().equals("")) {
            sql.append(" and b.iName like :bookName");
            params.put("bookName", "%" + queryVo.getBookName() + "%");
        }
        // dType picks the score column: 1 is porn, 2 is reaction, any other value is politic.
        // Dstart and Dend are inclusive bounds.
        if (queryVo.getdType() != null) {
            if (queryVo.getdType() == 1) {
                sql.append(" and r.porn >=").append(queryVo.getDstart());
                sql.append(" and r.porn <=").append(queryVo.getDend());
            } else if (queryVo.getdType() == 2) {
                sql.append(" and r.reaction >=").append(queryVo.getDstart());
                sql.append(" and r.reaction <=").append(queryVo.getDend());
            } else {
                sql.append(" and r.politic >=").append(queryVo.getDstart());
                sql.append(" and r.politic <=").append(queryVo.getDend());
            }
        }
        // A chapterOpen of 1 requires open chapters; any other non-null value requires closed
        // ones.
        if (queryVo.getChapterOpen() != null) {
            sql.append(" and c.open = ").append(queryVo.getChapterOpen() == 1);
        }
        // Page 0 selects unopened books and page 1 opened books. Page 2 instead requires chapter
        // inspect status 2, whether or not the book is open. Other values add nothing.
        if (queryVo.getPage() == 0) {
            sql.append(" and b.open = false");
        }
        if (queryVo.getPage() == 1) {
            sql.append(" and b.open = true");
        }
        if (queryVo.getPage() == 2) {
            sql.append(" and c.inspectStatus = 2");
        }
        String start = queryVo.getStartTime();
        String end = queryVo.getEndTime();
        // Both times must be set for the filter to apply. The bounds are exclusive and are bound
        // as string parameters.
        if (start != null && end != null) {
            sql.append(" and a.updateTime > :startTime and a.updateTime < :endTime");
            params.put("startTime", start);
            params.put("endTime", end);
        }
        // Built before the ORDER BY is appended, so the same filters are counted without ordering.
        String countHql = "select count(*) " + sql;
        if (queryVo.getSort() == null) {
            sql.append(" order by a.bookId ,c.volumeId asc,c.sequence asc");
        } else if (queryVo.getSort() == 1) {
            sql.append(" order by a.bookId,r.crabWords desc");
        } else if(queryVo.getSort() == 2){
            sql.append(" order by a.bookId, r.crabWords asc");
        }else if(queryVo.getSort() == 3){
        }
        // The constructor expression builds one ChapterVo from each (chapter, book, result, info)
        // row.
        List<ChapterVo> list = findAuditPage("select new com.ixletor.legion.manage.audit.vo.ChapterVo(c,b,r,a) " + sql, params, queryVo.getPageNo(), queryVo.getPageSize());
        long count = countAuditResult(countHql, params);
        ResultFilter<ChapterVo> resultFilter = new ResultFilter<ChapterVo>((int) count, queryVo.getPageSize(),queryVo.getPageNo());
        resultFilter.setItems(list);
        return resultFilter;
    }
    
    
    @Override
    public void addChapterAuditInfo(int bookId, int chapterId, EnumAuditMode auditMode, int editorId) {
        // Book and chapter are loaded only to copy their ids; if either is missing, the calls to
        // getId() throw a NullPointerException.
        Book book = bookService.getBook(bookId);
        Chapter chapter = chapterService.getChapter(chapterId);
        ChapterAuditInfo chapterAuditInfo = getObject(ChapterAuditInfo.class, chapterId);
        // Keyed by chapterId, so a second call for the same chapter overwrites the existing row's
        // fields.
        if (chapterAuditInfo == null) {
            chapterAuditInfo = new ChapterAuditInfo();
        }
        chapterAuditInfo.setBookId(book.getId());
        chapterAuditInfo.setChapterId(chapter.getId());
        chapterAuditInfo.setUpdateTime(new Date());
        chapterAuditInfo.setAuditMode(auditMode.getValue());
        chapterAuditInfo.setEditord(editorId);
        // A missing staff record yields an empty editor name.
        chapterAuditInfo.setEditorName(userService.getUserStaff(editorId) == null ? "" : userService.getUserStaff(editorId).getName());
        // stop is set true only for a closed chapter whose inspect status is PASS; otherwise the
        // row keeps its current stop value.
        if (!chapter.isOpen() && chapter.getInspectStatus() == EnumInspectStatus.PASS.getValue())
            chapterAuditInfo.setStop(true);
        // saveOrUpdate inserts the new object or updates the loaded one.
        getHibernateGenericDao().getHibernateTemplate().saveOrUpdate(chapterAuditInfo);
    }

    @Override
    public ChapterAuditInfo getById(int chapterId) {
		return getObject(ChapterAuditInfo.class, chapterId);
	}

    @SuppressWarnings("unchecked")
    private <T> List<T> findAuditPage(final String hql, final Map<String, String> params, final int pageNo, final int pageSize) {
        return (List<T>) getHibernateGenericDao().getHibernateTemplate().execute(session -> {
            Query query = bindAuditQuery(session, hql, params);
            // Offset example: pageNo 0 or 1 gives 0, and pageNo 3 with pageSize 20 gives 40.
            query.setFirstResult(Math.max(pageNo - 1, 0) * pageSize);
            query.setMaxResults(pageSize);
            return query.list();
        });
    }

    private long countAuditResult(final String hql, final Map<String, String> params) {
        Number count = (Number) getHibernateGenericDao().getHibernateTemplate().execute(
                session -> bindAuditQuery(session, hql, params).uniqueResult());
        // The result is read as a Number, and a null result counts as 0.
        return count == null ? 0 : count.longValue();
    }

    @SuppressWarnings({ "deprecation", "rawtypes" })
    private Query bindAuditQuery(Session session, String hql, Map<String, String> params) {
        Query query = session.createQuery(hql);
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.setParameter(param.getKey(), param.getValue(), StandardBasicTypes.STRING);
        }
        return query;
    }

}
