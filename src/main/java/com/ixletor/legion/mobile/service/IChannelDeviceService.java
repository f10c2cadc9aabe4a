/*
 * Declares how a device's channel activation is recorded, either from separate fields or from a
 * serialized message body.
 */
package com.ixletor.legion.mobile.service;

import com.ixletor.framework.exception.LegionException;

public interface IChannelDeviceService {
    public void addChannelDevice(String deviceId, String partner, String channel, String planId, String os, String version, long jobDatetime)
            throws LegionException;
    public boolean customerActivateJob(byte[] body);
}
