/*
 * Holds one direction of travel: the departure and arrival station names, each in EN, TC and SC
 * variants, plus the trains running that way. It has only getters and setters; fields stay null
 * until set, and the train list is stored and returned as given.
 */
package com.fenbetec.throughtrain.bean;

import java.util.List;

public class Bound {

	private String departureStationEN;
	private String departureStationTC;
	private String departureStationSC;
	private String arrivalStationEN;
	private String arrivalStationTC;
	private String arrivalStationSC;
	/**
	 * Null until setTrainArray is called, so callers should check before iterating.
	 */
	private List<Train> trainArray;
    
    public String getArrivalStationEN() {
		return arrivalStationEN;
	}

	public void setArrivalStationEN(String arrivalStationEN) {
		this.arrivalStationEN = arrivalStationEN;
	}

	public String getArrivalStationTC() {
		return arrivalStationTC;
	}

	public void setArrivalStationTC(String arrivalStationTC) {
		this.arrivalStationTC = arrivalStationTC;
	}

	public String getArrivalStationSC() {
		return arrivalStationSC;
	}

	public void setArrivalStationSC(String arrivalStationSC) {
		this.arrivalStationSC = arrivalStationSC;
	}

	public String getDepartureStationEN() {
		return departureStationEN;
	}
	
	public void setDepartureStationEN(String departureStationEN) {
		this.departureStationEN = departureStationEN;
	}
	
	public String getDepartureStationTC() {
		return departureStationTC;
	}
	
	public void setDepartureStationTC(String departureStationTC) {
		this.departureStationTC = departureStationTC;
	}
	
	public String getDepartureStationSC() {
		return departureStationSC;
	}
	
	public void setDepartureStationSC(String departureStationSC) {
		this.departureStationSC = departureStationSC;
	}
	
	public List<Train> getTrainArray() {
		return trainArray;
	}

	public void setTrainArray(List<Train> trainArray) {
		this.trainArray = trainArray;
	}

}
