package com.xh.imagecrop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Local receiver that ImageCropManager registers for "com.xh.image.image.ui.impl.image_selected":
 * hands the first cropped path and the crop tag the crop screen sends back to doCropResult.
 */
class CropLocalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> selected = intent.getStringArrayListExtra("selected");
        // Only the first selected path is used. A missing or empty list hands null on as the path.
        String cropPath = selected == null || selected.isEmpty() ? null : selected.get(0);
        // The tag is null when the crop screen sent none.
        ImageCropManager.getInstance().doCropResult(cropPath, intent.getStringExtra("crop_image_index_tag"));
    }
}
