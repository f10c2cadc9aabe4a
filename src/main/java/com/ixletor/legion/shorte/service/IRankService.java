/*
 * Contract for paged ranking of Shorte records by an EnumRankType, plus a per-short getPvCount
 * lookup.
 */
package com.ixletor.legion.shorte.service;

import com.ixletor.legion.enums.shorte.EnumRankType;
import com.ixletor.legion.shorte.entity.Shorte;

import java.util.List;

public interface IRankService {
    List<Shorte> getRank(EnumRankType rankType, int pageSize, int pageNo);

    long getPvCount(int shortId);
}
