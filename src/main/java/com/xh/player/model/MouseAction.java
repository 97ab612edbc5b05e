/*
 * Maps the action names stored in recorded courseware data to enum constants. Each constant's
 * string equals its name, except that the mouse button and move constants add a WM_ prefix and
 * UNKNOWN uses lower case. A static map built once from values() lets toEnum look up a string
 * directly, falling back to UNKNOWN.
 */
package com.xh.player.model;

import java.util.HashMap;

/**
 * 鼠标的行为
 */
public enum MouseAction {
	LBUTTONDOWN("WM_LBUTTONDOWN"),
	MOUSEMOVE("WM_MOUSEMOVE"),
	LBUTTONUP("WM_LBUTTONUP"),
	WM_INSERT_STANDARDVIDEO("WM_INSERT_STANDARDVIDEO"),// 插入视频
	WM_VSCROLL("WM_VSCROLL"),// 画布滚动
	WM_INSERT_STANDARDPICTURES_STATIC("WM_INSERT_STANDARDPICTURES_STATIC"),// 新课件(全内容写字) 静态图片
	WM_INSERT_STANDARDPICTURES("WM_INSERT_STANDARDPICTURES"),// 动态图片
	WM_DELETE_PICTURES("WM_DELETE_PICTURES"),// 删除图片
	WM_CANVASBMPLOAD("WM_CANVASBMPLOAD"), // 写作文
	WM_CANVASBMPLOAD_STATIC("WM_CANVASBMPLOAD_STATIC"), // 写作文，静态
	WM_PPT_ANIMATION("WM_PPT_ANIMATION"), // 新ppt课件 ppt动态
	WM_PPT_FULLSCREEN("WM_PPT_FULLSCREEN"), // 新ppt课件 ppt全屏
	WM_PPT_MEDIA_ACTION("WM_PPT_MEDIA_ACTION"), // 新ppt课件 ppt动态视频音频
	MBUTTONUP("WM_MBUTTONUP"),
	MBUTTONDOWN("WM_MBUTTONDOWN"),
	LBUTTONDBLCLK("WM_LBUTTONDBLCLK"),
	RBUTTONUP("WM_RBUTTONUP"),
	RBUTTONDBLCLK("WM_RBUTTONDBLCLK"),
	RBUTTONDOWN("WM_RBUTTONDOWN"),
	WM_VIRTUALPAUSE("WM_VIRTUALPAUSE"),// 空格或者暂停按钮
	WM_GEOMETRIC_VIEW("WM_GEOMETRIC_VIEW"), // 新课件模板
	CLEAR_CANVAS("CLEAR_CANVAS"), // 新课件(全内容写字) 清空画布
	HANDWRITING_REVOKE("HANDWRITING_REVOKE"), // 新课件(全内容写字) 撤销
	HANDWRITING_RECOVERY("HANDWRITING_RECOVERY"), // 新课件(全内容写字) 恢复
	AREA_CLEAR("AREA_CLEAR"), // 新课件(全内容写字) 清除矩形区域
	AREA_MOVE("AREA_MOVE"), // 新课件(全内容写字) 移动矩形区域
	AREA_COPY("AREA_COPY"), // 新课件(全内容写字) 复制矩形区域
	STROKES_ACTION("STROKES_ACTION"),
	HANDWRITING_LAYER_ACTION("HANDWRITING_LAYER_ACTION"),

	// pdf增加的点
	PDF_PEN_DOWN("PDF_PEN_DOWN"),
	PDF_PEN_MOVE("PDF_PEN_MOVE"),
	PDF_PEN_UP("PDF_PEN_UP"),
	PDF_SCROLL("PDF_SCROLL"),
	PDF_ZOOM("PDF_ZOOM"),

	PDF_STROKES_ACTION("PDF_STROKES_ACTION"),
	PDF_GEOMETRIC_VIEW("PDF_GEOMETRIC_VIEW"),
	PDF_CLEAR_CANVAS("PDF_CLEAR_CANVAS"),
	PDF_REVOKE("PDF_REVOKE"),
	PDF_RECOVERY("PDF_RECOVERY"),
	PDF_AREA_CLEAR("PDF_AREA_CLEAR"),
	PDF_AREA_MOVE("PDF_AREA_MOVE"),
	PDF_AREA_COPY("PDF_AREA_COPY"),
	PDF_PIC_INSERT("PDF_PIC_INSERT"),
	PDF_PIC_DEL("PDF_PIC_DEL"),
	
	// 视频增加
	VIDEO_INSERT("VIDEO_INSERT"), // 插入视频
	VIDEO_START("VIDEO_START"), // 播放
	VIDEO_PAUSE("VIDEO_PAUSE"), // 暂停
	VIDEO_DELETE("VIDEO_DELETE"), // 删除视频
	VIDEO_VOLUME("VIDEO_VOLUME"), // 音量

	CANVAS_ZOOM("CANVAS_ZOOM"), // 电子室背景图放大缩小

	PPT_CANVAS_MATRIX("PPT_CANVAS_MATRIX"), // PPT缩放/平移
	PPT_PAGE_CHANGE("PPT_PAGE_CHANGE"), // PPT翻页

	PPT_STROKES_ACTION("PPT_STROKES_ACTION"), // PPT画笔轨迹

	PPT_HANDWRITING_LAYER_ACTION("PPT_HANDWRITING_LAYER_ACTION"), // PPT操作图片、删除图片

	EXPLAIN_HANDWRITING_LAYER_ACTION("EXPLAIN_HANDWRITING_LAYER_ACTION"), // 辐射手写统计标签

	PAGE_CHANGE_HANDWRITING_PARAM_ACTION("PAGE_CHANGE_HANDWRITING_PARAM_ACTION"), // 每页的结束时间和操作描述

	PPT_DRAFT_HANDWRITING_PARAM_ACTION("PPT_DRAFT_HANDWRITING_PARAM_ACTION"), // ppt草稿页的参数

	/**
	 * Fallback for unrecognised strings; toEnum("unknown") also returns it.
	 */
	UNKNOWN("unknown");

	/**
	 * Cached because values() returns a new array on every call.
	 */
	public static MouseAction[] actionValues = MouseAction.values();

	static HashMap<String, MouseAction> actionHashMap = new HashMap<>();

	static {
		// Runs after all constants exist, since enum constants are initialised before the other
		// statics; every value string is distinct, so no entry is overwritten.
		for (MouseAction action : actionValues) {
			actionHashMap.put(action.getValue(), action);
		}
	}

	private String value;

	MouseAction(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	public static MouseAction toEnum(String key) {
		// Lookup is case-sensitive; unknown keys and null both give UNKNOWN, since HashMap returns
		// null for them.
		return actionHashMap.get(key) == null ? UNKNOWN : actionHashMap.get(key);
	}

	public static boolean equalsAction(MouseAction action1, MouseAction action2){
		// Identity comparison suffices because each enum constant is a single instance; two nulls
		// compare equal.
		return action1  == action2;

	}
}
