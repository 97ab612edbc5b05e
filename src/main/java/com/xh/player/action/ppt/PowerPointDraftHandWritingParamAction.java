/*
 * Holds the handwriting image size for a PowerPoint draft page and writes action value, time, page
 * index, width and height as one comma-separated line. It also meets the PowerPointAction index
 * contract by mapping that index onto the page index.
 */
package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseAction;

public class PowerPointDraftHandWritingParamAction extends BaseAction implements PowerPointAction {
	private int pageIndex;
	private int handwritingWidth;
	private int handwritingHeight;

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

	@Override
	public int getPptIndex() {
		return this.pageIndex;
	}

	@Override
	public void setPptIndex(int index) {
		this.pageIndex = index;
	}
	
	@Override
	public void serialize(StringBuilder sb) {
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
		sb.append("\n");
	}
}
