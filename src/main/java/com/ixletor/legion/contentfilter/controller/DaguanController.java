/*
 * Exposes the content-audit operations over HTTP. Each handler passes its request parameters
 * straight to DaguanService and returns the service result as the response body. The root path is
 * the exception: it renders the daguan/daguan_form view. The controller keeps no state beyond the
 * injected service.
 */
package com.ixletor.legion.contentfilter.controller;

import com.ixletor.legion.contentfilter.entity.DaguanEntity;
import com.ixletor.legion.contentfilter.entity.DaguanPrimeryEntity;
import com.ixletor.legion.contentfilter.service.DaguanService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class DaguanController {



    @Autowired
    private DaguanService service;
    @RequestMapping("/")
    public  String toDaguanPotal(){
        return "daguan/daguan_form";
    }

    @RequestMapping("/audit")
    @ResponseBody
    public DaguanEntity  auditDateImport(String id,String type,String text){
        return service.auditImport(id,type,text);
    }
    /**
     * The defaults give page 1 of 10 rows with scores between 0 and 10000 inclusive. A blank
     * auditType is replaced with politic by the service.
     */
    @RequestMapping("/findRang")
    @ResponseBody
    public List<DaguanEntity> findRangeResult(String type,@RequestParam(defaultValue ="0") int minValue,@RequestParam(defaultValue ="10000") int maxValue,String auditType,@RequestParam(defaultValue ="1") int pageNo,@RequestParam(defaultValue ="10") int pageSize){

        return service.getAuditList(type,minValue,maxValue,auditType,pageNo,pageSize);
    }
    @RequestMapping("/get")
    @ResponseBody
    public DaguanEntity getSingle(String id,String type){

        return service.get(id,type);
    }
    @ResponseBody
    public DaguanEntity getSingle(DaguanPrimeryEntity primery){

        return service.get(primery);
    }
    public void Update(DaguanPrimeryEntity[] primerys,int newStatus){
        service.update(primerys,newStatus);
    }
    @ResponseBody
    public DaguanEntity reAudit(DaguanPrimeryEntity primery,String text){
        return service.reAudit(primery,text);
    }



}
