/*
 * Describes one stop of a train: its code, its names in EN, TC and SC variants, and scheduled and
 * estimated times, each paired with a next-day flag. The times are kept as unparsed strings.
 */
package com.fenbetec.throughtrain.bean;

public class Station {

	/**
	 * The fields start with capitals, but the accessors use the usual names, such as
	 * getStationNameEN.
	 */
	private String StationNameEN;
	private String StationNameTC;
	private String StationNameSC;
	
	private String ScheduledTime;
	/**
	 * Defaults to N, so a station whose flag is never set reads as N rather than null; the
	 * estimated flag below works the same way.
	 */
	private String IsNextDayScheduled = "N";
	
	private String EstimatedTime;
	private String IsNextDayEstimated = "N";
	
	private String stationCode;
	
	public String getStationCode() {
		return stationCode;
	}
	
	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}
	
	public String getStationNameEN() {
		return StationNameEN;
	}
	public void setStationNameEN(String stationNameEN) {
		StationNameEN = stationNameEN;
	}
	public String getStationNameTC() {
		return StationNameTC;
	}
	public void setStationNameTC(String stationNameTC) {
		StationNameTC = stationNameTC;
	}
	
	public String getStationNameSC() {
		return StationNameSC;
	}
	public void setStationNameSC(String stationNameSC) {
		StationNameSC = stationNameSC;
	}
	
	public String getScheduledTime() {
		return ScheduledTime;
	}
	
	public void setScheduledTime(String scheduledTime) {
		ScheduledTime = scheduledTime;
	}
	
	public String getIsNextDayScheduled() {
		return IsNextDayScheduled;
	}
	public void setIsNextDayScheduled(String isNextDayScheduled) {
		IsNextDayScheduled = isNextDayScheduled;
	}
	
	public String getEstimatedTime() {
		return EstimatedTime;
	}
	public void setEstimatedTime(String estimatedTime) {
		EstimatedTime = estimatedTime;
	}
	
	public String getIsNextDayEstimated() {
		return IsNextDayEstimated;
	}
	public void setIsNextDayEstimated(String isNextDayEstimated) {
		IsNextDayEstimated = isNextDayEstimated;
	}
	
}
