/*
 * Restores a teacher's answer by copying fields from an online SimpleTeaAnswerBean onto a target
 * bean in a fixed chain: images first, then keyboard content, then handwriting. The image step
 * completes before init returns. The keyboard and handwriting steps may download files through
 * DownloadFileManager, and each calls the next step from its completion callback. Every path
 * through init ends in exactly one call on the observer: onDownloadSuccess with the target when
 * the handwriting step finishes, or onDownloadFailed if a keyboard or handwriting download fails.
 * The observer lives in a field of the singleton, so a second init before a chain finishes
 * redirects that chain's result.
 */
package com.xh.comm.manager;

import android.text.TextUtils;

import com.xh.business_module.db.SimpleTeaAnswerBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.tea.bean.ImageInfoBean;
import com.xh.tea.bean.other.TeacherAnswerImageBean;
import com.xh.tea.bean.other.TeacherAnswerKeyboardBean;

import frame.utils.FileUtil;

import java.util.ArrayList;

/**
 * 下载、恢复老师端老师答案
 */
public class DownloadTeacherAnswerManager {

    /**
     * Created lazily on the first getInstance call and then reused, so all callers share one
     * observer field.
     */
    private static DownloadTeacherAnswerManager instance = null;

    public static DownloadTeacherAnswerManager getInstance() {

        if (instance == null) {
            instance = new DownloadTeacherAnswerManager();
        }

        return instance;
    }

    private DownloadTeacherAnswerManager() {

    }


    /**
     * Set by init and read by every download callback of the running chain.
     */
    private IRestoreTeacherAnswerObserver mTeacherAnswerObserver;


    /**
     * With isInsert true every part is rebuilt unconditionally; with false the target still holds
     * the earlier restored values and only parts whose online value differs are rebuilt. Board
     * width and height are copied in both cases.
     */
    public void init(boolean isInsert, final SimpleTeaAnswerBean targetTeacherAnswer,
                     final SimpleTeaAnswerBean onlineTeacherAnswer,
                     IRestoreTeacherAnswerObserver observer) {

        mTeacherAnswerObserver = observer;

        targetTeacherAnswer.setBoardHeight(onlineTeacherAnswer.getBoardHeight());
        targetTeacherAnswer.setBoardWidth(onlineTeacherAnswer.getBoardWidth());

        if (isInsert) {
            //初始化 图片
            initTeacherImage(targetTeacherAnswer, onlineTeacherAnswer);

            //初始化键盘
            initTeacherKeyBoard(isInsert, targetTeacherAnswer, onlineTeacherAnswer);
        } else {

            //新字段和本地的不同，或老字段不为空时，重新初始化图片
            if (!TextUtils.equals(targetTeacherAnswer.getImageUrls(), onlineTeacherAnswer.getImageUrls())
                    || !TextUtils.isEmpty(onlineTeacherAnswer.getImageUrl())) {

                initTeacherImage(targetTeacherAnswer, onlineTeacherAnswer);

            }

            //初始化键盘
            if (!TextUtils.equals(targetTeacherAnswer.getTeaKeyBoardContent(), onlineTeacherAnswer.getTeaKeyBoardContent())) {

                // The keyboard step always continues into the handwriting step, so the else branch
                // is needed only when the keyboard content is unchanged.
                initTeacherKeyBoard(isInsert, targetTeacherAnswer, onlineTeacherAnswer);

            } else {
                //初始化笔迹
                initTeacherHandWriting(isInsert, targetTeacherAnswer, onlineTeacherAnswer);
            }
        }

    }

    //下载、初始化笔迹
    private void initTeacherHandWriting(boolean isInsert, final SimpleTeaAnswerBean targetTeacherAnswer,
                                        final SimpleTeaAnswerBean onlineTeacherAnswer) {
        //以数据库里的老师笔迹为准来判断是否需要更新
        if (isInsert) {
            // On insert the handwriting is always rebuilt, whatever the target holds.
            initTeacherHandWriting(targetTeacherAnswer, onlineTeacherAnswer);

        } else if (!TextUtils.equals(targetTeacherAnswer.getTeaHandWritingStokes(), onlineTeacherAnswer.getTeaHandWritingStokes())) {
            // The target's stroke string is only updated after a successful download, so a failed
            // earlier download still compares unequal here and is retried.
            initTeacherHandWriting(targetTeacherAnswer, onlineTeacherAnswer);

        } else {
            // Nothing changed, so the chain ends with the target as it is.
            if (mTeacherAnswerObserver != null) {
                mTeacherAnswerObserver.onDownloadSuccess(targetTeacherAnswer);
            }
        }
    }

