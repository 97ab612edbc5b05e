package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseAction;

/**
 * The slide show entering or leaving full screen during the recording.
 */
public class PowerPointFullScreenAction extends BaseAction implements PowerPointAction {

	private int pptIndex;
	/**
	 * True when entering full screen, false when leaving.
	 */
	private boolean fullScreen;
	private int scrollX;
	private int scrollY;

	@Override
	public int getPptIndex() {
		return pptIndex;
	}

	@Override
	public void setPptIndex(int pptIndex) {
		this.pptIndex = pptIndex;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public int getScrollX() {
		return scrollX;
	}

	public void setScrollX(int scrollX) {
		this.scrollX = scrollX;
	}

	public int getScrollY() {
		return scrollY;
	}

	public void setScrollY(int scrollY) {
		this.scrollY = scrollY;
	}

	/**
	 * One line: action, time, ppt index, full screen 1/0, each comma-terminated, as ActionReader
	 * reads it.
	 */
	@Override
	public void serialize(StringBuilder sb) {
		// A field added anywhere but at the end moves the flag to another position for the reader.
		appendFields(sb, getPptIndex(), isFullScreen() ? 1 : 0);
	}
}
