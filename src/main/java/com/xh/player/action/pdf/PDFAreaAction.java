/*
 * Records a PDF area select, drag or zoom action and writes it as one comma-separated line. The
 * base class's output comes first, then action value, time, the rectangle's four edges, the two
 * offsets and the page index, each followed by a comma, and finally a newline.
 */
package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseAreaAction;

/**
 * PDF区域[选择]、[拖动]、[缩放]功能操作。
 *
 */
public class PDFAreaAction extends BaseAreaAction {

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
		sb.append(getAction().getValue());
		sb.append(",");
		sb.append(getTime());//时间
		sb.append(",");
		sb.append(getRectF().left);//left
		sb.append(",");
		sb.append(getRectF().top);//top
		sb.append(",");
		sb.append(getRectF().right);//right
		sb.append(",");
		sb.append(getRectF().bottom);//bottom
		sb.append(",");
		sb.append(getOffsetX());//offsetX
		sb.append(",");
		sb.append(getOffsetY());//offsetY
		sb.append(",");
		sb.append(getPageIndex());//page_index
		sb.append(",");
		sb.append("\n");
	}

}
