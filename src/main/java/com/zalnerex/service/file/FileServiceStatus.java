/*
 * Groups the request and response value types for file transfer. TransformRequest asks for a
 * download address and TransformResponse answers it. UploadRequest and UploadResponse describe an
 * upload, and DownRequest describes a download to a local path. File kinds are carried as the int
 * from FileType rather than the enum itself, so each request type starts at OTHER's int and
 * switches to APK's when app info is set. Responses keep their raw codes and offer checks on them
 * plus a fixed text for each known code, while request setters return the request so calls can be
 * chained.
 */
package com.zalnerex.service.file;

public class FileServiceStatus {

    /**
     * Each constant pairs an int sent in requests with a suffix name; QUESTION_BANK's name is
     * empty because such files have no suffix. The setters change the shared constant itself, so a
     * new value is seen by every later reader in the process, including the default type of every
     * request built afterwards.
     */
    public static enum FileType {
        APK(0,"apk"),
        QUESTION_BANK(1,""),//没有后缀的文件名
        OTHER(2,"other");
        private int type;
        private String typeName;

        private FileType(int type, String typeName) {
            this.type = type;
            this.typeName = typeName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }

    /**
     * Describes one request for a download address. With only a URL the class id is 0, and the
     * type starts as OTHER's int, read when the object is built.
     */
    public static class TransformRequest {
        //当前班级
        private int classId;
        //要下载的url地址
        private String url;

        private int type = FileType.OTHER.getType();

        //可选参数
        private String tag;
        //文件的md5
        private String md5;

        /**
         * These app fields only matter for APK requests; setAppInfo fills all three at once.
         */
        private String apkVersionName,apkPackage;
        private int apkVersionCode;

        public int getApkVersionCode() {
            return apkVersionCode;
        }

        public void setApkVersionCode(int apkVersionCode) {
            this.apkVersionCode = apkVersionCode;
        }

        public String getApkVersionName() {
            return apkVersionName;
        }

        public void setApkVersionName(String apkVersionName) {
            this.apkVersionName = apkVersionName;
        }

        public String getApkPackage() {
            return apkPackage;
        }

        public void setApkPackage(String apkPackage) {
            this.apkPackage = apkPackage;
        }

        /**
         * 构造方法, 班级Id为0
         * @param url 要下载的url地址
         */

        public TransformRequest(String url) {
            this(0, url);
        }

        public TransformRequest(int classId, String url) {
            this.classId = classId;
            this.url = url;
        }

        public int getClassId() {
            return classId;
        }

        public TransformRequest setClassId(int classId) {
            this.classId = classId;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public TransformRequest setUrl(String url) {
            this.url = url;
            return this;
        }

        public String getMd5() {
            return md5;
        }

        public TransformRequest setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public int getType() {
            return type;
        }

        /**
         * A null type is ignored and the current value kept, so after setAppInfo a call of
         * setType(null) still leaves the APK type.
         */
        public TransformRequest setType(FileType type) {
            if(type != null){
                this.type = type.getType();
            }
            return this;
        }

        public String getTag() {
            return tag;
        }

        public TransformRequest setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /*********************************************************************************************/

        /*************************************可选参数设置****************************************/
        public TransformRequest setAppInfo(String appPackage,String versionName, int versionCode) {
                // Setting app info also forces the type to APK, overriding any earlier setType; a
                // later setType with another non-null type changes it back without clearing these
                // three fields.
                this.apkPackage = appPackage;
                this.apkVersionName = versionName;
                this.apkVersionCode = versionCode;
                type = FileType.APK.getType();
                return this;
        }
        /*********************************************************************************************/
    }

    /**
     * Answer to a TransformRequest. Codes 0 to 4 are known, and code 4 is the one that allows
     * downloading from the box.
     */
    public static class TransformResponse {
        /**
         * 下载的url地址, 为空代表驳回此次请求, code由自身处理
         */
        private String url;
        /**
         * 建议等待时间
         */
        private long waitTime;

        /***************************************************响应码**************************************/
        /**
         * 盒子下载可用
         */
        private static final int CODE_BOX_DOWNLOAD_1 = 4;

        /**
         * 响应码
         */
        private int code;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getWaitTime() {
            return waitTime;
        }

        public void setWaitTime(long waitTime) {
            this.waitTime = waitTime;
        }

