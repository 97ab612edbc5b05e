/*
 * Supplies student and teacher cloud-bean entries from one shared instance: the two class getters
 * both return CloudBeanManager's own class, and the two name getters return fixed strings.
 */
package com.xh.moduleconfig.cloudbean;

public class CloudBeanManager {

    public static CloudBeanManager getInstance() {
        return RecordSoundManagerHolder.INSTANCE;
    }

    private static class RecordSoundManagerHolder {
        private static CloudBeanManager INSTANCE = new CloudBeanManager();
    }

    public Class getStuCloudBeanActivity() {
        return CloudBeanManager.class;
    }

    public Class getTeaCloudBeanActivity() {
        return CloudBeanManager.class;
    }

    public String getStuCloudBeanActivityName() {
        return "StuCloudBeanActivity";
    }

    public String getTeaCloudBeanActivityName() {
        return "TeaCloudBeanActivity";
    }
}
