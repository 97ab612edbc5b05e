/*
 * Holds the handwriting image size and source image size used when a page changes, and writes them
 * as one comma-separated line. The line holds action value, time, page index, handwriting width
 * and height, then source width and height.
 */
package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseAction;

public class PageChangeHandWritingParamAction extends BaseAction {

	private int pageIndex;
	/**
	 * Handwriting image size; serialized after the page index.
	 */
	private int handwritingWidth;
	private int handwritingHeight;

	/**
	 * Original source image size; serialized last, after the handwriting size.
	 */
	private int sourceImageWidth;
	private int sourceImageHeight;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getHandwritingWidth() {
		return handwritingWidth;
	}

	public void setHandwritingWidth(int handwritingWidth) {
		this.handwritingWidth = handwritingWidth;
	}

	public int getHandwritingHeight() {
		return handwritingHeight;
	}

	public void setHandwritingHeight(int handwritingHeight) {
		this.handwritingHeight = handwritingHeight;
	}

	public int getSourceImageWidth() {
		return sourceImageWidth;
	}

	public void setSourceImageWidth(int sourceImageWidth) {
		this.sourceImageWidth = sourceImageWidth;
	}

	public int getSourceImageHeight() {
		return sourceImageHeight;
	}

	public void setSourceImageHeight(int sourceImageHeight) {
		this.sourceImageHeight = sourceImageHeight;
	}

	@Override
	public void serialize(StringBuilder sb) {
		// No super.serialize call is made here, unlike the PDF pen and area actions, so the line
		// starts directly with the action value and carries nothing from the base class.
		sb.append(getAction().getValue());
		sb.append(",");
		sb.append(getTime());// 动作时间
		sb.append(",");
		sb.append(getPageIndex());// playPIndex
		sb.append(",");
		sb.append(getHandwritingWidth());//手写图宽
		sb.append(",");
		sb.append(getHandwritingHeight());//手写图高
		sb.append(",");
		sb.append(getSourceImageWidth());//原始图片宽
		sb.append(",");
		sb.append(getSourceImageHeight());//原始图片高
		sb.append(",");
		sb.append("\n");
	}
}
