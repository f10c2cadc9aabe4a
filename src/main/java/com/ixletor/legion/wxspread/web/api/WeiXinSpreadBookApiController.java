/*
 * Serves a book's table of contents to the spread pages as one page of a flattened
 * volume-and-chapter sequence, and needs no login. The book is loaded first and must be present,
 * not at status -1, and open; the author must also be alive. Otherwise only an error URL is set.
 * The volume list is then sliced from the chapter protos, and the reader's last position is
 * attached when someone is logged in.
 */
package com.ixletor.legion.wxspread.web.api;

import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.utils.VolumeProtos;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.service.IBookMarkService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;

@RestController
@RequestMapping("/wxsp/api/book")
public class WeiXinSpreadBookApiController {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(WeiXinSpreadBookApiController.class);
	
	@Resource
	private MobileBaseService mobileBaseService;
	
	@Resource
	private IBookService bookService;
	
	@Resource
	private IUserService userService;
	
	@Resource
	private IObjectService objectService;
	
	@Resource
	private IChapterService chapterService;
	
	@Resource
	private IBookMarkService bookMarkService;
	
	/**
	 * 
	 * 目录(无需登录)
	 * 
	 * @param request
	 * @param response
	 * @param bookId
	 * @param site
	 * @param orderId
	 * @param liveId
	 * @param isAsc
	 * @param page
	 * @param pageSize
	 * @return
	 */
	@RequestMapping(value="/{bookId}/catalogs" , method = RequestMethod.GET)
	public Object getBookChapterList(HttpServletRequest request,HttpServletResponse response,@PathVariable int bookId,
			@RequestParam(required = false, defaultValue = "0")int site, // 来源渠道
			@RequestParam(required = false, defaultValue = "0")int orderId, // 订单id
			@RequestParam(required = false, defaultValue = "0")int liveId, // liveid
			@RequestParam(required = false, defaultValue = "true")boolean isAsc, // 目录顺序 
			@RequestParam(required = false, defaultValue = "1")int page, 
			@RequestParam(required = false, defaultValue = "50") int pageSize
			) {
		
		PageResult pr = new PageResult();
		pr.put("site",site);
		pr.put("orderId",orderId);
		pr.put("liveId",liveId);
		
		List<Volume> volumeList = new ArrayList<Volume>();
		//获取书籍
		Book book = bookService.getBook(bookId);
		
		// Read before the book checks but used only for the bookmark lookup, so an anonymous
		// request still gets the catalogue.
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		
		if (null != book && book.getStatus() != -1 && book.isOpen()){
			//作者
			UserVOOld authorVO = userService.getUserVOOld(book.getUserId());
			//作者状态
			if(!mobileBaseService.isUserAlive(authorVO)){
				// An author who is not alive hides the whole catalogue even though the book itself
				// passed its checks.
				pr.setUrl("/wxspread/error/500");
				return pr;
			}
			// Attributes are applied before the catalogue is read; the third argument is passed as
			// true here.
			objectService.setBookAttribute(book, authorVO, true);
			//获取目录
			VolumeProtos.VolumeProto volumeProto = chapterService.listChapterProtos(bookId);
			VolumeProtos.VolumeProto.Builder vp = VolumeProtos.VolumeProto.newBuilder();
			// Position counter over the flattened sequence, where each volume header takes one
			// slot and each chapter one slot. The page window is (page-1)*pageSize < indexCount <=
			// page*pageSize. For example, page=1 and pageSize=50 give slots 1..50: the first
			// volume header takes slot 1 and its chapters fill slots 2..50.
			int indexCount = 0;
			if(!isAsc){
				// Descending order walks volumes last-to-first and chapters last-to-first, so the
				// same window logic counts from the end of the book.
				for (int i = volumeProto.getVolumeDetailCount()-1; i > -1 && indexCount <= page * pageSize; i--) {
				    VolumeProtos.VolumeProto.VolumeDetail v  = volumeProto.getVolumeDetail(i);
				    VolumeProtos.VolumeProto.VolumeDetail.Builder vb = VolumeProtos.VolumeProto.VolumeDetail.newBuilder();
				    List<Chapter> chap = new ArrayList<Chapter>();
				    Volume volume = new Volume();
				    vb.setVolumeId(v.getVolumeId());
				    vb.setTitle(v.getTitle());
					indexCount++;// 卷的位置
				    for (int j = v.getChapterDetailCount()-1; j > -1 ; j--) {
				    	indexCount++;
				    	// Once the counter passes the window end, indexCount is page*pageSize+1;
				    	// the outer loop condition then stops further volumes too.
				    	if(indexCount > page * pageSize ){break;}
				    	// Chapters before the window are still counted but not loaded, so the
				    	// first page-1 pages are skipped without fetching chapters.
				    	if(indexCount > (page - 1) * pageSize){

							// The name is taken from the proto and unescaped, then written over
							// the name of the separately loaded Chapter entity.
							String s = HtmlUtils.htmlUnescape(v.getChapterDetail(j).getName());
							// 得到章对象并给改对象的name设为s(解码后的对象)
							Chapter chapter = chapterService.getChapter(v.getChapterDetail(j).getChapterId());
							chapter.setName(s);
							chap.add(chapter);
							vb.addChapterDetail(v.getChapterDetail(j));
				    	}
					}
					// 将卷名和对应的章集合赋值给volume对象
					volume.setName(vb.getTitle());
				 	volume.setList(chap);
				 	volume.setId(vb.getVolumeId());
					// Keeps a volume only if its last counted slot reached the window. For
					// example, with page=2 and pageSize=50, a volume ending at slot 61 gives
					// 100-61=39, which is below 50, so it is kept with its chapters 51..61. A
					// volume ending at slot 11 gives 89 and is dropped. After a break the
					// difference is -1, so the cut volume is kept.
					if(page * pageSize - indexCount < pageSize){
						vp.addVolumeDetail(vb);
						volumeList.add(volume);
					}
				}
			}else{
				for (int i = 0 ; i < volumeProto.getVolumeDetailCount() && indexCount <= page * pageSize; i++) {
				    VolumeProtos.VolumeProto.VolumeDetail v  = volumeProto.getVolumeDetail(i);
				    VolumeProtos.VolumeProto.VolumeDetail.Builder vb = VolumeProtos.VolumeProto.VolumeDetail.newBuilder();
				    List<Chapter> chap = new ArrayList<Chapter>();
				    Volume volume = new Volume();
				    vb.setVolumeId(v.getVolumeId());
				    vb.setTitle(v.getTitle());
					// The volume header takes a slot here as well, so ascending and descending
					// pages line up on the same numbering.
					indexCount++;
				    for (int j = 0; j < v.getChapterDetailCount() ; j++) {
				    	indexCount++;
				    	if(indexCount > page * pageSize ){break;}
				    	if(indexCount > (page - 1) * pageSize){

							String s = HtmlUtils.htmlUnescape(v.getChapterDetail(j).getName());
							Chapter chapter = chapterService.getChapter(v.getChapterDetail(j).getChapterId());
							chapter.setName(s);
							chap.add(chapter);
							vb.addChapterDetail(v.getChapterDetail(j));
				    	}
					}
				    volume.setName(vb.getTitle());
				 	volume.setList(chap);
				 	volume.setId(vb.getVolumeId());
					if(page * pageSize - indexCount < pageSize){
						vp.addVolumeDetail(vb);
						volumeList.add(volume);
					}
				}
			}
			
			if (null != userVO) {
				//获取书签
				BookLastPosition booklp = bookMarkService.getBookLastPosition(userVO.getId(), book.getId());
				// Added only when a last position exists, so clients must treat booklp as
				// optional.
				if(booklp != null){
					pr.put("booklp", booklp);
				}
			}

			pr.put("volumeList", volumeList);
			pr.put("isAsc", isAsc);
			pr.setStatus(PageResult.STATUS.SUCCESS);
			return pr;
		}else{
			// Missing, deleted (-1) or closed books get the same error URL as a dead author; no
			// status is set on this path.
			pr.setUrl("/wxspread/error/500");
			return pr;
		}
	}
	
}
