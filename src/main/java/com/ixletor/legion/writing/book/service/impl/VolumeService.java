/*
 * Manages the volumes of a book: creating, renaming, ordering, soft and hard deleting, and
 * answering inspection and ownership callbacks keyed by object type. A volume holds public name
 * and introduce fields next to pending iName and iIntroduce fields; openVolume copies the pending
 * values to the public ones, and clearVolume resets the public ones to a fixed placeholder.
 * Creation saves the row first to obtain an id, then calls updateVolume(id, name, introduce) to
 * set the pending text and the inspection state. Order within a book comes from a double sequence,
 * so a volume can be moved between two neighbours by taking their midpoint. Most writes go through
 * updateVolume(Volume), which also refreshes the book's info.
 */
package com.ixletor.legion.writing.book.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.Jaskson;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.manage.entity.Inspection;
import com.ixletor.legion.manage.service.IInspectService;
import com.ixletor.legion.utils.RandomUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IVolumeService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class VolumeService extends BaseService implements IVolumeService{
	
	/**
	 * Used by getNextVolume to log the current and following volume names.
	 */
	public static Logger logger = LoggerFactory.getLogger(VolumeService.class);

	@Resource(type = BookService.class)
	private IBookService bookService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IInspectService inspectService;
	
	@Override
	public void addVolume(int bookId, String name, String introduce) {
		Book book = bookService.getBook(bookId);
		if(book == null || book.isFinished()){
			return;
		}
		Volume v = new Volume();
		v.setBookId(bookId);
		v.setInspectStatus(EnumInspectStatus.NORMAL.getValue());
		// The placeholder name stays public until updateVolume decides whether the real name can
		// be shown.
		clearVolume(v);
		v.setCreateTime(new Date());
		
		Volume lastVolume = this.getLastVolume(bookId);
		v.setSequence(lastVolume == null ? 1.0 : lastVolume.getSequence() + 1);
		
		// Must be saved before updateVolume, which looks the volume up again by this generated id.
		this.addObject(v);
		
		this.updateVolume(v.getId(), name, introduce);
	}
	
	@Override
	public Volume addMtVolume(int bookId, String name, byte status, double sequence, int cpVolumeId){
		Book book = bookService.getBook(bookId);
		if(book == null){
			return null;
		}
		Volume v = new Volume();
		v.setBookId(bookId);
		v.setInspectStatus(EnumInspectStatus.NORMAL.getValue());
		clearVolume(v);
		v.setCreateTime(new Date());
		v.setStatus(status);
		v.setCpVolumeId(cpVolumeId);
		v.setSequence(sequence);
		
		this.addObject(v);
		
		this.updateVolume(v.getId(), name, "");
		
		return v;
	}
	
	@Override
	public Volume addCPVolume(int bookId, String name, String introduce, int cpVolumeId, double sequence) {
		Book book = bookService.getBook(bookId);
		if(book == null){
			return null;
		}
		Volume v = new Volume();
		v.setBookId(bookId);
		v.setInspectStatus(EnumInspectStatus.NORMAL.getValue());
		clearVolume(v);
		v.setCreateTime(new Date());
		v.setCpVolumeId(cpVolumeId);
		v.setSequence(sequence);
		
		this.addObject(v);
		
		this.updateVolume(v.getId(), name, introduce);
		
		return v;
	}
	
	@Override
	public Volume createCpVolume(int bookId, String name, String introduce, int cpVolumeId) {
		Book book = bookService.getBook(bookId);
		if(book == null){
			return null;
		}
		Volume v = new Volume();
		v.setBookId(bookId);
		v.setInspectStatus(EnumInspectStatus.NORMAL.getValue());
		clearVolume(v);
		v.setCreateTime(new Date());
		v.setCpVolumeId(cpVolumeId);
		
		Volume lastVolume = this.getLastVolume(bookId);
		v.setSequence(lastVolume == null ? 1.0 : lastVolume.getSequence() + 1);
		
		this.addObject(v);
		
		this.updateVolume(v.getId(), name, introduce);
		
		return v;
	}

	@Override
	public void updateVolume(int volumeId, String name, String introduce) {
		Volume v = this.getVolume(volumeId);
		if(v == null){
			return;
		}
		Book b = bookService.getBook(v.getBookId());
		if(b == null){
			return;
		}
		v.setiName(name);
		v.setiIntroduce(introduce);
		// For books flagged isNoInspect, the text is published at once and the status becomes
		// PASS; otherwise an inspection is registered under the book owner's user id and the
		// status becomes WAIT.
		if(b.isNoInspect()){
			v.setInspectNeed(true);
			this.inspectOpen(v);
		} else {
			inspectService.setInspect(v.getId(), EnumObjectType.VOLUME, b.getUserId());
			v.setInspectNeed(false);
			if(!v.isInspectNeed()){
				this.openVolume(v);
			}
			v.setInspectStatus(EnumInspectStatus.WAIT.getValue());
			this.updateVolume(v);
		}
	}
	/**
	 * Copies the pending text to the public fields only when inspectNeed is set, then marks PASS
	 * and saves.
	 */
	private void inspectOpen(Volume v) {
		if(v.isInspectNeed()){
			this.openVolume(v);
		}
		v.setInspectStatus(EnumInspectStatus.PASS.getValue());
		this.updateVolume(v);
	}

	@Override
	public void deleteVolume(int volumeId) {
		if(volumeId == 0){
			return;
		}
		Volume volume = getVolume(volumeId);
		
		ResultFilter<Chapter> crf = chapterService.listChapterByVolumeAsWriter(volume.getBookId(), volumeId);
		if(crf.getTotalCount() > 0){
			return;
		}

		// A pending inspection is cancelled so it is not processed for a deleted volume.
		if(volume.getInspectStatus() == EnumInspectStatus.WAIT.getValue()){
			inspectService.cancle(volume.getId(), EnumObjectType.VOLUME);
		}
		volume.setStatus((byte)-1);
		this.updateVolume(volume);
	}

	@Override
	public Volume getVolume(int volumeId) {
		return this.getObject(Volume.class, volumeId);
	}

	@Override
	public ResultFilter<Volume> listVolume(int bookId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("bookId", bookId);
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
		return this.getObjects(Volume.class, expressions, Integer.MAX_VALUE, 1, true, "sequence");
	}

	@Override
	public void moveVolume(int volumeId, int prevId) {
		Volume volume = this.getVolume(volumeId);
		Volume prev = this.getVolume(prevId);
		Volume nextV = null;
		if(prevId != 0){
			nextV = this.getNextVolume(prevId);
		} else {
			nextV = this.getFirstVolume(volume.getBookId());
		}
		if(prev != null){
			// Moving across books is refused without change.
			if(volume.getBookId() != prev.getBookId()){
				return;
			}
			if(nextV != null){
				volume.setSequence(((prev.getSequence() + nextV.getSequence()) / 2));
			} else {
				volume.setSequence(prev.getSequence() + 1);
			}
		} else if(nextV != null){
			volume.setSequence(nextV.getSequence() - 1);
		}
		this.updateVolume(volume);
	}
	
	@Override
	public Volume getFirstVolume(int bookId){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("bookId", bookId);
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Volume> filter = this.getObjects(Volume.class, expressions, 1, 1, true, "sequence");
		if(filter.getTotalCount() > 0){
			return filter.getItems().get(0);
		}
		return null;
	}
	@Override
	public Volume getLastVolume(int bookId){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("bookId", bookId);
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Volume> filter = this.getObjects(Volume.class, expressions, 1, 1, false, "sequence");
		if(filter.getTotalCount() > 0){
			return filter.getItems().get(0);
		}
		return null;
	}

	@Override
	public Inspection enforceInspection(int objectId, EnumObjectType objectType, boolean pass) {
		if(EnumObjectType.VOLUME.getValue() != objectType.getValue()){
			return null;
		}
		
		Volume v = this.getVolume(objectId);
		if(v == null || v.getStatus() == -1){
			return null;
		}
		Book b = bookService.getBook(v.getBookId());
		
		Inspection insp = new Inspection();
		
		insp.setUserId(b.getUserId());
		insp.setHostId(v.getBookId());
		insp.setHostType(EnumObjectType.BOOK.getValue());
		insp.setContentId(0);
		
		Map<String, Object> map = new HashMap<String, Object>();
		// The name is read before clearVolume, so the record keeps the name shown before a
		// rejection.
		map.put("name", v.getName());
		
		if(!pass){
			this.clearVolume(v);
			// A volume still at NORMAL keeps that status even when forced to reject; only its text
			// is reset.
			if(v.getInspectStatus() != EnumInspectStatus.NORMAL.getValue()){
				v.setInspectStatus(EnumInspectStatus.REJECT.getValue());
			}
			this.updateVolume(v);
			
			insp.setStatus(EnumInspectStatus.REJECT.getValue());
			
			map.put("comment", "该卷被强行驳回");
		} else {
			v.setInspectStatus(EnumInspectStatus.PASS.getValue());
			this.updateVolume(v);
			
			insp.setStatus(EnumInspectStatus.PASS.getValue());
			
			map.put("comment", "该卷被强行通过");
		}
		
		insp.setContent(Jaskson.toJsonString(map));
		return insp;
	}

	@Override
	public boolean inspectionCalled(int objectId, EnumObjectType objectType, boolean pass){
		if(EnumObjectType.VOLUME.getValue() != objectType.getValue()){
			return false;
		}
		
		Volume v = this.getVolume(objectId);
		if(v == null || v.getStatus() == -1 || v.getInspectStatus() != EnumInspectStatus.WAIT.getValue()){
			return false;
		}
		if(pass){
			if(v.isInspectNeed()){
				this.openVolume(v);
			}
			v.setInspectStatus(EnumInspectStatus.PASS.getValue());
			this.updateVolume(v);
			return false;
		} else {
			// On rejection the public text is reset only when inspectNeed is false.
			if(!v.isInspectNeed()){
				this.clearVolume(v);
			}
			v.setInspectStatus(EnumInspectStatus.REJECT.getValue());
			this.updateVolume(v);
		}
		return true;
	}

	private void openVolume(Volume v) {
		v.setName(v.getiName());
		v.setIntroduce(v.getiIntroduce());
	}

	private void clearVolume(Volume v) {
		v.setName("分卷");
		v.setIntroduce("");
	}

	/**
	 * Every save through here also calls updateBookInfo for the owning book, which the methods
	 * calling updateObject directly skip.
	 */
	public void updateVolume(Volume v){
		this.updateObject(v);
		bookService.updateBookInfo(v.getBookId());
	}

	@Override
	public Volume getNextVolume(int vid) {
		Volume v = this.getVolume(vid);
		if(v == null || v.getStatus() == -1){
			return null;
		}
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("bookId", v.getBookId());
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("sequence", v.getSequence(), CompareType.Gt));
		
		ResultFilter<Volume>rf = this.getObjects(Volume.class, expressions, 1, 1, true, "sequence");
		if(rf.getTotalCount() > 0){
			logger.error("[本卷"+v.getiName()+"] ====下卷  ["+rf.getItems().get(0).getiName()+"]");
			return rf.getItems().get(0);
		}
		return null;
	}

	@Override
	public Volume getPrevVolume(int vid) {
		Volume v = this.getVolume(vid);
		if(v == null || v.getStatus() == -1){
			return null;
		}
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("bookId", v.getBookId());
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("sequence", v.getSequence(), CompareType.Lt));
		
		ResultFilter<Volume>rf = this.getObjects(Volume.class, expressions, 1, 1, false, "sequence");
		if(rf.getTotalCount() > 0){
			return rf.getItems().get(0);
		}
		return null;
	}
	
	@Override
	public void batAllSequence(){
		// Used only as a set of the book ids met in the first pass.
		Map<Integer,Integer> bookIdMap = new HashMap<Integer,Integer>();
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Volume>rf = this.getObjects(Volume.class, expressions, Integer.MAX_VALUE, 1);
		for (Volume v : rf.getItems()) {
			v.setSequence(v.getId());
			updateVolume(v);
			bookIdMap.put(v.getBookId(), v.getBookId());
		}
		Set<Integer> bookIdSet = bookIdMap.keySet();
		System.out.println(bookIdSet.toString());
		Iterator<Integer> it = bookIdSet.iterator();
		while(it.hasNext()){
			ResultFilter<Volume> vrf = listVolumeByNext(it.next());
			// Volumes not reached by following the links are left with the id-based sequence from
			// the first pass.
			for (int i=0;i<vrf.getItems().size();i++) {
				Volume v = vrf.getItems().get(i);
				v.setSequence(i+1);
				updateVolume(v);
				System.out.println("Change vid:"+v.getId()+"_________bookId:"+v.getBookId());
			}
		}
	}
	
	// Reorders the book's volumes by following the prevId/nextId links, starting at the volume without a predecessor
	private ResultFilter<Volume> listVolumeByNext(int bookId){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("bookId", bookId);
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Volume> filter = this.getObjects(Volume.class, expressions, Integer.MAX_VALUE, 1, true, "sequence");
		Map<String,Volume> map = new HashMap<String,Volume>();
		Volume volume = null;
		for (Volume v : filter.getItems()) {
			map.put(v.getId()+"", v);
			// If several volumes have prevId 0, the last one met in sequence order becomes the
			// start.
			if(v.getPrevId() == 0){
				volume = v;
			}
		}
		List<Volume> list = filter.getItems();
		// The fetched list is emptied and refilled in link order, so volumes off the chain are
		// dropped from the result.
		list.clear();
		while(volume!=null){
			list.add(volume);
			// Each entry is removed as it is looked up, so each lookup key can succeed only once
			// and the walk ends even if the links loop.
			volume = map.remove(volume.getNextId()+"");
		}
		return filter;
	}

	@Override
	public boolean delObjectCalled(int id, EnumObjectType objectType, UserVOOld user) {
		if(EnumObjectType.VOLUME != objectType){
			return false;
		}
		Volume volume = this.getVolume(id);
		if(volume == null){
			return false;
		}
		Book book = this.bookService.getBook(volume.getBookId());
		if(book == null || book.getUserId() != user.getId() || book.isFinished()){
			return false;
		}
		deleteVolume(id);
		return true;
	}

	@Override
	public Object getObjectCalled(int objectId, EnumObjectType objectType) {
		if(EnumObjectType.VOLUME != objectType){
			return null;
		}
		return getVolume(objectId);
	}

	@Override
	public int getObjectUserIdCalled(int objectId, EnumObjectType objectType) {
		if(EnumObjectType.VOLUME != objectType){
			return 0;
		}
		Volume volume = this.getVolume(objectId);
		if(volume == null){
			return 0;
		}
		Book book = this.bookService.getBook(volume.getBookId());
		if(book != null){
			return book.getUserId();
		}
		return 0;
	}

	@Override
	public Object getWholeObjectCalled(int objectId, EnumObjectType objectType) {
		return this.getObjectCalled(objectId, objectType);
	}

	@Override
	public boolean inspectCalled(int objectId, EnumObjectType objectType, boolean pass, Date updateTime) {
		if(EnumObjectType.VOLUME.getValue() != objectType.getValue()){
			return false;
		}
		
		Volume v = this.getVolume(objectId);
		if(v == null || v.getStatus() == -1 || v.getInspectStatus() != EnumInspectStatus.WAIT.getValue()){
			return false;
		}
		if(pass){
			v.setInspectStatus(EnumInspectStatus.PASS.getValue());
			this.updateObject(v);
		} else {
			this.clearVolume(v);
			v.setInspectStatus(EnumInspectStatus.REJECT.getValue());
			this.updateObject(v);
		}
		return true;
	}

	@Override
	public boolean enforceInspect(int objectId, EnumObjectType objectType, boolean pass) {
		if(EnumObjectType.VOLUME.getValue() != objectType.getValue()){
			return false;
		}
		
		Volume v = this.getVolume(objectId);
		if(v == null || v.getStatus() == -1){
			return false;
		}
		if(!pass){
			this.clearVolume(v);
			if(v.getInspectStatus() != EnumInspectStatus.NORMAL.getValue()){
				v.setInspectStatus(EnumInspectStatus.REJECT.getValue());
			}
			this.updateObject(v);
		} else {
			this.openVolume(v);
			v.setInspectStatus(EnumInspectStatus.PASS.getValue());
			this.updateObject(v);
		}
		
		return true;
	}

	@Override
	public Volume getVolume(int bookId, String volumeName) {
		Volume volume = null;
		StringBuilder hql = new StringBuilder();
		hql.append("FROM Volume WHERE ");
		hql.append("name = ?");
		hql.append(" AND ");
		hql.append("bookId = ?");
		List<Volume> findBy = findBy(hql.toString(), volumeName, bookId);
		if(findBy != null && !findBy.isEmpty())
			volume = findBy.get(0);
		return volume;
	}
	
	@Override
	public Volume getCPVolume(int bookId,int cpVolumeId) {
		Volume volume = null;
		String hql = "from Volume where bookId = ? and cpVolumeId = ?";
		List<Volume> findBy = findBy(hql,bookId,cpVolumeId);
		if(findBy != null && !findBy.isEmpty())
			volume = findBy.get(0);
		return volume;
	}

	@Override
	public void deleteVolume(Volume volume) {
		deleteObject(volume);
	}

	@Override
	public List<Volume> getVolumes() {
		// Live volumes across all books whose public name is null.
		String hql = "FROM Volume WHERE NAME IS NULL AND STATUS = 0";
		List<Volume> findBy = findBy(hql.toString());
		return findBy;
	}
	
	@Override
	public void updateNewVolume(Volume vol){
		updateObject(vol);
	}

	@Override
	public void deleteVolumes(int bookId) {
		ResultFilter<Volume> listVolume = listVolume(bookId);
		if(null != listVolume && !listVolume.getItems().isEmpty()){
			for(Volume vol : listVolume.getItems()){
				deleteObject(vol);
			}
		}
	}

	@Override
	public int getVolumesCount(int bookId) {
		// Counts the book's live volumes; the result is also stored in the static RandomUtil.count
		// before being returned.
		String hql = "from Volume WHERE bookId="+bookId+" AND status=0";
		RandomUtil.count = this.getHibernateGenericDao().getResultCount(hql, null).intValue();
		return RandomUtil.count;
	}

}
