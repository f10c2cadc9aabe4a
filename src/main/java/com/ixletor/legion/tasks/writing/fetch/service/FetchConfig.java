/*
 * Describes one content partner's fetch settings: credentials, host, the method names for book
 * list, detail, catalog and content steps, task period and batch size, and the encryption and
 * URL-style choices. CPConf hands out one implementation per partner type.
 */
package com.ixletor.legion.tasks.writing.fetch.service;

public interface FetchConfig {
    int FREE_COUNT = 20;

    boolean isMotie();

    String couple();

    FetchEncrypt encrypt();

    int getPartnerId();

    int getLocalId();

     String getSecretKey();

     String getHost();

     String getMethodForBooks();

     String getMethodForBookDetails();

     String getMethodForCatalogs();

     String getMethodForContent();

    long taskPeriod();

    int taskPerCount();

    boolean incr();

    boolean noInspect();

    FetchUrlStyle urlStyle();

    String getSelective();

    int getFreeCount(int syncBookChargeType);

    enum FetchEncrypt{
        ENCRYPT_NONE,
        ENCRYPT_DEFAULT,
        ENCRYPT_SIMPLE,
        ENCRYPT_CUSTOM
    }

    enum FetchUrlStyle{
        URL_S1,
        URL_S2,
        URL_S3,
        URL_S4
    }
}
