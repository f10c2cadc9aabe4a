/*
 * Spring MVC controller under /manage/dic for maintaining a two-level dictionary: keys
 * (DictionaryKey, found by a string key and carrying a display name) and the entries (Dictionary)
 * filed under each key. Every read and write goes through the injected DictionaryService. List and
 * edit handlers fill the ModelMap and return a view path. Save and delete handlers redirect back
 * to a list instead. Entries are never removed: del sets status -1, and saving an entry always
 * sets status back to 0.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.entity.DictionaryKey;
import com.ixletor.legion.manage.service.impl.DictionaryService;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/manage/dic")
public class DictionaryController {
    @Resource
    private DictionaryService dictionaryService;

    @RequestMapping(value = "/key_list", method = { RequestMethod.GET, RequestMethod.POST })
    public String listKey(HttpServletRequest request, ModelMap model, @RequestParam(required = false, defaultValue = "") String key) {
        // The key list is always page 1 with at most 1000 rows, so keys beyond that are not shown.
        // The filter key is sent back to the view so the search box keeps its value.
        List<DictionaryKey> list = dictionaryService.listDictionaryKey(key, 1, 1000);
        model.put("list", list);
        model.put("key", key);
        return "/manage/dictionary/key_list";
    }

    @RequestMapping(value = "/toEditKey", method = { RequestMethod.GET })
    public String toEditKey(HttpServletRequest request, ModelMap model, @RequestParam(required = false, defaultValue = "") String key) {
        DictionaryKey dk = dictionaryService.getDictionaryKey(key);
        // isEdit tells the form whether it is changing an existing key. An unknown or empty key
        // gives a null dk and an empty add form.
        if (null == dk) {
            model.put("isEdit", false);
        } else {
            model.put("isEdit", true);
        }

        model.put("dk", dk);
        return "/manage/dictionary/key_edit";
    }

    @RequestMapping(value = "/toAddKey", method = { RequestMethod.POST })
    public String toAddKey(HttpServletRequest request, ModelMap model, @RequestParam(required = false, defaultValue = "") String key, @RequestParam(required = false, defaultValue = "") String name) {
        // Both key and name are required. If either is empty nothing is written, but the redirect
        // still happens.
        if (null != key && !"".equals(key) && null != name && !"".equals(name)) {
            DictionaryKey dk = dictionaryService.getDictionaryKey(key);
            // Upsert by key: when the key already exists, only its name is replaced. siteType is
            // forced to 0 on both paths.
            if (null == dk) {
                dk = new DictionaryKey(key, name);
                dk.setSiteType((byte) 0);
                dictionaryService.addDictionaryKey(dk);
            } else {
                dk.setName(name);
                dk.setSiteType((byte) 0);
                dictionaryService.updateDictionaryKey(dk);
            }
        }

        return "redirect:/manage/dic/key_list";
    }

    @RequestMapping(value = "/list", method = { RequestMethod.GET, RequestMethod.POST })
    public String list(HttpServletRequest request, ModelMap model, @RequestParam(required = false, defaultValue = "") String key,
            @RequestParam(required = false, defaultValue = "0") byte status, @RequestParam(required = false, defaultValue = "1") int pageNo, @RequestParam(required = false, defaultValue = "20") int pageSize) {
        ResultFilter<Dictionary> rf = dictionaryService.listDictionary(key, status, pageNo, pageSize);
        // Each entry gets its key's display name through one getDictionaryKey call per row, so a
        // page of 20 costs up to 20 lookups. An entry whose key no longer exists keeps keyName
        // unset.
        if (null != rf && null != rf.getItems() && rf.getItems().size() > 0) {
            List<Dictionary> list = rf.getItems();
            for (Dictionary dic : list) {
                DictionaryKey dicKey = dictionaryService.getDictionaryKey(dic.getKey());
                if (null != dicKey) {
                    dic.setKeyName(dicKey.getName());
                }
            }
        }

        // This is the unfiltered key list for the key selector on the page, capped at 1000 like
        // listKey.
        List<DictionaryKey> keyList = dictionaryService.listDictionaryKey(null, 1, 1000);

        model.put("list", rf);
        model.put("key", key);
        model.put("status", status);
        model.put("keys", keyList);
        return "/manage/dictionary/list";
    }

    @RequestMapping(value = "/toEdit", method = { RequestMethod.GET })
    public String toEdit(HttpServletRequest request, ModelMap model, @RequestParam(required = false, defaultValue = "0") int id) {
        Dictionary dic = dictionaryService.getDictionary(id);
        List<DictionaryKey> keyList = dictionaryService.listDictionaryKey(null, 1, 1000);
        // id defaults to 0, and whether an entry is found decides add or edit mode in the form.
        if (null == dic) {
            model.put("isEdit", false);
        } else {
            model.put("isEdit", true);
        }
        model.put("dic", dic);
        model.put("keys", keyList);
        return "/manage/dictionary/edit";
    }

    @RequestMapping(value = "/toAdd", method = { RequestMethod.POST })
    public String toAdd(HttpServletRequest request, ModelMap model, @RequestParam(required = false, defaultValue = "0") int id,
            @RequestParam(required = false, defaultValue = "") String key, @RequestParam(required = false, defaultValue = "0") int val, @RequestParam(required = false, defaultValue = "") String des,
            @RequestParam(required = false, defaultValue = "") String alias, @RequestParam(required = false, defaultValue = "0") int seq) {
        // The entry is looked up by id first. id 0 or an unknown id means create, which needs a
        // non-empty key. Otherwise the existing entry is updated and its key is left unchanged.
        Dictionary dic = dictionaryService.getDictionary(id);
        if (null == dic) {
            if (null != key && !"".equals(key)) {
                dic = new Dictionary(key, val, des, alias, (byte) 0, seq);
                dictionaryService.addDictionary(dic);
            }
        } else {
            dic.setVal(val);
            dic.setDes(des);
            dic.setAlias(alias);
            dic.setSeq(seq);
            // Saving always sets status back to 0, so editing an entry that del has marked deleted
            // makes it active again.
            dic.setStatus((byte) 0);
            dictionaryService.updateDictionary(dic);
            // The redirect uses the stored key, so the list opens on the group the edited entry
            // belongs to, whatever key the form sent.
            key = dic.getKey();
        }

        return "redirect:/manage/dic/list?key=" + key;
    }

    @RequestMapping(value = "/del", method = { RequestMethod.GET })
    public String del(HttpServletRequest request, ModelMap model, @RequestParam(required = false, defaultValue = "0") int id) {
        Dictionary dic = dictionaryService.getDictionary(id);
        String key = "";
        if (null != dic) {
            // Soft delete: the row stays and only its status becomes -1. An unknown id changes
            // nothing and redirects with an empty key.
            dic.setStatus((byte) -1);
            dictionaryService.updateDictionary(dic);
            key = dic.getKey();
        }

        return "redirect:/manage/dic/list?key=" + key;
    }
}
