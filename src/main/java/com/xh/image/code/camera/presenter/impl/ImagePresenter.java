/*
 * Drives the image picker screen: dealIntent reads a short request code and a serializable builder
 * from the launching intent, stores the options and then has the view take a photo, show the
 * gallery or compress a given file. Every later callback, whether from the view, the image and
 * folder adapters, or the preview and crop screens, reads those stored fields, so dealIntent must
 * run first. A chosen image goes through a fixed chain: preview if enabled, else crop, else
 * compress, else finish. The preview and crop screens come back through previewBack and cropBack,
 * which carry on with the next step. Each result is put under the "data" extra, either as one path
 * or as a list of paths.
 */
package com.xh.image.code.camera.presenter.impl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.xh.common.entity.IMGImageEntity;
import com.xh.common.entity.IMGImageFolderEntity;
import com.xh.common.entity.builder.IMGCropBuilder;
import com.xh.common.entity.builder.IMGMultiPreviewBuilder;
import com.xh.common.entity.builder.IMGMultiSelectBuilder;
import com.xh.common.entity.builder.IMGPreviewBuilder;
import com.xh.common.entity.builder.IMGSelectBuilder;
import com.xh.common.entity.builder.IMGSinglePreviewBuilder;
import com.xh.common.entity.builder.IMGSingleSelectBuilder;
import com.xh.common.entity.builder.IMGTakePhotoBuilder;
import com.xh.common.entity.builder.IMGTitleSetBuilder;
import com.xh.common.entity.builder.IMGZipBuilder;
import com.xh.common.exception.IMGException;
import com.xh.common.util.IMGUtils;
import com.xh.image.code.adapter.IMGImageAdapter;
import com.xh.image.code.callback.IMGImageSelectListener;
import com.xh.image.code.callback.IMGLocalImageLoadListener;
import com.xh.image.code.callback.IMGOnCameraClickListener;
import com.xh.image.code.callback.IMGOnFolderItemClickListener;
import com.xh.image.code.callback.IMGOnItemClickListener;
import com.xh.image.code.callback.IMGStringAble;
import com.xh.image.code.callback.IMGZipListener;
import com.xh.image.code.camera.model.IImageModel;
import com.xh.image.code.camera.model.impl.ImageModel;
import com.xh.image.code.camera.presenter.IImagePresenter;
import com.xh.image.code.camera.ui.IImageView;
import com.xh.image.code.camera.ui.impl.ImageActivity;
import com.xh.image.code.zip.IMGImageZipTask;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 拍照和相册选择
 */
