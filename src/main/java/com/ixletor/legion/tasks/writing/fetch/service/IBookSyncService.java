/*
 * Declares the sync entry points that fetch partner books in batches or one at a time, each driven
 * by a FetchConfig and returning a boolean result.
 */
package com.ixletor.legion.tasks.writing.fetch.service;

import com.ixletor.framework.exception.LegionException;

public interface IBookSyncService {

    boolean fetch(FetchConfig conf, boolean startup, long nb, int size) throws LegionException;

    boolean fetchSingle(FetchConfig conf, boolean startup, long interval, int fetched) throws LegionException;

    boolean fetchSingle(FetchConfig conf, boolean startup, int bookId) throws LegionException;
}
