/*
 * Process-wide singleton that keeps configuration values in maps under fixed keys: a secret key
 * string and two lists, package names and upload log infos, each set and read back by key.
 */
package com.huawei.hwid;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigStore
{
    private static ConfigStore instance = null;
    private Map<String, List> listValues = new HashMap();
    private Map generalValues = new HashMap();
    private Map stringValues = new HashMap();
    private ConfigStore(){}
    /**
     * Lazily creates the single instance; being synchronized, concurrent first calls cannot create
     * two instances.
     */
    public static synchronized ConfigStore getInstance()
    {
        if (instance == null)
            instance = new ConfigStore();
        return instance;
    }
    public final void setSecretKey(String string)
    {
        stringValues.put("secretkey", string);
    }
    public final void setPackageNamesNotUseApk(List list)
    {
        listValues.put("packageNamesNotUseApk", list);
    }
    public final List getPackageNamesNotUseApk()
    {
        // Returns null until the matching setter has been called.
        return (List)listValues.get("packageNamesNotUseApk");
    }
    public final void setUploadLogInfos(List list)
    {
        listValues.put("uploadLogInfos", list);
    }
    public final List getUploadLogInfos()
    {
        return (List)listValues.get("uploadLogInfos");
    }
    public final String getSecretKey()
    {
        return (String)stringValues.get("secretkey");
    }
}
