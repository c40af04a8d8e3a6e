/*
 * Groups a line code with its southbound and northbound Bound; either one stays null until it is
 * set.
 */
package com.fenbetec.throughtrain.bean;

public class Line {
	
	private String lineCode;
	private Bound southBound;
	private Bound northBound;
	
	public String getLineCode() {
		return lineCode;
	}
	
	public void setLineCode(String lineCode) {
		this.lineCode = lineCode;
	}
	
	public Bound getSouthBound() {
		return southBound;
	}
	
	public void setSouthBound(Bound southBound) {
		this.southBound = southBound;
	}
	
	public Bound getNorthBound() {
		return northBound;
	}
	
	public void setNorthBound(Bound northBound) {
		this.northBound = northBound;
	}
	
	
}
