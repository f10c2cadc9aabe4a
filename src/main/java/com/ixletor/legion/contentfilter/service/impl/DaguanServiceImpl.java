/*
 * Scores text through TextAPISend and stores the scores on DaguanEntity rows through the Hibernate
 * DAO from BaseService. auditImport and reAudit both go through the private audit method, which
 * writes scaled integer scores and status 1 onto the entity. The caller then sets the update time
 * and saves. getAuditList opens its own session for a Criteria query. API and IO failures are
 * logged and returned as null rather than rethrown.
 */
package com.ixletor.legion.contentfilter.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.daguan.DaguanAPIException;
import com.ixletor.framework.utils.daguan.textapi.AdvertisementEntiy;
import com.ixletor.framework.utils.daguan.textapi.AuditEntity;
import com.ixletor.framework.utils.daguan.textapi.TextAPISend;
import com.ixletor.legion.contentfilter.entity.DaguanEntity;
import com.ixletor.legion.contentfilter.entity.DaguanPrimeryEntity;
import com.ixletor.legion.contentfilter.service.DaguanService;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DaguanServiceImpl extends BaseService implements DaguanService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DaguanServiceImpl.class);
    /**
     * These two values are passed unchanged on every TextAPISend call.
     */
    private final String APP_name = "YOUR_APP_NAME";
    private final String APP_ID ="YOUR_APP_ID";
    @Override
    public DaguanEntity auditImport(String id, String type,String text) {
        try {

            DaguanEntity entity = new DaguanEntity();

            /**  id-type id唯一性*/
            String idKey = id+"-"+type;
            // An existing row is reused with its version raised by one, so repeated imports for
            // the same id and type update a single entry. A new row gets version 0, a creation
            // time and an id string such as 42-book for id 42 and type book.
            DaguanEntity entitySerch = get(id, type);
            if (entitySerch == null){
                entity.setId(idKey);
                entity.setCreateTime(new Date());
                entity.setVersion(0);
            }else{
                entity = entitySerch;
                entity.setVersion(entity.getVersion()+1);
            }

            audit(text, entity);
            // Status is forced to 1 again here, so the saved row always has status 1 whatever it
            // held before.
            entity.setStatus(1);
            entity.setUpdateTime(new Date());
            getHibernateGenericDao().save(entity);
            return entity;

        } catch (DaguanAPIException e) {
            LOGGER.error("",e);
        } catch (IOException e) {
            LOGGER.error("",e);
        }
        return null;
    }

    @Override
    public List<DaguanEntity> getAuditList(String type, int minValue, int maxValue, String auditType, int pageNo, int pageSize) {


        // This session is separate from the DAO's own, so the finally block must close it on every
        // path.
        Session session = getHibernateGenericDao().getSessionFactory().openSession();
        try {
        Criteria criteria = session.createCriteria(DaguanEntity.class);
        if (type != null && !"".equals(type)){
          criteria.add(Restrictions.eq("primeryKey.type", type));
        }
        if (auditType ==null || "".equals(auditType)){
            auditType = "politic";
        }
        // auditType is used directly as the entity property name, so it must name a score field
        // such as politic. Both bounds are inclusive.
        criteria.add(Restrictions.between(auditType, minValue, maxValue));

        // pageNo starts at 1
        criteria.setFirstResult(Math.max((pageNo - 1) * pageSize, 0));
        criteria.setMaxResults(pageSize);
         List list =  criteria.list();
        return list;
        } finally {
            session.close();
        }
    }

    @Override
    public DaguanEntity get(String id, String type) {
        DaguanPrimeryEntity primery = new DaguanPrimeryEntity(id,type);
        DaguanEntity entity = getHibernateGenericDao().get(DaguanEntity.class,primery);
        return entity;

    }

    @Override
    public DaguanEntity get(DaguanPrimeryEntity primery) {
        return  getHibernateGenericDao().get(DaguanEntity.class,primery);
    }

    @Override
    public void update(DaguanPrimeryEntity[] primerys, int newStatus) {


        // Each key is loaded and updated on its own, so an empty array changes nothing.
        for(DaguanPrimeryEntity primery:primerys){
            DaguanEntity entity = get(primery);
            entity.setStatus(newStatus);
            entity.setUpdateTime(new Date());
            getHibernateGenericDao().update(entity);
        }

    }



    @Override
    public DaguanEntity reAudit(DaguanPrimeryEntity primery, String newtext) {
        DaguanEntity entity = get(primery);
        try {
            // Re-scoring leaves the version and creation time as they were, unlike auditImport.
            audit(newtext, entity);
            entity.setUpdateTime(new Date());
            getHibernateGenericDao().update(entity);
            return entity;
        }
        catch (DaguanAPIException |IOException e) {
            LOGGER.error("", e);
        }
        return null;
    }

    private void audit(String text, DaguanEntity entity) throws DaguanAPIException, IOException {

        AuditEntity.AuditType[] auditType = {AuditEntity.AuditType.POLITIC, AuditEntity.AuditType.PORN, AuditEntity.AuditType.REACTION
        };

        AuditEntity audit = TextAPISend.audit(APP_name,APP_ID,text,auditType);
        AdvertisementEntiy badComment = TextAPISend.badComment(APP_name,APP_ID,text);

        // Each API value is multiplied by 10000 and truncated, so 0.12345 becomes 1234 and
        // anything below 0.0001 becomes 0.
        int score = (int) (badComment.getWeightAd()*10000);
        int politic = (int) (audit.getPolitic()*10000);
        int porn = (int) (audit.getPorn()*10000);
        int reaction = (int) (audit.getReaction()*10000);

        entity.setPolitic(politic);
        entity.setPorn(porn);
        entity.setReaction(reaction);
        entity.setSocre(score);
        entity.setStatus(1);
    }

    @Override
    public DaguanEntity get(String id) {
        return getHibernateGenericDao().get(DaguanEntity.class, id);
    }
}
