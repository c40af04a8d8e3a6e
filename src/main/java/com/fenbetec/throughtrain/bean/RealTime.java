/*
 * Holds a real-time result: a status string, an error code and message, tips text in EN, TC and SC
 * variants, and a list of Line objects. It has only accessors; nothing here validates or parses
 * the values.
 */
package com.fenbetec.throughtrain.bean;

import java.util.List;

public class RealTime {
	
	private String statusString;
	
	private String errorCode;
	private String errorMessage;
	
	private String tipsEN;
	private String tipsTC;
	private String tipsSC;
	
	private List<Line> lines;
	
	/**
	 * Exposes the statusString field under the shorter name status.
	 */
	public String getStatus() {
		return statusString;
	}
	
	public void setStatus(String st) {
		statusString = st;
	}
	
	public String getErrorCode() {
		return errorCode;
	}
	
	public void setErrorCode(String errCode) {
		errorCode = errCode;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public void setErrorMessage(String errMessage) {
		errorMessage = errMessage;
	}
	
	public String getTipsEN() {
		return tipsEN;
	}
	
	public void setTipsEN(String tEN) {
		tipsEN = tEN;
	}
	
	public String getTipsTC() {
		return tipsTC;
	}
	
	public void setTipsTC(String tTC) {
		tipsTC = tTC;
	}
	
	public String getTipsSC() {
		return tipsSC;
	}
	
	public void setTipsSC(String tSC) {
		tipsSC = tSC;
	}
	
	public List<Line> getLines() {
		return lines;
	}
	
	public void setLines(List<Line> lines) {
		this.lines = lines;
	}
	
	
}
