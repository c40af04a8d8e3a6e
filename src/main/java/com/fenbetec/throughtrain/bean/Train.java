/*
 * Describes one train: its number, a status and an introduction text each in EN, TC and SC
 * variants, and its list of Station entries. It has only accessors, and the station list is stored
 * and returned as given.
 */
package com.fenbetec.throughtrain.bean;

import java.util.List;

public class Train {

	private String trainNo;
    /**
     * The status fields use Eng, Tch and Sch suffixes while the introduction fields use EN, TC and
     * SC; each accessor name follows its field.
     */
    private String StatusEng;
    private String StatusTch;
    private String StatusSch;
    private String introduceEN;
    private String introduceTC;
    private String introduceSC;
    
    /**
     * Null until setStationArray is called.
     */
    private List<Station> stationArray;
    
    public String getTrainNo() {
		return trainNo;
	}
    
	public void setTrainNo(String trainNo) {
		this.trainNo = trainNo;
	}
	
	public String getIntroduceEN() {
		return introduceEN;
	}

	public void setIntroduceEN(String introduceEN) {
		this.introduceEN = introduceEN;
	}

	public String getIntroduceTC() {
		return introduceTC;
	}

	public void setIntroduceTC(String introduceTC) {
		this.introduceTC = introduceTC;
	}

	public String getIntroduceSC() {
		return introduceSC;
	}

	public void setIntroduceSC(String introduceSC) {
		this.introduceSC = introduceSC;
	}

	public String getStatusEng() {
		return StatusEng;
	}
	
	public void setStatusEng(String statusEng) {
		StatusEng = statusEng;
	}
	
	public String getStatusTch() {
		return StatusTch;
	}
	
	public void setStatusTch(String statusTch) {
		StatusTch = statusTch;
	}
	
	public String getStatusSch() {
		return StatusSch;
	}
	
	public void setStatusSch(String statusSch) {
		StatusSch = statusSch;
	}
	
	public List<Station> getStationArray() {
		return stationArray;
	}

	public void setStationArray(List<Station> stationArray) {
		this.stationArray = stationArray;
	}
    
}