public class ImagePresenter extends XhBasePresenter<IImageView> implements IImagePresenter, IMGImageSelectListener,
        IMGOnFolderItemClickListener, IMGOnCameraClickListener, IMGOnItemClickListener,
        IMGStringAble<IMGImageEntity> {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Shared result intent; each path that reports a result builds a fresh one before using it.
     */
    private Intent intent;
    /**
     * 0 means the extra was missing; dealIntent rejects that case.
     */
    private short requestCode;
    private IMGTitleSetBuilder titleSetBuilder;

    /**
     * Set by the view through setTakePhotoPath; setTakePhotoSuccess reads it, so it must be set
     * first.
     */
    private String takePhotoPath;

    /**
     * 布局样式
     */
    private int dividerSize;
    private int spanCount;
    /**
     * 是否需要自带的拍照
     */
    private boolean needCamera;
    /**
     * 是否需要裁剪
     */
    private boolean canCrop;
    /**
     * 是否需要图片压缩
     */
    private boolean canZip;
    /**
     * 是否需要可以预览
     */
    private boolean canPreview;
    /**
     * 多选的最大数量
     */
    private int maxMultiChooseCount;
    /**
     * 选择模式
     */
    private int selectMode;
    /**
     * 已经选中的
     */
    private List<String> selectList;

    private IImageModel mCameraModel;


    public ImagePresenter() {
        mCameraModel = new ImageModel();
    }

    @Override
    public void dealIntent(Intent intent) {
        // A missing extra falls back to 0, which ends the screen through errorFinish with an error
        // message.
        requestCode = intent.getShortExtra("requestCode", (short) 0);
        if (requestCode == 0) {
            Intent errorIntent = new Intent();
            errorIntent.putExtra("data", "参数错误");
            mView.errorFinish(errorIntent);
            Log.e(TAG, "参数错误");
            return;
        }
        // Any other code leaves the screen open with nothing started.
        switch (requestCode) {
            case 10001:
                mView.takePhoto();
                // The cast requires requestData to hold a matching builder type; any other type
                // throws ClassCastException.
                IMGTakePhotoBuilder photoBuilder = (IMGTakePhotoBuilder) intent.getSerializableExtra(
                        "requestData");
                canPreview = photoBuilder.canPreview();
                canCrop = photoBuilder.canCrop();
                canZip = photoBuilder.canZip();
                // Taking a photo always counts as single-image mode.
                selectMode = 1;
                break;
            case 10002:
                titleSetBuilder = IMGTitleSetBuilder.init();
                IMGSelectBuilder selectBuilder = (IMGSelectBuilder) intent.getSerializableExtra(
                        "requestData");
                selectMode = selectBuilder.getSelectMode();
                dividerSize = selectBuilder.getDividerSize();
                spanCount = selectBuilder.getSpanCount();
                needCamera = selectBuilder.needCamera();
                canPreview = selectBuilder.canPreview();
                // selectMode decides which builder subclass the request is cast to. canCrop and
                // canZip are read only in mode 1, so in mode 2 they stay false.
                if (selectMode == 1) {
                    IMGSingleSelectBuilder singleSelectBuilder = (IMGSingleSelectBuilder) selectBuilder;
                    canCrop = singleSelectBuilder.canCrop();
                    canZip = singleSelectBuilder.canZip();
                } else if (selectMode == 2) {
                    IMGMultiSelectBuilder multiSelectBuilder = (IMGMultiSelectBuilder) selectBuilder;
                    maxMultiChooseCount = multiSelectBuilder.getMaxCount();
                    selectList = multiSelectBuilder.getSelectList();
                    // A multi-select request with a max of 1 is run as single mode. The max and
                    // the preselected paths are kept.
                    if(maxMultiChooseCount == 1){
                        selectMode = 1;
                    }
                }
                titleSetBuilder.setTitle("选择照片");
                mView.initTitle(titleSetBuilder);
                mView.selectImage();
                break;
            case 10006:
                titleSetBuilder = IMGTitleSetBuilder.init()
                        .setTitle("压缩");
                mView.initTitle(titleSetBuilder);
                IMGZipBuilder zipBuilder = (IMGZipBuilder) intent.getSerializableExtra(
                        "requestData");
                // Compression starts right away on the given path, and its result ends the screen.
                zip(zipBuilder.getPath());
                break;
            default:
                break;
        }
    }

    @Override
    public int getDividerSize() {
        return dividerSize;
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getSelectMode() {
        return selectMode;
    }

    @Override
    public int getMaxMultiChooseCount() {
        return maxMultiChooseCount;
    }

    @Override
    public boolean isNeedCamera() {
        return needCamera;
    }

    /**
     * Picks the error text by exception type: an IMGException passes its own message on, a missing
     * camera app gets a fixed message, and anything else is logged with a stack trace.
     */
    @Override
    public void takePhotoException(Exception e) {
        intent = new Intent();
        if (e instanceof IMGException) {
            intent.putExtra("data", e.getMessage());
        } else if (e instanceof ActivityNotFoundException) {
            intent.putExtra("data", "未找到相机应用");
        } else {
            intent.putExtra("data", "未知错误，请看日志");
            e.printStackTrace();
        }
        mView.showProgress();
        mView.errorFinish(intent);
    }

    /**
     * For take 10001, photo-only mode passes the result code and data back and closes, while
     * gallery mode just shows a toast. For take 10003, photo-only mode opens the camera again.
     */
    @Override
    public void onResultError(int take, int resultCode, Intent data) {
        if (take == 10001) {
            if (requestCode == 10001) {
                ((ImageActivity) mView).setResult(resultCode, data);
                ((ImageActivity) mView).finish();
            } else {
                mView.showToast("取消");
            }
        } else if (take == 10003) {
            if (requestCode == 10001) {
                mView.takePhoto();
            }
        }
    }

    @Override
    public void setTakePhotoPath(String path) {
        this.takePhotoPath = path;
    }

    @Override
    public void setTakePhotoSuccess() {
        // The new file is handed to the view's scan step before the next action is chosen.
        mView.scannerCameraImage(takePhotoPath);
        if (canPreview) {
            IMGPreviewBuilder previewBuilder;
            // In gallery mode the preview shows the current selection with the new photo placed
            // first. selectList is rebuilt from the selection before the photo is added, so it
            // does not include the photo.
            if (requestCode == 10002) {
                List<IMGImageEntity> selectedImages = ((IImageView) mView).getSelectImage();
                IMGImageEntity cemeraImage = new IMGImageEntity(takePhotoPath);
                // A null selection from the view counts as empty.
                if (selectedImages == null) {
                    selectedImages = new ArrayList<>();
                }
                if (selectList == null) {
                    selectList = new ArrayList<>();
                }
                selectList.clear();
                for (IMGImageEntity selectedImage : selectedImages) {
                    selectList.add(selectedImage.getImgPath());
                }
                // The duplicate check relies on IMGImageEntity's equals.
                if (!selectedImages.contains(cemeraImage)) {
                    selectedImages.add(0, cemeraImage);
                }
                previewBuilder = IMGMultiPreviewBuilder
                        .init()
                        .canChoose()
                        .maxCount(maxMultiChooseCount)
                        .preview(selectedImages, this)
                        .select(selectedImages, this);
            } else {
                previewBuilder = IMGSinglePreviewBuilder.init()
                        .preview(takePhotoPath)
                        .canChoose();
            }
            IMGUtils.start((ImageActivity) mView, previewBuilder);
        } else if (canCrop) {
            IMGCropBuilder cropBuilder = IMGCropBuilder.init()
                    .path(takePhotoPath);
            IMGUtils.start((ImageActivity) mView, cropBuilder);
            //裁剪存在完成需要进行压缩
        } else if (canZip) {
            zip(takePhotoPath);
            //如果不进行压缩,也不裁剪直接返回即可
        } else {
            // With no step left, gallery mode adds the photo to the choices and stays open, while
            // photo-only mode finishes with the path.
            intent = new Intent();
            if (requestCode == 10002) {
                mView.addChoose(new IMGImageEntity(takePhotoPath));
            } else {
                intent.putExtra("data", takePhotoPath);
                mView.successFinish(intent);
            }
        }

    }

    /**
     * 读取所有图片，加载完成后展示图片并绑定目录
     *
     * @param fragmentActivity Activity
     */
    @Override
    public void loadImages(FragmentActivity fragmentActivity) {
        // The progress indicator stays up until the model calls loadComplete or error.
        mView.showProgress();
        mCameraModel.loadAllImage(fragmentActivity, new IMGLocalImageLoadListener() {
            @Override
            public void loadComplete(List<IMGImageFolderEntity> list) {
                mView.hideProgress();
                // A null result shows an empty grid and a toast, and no folders are bound.
                if (list == null) {
                    ((IImageView) mView).showImage(new ArrayList<IMGImageEntity>());
                    mView.showToast("相册为空");
                    return;
                }
                // The first folder's images are shown first, which matches the folder adapter
                // marking row 0 at the start.
                mView.initCameraButton();
                ((IImageView) mView).showImage(list.get(0)
                        .getLocalImageList());
                ((IImageView) mView).bindFolder(list);
                // Preselected paths from the request are wrapped as entities so the grid marks
                // them as chosen.
                if (selectList != null) {
                    List<IMGImageEntity> chooseList = new ArrayList<>(selectList.size());
                    for (int i = 0; i < selectList.size(); i++) {
                        chooseList.add(new IMGImageEntity(selectList.get(i)));
                    }
                    ((IImageView) mView).bindChoose(chooseList);
                }
            }

            @Override
            public void error() {
                mView.hideProgress();
            }
        });
    }

    @Override
    public void previewSelect(IMGImageAdapter adapter) {
        // With preview off, the preview button does nothing.
        if (!canPreview) {
            return;
        }
        IMGPreviewBuilder builder = null;
        // Mode 1 previews only the single chosen image. Mode 2 previews every selected image,
        // using an inline converter that maps each entity to its path.
        switch (selectMode) {
            case 1:
                builder = IMGSinglePreviewBuilder.init()
                        .canChoose()
                        .preview(adapter.getSingleChoseImage()
                                .getImgPath());
                break;
            case 2:
                builder = IMGMultiPreviewBuilder.init()
                        .preview(adapter.getSelectImageList(), new IMGStringAble<IMGImageEntity>() {
                            @Override
                            public String toString(IMGImageEntity object) {
                                return object.getImgPath();
                            }
                        });
                break;
            default:
                break;
        }
        IMGUtils.start((ImageActivity) mView, builder);
    }

    /**
     * Handles a tap in the image grid: mode 1 previews the tapped image alone, mode 2 opens the
     * multi preview at the tapped position.
     */
    @Override
    public void onItemClick(int position, List<IMGImageEntity> imgImageEntities) {
        if (!canPreview) {
            return;
        }
        switch (selectMode) {
            case 1:
                singlePreview(imgImageEntities.get(position));
                break;
            case 2:
                multiPreview(position, imgImageEntities);
                break;
            default:
                break;
        }
    }

    /**
     * 单选预览
     */
    private void singlePreview(IMGImageEntity choseEntity) {
        IMGSinglePreviewBuilder previewBuilder = IMGSinglePreviewBuilder.init()
                .canChoose()
                .preview(choseEntity.getImgPath());
        IMGUtils.start((ImageActivity) mView, previewBuilder);
    }

    /**
     * 多选预览
     */
    private void multiPreview(int position, List<IMGImageEntity> list) {
        // The whole list is passed as preview pages, starting at the tapped index. The current
        // selection and the max are passed as well, and this presenter turns entities into paths
        // through toString.
        IMGMultiPreviewBuilder previewBuilder = IMGMultiPreviewBuilder.init()
                .canChoose()
                .current(position)
                .maxCount(maxMultiChooseCount)
                .select(((IImageView) mView).getSelectImage(), this)
                .preview(list, this);
        IMGUtils.start((ImageActivity) mView, previewBuilder);
    }

    @Override
    public void selectPhotoFinish(IMGImageAdapter imageAdapter) {
        switch (selectMode) {
            case 1:
                singleChooseFinish(imageAdapter);
                break;
            case 2:
                multiChooseFinish(imageAdapter);
                break;
            default:
                break;
        }
    }

    /**
     * The preview returns its chosen paths as a string list under "data". Since the preview step
     * is done, mode 1 goes straight on to crop, then compression, then finish.
     */
    @Override
    public void previewBack(Intent data) {
        switch (selectMode) {
            case 1:
                List<String> chooses = data.getStringArrayListExtra("data");
                // An empty list means nothing was confirmed, so the screen stays open.
                if(chooses.size() <= 0){
                    return;
                }
                String chooseSingle = chooses.get(0);
                if (!TextUtils.isEmpty(chooseSingle)) {
                    if(canCrop){
                        IMGCropBuilder cropBuilder = IMGCropBuilder.init()
                                .path(chooseSingle);
                        IMGUtils.start((ImageActivity) mView, cropBuilder);
                    }else if(canZip){
                        zip(chooseSingle);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("data", chooseSingle);
                        mView.successFinish(intent);
                    }
                } else {
                    Log.e(TAG, "图片单张选取(预览)确定,但是选中的图片为空");
                }
                break;
            case 2:
                // The returned list replaces selectList. Reaching the max finishes at once: with a
                // max of 9, nine paths end the picker, while three paths are only marked in the
                // grid.
                selectList = data.getStringArrayListExtra("data");
                if (selectList != null && !selectList.isEmpty()) {
                    if (selectList.size() == maxMultiChooseCount) {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("data", (ArrayList<String>) selectList);
                        mView.successFinish(intent);
                    } else {
                        List<IMGImageEntity> chooseRecycler = new ArrayList<>(selectList.size());
                        for (int i = 0; i < selectList.size(); i++) {
                            chooseRecycler.add(new IMGImageEntity(selectList.get(i)));
                        }
                        ((IImageView) mView).bindChoose(chooseRecycler);
                    }
                } else {
                    // A null or empty result clears every mark in the grid.
                    List<IMGImageEntity> chooseRecycler = new ArrayList<>(0);
                    ((IImageView) mView).bindChoose(chooseRecycler);
                }
                break;
        }
    }

    /**
     * 裁剪后的回调
     */
    @Override
    public void cropBack(Intent data) {
        // The crop screen returns the cropped file's path under "data". It is compressed if
        // enabled; otherwise the crop screen's own intent is passed on as the result.
        if (canZip) {
            zip(data.getStringExtra("data"));
        } else {
            intent = new Intent();
            data.putExtra("data", data.getStringExtra("data"));
            mView.successFinish(data);
        }
    }

    /**
     * 图片选中回调
     */
    @Override
    public void onImageSelect(boolean isSelect, int selectSize) {
        // A non-empty selection shows the confirm text on the title's right side, and an empty one
        // clears it. In mode 2 the preview label shows a count: 3 selected with a max of 9 gives
        // "(3/9)" before the label.
        if (isSelect) {
            titleSetBuilder.setRightTxt("确定");
            mView.initTitle(titleSetBuilder);
            if (canPreview) {
                switch (selectMode) {
                    case 1:
                        mView.updatePreviewText("预览");
                        break;
                    case 2:
                        mView.updatePreviewText(String.format(Locale.CHINA, "(%d/%d)预览",
                                selectSize, maxMultiChooseCount));
                        break;
                    default:
                        break;

                }
            } else {
                mView.updatePreviewText("");
            }
        } else {
            titleSetBuilder.setRightTxt("");
            mView.initTitle(titleSetBuilder);
        }
    }

    /**
     * A folder tap from the folder adapter sets the shown folder name and swaps the grid to that
     * folder's images.
     */
    @Override
    public void onItemClick(String name, List<IMGImageEntity> list) {
        mView.updateFolderName(name);
        ((IImageView) mView).showImage(list);
    }

    @Override
    public void onCameraClick() {
        // The camera is blocked once the selection has reached the max; for example, 9 selected
        // with a max of 9 shows a toast instead.
        if (((IImageView) mView).getSelectImage() != null
                && ((IImageView) mView).getSelectImage()
                .size() == maxMultiChooseCount) {
            mView.showToast("已经到了最大选取张数!");
            return;
        }
        mView.takePhoto();
    }

    /**
     * 多选模式下 确定选好了图片
     */
    private void multiChooseFinish(IMGImageAdapter adapter) {
        // An empty or null selection is only logged, and the screen stays open.
        List<IMGImageEntity> list = adapter.getSelectImageList();
        if (list == null || list.isEmpty()) {
            Log.e(TAG, "图片多张选取确定,但是选中的图片为空");
            return;
        }
        // Paths keep the order the adapter gives.
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            paths.add(list.get(i)
                    .getImgPath());
        }
        intent = new Intent();
        intent.putStringArrayListExtra("data", paths);
        mView.successFinish(intent);
    }

    /**
     * 单选模式下 确定选好图片
     */
    private void singleChooseFinish(IMGImageAdapter adapter) {
        // Same chain as for photos: a preview comes back through previewBack, which then crops or
        // compresses. Without preview, crop comes before compression, and compression before
        // returning the path.
        if (adapter == null) {
            return;
        }
        IMGImageEntity choseImages = adapter.getSingleChoseImage();
        if (choseImages != null) {
            if (canPreview) {
                IMGSinglePreviewBuilder previewBuilder = IMGSinglePreviewBuilder.init()
                        .preview(choseImages.getImgPath())
                        .canChoose();
                IMGUtils.start((ImageActivity) mView, previewBuilder);
            } else {
                if (canCrop) {
                    IMGCropBuilder cropBuilder = IMGCropBuilder.init()
                            .path(choseImages.getImgPath());
                    IMGUtils.start((ImageActivity) mView, cropBuilder);
                } else {
                    if (canZip) {
                        zip(choseImages.getImgPath());
                    } else {
                        intent = new Intent();
                        intent.putExtra("data", choseImages.getImgPath());
                        mView.successFinish(intent);
                    }
                }
            }
        } else {
            Log.e(TAG, "图片单张选取确定,但是选中的图片为空");
        }
    }

    @Override
    public String toString(IMGImageEntity object) {
        return object.getImgPath();
    }

    /**
     * The path must be non-empty and must exist, otherwise a toast is shown and no task starts.
     * The progress indicator covers the compression.
     */
    private void zip(final String path) {
        if (TextUtils.isEmpty(path) || !(new File(path).exists())) {
            mView.showToast("图片路径错误");
            return;
        }
        mView.showProgress();
        new IMGImageZipTask(new IMGZipListener() {
            @Override
            public void onSuccess(String zipPath) {
                mView.hideProgress();
                // With canCrop set, zip is only reached from cropBack, so the input is the cropped
                // copy. It is deleted once the compressed file exists.
                if (canCrop) {
                    File file = new File(path);
                    if (file.delete()) {
                        Log.e(TAG, "删除裁剪图片成功");
                    }
                }
                intent = new Intent();
                intent.putExtra("data", zipPath);
                mView.successFinish(intent);
            }

            @Override
            public void onError(String msg) {
                // If compression fails, the uncompressed path is still returned as a success.
                mView.showProgress();
                intent = new Intent();
                intent.putExtra("data", path);
                mView.successFinish(intent);
            }
        }).execute(path);

    }

    @Override
    public void finish() {

    }

}
