/*
 * Serves the bill management pages and JSON actions. list chooses a view and a status filter from
 * the path. changeStatus updates bills in bulk, rebuild recomputes one bill, and
 * computeCpBillByDate computes a cp's bills over a date range. add creates a manual bill from the
 * form. The JSON actions report success as true or false, and all bill work goes through
 * IBillService.
 */
package com.ixletor.legion.open.web;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.open.entity.Bill;
import com.ixletor.legion.open.entity.CompanyInfo;
import com.ixletor.legion.open.service.IBillService;
import com.ixletor.legion.open.service.ICompanyInfoService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manage/open/bill")
public class BillController extends BinderController {

    private static final Logger LOGGER = LoggerFactory.getLogger(BillController.class);
    @Resource
    private IBillService billService;

    @Resource
    private ICompanyInfoService companyInfoService;

    /**
     * 本地账单列表
     * @return
     */
    @RequestMapping("list/{listType}")
    public String list(Model model,Byte project,Byte billType,Integer partnerId,Integer billStatus,String beginDate,String endDate,
                       @PathVariable int listType,
    		@RequestParam(defaultValue = "20",required = false) int pageSize, @RequestParam(defaultValue = "1",required = false) int pageNo) {

        model.addAttribute("cp",companyInfoService.findAll());

        // A listType of 1 filters by the billStatus parameter and uses the list view. Any other
        // listType is passed in place of billStatus as the status filter, so list/3 shows bills
        // with status 3 in bill_list and ignores billStatus.
        if(listType ==1){
            ResultFilter<Bill> page=billService.getBillPage(project,billType,partnerId,billStatus,beginDate,endDate, pageSize, pageNo);
            model.addAttribute("data",page);
            return "/manage/open/bill/list";
        }else{
            ResultFilter<Bill> page =billService.getBillPage(project,billType,partnerId,listType,beginDate,endDate,pageSize, pageNo);
            model.addAttribute("data",page);
            model.addAttribute("listType",listType);
            return "/manage/open/bill/bill_list";
        }
    }


    @RequestMapping("changeStatus")
    @ResponseBody
    public Object changeStatus(HttpServletRequest request,@RequestParam("id[]") Integer[] id,Byte status){

        // The status must be between 0 and 6. A missing or out-of-range value returns false and
        // updates nothing.
        if(id == null || status ==null || (status >6 ||status <0))
            return false;

        UserVOOld user =getUserVO(request);
        // Each id is updated on its own with the current user as operator. An exception partway
        // leaves the earlier ids already changed.
        for(int i:id){
            billService.updateBillStatus(i,status,user.getId());
        }

        return true;
    }


    @RequestMapping("rebuild")
    @ResponseBody
    public Object rebuild(int id){

        boolean success =false;
        // Only the reflection exceptions from reComputeBill are caught, logged and turned into
        // false. Other runtime exceptions propagate.
        try {
            billService.reComputeBill(id);
            success =true;
        }catch (IllegalAccessException |InvocationTargetException e){
            LOGGER.error("",e);
        }
        return success;
    }

    @RequestMapping("computeCpBillByDate")
    @ResponseBody
    public boolean computeCpBillByDate(String start,String end,int cpId){
        // Any exception is printed and reported as false. The start and end strings go to the
        // service unparsed.
        try {
            billService.computeCpBillByDateRange(start,end,cpId);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @RequestMapping(value = "add",method = RequestMethod.GET)
    public String addPage(Model model){

        model.addAttribute("cps",companyInfoService.findAll());
        return "/manage/open/bill/add";
    }



    @RequestMapping(value = "add",method = RequestMethod.POST)
    public String add(Bill bill){

        // A manual bill gets type 2, status 0, both modify and rebuild flags at 0, and an amount
        // equal to its pay amount.
        bill.setBillType((byte) 2);
        bill.setBillStatus((byte) 0);
        bill.setAmount(bill.getPayAmount());
        // The partner name is copied from the stored company, so the bill keeps the name it had
        // when it was created.
        CompanyInfo info =companyInfoService.findById(bill.getPartnerId());
        bill.setPartnerName(info.getName());
        bill.setIsModify((byte) 0);
        bill.setIsRebuild((byte) 0);
        Date now =new Date();
        bill.setCreateTime(now);
        bill.setUpdateTime(now);
        billService.createBill(bill);
        // list/0 takes the bill_list branch with a status filter of 0, which matches the status
        // just set.
        return "redirect:/manage/open/bill/list/0";
    }

    /**
     * Builds one id/name map per EnumPartnerBookType, in enum order.
     */
    private List<Map<String,Object>> getcps(){

        List<Map<String,Object>> l =new ArrayList<>();

        for(EnumPartnerBookType t: EnumPartnerBookType.values()){
            Map<String,Object> m = new HashMap<>();
            m.put("id",t.getValue());
            m.put("name",t.getDesc());
            l.add(m);
        }
        return l;
    }


}
