/*
 * Holds a codec level with lists of sizes and rates. equals compares them element by element, and
 * toString flattens them into a space-separated string.
 */
package com.lorlator.mobile.videosdk;

import java.util.List;

public class CodecConfig {
	private int level = 0;
	private List<Integer> sizes;
	private List<Integer> rates;
	
	public CodecConfig() {
		level = 0;
		sizes = null;
		rates = null;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * The list is stored by reference, so later changes the caller makes to it show through.
	 */
	public void setSizes(List<Integer> sizes) {
		this.sizes = sizes;
	}

	public void setRates(List<Integer> rates) {
		this.rates = rates;
	}

	public int getLevel() {
		return level;
	}

	public List<Integer> getSizes() {
		return sizes;
	}

	public List<Integer> getRates() {
		return rates;
	}
	
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		
		if (object instanceof CodecConfig) {
			CodecConfig cc = (CodecConfig)object;
			if (level == cc.level && sizes.equals(cc.sizes) && rates.equals(cc.rates)) {
				return true;
			}
		}
		return false;
	}
	
	public String toString() {
		// The format is level, size count, sizes, rate count, rates. Level 2 with sizes [320, 240]
		// and rates [15] gives "2 2 320 240 1 15", and an empty rates list leaves a trailing space
		// after its 0.
		String desc = level + " ";
		desc += sizes.size() + " ";
		for (Integer size : sizes) {
			desc += size + " ";
		}
		desc += rates.size() + " ";
		for (int i = 0; i < rates.size(); ++i) {
			if (i != rates.size() - 1) {
				desc += String.valueOf(rates.get(i)) + " ";
			}
			else {
				desc += String.valueOf(rates.get(i));
			}
		}
		return desc;
	}
}
