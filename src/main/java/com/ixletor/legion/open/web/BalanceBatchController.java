/*
 * Manages balance batches for partner companies and links books to them. The list, add, update and
 * delete handlers go through IBalanceBatchService, and each of them returns to the batch list.
 * bookBatch upserts one BookBatch link per book. book/list lists books with the filters and
 * services inherited from BinderController and attaches each book's batch name. The company list
 * from ICompanyInfoService is added to every page so the views can offer cp choices.
 */
package com.ixletor.legion.open.web;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.UserAuthor;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.entity.EditorTag;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.money.EnumPayLogType;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookGradeType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.open.entity.BalanceBatch;
import com.ixletor.legion.open.entity.BookBatch;
import com.ixletor.legion.open.service.IBalanceBatchService;
import com.ixletor.legion.open.service.IBookBatchService;
import com.ixletor.legion.open.service.ICompanyInfoService;
import com.ixletor.legion.open.utils.BeanUtils;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 批次与书籍关联
 */
@Controller
@RequestMapping("/manage/open/batch")
public class BalanceBatchController extends BinderController {

    @Resource
    private IBalanceBatchService balanceBatchService;

    @Resource
    private ICompanyInfoService companyInfoService;
    /**
     * Holds the link from a book to its batch. findByBookId returns a single record, so a book has
     * one current batch, and relinking it overwrites that batch.
     */
    @Resource
    private IBookBatchService bookBatchService;

    /**
     * 批次分页显示
     * @param model
     * @param cpId
     * @param pageSize
     * @param pageNo
     * @return
     */
    @RequestMapping("list")
    public String list(Model model,Integer cpId,Byte cpPattern,Byte status,String cpStartDate,String cpEndDate,
    		@RequestParam(defaultValue = "20",required = false) int pageSize,
                       @RequestParam(defaultValue = "1",required = false) int pageNo) {
        // The filter values pass through as bound, so missing ones reach the service as null.
        ResultFilter<BalanceBatch> page = balanceBatchService.getBatchPage(cpId,cpPattern,status,cpStartDate,cpEndDate,pageSize, pageNo);
        model.addAttribute("data",page);
        model.addAttribute("cp",companyInfoService.findAll());
        return "/manage/open/batch/list";
    }

    /**
     * 返回添加批次页面
     * @param model
     * @return
     */
    @RequestMapping(value = "add",method = RequestMethod.GET)
    public String addPage(Model model) {
        // The edit view is shared with updatePage. Here action is add and the batch is empty, so
        // the form starts blank.
        model.addAttribute("action","add");
        model.addAttribute("cp",companyInfoService.findAll());
        model.addAttribute("batch",new BalanceBatch());
        return "/manage/open/batch/edit";
    }

    /**
     * 插入
     * @param model
     * @return
     */
    @RequestMapping(value = "add",method = RequestMethod.POST)
    public String add(Model model,BalanceBatch batch) {

        // A form without a cp or a pattern saves nothing and goes back to the list without any
        // message.
        if(batch.getCpId() ==null || batch.getCpPattern() == null){
            return "redirect:/manage/open/batch/list";
        }

        Date now = new Date();
        // The status comes from the date window. It is 2 when start ≤ now ≤ end, 1 when the start
        // is still ahead, and 3 otherwise, which means the end has passed. For example, start
        // yesterday and end tomorrow gives 2, start tomorrow gives 1, and both dates last month
        // gives 3. A start equal to now falls in the first branch.
        if(batch.getCpStartDate().getTime() <=now.getTime() && batch.getCpEndDate().getTime() >=now.getTime()){
            batch.setStatus((byte) 2);
        }else if(batch.getCpStartDate().getTime() >=now.getTime()){
            batch.setStatus((byte) 1);
        }else{
            batch.setStatus((byte) 3);
        }
        // Both timestamps take the same now, so a new batch has createTime equal to updateTime.
        batch.setCreateTime(now);
        batch.setUpdateTime(now);
        balanceBatchService.save(batch);
        return "redirect:/manage/open/batch/list";
    }

    /**
     * 更新信息
     * @param model
     * @param id
     * @return
     */
    @RequestMapping(value = "update",method = RequestMethod.GET)
    public String updatePage(Model model,int id) {
        model.addAttribute("action","update");
        model.addAttribute("cp",companyInfoService.findAll());
        model.addAttribute("batch",balanceBatchService.findById(id));
        return "/manage/open/batch/edit";
    }


