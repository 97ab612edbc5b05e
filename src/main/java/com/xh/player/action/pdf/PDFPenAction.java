/*
 * Records one PDF pen or eraser point and serializes it to a single comma-separated line after the
 * base class's output. The fields are action value, coordinates, status, time, pen size and
 * colour, pressure, rubber size and page index, and the line ends with a trailing comma and a
 * newline.
 */
package com.xh.player.action.pdf;

import com.xh.player.action.base.BasePenAction;

/**
 * PDF画笔功能操作。
 */
public class PDFPenAction extends BasePenAction {

	private int page_index;
	
	public int getPageIndex() {
		return page_index;
	}

	public void setPageIndex(int page_index) {
		this.page_index = page_index;
	}

	@Override
	public void serialize(StringBuilder sb) {
		super.serialize(sb);
		sb.append(getAction().getValue());//action
		sb.append(",");
		sb.append(getAxisX());//X坐标
		sb.append(",");
		sb.append(getAxisY());//Y坐标
		sb.append(",");
		sb.append(getStatus());// status
		sb.append(",");
		sb.append(getTime());//时间
		sb.append(",");
		sb.append(getPenSize());//画笔大小浮点 画笔大小
		sb.append(",");
		sb.append(getPenColor());//画笔颜色
		sb.append(",");
		sb.append(getPressure());//压力
		sb.append(",");
		sb.append(getRubberSize());// 橡皮大小
		sb.append(",");
		sb.append(getPageIndex());//page_index
		sb.append(",");
		sb.append("\n");

	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