    /**
     * The online stroke value takes one of three forms: empty, which clears the local path; a
     * string starting with "http", which is downloaded; or inline stroke data, which is written to
     * the task's handwriting file. Each form ends in one observer callback.
     */
    private void initTeacherHandWriting(final SimpleTeaAnswerBean targetTeacherAnswer,
                                        final SimpleTeaAnswerBean onlineTeacherAnswer) {
        //笔迹数据可能是网络地址，也可能是笔迹字符串
        final String teaHandWritingStokes = onlineTeacherAnswer.getTeaHandWritingStokes();
        if (TextUtils.isEmpty(teaHandWritingStokes)) {
            targetTeacherAnswer.setLocalHandWritingParams("");

            if (mTeacherAnswerObserver != null) {
                mTeacherAnswerObserver.onDownloadSuccess(targetTeacherAnswer);
            }

        } else if (teaHandWritingStokes.startsWith("http")) {

            // Downloads into the same per-task handwriting path that the inline branch writes to.
            DownloadFileManager.INSTANCE.downloadFile(teaHandWritingStokes,
                    FilePathUtil.getTeacherHandwritingAnswerFileRoot(onlineTeacherAnswer.getTaskId()),
                    new DownloadFileManager.DownloadFileObserver() {
                        @Override
                        public void onStartDownload(boolean isStart) {

                        }

                        @Override
                        public void onDownloadSuccess(String localPath, Object... argObjs) {
                            // The online value is stored only after the file is local, so the
                            // later equality check in the four-argument overload reflects what is
                            // actually on disk.
                            targetTeacherAnswer.setTeaHandWritingStokes(onlineTeacherAnswer.getTeaHandWritingStokes());
                            targetTeacherAnswer.setLocalHandWritingParams(localPath);

                            if (mTeacherAnswerObserver != null) {
                                mTeacherAnswerObserver.onDownloadSuccess(targetTeacherAnswer);
                            }

                        }

                        @Override
                        public void onDownloadProgress(int progress) {

                        }

                        @Override
                        public void onDownloadFailed(int code, String msg) {

                            if (mTeacherAnswerObserver != null) {
                                // A failed download ends the chain, and the target's handwriting
                                // fields stay as they were.
                                mTeacherAnswerObserver.onDownloadFailed(targetTeacherAnswer, "下载笔迹文件失败。。。code=" + code + " msg=" + msg);
                            }
                        }
                    });
        } else {
            //先将笔迹字符串存储为文件，后面直接解析文件
            String teacherHandwritingAnswerFileRoot = FilePathUtil.getTeacherHandwritingAnswerFileRoot(onlineTeacherAnswer.getTaskId());
            // Inline strokes are saved as a file so that later code reads a local path in every
            // non-empty case.
            FileUtil.writeFile(teacherHandwritingAnswerFileRoot, teaHandWritingStokes);
            targetTeacherAnswer.setLocalHandWritingParams(teacherHandwritingAnswerFileRoot);

            if (mTeacherAnswerObserver != null) {
                mTeacherAnswerObserver.onDownloadSuccess(targetTeacherAnswer);
            }
        }
    }

    //下载、初始化键盘
    private void initTeacherKeyBoard(final boolean isInsert, final SimpleTeaAnswerBean targetTeacherAnswer,
                                     final SimpleTeaAnswerBean onlineTeacherAnswer) {
        final String teaKeyBoardContent = onlineTeacherAnswer.getTeaKeyBoardContent();
        // If the content parses into a TeacherAnswerKeyboardBean, its file path is downloaded. If
        // parsing yields null, the content is either empty or is kept as raw keyboard text.
        final TeacherAnswerKeyboardBean onlineKeyBoardBean = GsonUtil.fromJson(TeacherAnswerKeyboardBean.class, teaKeyBoardContent);

        if (onlineKeyBoardBean == null) {
            if (TextUtils.isEmpty(teaKeyBoardContent)) {
                // Both fields are cleared, and the chain still proceeds to handwriting.
                targetTeacherAnswer.setTeaKeyBoardContent("");
                targetTeacherAnswer.setLocalKeyboardParams("");

                initTeacherHandWriting(isInsert, targetTeacherAnswer, onlineTeacherAnswer);
            } else {
                //键盘内容直接存储为文件
                String teacherKeyboardAnswerFileRoot = FilePathUtil.getTeacherKeyboardAnswerFileRoot(onlineTeacherAnswer.getTaskId());
                FileUtil.writeFile(teacherKeyboardAnswerFileRoot, teaKeyBoardContent);
                targetTeacherAnswer.setTeaKeyBoardContent(teaKeyBoardContent);
                // The params JSON carries the local file path plus the answer's own text left and
                // top margins, with width and height fixed at 0.
                targetTeacherAnswer.setLocalKeyboardParams(GsonUtil.toJsonStr(new TeacherAnswerKeyboardBean(teacherKeyboardAnswerFileRoot,
                        onlineTeacherAnswer.getTextLeftMargin(), onlineTeacherAnswer.getTextTopMargin(),
                        0, 0)));

                initTeacherHandWriting(isInsert, targetTeacherAnswer, onlineTeacherAnswer);
            }
        } else {

            //键盘数据还是在网络地址
            DownloadFileManager.INSTANCE.downloadFile(onlineKeyBoardBean.getFilePath(),
                    FilePathUtil.getTeacherKeyboardAnswerFileRoot(onlineTeacherAnswer.getTaskId()),
                    new DownloadFileManager.DownloadFileObserver() {
                        @Override
                        public void onStartDownload(boolean isStart) {

                        }

                        @Override
                        public void onDownloadSuccess(String localPath, Object... argObjs) {

                            // The online content is stored only after a successful download, so a
                            // failure leaves a mismatch that the next non-insert init retries.
                            targetTeacherAnswer.setTeaKeyBoardContent(onlineTeacherAnswer.getTeaKeyBoardContent());
                            // The downloaded path is paired with the left, top, width and height
                            // taken from the parsed online keyboard bean.
                            targetTeacherAnswer.setLocalKeyboardParams(GsonUtil.toJsonStr(new TeacherAnswerKeyboardBean(localPath,
                                    onlineKeyBoardBean.getLeft(), onlineKeyBoardBean.getTop(),
                                    onlineKeyBoardBean.getWidth(), onlineKeyBoardBean.getHeight())));

                            initTeacherHandWriting(isInsert, targetTeacherAnswer, onlineTeacherAnswer);
                        }

                        @Override
                        public void onDownloadProgress(int progress) {

                        }

                        @Override
                        public void onDownloadFailed(int code, String msg) {

                            // On failure the handwriting step is skipped, and this is the chain's
                            // only callback.
                            if (mTeacherAnswerObserver != null) {
                                mTeacherAnswerObserver.onDownloadFailed(targetTeacherAnswer, "下载键盘文件失败。。。code=" + code + " msg=" + msg);
                            }
                        }
                    });
        }
    }

