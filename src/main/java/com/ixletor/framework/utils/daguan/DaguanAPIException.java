/*
 * Checked exception carrying only a message, caught around ItemCMDSend.deleteItem calls.
 */
package com.ixletor.framework.utils.daguan;

public class DaguanAPIException extends Exception {

    public DaguanAPIException(String inf){
        super(inf);
    }
}
