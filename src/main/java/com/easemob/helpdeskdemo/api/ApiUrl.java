/*
 * Builds request URLs for the two ke_fu config endpoints, each joined onto the version prefix
 * inherited from ServerUrls.
 */
package com.easemob.helpdeskdemo.api;

import unnamed.ServerUrls;

public class ApiUrl extends ServerUrls
{
    public static String kefuNameMapping(String contentId, int contentType)
    {
        return String.format("%s/ke_fu/configs/config?content_id=%s&content_type=%s", getVersionPrefix(), contentId, contentType);
    }

    public static String kefuMenu()
    {
        return String.format("%s/ke_fu/configs", getVersionPrefix());
    }
}
