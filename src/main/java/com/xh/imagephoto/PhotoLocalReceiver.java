package com.xh.imagephoto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local receiver that ImagePhotoManager registers for "actionTakeCameraResultReceiver": hands the
 * photo path and the temp tag the camera screen sends back to doPhotoResult.
 */
class PhotoLocalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reaches doPhotoResult as null. Neither value is checked here.
        ImagePhotoManager.getInstance().doPhotoResult(intent.getStringExtra("picPath"),
                intent.getStringExtra("PHOTO_TEMP_TAG"));
    }
}
