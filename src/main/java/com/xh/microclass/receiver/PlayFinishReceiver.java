/*
 * Handles a play-finished broadcast. It drops broadcasts whose packageName extra differs from this
 * app's package, then reads the XML progress file named by the play_progress_path extra. It
 * reports the span between that file's playEndTime and playStartTime to RecordPlayManager. parse()
 * walks the file with a pull parser and collects the text of tags listed in RESULT_KEYS, using
 * contains() for the key lookup. Any parse or number failure ends with nothing reported.
 */
package com.xh.microclass.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.xh.common.log.HLog;
import com.xh.microclass.RecordPlayManager;
import com.xh.xhcore.common.util.XHAppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 描    述：接受播放结束的广播，同时从xml文件里面取出相关信息
 */

public class PlayFinishReceiver extends BaseBroadcastReceiver {

    private static final String TAG = "PlayFinishReceiver";
    public static final String PLAY_PROGRESS_PATH_KEY = "play_progress_path";    //录屏数据xml文件地址
    /**
     * These are the tag names parse() keeps; onReceive reads only the start and end times from the
     * result.
     */
    private static final String[] RESULT_KEYS = {"appPackageName", "playState", "curCwpPos", "curSection", "playProgress", "playStartTime", "playEndTime"};
    private static final String APP_PACKAGE_NAME = "appPackageName";
    private static final String PLAY_STATE = "playState";
    private static final String CUR_CWP_POS = "curCwpPos";
    private static final String CUR_PROGRESS = "curSection";
    private static final String PLAY_PROGRESS = "playProgress";
    private static final String PLAY_START_TIME = "playStartTime";
    private static final String PLAY_END_TIME = "playEndTime";
    public static final String PATH_KEY = "path";//回传本次课件的地址，根据这个地址生成json，然后上传
    public final static String PACKAGE_NAME_KEY = "packageName";//发送方包名
    public final static String IS_COLLECT_HIDE = "isCollectHide";//是否是在播放中的时候隐藏，在隐藏的时候不再播放结束，这时候也不上传

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String packageName = bundle.getString(PACKAGE_NAME_KEY);
            // A broadcast without a packageName extra is rejected as well, since null only equals
            // null.
            if (!TextUtils.equals(packageName, XHAppUtil.getPackageName())) {
                return;
            }

            String xmlPath = bundle.getString(PLAY_PROGRESS_PATH_KEY);
            // Nothing is reported when the path is empty or the file no longer exists.
            if (!TextUtils.isEmpty(xmlPath) && new File(xmlPath).exists()) {
                Map<String, Object> map = parse(xmlPath, RESULT_KEYS);
                long time = 0;
                try {
                    String endTime = (String) map.get(PLAY_END_TIME);
                    String startTime = (String) map.get(PLAY_START_TIME);
                    // Both values arrive from the XML as strings. A missing tag gives null and
                    // non-numeric text throws; either way control lands in the catch below without
                    // calling doPlayResult. For example, start "2000" and end "5000" give time
                    // 3000.
                    time = Long.valueOf(endTime) - Long.valueOf(startTime);
                    HLog.d(TAG, "onReceive: time = " + time);
                    RecordPlayManager.getInstance().doPlayResult(time);
                } catch (Exception e) {
                    HLog.e(TAG, "onReceive: e = " + e);
                }
            }
        }
    }
    /**
     * 解析指定路径下的XML文件,根据需求,仅需传递指定的节点名称即可
     *
     * @param path XML文件的全路径
     * @param keys 需要解析的键值节点
     * @return 返回解析完成后的节点数据集合
     */
    public static Map<String, Object> parse(String path, String[] keys) {
        // Keys absent from the file stay absent from the map. An unreadable file or a parse error
        // returns whatever was collected so far, possibly an empty map.
        Map<String, Object> data = new HashMap<>();
        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            try {
                //创建解析器
                XmlPullParser xmlPullParser = Xml.newPullParser();
                //初始化解析器
                xmlPullParser.setInput(fileInputStream, "UTF-8");
                //获得解析到的事件类别，这里有开始文档，结束文档，开始标签，结束标签，文本等等事件。
                int eventType = xmlPullParser.getEventType();
                //标记当前解析到的节点名称
                String currentTag = null;
                //判断如果没有到xml的结尾刚一直进行解析
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    //根据当前的事件类别调用不同的业务处理逻辑
                    switch (eventType) {
                        //标签开头
                        case XmlPullParser.START_TAG:
                            currentTag = xmlPullParser.getName();
                            if (contains(keys, currentTag)) {
                                // nextText() reads the element's text and moves to its end tag; a
                                // repeated tag overwrites the earlier value.
                                data.put(currentTag, xmlPullParser.nextText());
                            }
                            break;
                    }
                    //进入下一个事件
                    eventType = xmlPullParser.next();
                }
            } catch (Exception e) {
                HLog.e(TAG, "解析XML异常：" + e.getMessage());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 判断 搜索的数组 中是否包含 目标字符串
     *
     * @param strs 需要检索的字符串数组
     * @param str  需要查找的字符串
     * @return 是否包含
     */
    private static boolean contains(String[] strs, String str) {
        // A null array or an empty tag name never matches, and the comparison is exact and
        // case-sensitive.
        if (strs == null || TextUtils.isEmpty(str)) {
            return false;
        }
        for (String temp : strs) {
            if (TextUtils.equals(temp, str)) {
                return true;
            }
        }
        return false;
    }
}