    /**
     * 更新
     * @param model
     * @param batch
     * @return
     */
    @RequestMapping(value = "update",method = RequestMethod.POST)
    public String update(Model model,BalanceBatch batch) {
        Date now =new Date();
        batch.setUpdateTime(now);
        // The submitted batch is merged into the stored record through BeanUtils, and the stored
        // record is written. Unlike add, this does not recompute the status from the dates.
        BalanceBatch target =balanceBatchService.findById(batch.getId());
        BeanUtils.copyProperties(batch,target);
        balanceBatchService.update(target);
        return "redirect:/manage/open/batch/list";
    }


    /**
     * 删除批次
     * @param id
     * @return
     */
    @RequestMapping(value = "delete",method = RequestMethod.GET)
    public String delete(int id) {
        // Deletion happens on a plain GET by id and redirects to the list.
        balanceBatchService.delete(id);
        return "redirect:/manage/open/batch/list";
    }


    @RequestMapping("findBatchByCPID")
    @ResponseBody
    public Object findBatchByCPID(Integer cpid){
        // Without a cpid the body is null. Otherwise it is the cp's batches as the service returns
        // them.
        if(cpid ==null)
            return null;
        return balanceBatchService.findByCPId(cpid);
    }



    @RequestMapping("bookBatch")
    @ResponseBody
    public Object bookBatch(HttpServletRequest request, @RequestParam("bookId[]") Integer[] bookId, Integer cpId, Integer batchId) {

        // If any parameter is missing, the method returns false and writes nothing.
        if (bookId == null || cpId ==null || batchId ==null) {
            return false;
        }
        
        // A cpId of 92 is stored as 2016 on every link made in this call.
        if(cpId ==92){
            cpId =2016;
        }

        Date now = new Date();
        UserVOOld u = getUserVO(request);

        // Each id is upserted. With no link, a new one gets both timestamps. An existing link
        // moves to the new cp and batch, takes the current user and keeps its createTime. A
        // duplicated id just updates the same link twice.
        for (int id : bookId) {
            BookBatch bookBatch = bookBatchService.findByBookId(id);
            if(bookBatch ==null){
                bookBatch =new BookBatch();
                bookBatch.setBookId(id);
                bookBatch.setCpId(cpId);
                bookBatch.setUserId(u.getId());
                bookBatch.setBatchId(batchId);
                bookBatch.setCreateTime(now);
                bookBatch.setUpdateTime(now);
                bookBatchService.saveBookBatch(bookBatch);
            }else{
                bookBatch.setCpId(cpId);
                bookBatch.setBatchId(batchId);
                bookBatch.setUserId(u.getId());
                bookBatch.setUpdateTime(now);
                bookBatchService.updateBookBatch(bookBatch);
            }
        }
        return true;
    }


