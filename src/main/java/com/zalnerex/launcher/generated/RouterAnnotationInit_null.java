/*
 * Registers seven page routes, each mapping a path under /photoplus/ui to an activity class
 * through ServiceLoader.putPage, which stores them in RouteCenter.routes. All seven pass type code
 * 1.
 */
package com.zalnerex.launcher.generated;

import com.zalnerex.launcher.router.ServiceLoader;

public class RouterAnnotationInit_null{
    public static void init() {
        // The third argument 1 is Const.TYPE_ACTIVITY, which ServiceLoader.mapping turns into
        // RouteType.ACTIVITY.
        ServiceLoader.putPage("/photoplus/ui/albumPreview",com.xh.photoplus.album.ui.PPAlbumPreviewActivity.class,1);
        ServiceLoader.putPage("/photoplus/ui/albumSelect",com.xh.photoplus.album.ui.PPAlbumSelectActivity.class,1);
        ServiceLoader.putPage("/photoplus/ui/camera",com.xh.photoplus.camera.ui.PPCameraActivity.class,1);
        ServiceLoader.putPage("/photoplus/ui/imageEdit",com.xh.photoplus.camera.ui.PPImageEditActivity.class,1);
        ServiceLoader.putPage("/photoplus/ui/imageEdit2",com.xh.photoplus.camera.ui.PPImageEditActivity2.class,1);
        ServiceLoader.putPage("/photoplus/ui/imageEdit3",com.xh.photoplus.camera.ui.PPImageEditActivity3.class,1);
        ServiceLoader.putPage("/photoplus/ui/camerax",com.xh.photoplus.camerax.ui.PPCameraXActivity.class,1);
    }

}
