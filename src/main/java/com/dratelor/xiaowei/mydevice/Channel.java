package com.dratelor.xiaowei.mydevice;

import java.io.Serializable;

/**
 * One video channel of a device. index is the play window it is connected in (the window number
 * handed to the play library), channel the device's channel number (from 1). The rest is the
 * state of that window: stream and audio format learned from the device, the listening / talking /
 * recording switches and the last view port of the zoomed picture.
 */
public class Channel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int index;
	private int channel = 1;
	private Device parent;

	private int width;
	private int height;
	private int videoEncType;
	private int audioType;
	private int audioByte;
	private int audioEncType;
	private boolean supportVoice = true;
	private int streamTag;
	private int octStreamTag;

	private boolean agreeTextData;
	private boolean hasGetSetAll;
	private boolean paused;
	private boolean lisening;
	private boolean voiceCall;
	private boolean singleVoice;
	private boolean recording;
	private boolean auto;
	private boolean alarmSounding;
	private boolean supportRemoteTimeLine;

	private int lastPortLeft;
	private int lastPortBottom;
	private int lastPortWidth;
	private int lastPortHeight;

	public Channel() {
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public Device getParent() {
		return parent;
	}

	public void setParent(Device parent) {
		this.parent = parent;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getVideoEncType() {
		return videoEncType;
	}

	public void setVideoEncType(int videoEncType) {
		this.videoEncType = videoEncType;
	}

	public int getAudioType() {
		return audioType;
	}

	public void setAudioType(int audioType) {
		this.audioType = audioType;
	}

	public int getAudioByte() {
		return audioByte;
	}

	public void setAudioByte(int audioByte) {
		this.audioByte = audioByte;
	}

	public int getAudioEncType() {
		return audioEncType;
	}

	public void setAudioEncType(int audioEncType) {
		this.audioEncType = audioEncType;
	}

	public boolean isSupportVoice() {
		return supportVoice;
	}

	public void setSupportVoice(boolean supportVoice) {
		this.supportVoice = supportVoice;
	}

	/** The stream (main / sub) the window shows. */
	public int getStreamTag() {
		return streamTag;
	}

	public void setStreamTag(int streamTag) {
		this.streamTag = streamTag;
	}

	public int getOctStreamTag() {
		return octStreamTag;
	}

	public void setOctStreamTag(int octStreamTag) {
		this.octStreamTag = octStreamTag;
	}

	/** The device accepted the text chat, so settings can be read and written. */
	public boolean isAgreeTextData() {
		return agreeTextData;
	}

	public void setAgreeTextData(boolean agreeTextData) {
		this.agreeTextData = agreeTextData;
	}

	public boolean isHasGetSetAll() {
		return hasGetSetAll;
	}

	public void setHasGetSetAll(boolean hasGetSetAll) {
		this.hasGetSetAll = hasGetSetAll;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isLisening() {
		return lisening;
	}

	public void setLisening(boolean lisening) {
		this.lisening = lisening;
	}

	public boolean isVoiceCall() {
		return voiceCall;
	}

	public void setVoiceCall(boolean voiceCall) {
		this.voiceCall = voiceCall;
	}

	public boolean isSingleVoice() {
		return singleVoice;
	}

	public void setSingleVoice(boolean singleVoice) {
		this.singleVoice = singleVoice;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	public boolean isAlarmSounding() {
		return alarmSounding;
	}

	public void setAlarmSounding(boolean alarmSounding) {
		this.alarmSounding = alarmSounding;
	}

	public boolean isSupportRemoteTimeLine() {
		return supportRemoteTimeLine;
	}

	public void setSupportRemoteTimeLine(boolean supportRemoteTimeLine) {
		this.supportRemoteTimeLine = supportRemoteTimeLine;
	}

	public int getLastPortLeft() {
		return lastPortLeft;
	}

	public void setLastPortLeft(int lastPortLeft) {
		this.lastPortLeft = lastPortLeft;
	}

	public int getLastPortBottom() {
		return lastPortBottom;
	}

	public void setLastPortBottom(int lastPortBottom) {
		this.lastPortBottom = lastPortBottom;
	}

	public int getLastPortWidth() {
		return lastPortWidth;
	}

	public void setLastPortWidth(int lastPortWidth) {
		this.lastPortWidth = lastPortWidth;
	}

	public int getLastPortHeight() {
		return lastPortHeight;
	}

	public void setLastPortHeight(int lastPortHeight) {
		this.lastPortHeight = lastPortHeight;
	}

	@Override
	public String toString() {
		return "Channel [index=" + index + ", channel=" + channel + ", device="
				+ (parent == null ? null : parent.getFullNo()) + "]";
	}
}