        public boolean boxDownloadEnable() {
            // True only for code 4, the same constant that getCodeDesc maps.
            return code == CODE_BOX_DOWNLOAD_1;
        }

        /**
         * 是否需要等待
         * @return
         */
        public boolean needWaiting() {
            // Both conditions must hold: code 1 with waitTime 0 gives false, and so does waitTime
            // 500 with code 2.
            return code == 1 && waitTime > 0;
        }

        public String getCodeDesc() {
            String desc = "";
            // Unknown codes such as 5 or -1 fall to the default branch and return the empty
            // string.
            switch (code) {
                case 0:
                    desc = "盒子资源不存在请自行下载";
                    break;
                case 1:
                    desc = "等待盒子下载";
                    break;
                case 2:
                    desc = "建议自行下载";
                    break;
                case 3:
                    desc = "该下载资源找不到";
                    break;
                case CODE_BOX_DOWNLOAD_1:
                    desc = "从盒子下载";
                    break;
                default:
                    break;
            }

            return desc;
        }

        @Override
        public String toString() {
            return "DownResponse{" +
                    "url='" + url + '\'' +
                    ", waitTime=" + waitTime +
                    ", code=" + code +
                    '}';
        }
    }

    /***************************************************************************************************/
    public static class UploadRequest {
        /**
         * Package name of the app the upload belongs to; the two-argument constructor leaves the
         * class id at 0.
         */
        private String appId;//应用包名
        private int classId;
        private String localPath;//上传单个文件

        private String md5;//文件的md5

        /********************************************等待盒子回调**********************************************/
        /**
         * 等待时长, 可能是api接口请求间隔, 因为等待盒子回调
         */
        private int syncWaitTime;
        /**
         * 是否等待同步, 默认为1
         */
        private int syncType = 1;


        /********************************可选选项*************************************/

        private int type = FileType.OTHER.getType();//文件类型

        private String folder;//文件文件夹
        /**
         * 唯一tag, 比如复习时传入的下载tag,作为标记用
         */
        private String tag;

        /**
         * The empty constructor leaves appId, localPath, md5, folder and tag null, class id and
         * syncWaitTime 0, syncType 1 and type OTHER's int; the chained setters fill in the rest.
         */
        public UploadRequest() {
        }

        public UploadRequest(String appId, int classId, String localPath) {
            this.appId = appId;
            this.classId = classId;
            this.localPath = localPath;
        }

        public UploadRequest(String appId, String localPath) {
            this(appId, 0, localPath);
        }

        public int getClassId() {
            return classId;
        }

        public UploadRequest setClassId(int classId) {
            this.classId = classId;
            return this;
        }

        public String getLocalPath() {
            return localPath;
        }

        public UploadRequest setLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public String getAppId() {
            return appId;
        }

        public UploadRequest setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public String getMd5() {
            return md5;
        }

        public UploadRequest setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public int getType() {
            return type;
        }

        /**
         * Takes the raw int, unlike the FileType setters on the other request types, so any value
         * is stored as given, for example FileType.APK.getType().
         */
        public UploadRequest setType(int type) {
            this.type = type;
            return this;
        }

        public String getTag() {
            return tag;
        }

        public UploadRequest setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /*********************************************************************************************/
        public int getSyncWaitTime() {
            return syncWaitTime;
        }

        public UploadRequest setSyncWaitTime(int syncWaitTime) {
            this.syncWaitTime = syncWaitTime;
            return this;
        }

        public int getSyncType() {
            return syncType;
        }

        public UploadRequest setSyncType(int syncType) {
            this.syncType = syncType;
            return this;
        }

        public String getFolder() {
            return folder;
        }

        public UploadRequest setFolder(String folder) {
            this.folder = folder;
            return this;
        }
    }

    /**
     * Result of an upload, where status and code are checked separately: checkStatus looks only at
     * status, checkCode and remoteFailed only at code. It is declared without static, so an
     * instance needs an enclosing FileServiceStatus.
     */
    public class UploadResponse {
        private int status;
        private String message;
        /**
         * 0 上传盒子失败 1上传盒子成功, 2 同步资源服务失败
         */
        private int code;
        private String url;//文件的url

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean checkStatus() {
            // Only the exact value 1000 passes; 200 or 0 both return false.
            return status == 1000;
        }