    //下载、初始化图片
    private void initTeacherImage(SimpleTeaAnswerBean targetTeacherAnswer,
                                  SimpleTeaAnswerBean onlineTeacherAnswer) {
        //图片路径
        String imageUrls = onlineTeacherAnswer.getImageUrls();
        // imageUrls is the newer field and imageUrl the older one. This step only rewrites fields
        // and downloads nothing.
        String imageUrl = onlineTeacherAnswer.getImageUrl();

        HLog.d("qlm", "老师答案新imageUrls：" + imageUrls);
        HLog.d("qlm", "老师答案旧imageUrl：" + imageUrl);

        //如果老字段不为空，新字段为空， 则视为历史数据   做兼容处理   但不在这里下载图片
        if (!TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imageUrls)) {
            //由老字段映射成新字段
            TeacherAnswerImageBean onlineImageBean = GsonUtil.fromJson(TeacherAnswerImageBean.class, imageUrl);

            // Legacy case: the old field is set and the new one is empty, so the old field is
            // mapped into a one-element list. If the old field parses as TeacherAnswerImageBean,
            // its URL and geometry are used; otherwise the whole string is taken as the URL, with
            // geometry from the answer's own image fields.
            ArrayList<ImageInfoBean> imageList = new ArrayList<>();
            if (onlineImageBean != null) {
                //老字段映射的Bean
                imageList.add(new ImageInfoBean(0, 0, onlineImageBean.getImageUrl(),
                        onlineImageBean.getWidth(), onlineImageBean.getHeight(),
                        onlineImageBean.getLeftMargin(), onlineImageBean.getTopMargin()));
            } else {
                imageList.add(new ImageInfoBean(0, 0, imageUrl,
                        onlineTeacherAnswer.getImageWidth(), onlineTeacherAnswer.getImageHeight(),
                        onlineTeacherAnswer.getImageLeftMargin(), onlineTeacherAnswer.getImageTopMargin()));
            }

            // The old field is cleared and the mapped list becomes the local image params;
            // imageUrls is copied unchanged, here empty.
            targetTeacherAnswer.setImageUrl("");
            targetTeacherAnswer.setLocalImageParams(GsonUtil.toJsonStr(imageList));
            targetTeacherAnswer.setImageUrls(imageUrls);

        } else {
            // Otherwise the new field's string is used directly as the local image params.
            targetTeacherAnswer.setImageUrl("");
            targetTeacherAnswer.setLocalImageParams(imageUrls);
            targetTeacherAnswer.setImageUrls(imageUrls);
        }

    }


    /**
     * Receives the outcome of one init chain. Both methods pass the target bean, and the failure
     * message includes the download code and msg.
     */
    public interface IRestoreTeacherAnswerObserver {

        void onDownloadFailed(SimpleTeaAnswerBean simpleTeaAnswerBean, String msg);

        void onDownloadSuccess(SimpleTeaAnswerBean simpleTeaAnswerBean);
    }
}
