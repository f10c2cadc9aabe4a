/*
 * Creates, loads and rewrites Content text through BaseService, and masks listed words in text on
 * demand. filteringContent reads its on/off switch from the static system config and its word list
 * from inspectionService.listCrab. Both are read on every call, and the text passes through one
 * replacement per listed name.
 */
package com.ixletor.legion.writing.book.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.manage.entity.Crab;
import com.ixletor.legion.manage.service.IInspectionService;
import com.ixletor.legion.manage.service.impl.ConfigService;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.service.IContentService;

import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ContentService extends BaseService implements IContentService {
    
    @Resource
    private IInspectionService inspectionService;
    
    @Override
    public Content addContent(String value) {
        // Returns the same instance that was handed to addObject.
        Content c = new Content();
        c.setValue(value);
        addObject(c);
        return c;
    }

    @Override
    public Content getContent(int contentId) {
        return getObject(Content.class, contentId);
    }

    @Override
    public void updateContent(int contentId, String value) {
        Content c = getObject(Content.class, contentId);
        c.setValue(value);
        updateObject(c);
    }

    /**
     * Filtering runs only when the FilteringContent config reads "true" (case-insensitive); any
     * other value or null returns the text unchanged. Each Crab name is matched literally by
     * replaceAll, and every match becomes asterisks of the name's length, e.g. a
     * 3-character name becomes "***".
     */
    @Override
    public String filteringContent(String content) {
        String isFilter = ConfigService.getStaticConfig(EnumConfigType.SYSTEM_CONFIG, "FilteringContent");
        if(Boolean.valueOf(isFilter)){
            ResultFilter<Crab> crabList = inspectionService.listCrab(Integer.MAX_VALUE, 1, null, null);
            String star = "***************";
            for(Crab crab: crabList.getItems()){
                // The 15-star template doubles until it is at least as long as the name: a
                // 20-character name grows it to 30, and substring trims that to 20. The grown
                // template is kept for the names that follow.
                while(star.length() < crab.getName().length()){
                    star += star;
                }
                // Each replacement works on the output of the previous name, so masking
                // accumulates across the list.
                content = content.replaceAll(Pattern.quote(crab.getName()), star.substring(0,crab.getName().length()));
            }
            return content;
        }
        return content;
    }
}
