package com.dev.online.tracker;

import java.io.Serializable;

/** One contact of the lists: its name, hours since it was seen, and a chance in percent. */
public class Detail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int time;
	private int probability;

	public Detail(String name, int time, int probability) {
		this.name = name;
		this.time = time;
		this.probability = probability;
	}

	public String getName() {
		return name;
	}

	public int getTime() {
		return time;
	}

	public int getProbability() {
		return probability;
	}
}
