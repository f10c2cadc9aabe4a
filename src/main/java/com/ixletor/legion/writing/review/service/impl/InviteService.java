/*
 * Records invitations asking a user (the invitee) to act on an object for a host, and keeps each
 * invitee's INVITE_UNDEAL_COUNT attribute in step with them. Invite rows are stored through the
 * inherited BaseService helpers, and an invite starts in WAIT. addInvite either creates a row or
 * re-opens an earlier one with the same host, object, invitee and type. Within this class a row
 * leaves WAIT only through updateInviteStatus, which also decrements the counter. commit lets the
 * invitee answer by handing the decision to a callback service chosen by object type, and records
 * PASS or REJECT only when that callback returns true. batInvteCount and resetAttribute rebuild
 * the counter from the Invite rows.
 */
package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.attribute.entity.Attribute;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumInviteType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.manage.service.IInviteCallBackService;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.entity.Invite;
import com.ixletor.legion.writing.review.service.IInviteService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class InviteService extends BaseService implements IInviteService {

    @Resource
    private IAttributeService attributeService;
    @Resource(type=BookService.class)
    private IBookService bookService;

    @Override
    public Invite addInvite (int hostId, EnumObjectType hostType, int objectId, 
            EnumObjectType objectType, int inviteeId, EnumInviteType type, String content) 
                    throws LegionException{

        // The lookup matches all six key fields but not status, so it finds an earlier invite
        // whether it is pending, answered or cancelled.
        Invite invite = getInvite(hostId,hostType,objectId,objectType,inviteeId,type);

        // A still-pending invite raises INVITE_WAITING, and one marked INTEREST raises
        // INVITE_NO_MORE. Any other status reuses the same row with new content, so the row keeps
        // its original createTime.
        if(invite != null){
            if(invite.getStatus() == EnumInspectStatus.WAIT.getValue()){
                throw new LegionException(EnumExceptionInfo.INVITE_WAITING);
            }
            if(invite.getStatus() == EnumInspectStatus.INTEREST.getValue()){
                throw new LegionException(EnumExceptionInfo.INVITE_NO_MORE);
            }
            invite.setContent(content);
            invite.setUpdateTime(new Date());
            invite.setStatus(EnumInspectStatus.WAIT.getValue());
            updateObject(invite);
            // The re-opened row is back in WAIT, and its earlier exit from WAIT decremented the
            // counter, so the counter goes up again here.
            attributeService.increase(inviteeId, EnumObjectType.PEOPLE, EnumAttributeType.INVITE_UNDEAL_COUNT);
            return invite;
        }

        Invite i = new Invite();
        i.setHostId(hostId);
        i.setHostType(hostType.getValue());
        i.setObjectId(objectId);
        i.setObjectType(objectType.getValue());
        i.setInviteeId(inviteeId);
        i.setType(type.getValue());
        i.setContent(content);
        i.setCreateTime(new Date());
        i.setUpdateTime(new Date());
        i.setStatus(EnumInspectStatus.WAIT.getValue());
        addObject(i);

        // The invitee's counter is raised only after the row is inserted. If addObject throws, the
        // counter is left unchanged.
        attributeService.increase(inviteeId, EnumObjectType.PEOPLE, EnumAttributeType.INVITE_UNDEAL_COUNT);
        return i;
    }

    @Override
    public Invite getInvite(int id) {
        return getObject(Invite.class, id);
    }

    @Override
    public Invite getInvite(int hostId, EnumObjectType hostType, int objectId,
            EnumObjectType objectType, int inviteeId, EnumInviteType type) {
        // Every key field is compared for equality and status is left out. This lets addInvite see
        // rows in any state.
        HashMap<String,Object> propertyMap = new HashMap<String,Object>();
        propertyMap.put("hostId", hostId);
        propertyMap.put("hostType", hostType.getValue());
        propertyMap.put("objectId", objectId);
        propertyMap.put("objectType", objectType.getValue());
        propertyMap.put("inviteeId", inviteeId);
        propertyMap.put("type", type.getValue());
        
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        // The query asks for page 1 with a page size of 1, ordered on createTime, so only one row
        // is ever returned. The method returns null when the total count is zero.
        ResultFilter<Invite> rf = getObjects(Invite.class, expressions, 1, 1, false, "createTime");
        if(rf.getTotalCount() > 0) {
            return rf.getItems().get(0);
        }
        return null;
    }

    @Override
    public ResultFilter<Invite> listInviteByInviteeId(int inviteeId, int pageSize, int pageNo) {
        HashMap<String,Object> propertyMap = new HashMap<String,Object>();
        propertyMap.put("inviteeId", inviteeId);
        propertyMap.put("status", EnumInspectStatus.WAIT.getValue());

        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjects(Invite.class, expressions, pageSize, pageNo, false, "createTime");
    }

    @Override
    public void interestInvite(int id) {
        updateInvite(id, EnumInspectStatus.INTEREST);
    }

    @Override
    public void updateInvite(int id, boolean pass) {
        updateInvite(id, pass ? EnumInspectStatus.PASS : EnumInspectStatus.REJECT);
    }

    /**
     * Unknown ids and invites no longer in WAIT are ignored without an error. Because of this,
     * answering twice never decrements the counter twice.
     */
    private void updateInvite(int id, EnumInspectStatus status){
        Invite invite = getInvite(id);
        if(invite == null){
            return;
        }
        if(invite.getStatus() != EnumInspectStatus.WAIT.getValue()){
            return;
        }
        updateInviteStatus(invite, status);
    }

    /**
     * The old status is read before it is overwritten. The counter drops only on a move out of
     * WAIT. For example, cancelling a WAIT invite whose invitee count is 3 leaves it at 2, while
     * writing WAIT over WAIT changes nothing.
     */
    private void updateInviteStatus (Invite invite, EnumInspectStatus status){
        byte oldStatus = invite.getStatus();
        invite.setStatus(status.getValue());
        updateObject(invite);
        if(oldStatus == EnumInspectStatus.WAIT.getValue() && status != EnumInspectStatus.WAIT){
            attributeService.decrease(invite.getInviteeId(), EnumObjectType.PEOPLE, EnumAttributeType.INVITE_UNDEAL_COUNT);
        }
    }

    @Override
    public boolean commit(int userId, int inviteId, boolean pass) throws LegionException {
        Invite i = getInvite(inviteId);
        if(i == null){
            return false;
        }
        if(i.getStatus() != EnumInspectStatus.WAIT.getValue()){
            return false;
        }
        if(userId != i.getInviteeId()){
            return false;
        }
        
        EnumObjectType objectType = EnumObjectType.getEnum(i.getObjectType());

        IInviteCallBackService service = getCallBackService(objectType);
        if(service == null){
            return false;
        }
        boolean rs = service.inviteCalled(i.getInviteeId(), i.getHostId(), EnumObjectType.getEnum(i.getHostType()),
                i.getObjectId(), objectType, EnumInviteType.getEnum(i.getType()), pass);
        // The status is written only after the callback succeeds. If inviteCalled throws
        // LegionException, the exception propagates and the invite stays in WAIT.
        if(rs){
            updateInvite(inviteId, pass);
        }else{
            return false;
        }
        return true;
    }

    /**
     * Only BOOK objects have a callback, which is the injected book service. Invites on any other
     * object type can never be committed.
     */
    private IInviteCallBackService getCallBackService(EnumObjectType objectType){
        switch(objectType){
            case BOOK:
                return bookService;
            default:
                return null;
        }
    }

    /**
     * Every pending invite from this host on this object and type becomes DELETE. Each one
     * decrements its own invitee's counter.
     */
    @Override
    public void cancelInvite(int hostId, EnumObjectType hostType, int objectId, 
            EnumObjectType objectType, EnumInviteType type) {
        ResultFilter<Invite> irf = listInvite(hostId, hostType, objectId, objectType, type);
        for(Invite invite : irf.getItems()){
            updateInviteStatus(invite, EnumInspectStatus.DELETE);
        }
    }

    @Override
    public void cancelInvite(int objectId, EnumObjectType objectType, int inviteeId, EnumInviteType type) {
        ResultFilter<Invite> irf = listInvite(objectId, objectType, inviteeId, type);
        for(Invite invite : irf.getItems()){
            updateInviteStatus(invite, EnumInspectStatus.DELETE);
        }
    }

    /**
     * The page size is Integer.MAX_VALUE and the page is 1, so all pending matches come back in
     * one page.
     */
    private ResultFilter<Invite> listInvite(int objectId, EnumObjectType objectType, int inviteeId, EnumInviteType type){
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("objectId", objectId);
        propertyMap.put("objectType", objectType.getValue());
        propertyMap.put("inviteeId", inviteeId);
        propertyMap.put("type", type.getValue());
        propertyMap.put("status", EnumInspectStatus.WAIT.getValue());

        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjects(Invite.class, expressions, Integer.MAX_VALUE, 1);
    }

    private ResultFilter<Invite> listInvite(int hostId, EnumObjectType hostType, int objectId, 
            EnumObjectType objectType, EnumInviteType type){
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("hostId", hostId);
        propertyMap.put("hostType", hostType.getValue());
        propertyMap.put("objectId", objectId);        
        propertyMap.put("objectType", objectType.getValue());
        propertyMap.put("type", type.getValue());
        propertyMap.put("status", EnumInspectStatus.WAIT.getValue());

        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjects(Invite.class, expressions, Integer.MAX_VALUE, 1);
    }

    @Override
    public int getInviteCount(int userId, EnumInviteType type) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        if(type != null){
            propertyMap.put("type", type.getValue());
        }
        propertyMap.put("inviteeId", userId);
        propertyMap.put("status", EnumInspectStatus.WAIT.getValue());
        
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjectsCount(Invite.class, expressions);
    }

    @Override
    public int getInviteCount(int userId) {
        return attributeService.getAttributeIntValue(userId, EnumObjectType.PEOPLE, EnumAttributeType.INVITE_UNDEAL_COUNT);
    }

    @Override
    public void resetInviteCount(int userId) {
        // The last argument fills the same slot that batInvteCount and resetAttribute fill with
        // the attribute's string value. getInviteCountByCreatTime later parses that string as a
        // date cutoff.
        attributeService.setAttribute(userId, EnumObjectType.PEOPLE, EnumAttributeType.INVITE_UNDEAL_COUNT, 0, DateUtil.getDate());
    }

    @Override
    public void batInvteCount() {
        // GROUP BY yields each invitee with at least one pending invite once. Users whose counter
        // is non-zero but who have no pending invites are not revisited.
        String hql = "SELECT inviteeId FROM Invite WHERE status = ? GROUP BY inviteeId";
        List list = this.getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, EnumInspectStatus.WAIT.getValue());
        int userId = 0;
        for(Object obj : list){
            // The row value is converted to an int through its string form, and non-positive
            // results are skipped.
            userId = StringUtil.str2Int(""+obj);
            if(userId > 0){
                String attr = attributeService.getAttributeStringValue(userId, EnumObjectType.PEOPLE, EnumAttributeType.INVITE_UNDEAL_COUNT);
                // The counter is recomputed from the rows and written back with the stored string
                // left unchanged, so the cutoff date survives the rebuild.
                attributeService.setAttribute(userId, EnumObjectType.PEOPLE, EnumAttributeType.INVITE_UNDEAL_COUNT, getInviteCountByCreatTime(userId,attr), attr);
            }
            System.out.println("userId:" + userId + "___________index:" + list.indexOf(obj) + "/" + list.size());
        }
    }

    /**
     * Counts the user's WAIT invites. When attr is non-empty, it is parsed as yyyy-MM-dd HH:mm:ss
     * and only rows with updateTime strictly after it are counted, so invites seen before a reset
     * stay excluded.
     */
    private int getInviteCountByCreatTime(int userId, String attr) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("inviteeId", userId);
        propertyMap.put("status", EnumInspectStatus.WAIT.getValue());
        
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        if(attr != null && !"".equals(attr)){
            Date d = DateUtil.parse(attr, "yyyy-MM-dd HH:mm:ss");
            CompareExpression ce = new CompareExpression("updateTime", d, CompareType.Gt);
            // This adds the date bound to the collection built from the property map, alongside
            // the equality filters.
            expressions.add(ce);
        }
        return getObjectsCount(Invite.class, expressions);
    }

    @Override
    public void resetAttribute(int userId, EnumObjectType objectType, EnumAttributeType type) {
        // Only the PEOPLE invite counter is handled. Any other object type or attribute type
        // returns without doing anything.
        if(type == null || objectType != EnumObjectType.PEOPLE){
            return;
        }
        if(type == EnumAttributeType.INVITE_UNDEAL_COUNT){
            // A positive userId rebuilds that one user. Otherwise every stored counter of this
            // type is rebuilt.
            if(userId > 0){
                String attr = attributeService.getAttributeStringValue(userId, EnumObjectType.PEOPLE, EnumAttributeType.INVITE_UNDEAL_COUNT);
                attributeService.setAttribute(userId, EnumObjectType.PEOPLE, EnumAttributeType.INVITE_UNDEAL_COUNT, getInviteCountByCreatTime(userId,attr), attr);
                return;
            }
            // The query keeps Attribute rows whose id modulo 100000000 equals valueType. For
            // example, an object type value of 2 and an attribute value of 7 give valueType 20007.
            int valueType = EnumObjectType.PEOPLE.getValue() * 10000 + EnumAttributeType.INVITE_UNDEAL_COUNT.getValue();
            String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, 100000000)= ?";
            int rowSize = 100;
            int startIndex = 0;
            // Rows are read in pages of 100 by advancing startIndex. The loop ends on the first
            // null or empty page.
            while(true){
                List<Attribute> list = this.getHibernateGenericDao().findByWithStart(hql, startIndex, rowSize, valueType);
                if(list == null || list.size() == 0){
                    return ;
                }
                for(Attribute a : list){
                    String attr = attributeService.getAttributeStringValue(a.getObjectId(), EnumObjectType.PEOPLE, EnumAttributeType.INVITE_UNDEAL_COUNT);
                    attributeService.setAttribute(a.getObjectId(), EnumObjectType.PEOPLE, EnumAttributeType.INVITE_UNDEAL_COUNT, 
                            getInviteCountByCreatTime(a.getObjectId(),attr), attr);
                }
                startIndex += rowSize ;
                System.out.println("startIndex :" + startIndex + "_________rowSize :" + rowSize);
            }
        }
    }
}
