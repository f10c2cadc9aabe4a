/*
 * Collects the local ids of partners whose config reports isMotie by passing each
 * EnumPartnerBookType constant through CPConf; types with no config are skipped.
 */
package com.ixletor.legion.tasks.writing.fetch.service;

import com.ixletor.legion.enums.api.EnumPartnerBookType;

import java.util.ArrayList;
import java.util.List;

public class MotieCpId {

    /**
     * The list follows enum declaration order and keeps duplicates if two configs share a local
     * id.
     */
    public static List<Integer> getMotieCpId(){
        List<Integer> resultList = new ArrayList<Integer>();
        for (EnumPartnerBookType typeId:EnumPartnerBookType.values()) {
            FetchConfig config = CPConf.getConfig(typeId);
            if(config!=null && config.isMotie())
            resultList.add(config.getLocalId());
        }
        return resultList;
    }

    public static void main(String[] args) {
        System.out.println(MotieCpId.getMotieCpId());
    }

}
