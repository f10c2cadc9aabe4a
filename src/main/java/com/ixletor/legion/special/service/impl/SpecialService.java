/*
 * Spring service that stores and queries topic records (Special) and the book entries bound to
 * them (SpecialBinding) through the inherited Hibernate DAO helpers. A row is soft-deleted by
 * setting its status to -1, and most queries keep only live rows with status 0. Each record has an
 * integer sequence that starts as its generated id. The exchange and insert methods rewrite that
 * sequence to reorder items within a group, or within one Special. The book and user services fill
 * in a binding's owner name and attach book details when bindings are listed, and the icon methods
 * upload images to OSS storage and return their URL.
 */
package com.ixletor.legion.special.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.EnumSpecialGroup;
import com.ixletor.legion.enums.EnumSpecialTemple;
import com.ixletor.legion.special.entity.Special;
import com.ixletor.legion.special.entity.SpecialBinding;
import com.ixletor.legion.special.entity.SpecialBindingIcon;
import com.ixletor.legion.special.entity.SpecialIcon;
import com.ixletor.legion.special.service.ISpecialService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class SpecialService extends BaseService implements ISpecialService {
    private static final Logger LOGGER = LoggerFactory.getLogger (SpecialService.class);
    /**
     * Loads the Book for a binding's bookId, both when a binding is saved and when bindings are
     * listed.
     */
    @Resource
    private IBookService bookService;
    @Resource
    private IUserService userService;

    /**
     * Passes the topic straight to Hibernate's saveOrUpdate, which inserts a transient object or
     * updates a persistent one.
     */
    @Override
    public void saveOrUpdate(Special specialBinding) {
        this.getHibernateGenericDao().getHibernateTemplate()
                .saveOrUpdate(specialBinding);
    }

    /**
     * A bookId of 0 means the binding has no book, so the owner-name lookup is skipped. For any
     * other value, the book and its owner must exist, because both lookup results are dereferenced
     * without a check.
     */
    @Override
    public void saveOrUpdate(SpecialBinding specialBinding) {
        if (specialBinding.getBookId() != 0) {
            Book book = this.bookService.getBook(specialBinding.getBookId());
            specialBinding.setUserName(this.userService.getUser(book.getUserId()).getName());
        }
        this.getHibernateGenericDao().getHibernateTemplate()
                .saveOrUpdate(specialBinding);
    }

    /**
     * A new topic starts live with status 0, and the template and group enums are stored as their
     * numeric values.
     */
    @Override
    public Special addSpecial(String name, boolean open, String pic,
                              String introduce, int userId,EnumSpecialTemple templet,String userName,EnumSpecialGroup group) {
        Special spec = new Special();
        spec.setName(name);
        spec.setOpen(open);
        spec.setCreateTime(new Date());
        spec.setPic(pic);
        spec.setIntroduce(introduce);
        spec.setUserId(userId);
        spec.setUserName(userName);
        spec.setTemplet(templet.getValue());
        spec.setStatus((byte)0);
        spec.setGroup(group.getValue());
        // The insert must come first so the generated id exists. That id becomes the initial
        // sequence, and the second update writes it. For example, a new row with id 42 ends with
        // sequence 42.
        this.addObject(spec);
        int sequence = spec.getId();
        spec.setSequence(sequence);
        updateSpecial(spec);
        return spec;
    }

    /**
     * Soft delete: the row stays in the table with status -1, which the status-0 filters elsewhere
     * exclude. The id must exist, because the lookup result is used without a null check.
     */
    @Override
    public void deleteSpecial(int id) {
        Special spec = this.getSpecialById(id);
        spec.setStatus((byte)-1);
        this.updateSpecial(spec);
    }

    @Override
    public void updateSpecial(Special specail) {
        updateObject(specail);
    }

    /**
     * Returns false when no topic has this id. Otherwise it sets open and saves the row, and this
     * happens for a soft-deleted row too.
     */
    @Override
    public boolean openSpecial(int id) {
        Special spec = this.getSpecialById(id);
        if (spec != null) {
            spec.setOpen(true);
            this.updateSpecial(spec);
            return true;
        }
        return false;
    }

    @Override
    public boolean closeSpecial(int id) {
        Special spec = this.getSpecialById(id);
        if (spec != null) {
            spec.setOpen(false);
            this.updateSpecial(spec);
            return true;
        }
        return false;
    }

    @Override
    public Special getSpecialById(int id) {
        return this.getObject(Special.class, id);
    }

    /**
     * Unlike getSpecialById, this returns null both for a missing id and for a soft-deleted row
     * with status -1.
     */
    @Override
    public Special getNormalSpecialById(int id) {
        Special spec = this.getSpecialById(id);
        if (spec != null && spec.getStatus()!=-1) {
            return spec;
        }
        return null;
    }

    /**
     * Uses the same equality filter on bookId and status 0 as the ResultFilter overload below. It
     * passes "bookId" instead of "sequence" to getObjects and returns only the page's items,
     * without the paging data.
     */
    @Override
    public List<Special> getSpecialsByBookId(int bookId, int pageNum,
                                             int pageSize) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put ("bookId", bookId);
        propertyMap.put("status", (byte)0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        List<Special> specials = this.getObjects(Special.class, expressions, pageNum, pageSize, false, "bookId").getItems();
        return specials;
    }
    @Override
    public ResultFilter<Special> getSpecialsRFByBookId(int bookId, int pageNum,
                                                       int pageSize) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put ("bookId", bookId);
        propertyMap.put("status", (byte)0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        ResultFilter<Special> copySpecialRF = this.getObjects(Special.class, expressions, pageNum, pageSize, false, "sequence");
        return copySpecialRF;
    }

    /**
     * Builds HQL from whichever filters are supplied. Null or 0 ids, null dates, a null group and
     * a null open flag are skipped. An empty authName or specialName skips that filter, but both
     * strings must be non-null. Each value is added to olist at the same point its ? placeholder
     * is appended, so a new filter must add its text and its value together.
     */
    @Override
    public ResultFilter<Special> getSpecialsRFByBookId(Date startDate, Date endDate, EnumSpecialGroup group,Boolean open,Integer authorId,String authName,String specialName,Integer bookId,int pageNum, int pageSize) {
        StringBuilder sb = new StringBuilder();
        String hql = null;
        List<Object> olist = new ArrayList<>();
        olist.add((byte)0);
        // Filtering by book needs SpecialBinding in the FROM clause; the join conditions for it
        // are appended at the end of the WHERE clause below.
        if(bookId!=null&& 0 != bookId){
            hql ="SELECT s FROM Special s,SpecialBinding sb WHERE s.status =?";
        }else{
            hql ="FROM Special s WHERE s.status =?";
        }
        if(null!=startDate){
            sb.append(" AND s.createTime>=?");
            // The Date is bound as a java.sql.Timestamp. The range includes startDate and excludes
            // endDate.
            olist.add(new Timestamp(startDate.getTime()));
        }
        if(null !=endDate ){
            sb.append(" AND s.createTime<?");
            olist.add(new Timestamp(endDate.getTime()));
        }
        if(null !=group ){
            sb.append(" AND s.group = ?");
            olist.add(group.getValue());
        }
        if(null != open){
            sb.append(" AND s.open = ?");
            olist.add(open);
        }
        if(null != authorId && 0 != authorId){
            sb.append(" AND s.userId=?");
            olist.add(authorId);
        }
        if(!authName.equals("")){
            sb.append(" AND s.userName=?");
            olist.add(authName);
        }


        if(!specialName.equals("")){
            // Prefix match: a specialName of "abc" binds "abc%".
            sb.append(" AND s.name like ?");
            olist.add(specialName+"%");
        }

        if (bookId!=null && bookId != 0) {
            sb.append(" AND sb.bookId=?");
            // Only live bindings with status 0 link a topic to the book.
            sb.append(" AND s.id = sb.specialId");
            sb.append(" AND sb.status=0");
            olist.add (bookId);
        }

        // Highest sequence first.
        hql +=sb.toString()+" ORDER by s.sequence desc";
        List<Special> list = this.getHibernateGenericDao().findBy(hql,pageNum,pageSize,olist.toArray());
        //通过上面的list获得总的记录数
        int count = 0;
        // The count query runs only when the page has rows. An empty page, including one past the
        // last, therefore reports a total of 0.
        if (list.size()>0)
        {
            count = this.getHibernateGenericDao().getResultCount(hql, olist.toArray()).intValue();
        }
        ResultFilter<Special> SpecialRF = new ResultFilter<Special>(count,pageSize,pageNum);
        SpecialRF.setItems(list);
        return SpecialRF;
    }



    /**
     * Both int arguments are sequence values, not ids: the two topics found at those positions in
     * the group swap sequences. For example, topics at positions 5 and 9 end at 9 and 5. Each
     * position must hold a topic, because getSpecialBySeq does not handle an empty result.
     */
    @Override
    public void exchangeSeq(int specialId, int specialId2, byte group) {
        Special spec = this.getSpecialBySeq(specialId,EnumSpecialGroup.getEnum(group));
        Special spec2 = this.getSpecialBySeq(specialId2,EnumSpecialGroup.getEnum(group));
        spec.setSequence(specialId2);
        this.updateSpecial(spec);
        spec2.setSequence(specialId);
        this.updateSpecial(spec2);
    }
    /**
     * Moves the topic at sequence specialId to sequence seq and shifts the topics in between by
     * one to keep the order dense.
     */
    @Override
    public void insertSeq(int specialId, int seq,byte group) {
        Special special = this.getSpecialBySeq(specialId,EnumSpecialGroup.getEnum(group));
        List<Object> olist = new ArrayList<>();
        List<Special> list = null;
        List<Integer> s = new ArrayList<>();
        List<Special> list2 =new ArrayList<>();
        // The ids of the group's topics as returned by getSpecials. The range queries below span
        // every group and status, so only rows whose id is in this list are shifted.
        List<Special> specials = this.getSpecials(EnumSpecialGroup.getEnum (group));
        for(Special sp:specials){
            s.add(sp.getId());
        }

        // Moving to a lower sequence: rows in [seq, specialId) go up by one. With specialId 8 and
        // seq 5, rows at 5, 6 and 7 become 6, 7 and 8, and the moved topic takes 5. When the two
        // values are equal the range is empty and only the moved topic is written.
        if (specialId >= seq) {

            String hql= "from Special s where  s.sequence>=?  and s.sequence<? order by s.sequence desc";
            olist.add(seq);
            olist.add(specialId);

            list = this.getHibernateGenericDao().findBy(hql,1,Integer.MAX_VALUE,olist.toArray());
            for (Special p : list) {
                if(s.contains(p.getId())){
                    p.setSequence(p.getSequence() + 1);
                    this.updateSpecial(p);
                }
            }

            special.setSequence(seq);
            this.updateSpecial(special);

        } else {

           // Moving to a higher sequence: rows in (specialId, seq] go down by one. With specialId
           // 3 and seq 6, rows at 4, 5 and 6 become 3, 4 and 5, and the moved topic takes 6.
           String hql="from Special s where s.sequence>? and s.sequence<=? order by s.sequence ";
           olist.add(specialId);
           olist.add(seq);
            list = this.getHibernateGenericDao().findBy(hql,1, Integer.MAX_VALUE,olist.toArray());
            for (Special p : list) {
                if(s.contains(p.getId())){
                    p.setSequence(p.getSequence() - 1);
                    this.updateSpecial(p);
                }

            }

            special.setSequence(seq);
            this.updateSpecial(special);



        }

    }
    /**
     * specialId, bookId and name must all match exactly, along with status 0. No clause is dropped
     * when objId or objName is empty.
     */
    @Override
    public List<SpecialBinding> getBindinges(int specialId, Integer objId, String objName,
                                             int pageNum, int pageSize) {
        StringBuffer sb= new StringBuffer ();
        List<Object> olist = new ArrayList<>();
        sb.append("from SpecialBinding sb where sb.specialId=? and sb.bookId=? and sb.name=? and sb.status=0 ");
        olist.add(specialId);
        olist.add(objId);
        olist.add(objName);
        List<SpecialBinding> list=this.getHibernateGenericDao().findBy(sb.toString(), pageNum, pageSize,olist.toArray());
        return list;
    }

    /**
     * Runs the same query as getBindinges and adds a total count. The count runs only for a
     * non-empty page, so an empty page reports 0.
     */
    @Override
    public ResultFilter<SpecialBinding> getBindingesRF(int specialId, int objId,
                                                       String objName, int pageNum, int pageSize) {
        StringBuffer sb= new StringBuffer ();
        List<Object> olist = new ArrayList<>();
        sb.append("from SpecialBinding sb where sb.specialId=? and sb.bookId=? and sb.name=? and sb.status=0");
        olist.add(specialId);
        olist.add(objId);
        olist.add(objName);
        List<SpecialBinding> list=this.getHibernateGenericDao().findBy(sb.toString(), pageNum, pageSize,olist.toArray());
        int count = 0;
        if (list.size()>0)
        {
            count = this.getHibernateGenericDao().getResultCount(sb.toString(), olist.toArray()).intValue();
        }
        ResultFilter<SpecialBinding> SpecialBindingRF = new ResultFilter<SpecialBinding>(count,pageSize,pageNum);
        SpecialBindingRF.setItems(list);
        return SpecialBindingRF;
    }



    @Override
    public ResultFilter<Special> getSpecials(byte status, int pageNum,
                                             int pageSize) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("status", (byte)0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        ResultFilter<Special> Specials = this.getObjects(Special.class, expressions, pageNum, pageSize, false, "sequence");
        return Specials;
    }
    /**
     * Returns the live bindings of one topic, with the paging data of a ResultFilter.
     */
    @Override
    public ResultFilter<SpecialBinding> getBindingesRF(int specialId, int pageNum,
                                             int pageSize) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("specialId", specialId);
        propertyMap.put("status", (byte)0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        ResultFilter<SpecialBinding> Specials = this.getObjects(SpecialBinding.class, expressions, pageNum, pageSize, false, "sequence");
        return Specials;
    }
    /**
     * Follows the same id-then-sequence pattern as addSpecial: after the insert, the generated id
     * becomes the binding's initial sequence and is written with a second update.
     */
    @Override
    public SpecialBinding addBook(int bookId, String name, String pic,
                                  String content, int specialId, String userName) {
        SpecialBinding sb = new SpecialBinding();
        sb.setBookId(bookId);
        sb.setBookName(name);
        sb.setContent(content);
        sb.setPic(pic);
        sb.setSpecialId(specialId);
        sb.setUserName(userName);
        sb.setCreateTime(new Date());
        sb.setStatus((byte)0);
        this.addObject(sb);
        int sequence = sb.getId();
        sb.setSequence(sequence);
        this.updateObject (sb);

        return sb;
    }

    /**
     * bookId is looked up as a SpecialBinding id, not a Book id. The binding must exist, and it is
     * soft-deleted with status -1.
     */
    @Override
    public void deleteBook(int bookId) {
        SpecialBinding sb=this.getSpecialBindingById(bookId);
        sb.setStatus((byte)-1);
        updateBook(sb);
    }

    @Override
    public void updateBook(SpecialBinding SpecialBinding) {
        updateObject(SpecialBinding);
    }

    @Override
    public SpecialBinding getSpecialBindingById(int id) {

        return this.getObject(SpecialBinding.class, id);
    }

    /**
     * Returns the first match for an exact sequence and group. A match must exist, because get(0)
     * on an empty result throws IndexOutOfBoundsException. Status is not filtered, so a
     * soft-deleted topic can be returned.
     */
    @Override
    public Special getSpecialBySeq(int sequence,EnumSpecialGroup group) {

        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("sequence",sequence);
        propertyMap.put("group", group.getValue());
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        ResultFilter<Special> specialRF = this.getObjects(Special.class, expressions, 1, 1, false, "sequence");
        Special spcial=specialRF.getItems().get(0);

        return spcial;
    }

    /**
     * Looks up a binding by its sequence within the topic with the given id. As with
     * getSpecialBySeq, an empty result makes get(0) throw, and status is not filtered.
     */
    @Override
    public SpecialBinding getSpecialBindingBySeq(int sequence, int id) {

        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("sequence",sequence);
        propertyMap.put("specialId",id);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        ResultFilter<SpecialBinding> specialRF = this.getObjects(SpecialBinding.class, expressions, Integer.MAX_VALUE, 1, false, "sequence");
        SpecialBinding specialBinding=specialRF.getItems().get(0);

        return specialBinding;
    }

    /**
     * specialId and specialId2 are the sequence values of two bindings in topic id, and their
     * sequences are swapped. For example, bindings at 2 and 7 end at 7 and 2.
     */
    @Override
    public void exchangeBookSeq(int specialId, int specialId2, int id) {
        SpecialBinding spec = this.getSpecialBindingBySeq(specialId,id);
        SpecialBinding spec2 = this.getSpecialBindingBySeq(specialId2,id);
        spec.setSequence(specialId2);
        this.updateBook(spec);
        spec2.setSequence(specialId);
        this.updateBook(spec2);
    }

    /**
     * Binding counterpart of insertSeq. The binding at sequence specialId in topic id moves to
     * seq, and the bindings in between shift by one. For example, moving 6 to 2 turns 2, 3, 4 and
     * 5 into 3, 4, 5 and 6.
     */
    @Override
    public void insertBookSeq(int specialId, int seq, int id) {
        SpecialBinding specialBinding = this.getSpecialBindingBySeq(specialId,id);
        List<Object> olist = new ArrayList<>();
        List<SpecialBinding> list = null;
        // The HQL ranges below are not limited to topic id, so only bindings whose ids come back
        // from getBindingesRF for this topic are shifted.
        ResultFilter<SpecialBinding> bindingesRF = this.getBindingesRF(id, Integer.MAX_VALUE, 1);
        List<SpecialBinding> sbs = bindingesRF.getItems();
        List<Integer> it = new ArrayList<>();
        for(SpecialBinding sb :sbs){
            it.add(sb.getId());
        }
        if (specialId >= seq) {

            String hql= "from SpecialBinding s where  s.sequence>=?  and s.sequence<? order by s.sequence desc";
            olist.add(seq);
            olist.add(specialId);
            list =this.getHibernateGenericDao().findBy(hql,1,Integer.MAX_VALUE,olist.toArray());
            for (SpecialBinding s : list) {
                if(it.contains(s.getId())){
                    s.setSequence(s.getSequence() + 1);
                    this.updateBook(s);
                }

            }
            specialBinding.setSequence(seq);
            this.updateBook(specialBinding);

        } else {

            String hql="from SpecialBinding s where s.sequence>? and s.sequence<=? order by s.sequence ";
            olist.add(specialId);
            olist.add(seq);
            list= this.getHibernateGenericDao().findBy(hql,1,Integer.MAX_VALUE,olist.toArray());
            for (SpecialBinding s : list) {
                if(it.contains(s.getId())){
                    s.setSequence(s.getSequence() - 1);
                    this.updateBook(s);
                }

            }

            specialBinding.setSequence(seq);
            this.updateBook(specialBinding);

        }

    }


    @Override
    public List<Special> getSpecials(EnumSpecialGroup group) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("group",group.getValue());
        propertyMap.put("status",(byte)0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        ResultFilter<Special> specials = this.getObjects(Special.class, expressions,Integer.MAX_VALUE,1, false, "sequence");
        return specials.getItems();
    }
    /**
     * Loads a topic's live bindings by descending sequence. For each binding it attaches the bound
     * Book and a display name for the book's type.
     */
    @Override
    public List<SpecialBinding> getBindinges(int specialId, int pageNum,int pageSize) {

        StringBuilder hql = new StringBuilder();
        hql.append(" FROM SpecialBinding WHERE ");
        hql.append("specialId= ?");
        hql.append(" AND ");
        hql.append("status= ?");
        hql.append(" order by sequence desc");

        List<SpecialBinding> specialBindings = this.getHibernateGenericDao().findBy(hql.toString(), pageNum, pageSize, specialId, (byte) 0);
        for (SpecialBinding specialBinding : specialBindings) {
            // A binding with bookId 0 has no book, so its book and viewName are left unset.
            if (specialBinding.getBookId() == 0) {
                continue;
            }
            specialBinding.setBook(this.bookService.getBook(specialBinding.getBookId()));
            Book book = specialBinding.getBook();
            String viewName;
            // Books in group 3 are described by their sort type, and all other books by their
            // category type.
            if(book.getGroup()==3) {
                viewName = book.getEnumBookSortType().getDesc();
            }else {
                viewName = book.getEnumBookCategoryType().getDesc();
            }
            specialBinding.setViewName(viewName);
        }
        return specialBindings;
    }
    @Override
    public ResultFilter<Special> getSpecials(int pageNum, int pageSize) {

        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("status",(byte)0);

        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        ResultFilter<Special> attRF = this.getObjects(Special.class, expressions,pageSize, pageNum, false, "sequence");
        return attRF;
    }
    @Override
    public List<Special> getSpecialList(int pageNum, int pageSize) {
        StringBuilder hql = new StringBuilder();
        hql.append(" FROM Special WHERE ");
        hql.append("status=?");
        hql.append("order by createTime desc");
        return this.getHibernateGenericDao().findBy(hql.toString(),pageNum, pageSize,(byte)0);
    }

    /**
     * A group of 0 means all groups; any other value also requires the topic's group to match.
     */
    @Override
    public ResultFilter<Special> getSpecials(int pageNum, int pageSize,byte group) {

        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("status",(byte)0);
        if(0 != group){
            propertyMap.put ("group",group);
        }

        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        ResultFilter<Special> attRF = this.getObjects(Special.class, expressions,pageSize, pageNum, false, "sequence");
        return attRF;
    }
    /**
     * Orders newest first by createTime. A group of 0 drops the group clause together with its
     * bound parameter, so the two findBy calls differ in their argument counts.
     */
    @Override
    public List<Special> getSpecialList(int pageNum, int pageSize,byte group) {
        StringBuilder hql = new StringBuilder();
        hql.append(" FROM Special WHERE ");
        hql.append("status=?");
        if(0 != group){
            hql.append(" and group=?");
            hql.append("order by createTime desc");
            return this.getHibernateGenericDao().findBy(hql.toString(),pageNum, pageSize,(byte)0,group);
        }
        hql.append("order by createTime desc");
        return this.getHibernateGenericDao().findBy(hql.toString(),pageNum, pageSize,(byte)0);
    }

    /**
     * Returns an empty string for a null topic. Otherwise it stores the image permanently under
     * OSSConfig.IXLETOR_IMG through a SpecialIcon wrapping the topic and returns the URL for it.
     * If either OSS call throws, the exception is logged rather than rethrown and "" is returned.
     */
    @Override
    public String setSpecialIcon(Special s, MultipartFile iconTempFile){
        String imgUrl = "";
        if(null == s){
            return "";
        }
        SpecialIcon si = new SpecialIcon(s);
        try{
            OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG,si,iconTempFile);
            imgUrl = OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG,si);
        }catch(Exception ex){
            LOGGER.error("",ex);
        }
        return imgUrl;
    }

    /**
     * Follows the same flow as setSpecialIcon, but wraps the binding in a SpecialBindingIcon. A
     * null binding or a failed upload or URL lookup also yields "".
     */
    @Override
    public String setSpecialBindingIcon(SpecialBinding s, MultipartFile iconTempFile) {
        String imgUrl = "";
        if(null == s){
            return "";
        }
        SpecialBindingIcon sbi = new SpecialBindingIcon(s);
        try{
            OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG,sbi,iconTempFile);
            imgUrl = OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG,sbi);
        }catch(Exception ex){
            LOGGER.error("",ex);
        }
        return imgUrl;
    }

}
