/*
 * Serves a mobile activity page from a shelf layout. It loads a PageShelf by a fixed key and turns
 * that shelf's map entries into cache keys and model attribute names. It then fetches the matching
 * shelves and exposes each one under its name before returning the activity view.
 */
package com.ixletor.legion.activity.controller;

import com.ixletor.legion.activity.service.IAppActivitiesService;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.shelf.entity.PageShelf;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.MapProtos;
import com.ixletor.legion.utils.ShelfProtos;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/m/activity")
public class ActivitiesController {
    @Resource
    private IShelfService shelfService;
    @Resource
    private IAppActivitiesService appActivitiesService;
    
    @RequestMapping(value = "/2016", method = RequestMethod.GET)
    public String getFreeActivityPageGet(Model model, String title) {
        // A missing page shelf returns the ERROR_404 value from EnumErrorCode instead of the
        // activity template.
        PageShelf pageShelf = shelfService.getPageShelf("activity_timelimit_1001");
       if(pageShelf==null){
           return EnumErrorCode.ERROR_404.getValue();
       }
        MapProtos.MapProto mapProto = pageShelf.getContent();
        byte[][] fields = new byte[mapProto.getMapCount()][];
        String[] attrs = new String[mapProto.getMapCount()];
        int index = 0;
        // Fills fields and attrs at the same index. Each key becomes a byte-array cache field, and
        // its value becomes the model name, falling back to the key when the value is null or
        // empty.
        for (MapProtos.MapProto.Pmap pmap : mapProto.getMapList()) {
            fields[index] = pmap.getKey().getBytes();
            attrs[index++] = pmap.getValue() == null || "".equals(pmap.getValue()) ? pmap.getKey() : pmap.getValue();
        }
        index = 0;
        List<ShelfProtos.ShelfProto.Shelf> slist = shelfService.getShelfFromCache(fields);
        if(null!=slist){
            // Pairs the i-th returned shelf with the i-th attribute name purely by position.
            for (ShelfProtos.ShelfProto.Shelf s : slist) {
                model.addAttribute(attrs[index++], s);
            }
            // The book attributes from appActivitiesService are added only when a shelf list came
            // back.
            model.addAllAttributes(appActivitiesService.getBookFromShelfCache());
        }
        return "/festival/activities/activity";
    }

}
