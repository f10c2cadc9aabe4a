/*
 * Serves four audit list pages for chapters. Each handler fixes the page value on the bound
 * QueryVo, and sometimes the inspect status, then asks the inherited chapterAuditService for a
 * list of ChapterVo rows. It adds that list to the model together with the partner-book types, the
 * book-group types and the settings singleton used by the view's filters, and returns the view
 * name.
 */
package com.ixletor.legion.manage.audit.web;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.manage.audit.entity.SettingConstant;
import com.ixletor.legion.manage.audit.vo.ChapterVo;
import com.ixletor.legion.manage.audit.vo.QueryVo;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/manage/audit/auditchapter/")
public class AuditChapterController extends WingsBaseController {

    /**
     *  展示新晋作者小说新章节列表
     */
    @RequestMapping(value = "newbookchapterlist")
    public String newBookChapterList(QueryVo queryVo, Model model) {
        // Page 0 sets this query apart from the other lists, which use 1 or 2.
        queryVo.setPage(0);
        // Binding can leave the status null; this restores the same -2 that QueryVo starts with.
        if(queryVo.getInspectStatus() == null)queryVo.setInspectStatus((byte)-2);
        ResultFilter<ChapterVo> list = chapterAuditService.list(queryVo);
        model.addAttribute("list", list);
        model.addAttribute("cps", EnumPartnerBookType.values());
        model.addAttribute("pd", EnumBookGroupType.values());
        model.addAttribute("setting", SettingConstant.getInstance());
        return "/manage/audit/auditchapter/newbookchapterlist";
    }

    /**
     * 展示非新晋作者章节列表
     */
    @RequestMapping(value = "newchapterlist")
    public String newChapterList(QueryVo queryVo, Model model) {
        // Page 1 is also used by vitalbook, but that handler calls vitalList instead of list.
        queryVo.setPage(1);
        ResultFilter<ChapterVo> list = chapterAuditService.list(queryVo);
        model.addAttribute("list", list);
        model.addAttribute("cps", EnumPartnerBookType.values());
        model.addAttribute("pd", EnumBookGroupType.values());
        model.addAttribute("setting", SettingConstant.getInstance());
        return "/manage/audit/auditchapter/newchapterlist";
    }

    /**
     * 章节通过
     */
    @RequestMapping(value = "passlist")
    public String passlist(QueryVo queryVo, Model model) {
        // The staff list is loaded for the view as usRF, with the arguments null and true as
        // given.
        ResultFilter<UserStaff> usRF = userService.listUserStaffByPosition(null, true);
        queryVo.setPage(2);
        // The status is forced to 2 whatever the request sent, so the status filter on this page
        // has no effect.
        queryVo.setInspectStatus((byte)2);
        ResultFilter<ChapterVo> list = chapterAuditService.list(queryVo);
        model.addAttribute("list", list);
        model.addAttribute("cps", EnumPartnerBookType.values());
        model.addAttribute("pd", EnumBookGroupType.values());
        model.addAttribute("setting", SettingConstant.getInstance());
        model.addAttribute("usRF", usRF);
        // Renders the rejectlist template, which also receives the staff list.
        return "/manage/audit/auditchapter/rejectlist";
    }

    /**
     * 页面展示新晋作者小说 并选择优质小说章节
     */
    @RequestMapping(value = "vitalbook")
    public String vitalbook(QueryVo queryVo, Model model) {
        queryVo.setPage(1);
        // Uses the same page value as newChapterList but a different service query.
        ResultFilter<ChapterVo> list = chapterAuditService.vitalList(queryVo);
        model.addAttribute("list", list);
        model.addAttribute("cps", EnumPartnerBookType.values());
        model.addAttribute("pd", EnumBookGroupType.values());
        model.addAttribute("setting", SettingConstant.getInstance());
        return "/manage/audit/auditchapter/vitalbooklist";
    }
}
