/*
 * Answers chapter navigation questions for a book whose chapters are grouped into volumes ordered
 * by sequence. chapterBaseService answers every question inside one volume, while this class walks
 * the volumes around it. The usual pattern asks within the current volume first, then loads the
 * earlier or later live volumes of the same book through the private listVolume and returns on the
 * first volume that gives a hit. Several lookups fall back to chapters under volume id 0 when the
 * book has no live volumes. Open state comes from chapterBaseService, and listChapterToBeOpened
 * also stops at the first chapter whose inspect status is not PASS.
 */
package com.ixletor.legion.writing.book.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.audit.constant.OpenConstant;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class VolumeBaseService extends BaseService {
	
	@Resource
	private ChapterBaseService chapterBaseService;
	
	/**
	 * 当前章节是否存在之前的章节
	 */
	public boolean isExistsBeforeCurrentChapter(Chapter chapter, byte status, boolean isOpen) {
	    // 获取 当前章节 所在卷 之前的主章（状态 && 打开 还 未打开）
		if (chapterBaseService.isExistsBeforeInVolume(chapter, status, isOpen)) return true;
		// 获取 当前分卷之前的卷
		ResultFilter<Volume> resultFilter = this.listVolume(chapter.getVolumeId(), (byte) 0, true, false);
		// Only same-book volumes with a lower sequence and status 0 are listed, sorted descending,
		// so the nearest earlier volume is checked first. The status argument reaches only the
		// same-volume check above; these volumes and their chapters are matched with status 0. A
		// null filter here means the chapter's volume could not be loaded, and the answer is
		// false.
		if (resultFilter != null && resultFilter.getItems() != null && !resultFilter.getItems().isEmpty()) {
			for (Volume volume : resultFilter.getItems()) {
			    // 判断 当前分卷之前的章节是否存在
				if (chapterBaseService.isExistsInVolume(volume, (byte) 0, isOpen)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 当前章节是否存在之后的章节
	 */
	public boolean isExistsAfterCurrentChapter(Chapter chapter, byte status, boolean isOpen) {
		// 获取 当前章节 所在卷 之后的主章（状态 && 打开 还 未打开）
		if (chapterBaseService.isExistsAfterInVolume(chapter, status, isOpen)) return true;
		// Mirrors the check above. Later volumes with a higher sequence are sorted ascending,
		// nearest first, and each is tested with status 0. If the chapter's volume cannot be
		// loaded, the answer rests on the same-volume check alone.
		ResultFilter<Volume> resultFilter = this.listVolume(chapter.getVolumeId(), (byte) 0, false, true);
		if (resultFilter != null && resultFilter.getItems() != null && !resultFilter.getItems().isEmpty()) {
			for (Volume volume : resultFilter.getItems()) {
				if (chapterBaseService.isExistsInVolume(volume, (byte) 0, isOpen)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 获取当前章节之前（之后）分卷集合
	 */
	private ResultFilter<Volume> listVolume(int volumeId, byte status, boolean isPre, boolean isAsc) {
		// Returns null rather than an empty result when volumeId does not load a volume, and
		// callers test for null. For a volume with sequence 3 in a book with live volumes 1 to 5,
		// isPre true gives volumes 1 and 2 and false gives 4 and 5. isAsc only sets the order of
		// that list.
		ResultFilter<Volume> resultFilter = null;
		Volume volume = getVolume(volumeId);
		if (volume != null) {
			HashMap<String, Object> propertyMap = new HashMap<String, Object>();
			propertyMap.put("bookId", volume.getBookId());
			propertyMap.put("status", status);
			Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
			if (isPre) {
				expressions.add(new CompareExpression("sequence", volume.getSequence(), CompareType.Lt));
			} else {
				expressions.add(new CompareExpression("sequence", volume.getSequence(), CompareType.Gt));
			}
			resultFilter = getObjects(Volume.class, expressions, Integer.MAX_VALUE, 1, isAsc,"sequence");
		}
		return resultFilter;
	}
	
	/**
     * 通过id获取分卷
     */
    public Volume getVolume(int id) {
        return this.getObject(Volume.class, id);
    }
    
    /**
     * 查询作品分卷
     */
    public ResultFilter<Volume> listVolume(int bookId, boolean isAsc) {
    	// The first argument here is a book id, unlike the private overload whose first argument
    	// is a volume id. All live volumes come back in one page sorted by sequence.
    	HashMap<String, Object> propertyMap = new HashMap<String, Object>();
    	propertyMap.put("bookId", bookId);
    	propertyMap.put("status", (byte) 0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
    	return getObjects(Volume.class, expressions, Integer.MAX_VALUE, 1, isAsc,"sequence");
    }
    
    /**
     * 获取序号最小的未开放章节
     */
    public Chapter getFisrtChapterUnOpened(int bookId) {
    	Chapter chapter = null;
    	// When no unopened status-0 chapter exists, the search ends with null before any volume is
    	// loaded.
    	int count = chapterBaseService.countChapter(bookId, (byte) 0, OpenConstant.OpenStatusEnum.UNOPEN.isOpen());
    	if (count == 0) {
    		return chapter;
    	}
    	
    	// Volumes are walked from the lowest sequence up, and the first volume holding an unopened
    	// chapter supplies the answer. Chapters under volume 0 are consulted only when the book
    	// has no live volumes at all.
    	ResultFilter<Volume> resultFilter = this.listVolume(bookId, true);	//所有分卷
    	if (resultFilter != null && !resultFilter.getItems().isEmpty()) {
    		for (Volume volume : resultFilter.getItems()) {
    			chapter = chapterBaseService.getFisrtChapterUnOpened(bookId, volume.getId());
    			if (chapter != null) {
    				return chapter;
    			}
    		}
    	} else {
    		//判断主章
    		chapter = chapterBaseService.getFisrtChapterUnOpened(bookId, 0);
    	}
    	
    	return chapter;
    }
    
    /**
     * 获取最后一个开放章节
     */
    public Chapter getLastChapterOpened(int bookId) {
    	Chapter chapter = null;
    	// Follows the same pattern as getFisrtChapterUnOpened in reverse: volumes are walked from
    	// the highest sequence down, and the first volume with an opened chapter supplies the
    	// answer.
    	int count = chapterBaseService.countChapter(bookId, (byte) 0, OpenConstant.OpenStatusEnum.OPEN.isOpen());
    	if (count == 0) {
    		return chapter;
    	}
    	
    	ResultFilter<Volume> resultFilter = this.listVolume(bookId, false);	//所有分卷
    	if (resultFilter != null && !resultFilter.getItems().isEmpty()) {
    		for (Volume volume : resultFilter.getItems()) {
    			chapter = chapterBaseService.getLastChapterOpened(bookId, volume.getId());
    			if (chapter != null) {
    				return chapter;
    			}
    		}
    	} else {
    		//判断主章
    		chapter = chapterBaseService.getLastChapterOpened(bookId, 0);
    	}
    	
    	return chapter;
    }
    
    public Chapter getChapterAfterLastOpened(int bookId) {
		Chapter chapter = null;
		// No unopened chapter means nothing can follow the last opened one, so null is returned
		// before either lookup.
		int count = chapterBaseService.countChapter(bookId, (byte) 0, OpenConstant.OpenStatusEnum.UNOPEN.isOpen());
		if (count == 0) {
			return null;
		}
		// When no chapter is open yet, the candidate is the book's first chapter. Otherwise it is
		// the chapter right after the last opened one, which may sit in a later volume.
		Chapter lastChapterOpened = getLastChapterOpened(bookId);
		if (lastChapterOpened == null) {
		    // 获取 第一个章节
			chapter = getFirstChapter(bookId);
		} else {
		    // 获取 最后开放章节的后一章
			chapter = getChapterNext(lastChapterOpened);
		}
		return chapter;
	}
	
	private Chapter getChapterNext(Chapter preChapter) {
		Chapter chapter = null;
		// Tries the next chapter in the same volume first. Only when that is null are later
		// volumes scanned, nearest first, for their first chapter. Null results when the previous
		// chapter's volume cannot be loaded or no later volume has a chapter.
		chapter = chapterBaseService.getChapterNext(preChapter);
		if (chapter != null) {
			return chapter;
		}
		//获取下一个分卷
		 ResultFilter<Volume> resultFilter = this.listVolume(preChapter.getVolumeId(), (byte) 0, false, true);
		 if (resultFilter != null && resultFilter.getItems() != null && !resultFilter.getItems().isEmpty()) {
			for (Volume volume : resultFilter.getItems()) {
				chapter = chapterBaseService.getFirstChapter(preChapter.getBookId(), volume.getId());
				if (chapter != null) {
					return chapter;
				}
			}
		}
		return chapter;
	}
	
	private Chapter getFirstChapter(int bookId) {
		Chapter chapter = null;
		// Works like getFisrtChapterUnOpened without the open filter. It gives the first chapter
		// of the lowest-sequence volume that has one, or of volume 0 when the book has no live
		// volumes.
		ResultFilter<Volume> resultFilter = this.listVolume(bookId, true);
		if (resultFilter != null && !resultFilter.getItems().isEmpty()) {
			for (Volume volume : resultFilter.getItems()) {
				chapter = chapterBaseService.getFirstChapter(bookId, volume.getId());
				if (chapter != null) {
					return chapter;
				}
			}
		} else {
			//判断主章
			chapter = chapterBaseService.getFirstChapter(bookId, 0);
		}
		return chapter;
	}
	
	public int countNumToBeOpened(int bookId) {
		// The count is the size of the list built by listChapterToBeOpened, so it follows the same
		// PASS rule.
		return  this.listChapterToBeOpened(bookId).size();
	}
	
	public List<Chapter> listChapterToBeOpened(int bookId) {
		// Collects the unbroken run of chapters after the last opened one whose inspect status is
		// PASS. The first chapter that is not PASS ends the whole walk, even across volumes. If A
		// and B passed, C did not and D passed after the last opened chapter, the result is [A, B]
		// and countNumToBeOpened gives 2.
		List<Chapter> resultList = new ArrayList<Chapter>();
        Chapter chapterLastOpened = this.getLastChapterOpened(bookId);
        // With nothing opened, the walk starts at the book's lowest-sequence volume.
        if(chapterLastOpened == null){
        	ResultFilter<Volume> volumeResultFilter = this.listVolume(bookId, true);
        	if (volumeResultFilter != null && !volumeResultFilter.getItems().isEmpty()) {
        		ResultFilter<Chapter> chapterResultFilter = null;
        		for (Volume volume : volumeResultFilter.getItems()) {
        			chapterResultFilter = chapterBaseService.listChapter(bookId, volume.getId(), (byte) 0, true);
        			if (chapterResultFilter != null && !chapterResultFilter.getItems().isEmpty()) {
        				for (Chapter chapter : chapterResultFilter.getItems()) {
        					if(chapter.getInspectStatus() != EnumInspectStatus.PASS.getValue()){
	        			    	return resultList;
	        			    }
        					resultList.add(chapter);
        				}
        			}
        		}
        	} else {
	        	//如果没有分卷，判断主章
	        	ResultFilter<Chapter> chapterResultFilter = chapterBaseService.listChapter(bookId, 0, (byte) 0, true);
				if (chapterResultFilter != null && !chapterResultFilter.getItems().isEmpty()) {
					for (Chapter chapter : chapterResultFilter.getItems()) {
						if(chapter.getInspectStatus() != EnumInspectStatus.PASS.getValue()){
		        			// This break has the same effect as the returns in the other branches,
		        			// because nothing follows this loop before the list is returned.
		        			break;
		        		}
						resultList.add(chapter);
					}
				}
	        }
        } else {
        	// Chapters from the last opened chapter's own volume come first, via
        	// listInCurrentVolume with status 0. A non-PASS chapter there returns before any later
        	// volume is read.
        	ResultFilter<Chapter> chapterResultFilter = chapterBaseService.listInCurrentVolume(chapterLastOpened, (byte) 0, true, false);
        	if (chapterResultFilter != null && !chapterResultFilter.getItems().isEmpty()) {
        		for (Chapter chapter : chapterResultFilter.getItems()) {
        			if(chapter.getInspectStatus() != EnumInspectStatus.PASS.getValue()){
	        			return resultList;
	        		}
        			resultList.add(chapter);
        		}
        	}
        	// Later live volumes of the same book follow, ascending by sequence, and each is
        	// listed in full with status 0.
        	ResultFilter<Volume> volumeResultFilter = listVolume(chapterLastOpened.getVolumeId(), (byte) 0, false, true);
        	if (volumeResultFilter != null && !volumeResultFilter.getItems().isEmpty()) {
        		for (Volume volume : volumeResultFilter.getItems()) {
        			chapterResultFilter = chapterBaseService.listChapter(bookId, volume.getId(), (byte) 0, true);
        			if (chapterResultFilter != null && !chapterResultFilter.getItems().isEmpty()) {
        				for (Chapter chapter : chapterResultFilter.getItems()) {
        					if(chapter.getInspectStatus() != EnumInspectStatus.PASS.getValue()){
	        			    	return resultList;
	        			    }
        					resultList.add(chapter);
        				}
        			}
        		}
        	}
        }

		return resultList;
	}

}