        public boolean checkCode() {
            // Code 1 alone counts as success; code 2 returns false here and true from
            // remoteFailed.
            return code == 1;
        }

        /**
         * 当无法把资源同步到资源分配服务, 上传失败
         * @return
         */
        public boolean remoteFailed() {
            return code == 2;
        }

        public String getCodeDesc() {
            // Codes outside 0 to 2 return the empty string.
            String desc = "";
            switch (code) {
                case 0:
                    desc = "上传盒子失败";
                    break;

                case 1:
                    desc = "上传成功";
                    break;

                case 2:
                    desc = "上传本地成功,同步资源失败";
                    break;
                default:
                    break;
            }

            return desc;
        }

        @Override
        public String toString() {
            return "UploadResponse{" +
                    "status=" + status +
                    ", message='" + message + '\'' +
                    ", code=" + code +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /***************************************************************************************************/
    public static class DownRequest extends FileServiceRequest {
        /**
         * 要保存路径
         */
        private String savePath;
        /**
         * Class id and url are not fields here; they live in FileServiceRequest and are set
         * through its setters.
         */
        private String md5;

        //文件类型
        private int type = FileType.OTHER.getType();

        /**
         * 是否自动重试: 1 只从盒子下载, 2 自动重试多个接口, 否则只使用第一个;
         */
        public static final int ONLY_FROM_BOX = 1;
        /**
         * Flag values for the flag helpers inherited from FileServiceRequest; this class only
         * reads and writes AUTO_RETRY.
         */
        public static final int AUTO_RETRY = 2;

        /**
         * Filled together by setAppInfo for APK downloads.
         */
        private String apkVersionName,apkPackage;
        private int apkVersionCode;

        public int getApkVersionCode() {
            return apkVersionCode;
        }

        public void setApkVersionCode(int apkVersionCode) {
            this.apkVersionCode = apkVersionCode;
        }

        public String getApkVersionName() {
            return apkVersionName;
        }

        public void setApkVersionName(String apkVersionName) {
            this.apkVersionName = apkVersionName;
        }

        public String getApkPackage() {
            return apkPackage;
        }

        public void setApkPackage(String apkPackage) {
            this.apkPackage = apkPackage;
        }

        private String tag;

        /**
         * @param url 要下载的url地址
         */

        public DownRequest(String url, String localPath) {
            this(0, url, localPath);
        }

        /**
         * Class id and url go through the inherited setters, so the setClassId override below
         * already runs during construction; savePath is set directly and has no setter.
         */
        public DownRequest(int classId, String url, String localPath) {
            setClassId(classId);
            setUrl(url);
            this.savePath = localPath;
        }

        /**
         * Works like TransformRequest.setAppInfo: fills the three app fields and forces the type
         * to APK.
         */
        public DownRequest setAppInfo(String appPackage,String versionName, int versionCode) {
                this.apkPackage = appPackage;
                this.apkVersionName = versionName;
                this.apkVersionCode = versionCode;
                type = FileType.APK.getType();
                return this;
        }

        @Override
        public FileServiceRequest setClassId(int classId) {
            // Overridden only to return this; the declared return type stays FileServiceRequest,
            // so a chain continued after it sees the base type.
            super.setClassId(classId);
            return this;
        }

        public String getMd5() {
            return md5;
        }

        public DownRequest setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public int getType() {
            return type;
        }

        public DownRequest setType(FileType type) {
            // A null type is ignored and the current value kept.
            if(type != null){
                this.type = type.getType();
            }
            return this;
        }

        public String getTag() {
            return tag;
        }

        public DownRequest setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public String getSavePath() {
            // Set only by the constructors.
            return savePath;
        }

        /**
         * 是否自动重试
         * @return
         */
        @Override
        public boolean isAutoRetry() {
            // Reads only the AUTO_RETRY flag through the inherited helper; ONLY_FROM_BOX is not
            // consulted here.
            return hasFlag(AUTO_RETRY);
        }

        public void setAutoRetry(boolean autoRetry) {
            // true adds the flag and false removes it, so isAutoRetry afterwards reports the last
            // value passed.
            if (autoRetry) {
                addFlag(AUTO_RETRY);
            } else {
                removeFlag(AUTO_RETRY);
            }
        }

    }

}
