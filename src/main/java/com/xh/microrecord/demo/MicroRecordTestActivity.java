/*
 * Demo screen that records a lesson by wiring a handwriting overlay, a scroll container and a
 * WebView showing a slide page from external storage into one MicroRecordController. initView
 * builds the controller first and then hands the controller's handwriting, scroll and slide
 * listeners to those views. The JavaScript bridge later forwards page events to the slide listener
 * on the UI thread. A toggle label starts and stops recording, and the controller's progress
 * callback shows the elapsed time produced by getFormatTimeForRecordDuration.
 */
package com.xh.microrecord.demo;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.cwprecorder.R;
import com.xh.microrecord.MicroRecordController;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.microrecord.lisener.PowerPointJsListener;
import com.xh.microrecord.utils.file.FileUtils;
import com.xh.microrecord.widget.RecordScrollView;
import com.xh.player.ppt.PowerPointWebChromeClient;
import com.xh.player.ppt.PowerPointWebViewClient;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.view.ToastUtil;
import com.pelnotor.xh_handwriting.DrawType;

import java.io.File;
import java.util.List;

public class MicroRecordTestActivity extends AppCompatActivity {

    private final static String TAG = "MicroRecordTestActivity";
    private Spinner  penToolSpinner;
    MicroRecordController microRecordController;
    private WebView webView;
    private MakerHandWritingView handWritingView;
    PowerPointJsListener powerPointJsListener;
    /**
     * Digit lookup table: indexing it with a value from 0 to 9 gives that digit's character, which
     * is how the formatter fills timeArray without building strings.
     */
    private char[] minArray = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9'};
    private char[] timeArray = new char[6];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_micro_record_test);
        initView();
    }

    public void initView() {

        penToolSpinner = findViewById(R.id.spinner);
        String data[] = {"笔", "橡皮", "直线", "圆形","范围复制"};
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, data);
                penToolSpinner.setAdapter(adapter);
        penToolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions follow the order of the data labels. Positions 0, 2 and 3 call
                // setToWriting before choosing a draw type, so leaving rubber mode works. Position
                // 4 only sets action type 3 and leaves the writing or rubber state as it was.
                switch (position) {
                    case 0:
                        handWritingView.setToWriting();
                        handWritingView.setDrawType(DrawType.CURVE);
                        break;
                    case 1:
                        handWritingView.setToRubber();
                        break;
                    case 2:
                        handWritingView.setToWriting();
                        handWritingView.setDrawType(DrawType.LINE);
                        break;
                    case 3:
                        handWritingView.setToWriting();
                        handWritingView.setDrawType(DrawType.CIRCLE);
                        break;
                    case 4:
                        // 范围复制
                        handWritingView.setActionType(3);
                        break;
                }
                // Runs after the switch for every position, including any that no case matches.
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        TextView tvToggleRecord = findViewById(R.id.toggle_record);
        tvToggleRecord.setOnClickListener(v -> {

            // The label's selected flag is the only record state: unselected means idle. It is
            // flipped after the call, so the first tap starts recording and the next one stops it.
            if (tvToggleRecord.isSelected()) {
                microRecordController.stopRecord();
                tvToggleRecord.setText("开始录制");
            } else {
                microRecordController.startRecord();
                tvToggleRecord.setText("暂停录制");

            }
            tvToggleRecord.setSelected(!tvToggleRecord.isSelected());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        webView = findViewById(R.id.web_view);
        RecordScrollView recordScrollView = findViewById(R.id.record_scrollview);

        handWritingView = findViewById(R.id.hand_write_view);
        handWritingView.setTouchEnable(true);
        handWritingView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.d(TAG, "onLayoutChange width" + v.getWidth() + " height:" + v.getHeight());
            }
        });
        handWritingView.setCanDraw(true);
        handWritingView.setUseOriginRubber(true);
        handWritingView.setHidePenMark(true);
        // Receives the same folder path that is rebuilt on the next line and passed to the
        // controller, and it runs before the controller is built.
        FileUtils.deleteDir(new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "MicroRecord"));
        String microRecordPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "MicroRecord";

        String resourcePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ppt";
        // The controller must exist before the obtain and set calls below, since each listener
        // handed to a view comes from it.
        microRecordController = new MicroRecordController.Builder(this)
                .setCourseType("PPT")
                .setMicroRecordPath(microRecordPath)
                .setResourcePath(resourcePath)
                .build();

        handWritingView.setHandWritingListener(microRecordController.obtainHandWritingListener());

        powerPointJsListener = microRecordController.obtainPowerPointJsListener();
        recordScrollView.setScrollRecorder(microRecordController.obtainScrollRecordListener());
        microRecordController.setRecordListener(new MicroRecordListener() {

            @Override
            public void onRecordProgress(long recordTime) {
               TextView textView =  findViewById(R.id.tv_record_duration);
               textView.setText(String.valueOf(MicroRecordTestActivity.this.getFormatTimeForRecordDuration(recordTime)));
            }

            @Override
            public void onPackageCourseStart() {

            }

            @Override
            public void onPackageCourseProgress(int progress) {

            }

            @Override
            public void onPackageCourseComplete(String path, String courseType, long totalTime) {
                Log.d(TAG, "onPackageCourseComplete:" + path);
            }
        });

        // Only the first index.html returned is loaded. A null or empty result shows a toast and
        // leaves the WebView unconfigured and blank.
        List<File> pptIndexes = FileUtils.searchFileInDir(resourcePath, "index.html");
        if (pptIndexes != null && !pptIndexes.isEmpty()) {
            Log.d(TAG, "pptIndex:" + pptIndexes.get(0));
            WebSettings webSetting = webView.getSettings();
            webSetting.setJavaScriptEnabled(true);//加载js
            webSetting.setTextZoom(100);
            webSetting.setSupportZoom(false); //不支持缩放
            webSetting.setDisplayZoomControls(false);
            // The page script calls the bridge by this name. The bridge is registered before
            // loadUrl because a WebView exposes added interfaces only to pages loaded after the
            // call.
            webView.addJavascriptInterface(new JSInterface(), "powerPointUtil");
            webView.setWebViewClient(new PowerPointWebViewClient());
            webView.setWebChromeClient(new PowerPointWebChromeClient());

            String url = initIndexFileUrl(pptIndexes.get(0).getAbsolutePath());
            webView.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        } else {
            ToastUtil.showLong(this, "请在指定位置放入ppt");
        }

    }

    public String initIndexFileUrl(String path){
        return "file://" +  path + "?recording=1";
    }


    /**
     * 录课时间格式化
     * 格式为：00:00（分钟为总分钟数）
     */
    public char[] getFormatTimeForRecordDuration(long recordTime) {
        // Minutes are total minutes and do not wrap at the hour, while seconds are what remains
        // after whole hours and minutes are removed. For example, 125000 ms gives total minutes 2
        // and second 5, so the result is "02:05".
        long leftTime = recordTime;
        //把剩余的毫秒计算出小时数
        byte hour = (byte) (leftTime / (3600 * 1000));
        //把剩余毫秒计算掉小时占的毫秒，再取分钟
        leftTime = leftTime - (3600 * 1000L * hour);
        byte minute = (byte) (leftTime / (60 * 1000));
        //同上算秒
        leftTime -= 60 * 1000L * minute;
        byte second = (byte) (leftTime / (1000));
        //总分钟数
        long totalMinutes = recordTime / (60 * 1000);
        //以下取出分钟、秒的十位和个位
        int minuteLT = (int) (totalMinutes / 10);
        int minuteRT = (int) (totalMinutes % 10);
        int secondLT = (second) / 10;
        int secondRT = (second) % 10;
        // This branch is taken from 100 total minutes on. For example, 6000000 ms gives
        // totalMinutes 100 and second 0, so it returns a new array "100:00" instead of the shared
        // buffer.
        if (minuteLT > 9) {
            return (totalMinutes + ":" + secondLT + secondRT).toCharArray();
        }
        timeArray[0] = minArray[minuteLT];
        timeArray[1] = minArray[minuteRT];
        timeArray[2] = ':';
        timeArray[3] = minArray[secondLT];
        timeArray[4] = minArray[secondRT];
        return timeArray;
    }


    class JSInterface {
        String TAG = "PPTJsInterface";

        @JavascriptInterface
        public void log(String log) {
            Log.d(TAG, "log:" + log);
        }

        @JavascriptInterface
        public void success() {
            Log.d(TAG, "success");
        }

        @JavascriptInterface
        public void onPageLoaded(){
            Log.d(TAG,"onPageLoaded");
        }

        @JavascriptInterface
        public void sendMediaTimeLine(int mediaType, int type, int currentTime, int index, long silent) {


        }

        @JavascriptInterface
        public void sendMediaTimeLineExactly(int mediaType, int type, double currentTime, int index, long silent, int pptIndex) {
            Log.d(TAG, "sendMediaTimeLine mediaType:" + mediaType + " type:" + type + " currentTime:" + currentTime
                    + " index:" + index + " silent:" + silent + "pptIndex:" + pptIndex);
            // The Runnable reads powerPointJsListener when it runs on the UI thread, not when
            // JavaScript makes the call.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    powerPointJsListener.onSendMediaTimeLineExactly(mediaType, type, currentTime, index, silent, pptIndex);
                }
            });

        }

        @JavascriptInterface
        public void sendCurrentTimeLine(int pageIndex, int step, int trigger, boolean isback, long frameTimestamp) {
            Log.d(TAG, "pageIndex:" + pageIndex + " step:" + step + " trigger:" + trigger + " isBack:" + isback + " timeStamp:" + frameTimestamp);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    powerPointJsListener.onSendCurrentTimeLine(pageIndex, step, trigger, isback, frameTimestamp);
                }
            });

        }

        @JavascriptInterface
        public void sendFullScreen(boolean isFullscreen) {
            Log.d(TAG,"sendFullScreen:"+isFullscreen);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    powerPointJsListener.onSendFullScreen(isFullscreen);
                }
            });

        }
    }
}
