/*
 * Holds one slide animation step: which slide, the step number, the trigger and whether it ran
 * backwards. It writes this as an action line through appendFields. timeStamp and the scroll
 * position are held for callers, but they are never written to the line.
 */
package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseAction;

/**
 * A slide animation step played during the recording (forward or back).
 */
public class PowerPointEffectAction extends BaseAction implements PowerPointAction {

	private int pptIndex;
	private int step;
	private int trigger;
	private boolean back;
	/**
	 * This is separate from the base action time, and only the base time goes into the line.
	 */
	private long timeStamp;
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

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getTrigger() {
		return trigger;
	}

	public void setTrigger(int trigger) {
		this.trigger = trigger;
	}

	public boolean isBack() {
		return back;
	}

	public void setBack(boolean back) {
		this.back = back;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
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
	 * One line: action, time, ppt index, step, trigger, back 1/0, each comma-terminated, as ActionReader
	 * reads it.
	 */
	@Override
	public void serialize(StringBuilder sb) {
		// For example, ppt 2, step 3, trigger 0 and back true at time 1500 give the action value
		// followed by 1500,2,3,0,1, and a newline.
		appendFields(sb, getPptIndex(), getStep(), getTrigger(), isBack() ? 1 : 0);
	}
}
