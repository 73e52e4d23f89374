// Stand-in for the update_app library (com.vector.update_app): only the members this app needs.
package com.vector.update_app;

import java.io.Serializable;

/**
 * What the app's parseJson makes of the version check answer: whether there is an update
 * ("Yes"), the new version, the apk URL, the change log and whether the update is mandatory.
 * Serializable so it can travel in a Bundle to the app's update dialog.
 */
public class UpdateAppBean implements Serializable {

    private String update;
    private String newVersion;
    private String apkFileUrl;
    private String updateLog;
    private boolean constraint;

    public UpdateAppBean setUpdate(String update) {
        this.update = update;
        return this;
    }

    public UpdateAppBean setNewVersion(String newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    public UpdateAppBean setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
        return this;
    }

    public UpdateAppBean setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    public UpdateAppBean setConstraint(boolean constraint) {
        this.constraint = constraint;
        return this;
    }

    /** True when update is "Yes" (any case). */
    public boolean isUpdate() {
        return update != null && "yes".equalsIgnoreCase(update.trim());
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public boolean isConstraint() {
        return constraint;
    }
}