    @RequestMapping(value = "book/list",method = RequestMethod.GET)
    public String bookList(@RequestParam(required = false, defaultValue = "0") int tagId,
                           @RequestParam(required = false, defaultValue = "-1") int staffId,
                           @RequestParam(required = false, defaultValue = "-1") int contractId,
                           @RequestParam(required = false, defaultValue = "50") int pageSize,
                           @RequestParam(required = false, defaultValue = "1") int page,
                           @RequestParam(required = false, defaultValue = "false") boolean isAsc,
                           @RequestParam(required = false, defaultValue = "-1") int finishTime,
                           @RequestParam(required = false, defaultValue = "-1") int publishTime,
                           @RequestParam(required = false, defaultValue = "-1") int allowPrice,
                           @RequestParam(required = false, defaultValue = "false") boolean idDesc,
                           @RequestParam(required = false, defaultValue = "0") int sort,
                           @RequestParam(required = false, defaultValue = "0") int group,
                           @RequestParam(required = false, defaultValue = "0") int category,
                           @RequestParam(required = false, defaultValue = "-1") int price,
                           @RequestParam(required = false, defaultValue = "true") Boolean open,
                           @RequestParam(required = false, defaultValue = "0") int status,@RequestParam(required = false, defaultValue = "0") int cpId,
                           HttpServletRequest request, Model m) {

        UserVOOld userVO = getUserVO(request);
        // Only logged-in staff get the page. Anyone else gets the 403 view name.
        if (!isLogin(request) || !userVO.isStaff())
            return EnumErrorCode.ERROR_403.getValue();
        // These three filters are read from the raw request, not bound as parameters, and the
        // parsed values are echoed back to the view.
        int bookId = StringUtil.str2Int0(request.getParameter("bookId"));
        int words = StringUtil.str2Int0(request.getParameter("words"));
        int authorId = StringUtil.str2Int0(request.getParameter("authorId"));

        ResultFilter<Book> rf = null;

        // A tagId of 0 means there is no tag filter: idDesc picks the id-descending listing, and
        // otherwise listBook applies sort and isAsc. A nonzero tagId lists that tag's books for
        // the current user and ignores every other filter, including cpId.
        if (tagId == 0) {
            if (idDesc) {
                rf = bookService.listBookByIDDesc(status, open, price, bookId, authorId, staffId, contractId, words, publishTime, finishTime, allowPrice,
                        EnumBookSortType.getEnum(sort), EnumBookGroupType.getEnum(group), EnumBookCategoryType.getEnum(category), pageSize, page,cpId);
            } else {
                rf = bookService.listBook(status, open, price, bookId, authorId, staffId, contractId, words, publishTime, finishTime, allowPrice,
                        EnumBookSortType.getEnum(sort), EnumBookGroupType.getEnum(group), EnumBookCategoryType.getEnum(category), pageSize, page, isAsc,cpId);
            }
        } else {
            EditorTag eTag = editorTagService.getEditorTag(tagId);
            rf = editorTagService.listBookByTag(userVO.getId(), eTag.getName(),
                    null, pageSize, page);
        }
        // For each book that has a batch link, the batch name is looked up. This costs two lookups
        // per book on the page.
        if(rf!=null){
            for (Book book : rf.getItems()) {
                BookBatch batch = bookBatchService.findByBookId(book.getId());
                if(batch !=null){
                    book.setBatchName(balanceBatchService.findById(batch.getBatchId()).getName());
                }
            }
        }
        setBookAttribute(rf, userVO);

        // This empty one-page result is always replaced below. The site check decides which
        // teacher position fills the staff filter.
        ResultFilter<UserStaff> usRF = new ResultFilter<UserStaff>(0, 1, 1);
        if (super.isYYNovelSite(request)) {
            usRF = userService.listUserStaffByPosition(EnumStaffPosition.YYNOVEL_TEACHER, true);
        } else {
            usRF = userService.listUserStaffByPosition(EnumStaffPosition.TEACHER, true);
        }


        m.addAttribute("usRF", usRF);
        m.addAttribute("bookRF", rf);

        m.addAttribute("eotSelect", EnumObjectType.values());
        m.addAttribute("sorts", EnumBookSortType.values());
        m.addAttribute("groups", EnumBookGroupType.values());
        m.addAttribute("staffId", staffId);
        m.addAttribute("words", words);
        m.addAttribute("bookId", bookId);
        m.addAttribute("finishTime", finishTime);
        m.addAttribute("publishTime", publishTime);
        m.addAttribute("authorId", authorId);
        m.addAttribute("contractId", contractId);
        m.addAttribute("isAsc", isAsc);
        m.addAttribute("sort", sort);
        m.addAttribute("price", price);

        m.addAttribute("status", status);
        m.addAttribute("open", open);
        // Only the current user's editor tags for books are offered as tag choices.
        ResultFilter<EditorTag> tagsRF = editorTagService.listEditorTags(
                userVO.getId(), EnumObjectType.BOOK);
        m.addAttribute("editorTags", tagsRF);

        m.addAttribute("groupType", EnumBookGroupType.values());
        m.addAttribute("gradeType", EnumBookGradeType.getEnum(EnumPayLogType.REWARD));
        // 续更
        m.addAttribute("maintanceType", EnumBookGradeType.getEnum(EnumPayLogType.MAINTANCE));
        m.addAttribute("groupId", group);
        m.addAttribute("category", category);
        m.addAttribute("cp",companyInfoService.findAll());
        return "/manage/open/batch/book_list";
    }


    /**
     * objectService first fills the shared book attributes. Then each book gets its author's
     * editor staff record, its visitor count and its total read PV. Every book needs a UserVO and
     * an author record for these lookups.
     */
    private void setBookAttribute(ResultFilter<Book> rf, UserVOOld userVO) {

        objectService.setBookAttribute(rf, null, false);
        for (Book book : rf.getItems()) {
            UserVOOld user = book.getUserVO();
            UserAuthor ua = userService.getUserAuthor(user.getId());
            user.setStaffEditor(userService
                    .getUserStaff(ua.getEditorId()));

            book.setVisitCount(attributeService.getAttributeIntValue(
                    book.getId(), EnumObjectType.BOOK,
                    EnumAttributeType.VISITOR));
            book.setReadPV(rankService.getBookTotalPV(book.getId()));
        }

    }
}
