/*
 * Loads and saves Content rows through BaseService, either as a whole entity or by writing a new
 * value onto the stored row.
 */
package com.ixletor.legion.writing.book.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.writing.book.entity.Content;

import org.springframework.stereotype.Service;

@Service
public class ContentBaseService extends BaseService{
    public Content getContent(int id) {
        return getObject(Content.class,id);    
    }
    
    /**
     * Loads the row first, so only value changes and the other persisted fields stay as stored.
     */
    public void updateContent(int contentId,String contentValue) {
        Content content=getObject(Content.class, contentId);
        content.setValue(contentValue);
        updateObject(content);
    }
    public void updateContent(Content content) {
        updateObject(content);
    }

}
