package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseAction;

/**
 * A video or audio event on a slide during the recording: mediaType 1 video, 2 audio; type is
 * the event id, index the play state, currentTime the position in ms and param the media id.
 */
public class PowerPointMediaAction extends BaseAction implements PowerPointAction {

	private int pptIndex;
	private int mediaType;
	private int type;
	private int index;
	/**
	 * Position in ms as an int, which holds up to about 24.8 days (2^31 ms).
	 */
	private int currentTime;
	/**
	 * A long, unlike the other fields, so a media id beyond int range is kept.
	 */
	private long param;

	@Override
	public int getPptIndex() {
		return pptIndex;
	}

	@Override
	public void setPptIndex(int pptIndex) {
		this.pptIndex = pptIndex;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}

	public long getParam() {
		return param;
	}

	public void setParam(long param) {
		this.param = param;
	}

	/**
	 * One line: action, time, ppt index, media type, event id, state, position ms, media id, each comma-terminated, as ActionReader
	 * reads it.
	 */
	@Override
	public void serialize(StringBuilder sb) {
		// Written in declaration order, ppt index first and param last.
		appendFields(sb, getPptIndex(), getMediaType(), getType(), getIndex(), getCurrentTime(), getParam());
	}
}
