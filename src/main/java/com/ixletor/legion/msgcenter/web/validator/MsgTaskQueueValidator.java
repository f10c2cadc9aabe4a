/*
 * Checks a message task queue form before it is saved: each missing required field appends one
 * bracketed error tag to a single string, and the method returns null only when every check
 * passes.
 */
package com.ixletor.legion.msgcenter.web.validator;

import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.msgcenter.entity.MsgTaskQueue;

public class MsgTaskQueueValidator {
    public static String validate(Object object) {
        // The argument must be a MsgTaskQueue; any other type throws ClassCastException here.
        MsgTaskQueue queue = (MsgTaskQueue) object;
        StringBuilder errors = new StringBuilder();
        if (StringUtil.isEmpty(queue.getTypeCode())) {
            errors.append("[消息类型未选择]");
        }
        // A group id of 0 counts as unselected, the same as null.
        if (queue.getSendUserGroupId()==null ||0 == queue.getSendUserGroupId()) {
            errors.append("[发送人群未选择]");
        }
        if (null == queue.getSendType()) {
            errors.append("[发送方式未选择]");
        }
        if (StringUtil.isEmpty(queue.getSendToPlatformVersion())) {
            errors.append("[发送版本未选择]");
        }
        if (queue.getSendToPlatformEnd()==0) {
            errors.append("[发送端未选择]");
        }
        // For example, type and version both empty gives the two tags joined with no separator.
        return errors.length()>0 ? errors.toString():null;
    }
}
