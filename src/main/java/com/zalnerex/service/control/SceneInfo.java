/*
 * Holds one time-bounded scene record (id, window, popup message, package list, update time and
 * deleted flag) and answers whether a package is affected at a given time. The checks isInScene
 * and isUsed share a fixed order: null package, then isValid, then isInTime, then a package-list
 * test. Those two differ only in the last step and in logging. Equality, hashing and copy cover
 * all seven fields.
 */
package com.zalnerex.service.control;

import com.google.gson.Gson;
import com.zalnerex.service.log.ServiceLog;

import java.util.List;

@Deprecated
public class SceneInfo {
    // 情景控管唯一Id
    private long sceneId;
    // 情景控管开始时间
    private long startAt;
    // 情景控管结束时间
    private long endAt;
    // 情景控管中提示弹窗上的信息
    private String message;
    // 包名
    private List<String> packageNames;
    // 情景控管业务上的最后更新时间
    private long updateAt;
    // 删除标志
    private int deleted;

    public long getSceneId() {
        return sceneId;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public long getStartAt() {
        return startAt;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public long getEndAt() {
        return endAt;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    public void setPackageNames(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SceneInfo sceneInfo = (SceneInfo) o;

        // Primitive fields are compared first; message and packageNames are compared null-aware,
        // so two nulls count as equal.
        if (sceneId != sceneInfo.sceneId) return false;
        if (startAt != sceneInfo.startAt) return false;
        if (endAt != sceneInfo.endAt) return false;
        if (updateAt != sceneInfo.updateAt) return false;
        if (deleted != sceneInfo.deleted) return false;
        if (message != null ? !message.equals(sceneInfo.message) : sceneInfo.message != null)
            return false;
        return packageNames != null ? packageNames.equals(sceneInfo.packageNames) : sceneInfo.packageNames == null;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XOR of its high and low halves, e.g. sceneId 4294967297
        // (high 1, low 1) gives 0. The fields match those in equals, so equal objects get equal
        // hashes.
        int result = (int) (sceneId ^ (sceneId >>> 32));
        result = 31 * result + (int) (startAt ^ (startAt >>> 32));
        result = 31 * result + (int) (endAt ^ (endAt >>> 32));
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (packageNames != null ? packageNames.hashCode() : 0);
        result = 31 * result + (int) (updateAt ^ (updateAt >>> 32));
        result = 31 * result + deleted;
        return result;
    }

    @Override
    public String toString() {
        return "SceneInfo{" +
                "sceneId=" + sceneId +
                ", startAt=" + startAt +
                ", endAt=" + endAt +
                ", message='" + message + '\'' +
                ", packageNames=" + packageNames +
                ", updateAt=" + updateAt +
                ", deleted=" + deleted +
                '}';
    }

    /**
     * 是否在情景管控时间内
     */
    public boolean isInTime(long time) {
        // Both bounds are inclusive: with startAt 100 and endAt 200, times 100 and 200 pass and
        // 201 fails. If startAt is greater than endAt, no time passes.
        return time >= this.startAt && time <= this.endAt;
    }

    /**
     * 应用是否在情景管控中
     */
    public boolean isInScene(String packageName, long time) {
        ServiceLog.d("SceneInfoManager", "isInScene invoked ");
        // The first failing check returns false and logs its reason, so later checks never run for
        // that call.
        if (packageName == null) {
            ServiceLog.d("SceneInfoManager", "packageName==null");
            return false;
        }

        if (!isValid()) {
            ServiceLog.d("SceneInfoManager", "deleted != 0");
            return false;
        }

        if (!isInTime(time)) {
            ServiceLog.d("SceneInfoManager", "startAt=" + this.startAt + ",endAt=" + this.endAt + ",time=" + time);
            return false;
        }

        // The result is true only when the list is non-null and lacks the package. A null list
        // gives false here.
        boolean isNotInPackage = isNotInPackage(packageName);
        // A new Gson instance is built on every call, only to render the list for the log line.
        ServiceLog.d("SceneInfoManager", "isNotInPackage=" + isNotInPackage + ",packageNames=" + new Gson().toJson(this.packageNames));
        return isNotInPackage;
    }

    /**
     * 是否使用情景管控之中
     */
    public boolean isUsed(String packageName, long time) {
        // Same checks as isInScene without logging. For a valid in-time scene with a non-null list
        // and a non-null package, the result is always the opposite of isInScene.
        if (packageName == null) {
            return false;
        }

        if (!isValid()) {
            return false;
        }

        if (!isInTime(time)) {
            return false;
        }

        return isInPackage(packageName);
    }

    /**
     * 获取情景管控主包名
     */
    public String getMainPackage() {
        // The first list entry is taken as the main package. A null or empty list gives null.
        if (packageNames != null && packageNames.size() > 0) {
            return packageNames.get(0);
        }
        return null;
    }

    /**
     * 是否不在情景管控应用清单之中
     */
    private boolean isNotInPackage(String packageName) {
        // A null list gives false here and in isInPackage, so the two methods are not exact
        // complements.
        if (packageNames == null) {
            return false;
        }
        return !packageNames.contains(packageName);
    }

    /**
     * 是否在情景管控应用清单之中
     */
    private boolean isInPackage(String packageName) {
        if (packageNames == null) {
            return false;
        }
        return packageNames.contains(packageName);
    }

    /**
     * 该情景管控是否可用
     */
    public boolean isValid() {
        // Any nonzero deleted value, not just 1, marks the scene as unusable.
        return this.deleted == 0;
    }

    public void copy(SceneInfo sceneInfo) {
        this.sceneId = sceneInfo.sceneId;
        this.startAt = sceneInfo.startAt;
        this.endAt = sceneInfo.endAt;
        this.updateAt = sceneInfo.updateAt;
        this.message = sceneInfo.message;
        // Only the list reference is assigned, so both objects then share one list, and a change
        // made through either is seen by both.
        this.packageNames = sceneInfo.packageNames;
        this.deleted = sceneInfo.deleted;
    }
}
