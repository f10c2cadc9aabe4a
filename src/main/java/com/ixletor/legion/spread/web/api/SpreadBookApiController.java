/*
 * Serves a book's chapter catalog as paged JSON under /sp/api/book. The handler loads the book and
 * resolves the reader through the inherited getUserVO. It continues only when the book exists, is
 * open, has a status other than -1, and has an author that MobileBaseService reports as alive. It
 * then walks the volume proto from chapterService, counting every volume title and every chapter
 * as one position, and keeps the chapters that fall inside the requested page.
 */
package com.ixletor.legion.spread.web.api;

import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.spread.support.SpreadConf;
import com.ixletor.legion.spread.web.controller.SpreadUserCheckController;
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
@RequestMapping("/sp/api/book")
public class SpreadBookApiController extends SpreadUserCheckController {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpreadBookApiController.class);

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
     * Page is 1-based: page p with size n covers positions (p-1)*n+1 through p*n, and isAsc picks
     * whether volumes and their chapters are walked first-to-last or last-to-first. Missing
     * parameters default to page 1, 50 per page, ascending.
     */
    @RequestMapping(value = "/{bookId}/catalogs", method = RequestMethod.GET)
    public Object getBookChapterList(HttpServletRequest request, HttpServletResponse response,@PathVariable int bookId, @RequestParam(required = false,defaultValue = "") String site, @RequestParam(required = false,defaultValue = "0") int liveId, @RequestParam(required = false, defaultValue = "true") boolean isAsc,@RequestParam(value = "page", required = false, defaultValue = "1") int page,@RequestParam(required = false, defaultValue = "50") int pageSize) {
    	PageResult pr = new PageResult();
		pr.put("site", site);
		pr.put("liveId",liveId);
		// The same query string is appended to every error URL so the error page receives site and
		// liveId back.
		String params = "?site=" + site + "&liveId=" +liveId;
		List<Volume> volumeList = new ArrayList<Volume>();
        Book book = bookService.getBook(bookId);
        // The reader is looked up before the book checks; it may be null for an anonymous visitor
        // and is used only for the last-position lookup.
        UserVOOld userVO = getUserVO(request, response, site);
        if (null != book && book.getStatus() != -1 && book.isOpen()) {
            UserVOOld authorVO = userService.getUserVOOld(book.getUserId());
            // An open book whose author is not reported alive gets the same error-page answer as a
            // missing book.
            if (!mobileBaseService.isUserAlive(authorVO)) {
                pr.setUrl(SpreadConf.ERROR_PAGE + params);
                return pr;
            }
            objectService.setBookAttribute(book, authorVO, true);
            VolumeProtos.VolumeProto volumeProto = chapterService.listChapterProtos(bookId);
            VolumeProtos.VolumeProto.Builder vp = VolumeProtos.VolumeProto.newBuilder();
            // 卷标题和章节都计入分页序号
            int s = 0;
            if (!isAsc) {
                // Descending order walks volumes from the last index down and each volume's
                // chapters from the last down; the outer loop stops once s has passed
                // page*pageSize.
                for (int i = volumeProto.getVolumeDetailCount() - 1; i > -1 && s <= page * pageSize; i--) {
                    VolumeProtos.VolumeProto.VolumeDetail v = volumeProto.getVolumeDetail(i);
                    VolumeProtos.VolumeProto.VolumeDetail.Builder vb = VolumeProtos.VolumeProto.VolumeDetail.newBuilder();
                    List<Chapter> chap = new ArrayList<Chapter>();
                    Volume volume = new Volume();
                    vb.setVolumeId(v.getVolumeId());
                    vb.setTitle(v.getTitle());
                    s++;
                    for (int j = v.getChapterDetailCount() - 1; j > -1; j--) {
                        s++;
                        // A chapter is kept only when (page-1)*pageSize < s <= page*pageSize;
                        // earlier chapters just advance the counter, and passing the upper bound
                        // ends this volume.
                        if (s > page*pageSize){
                            break;
                        }else if (s > (page - 1) * pageSize) {
                            String chapterName = v.getChapterDetail(j).getName();
                            // The proto name is HTML-unescaped and written onto the Chapter loaded
                            // from the service, replacing its name; each kept chapter costs one
                            // service lookup.
                            chapterName = HtmlUtils.htmlUnescape(chapterName);
                            Chapter chapter = chapterService.getChapter(v.getChapterDetail(j).getChapterId());
                            chapter.setName(chapterName);
                            chap.add(chapter);
                            vb.addChapterDetail(v.getChapterDetail(j));
                        }
                    }
                    volume.setName(vb.getTitle());
                    volume.setList(chap);
                    volume.setId(vb.getVolumeId());
                    // The volume is added when its final counter value is past the page start. For
                    // page=2 and pageSize=50, a volume ending at s=40 gives 100-40=60, which is
                    // not below 50, so it is left out; one ending at s=60 gives 40 and is added.
                    if (page * pageSize - s < pageSize) {
                        vp.addVolumeDetail(vb);
                        volumeList.add(volume);
                    }
                }
            } else {
                // Ascending order runs the same counter and window rules as the branch above, with
                // the indices running forward.
                for (int i = 0; i < volumeProto.getVolumeDetailCount() && s <= page * pageSize; i++) {
                    VolumeProtos.VolumeProto.VolumeDetail v = volumeProto.getVolumeDetail(i);
                    VolumeProtos.VolumeProto.VolumeDetail.Builder vb = VolumeProtos.VolumeProto.VolumeDetail.newBuilder();
                    List<Chapter> chap = new ArrayList<Chapter>();
                    Volume volume = new Volume();
                    vb.setVolumeId(v.getVolumeId());
                    vb.setTitle(v.getTitle());
                    s++;
                    for (int j = 0; j < v.getChapterDetailCount(); j++) {
                        s++;
                        if (s > page * pageSize) {
                            break;
                        } else if (s > (page - 1) * pageSize) {
                            String chapterName = v.getChapterDetail(j).getName();
                            chapterName = HtmlUtils.htmlUnescape(chapterName);
                            Chapter chapter = chapterService.getChapter(v.getChapterDetail(j).getChapterId());
                            chapter.setName(chapterName);
                            chap.add(chapter);
                            vb.addChapterDetail(v.getChapterDetail(j));
                        }
                    }
                    volume.setName(vb.getTitle());
                    volume.setList(chap);
                    volume.setId(vb.getVolumeId());
                    if (page * pageSize - s < pageSize) {
                        vp.addVolumeDetail(vb);
                        volumeList.add(volume);
                    }
                }
            }
			// booklp is put only when a logged-in reader has a stored position; otherwise the key
			// is absent rather than null.
			if (null != userVO) {
				BookLastPosition booklp = bookMarkService.getBookLastPosition(userVO.getId(), book.getId());
				if (booklp !=null){
					pr.put("booklp", booklp);
				}
			}
            pr.put("volumeList", volumeList);
            pr.put("isAsc", isAsc);
            // Only this path sets SUCCESS; the error returns leave the status at the PageResult
            // default and rely on the URL.
            pr.setStatus(PageResult.STATUS.SUCCESS);
            return pr;
        } else {
            pr.setUrl(SpreadConf.ERROR_PAGE + params);
            return pr;
        }
    }
}
