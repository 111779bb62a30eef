/*
 * Holds a phase code and its description as two Strings with plain accessors; nothing checks that
 * the description belongs to the code.
 */
package com.seltenex.version.model.lem;

import java.io.Serializable;

public class LEMPhaseModel implements Serializable{
	private static final long serialVersionUID = -5017395035529053000L;
	private String phase;
	private String phasedesc;

	public String getPhase() {
		return phase;
	}

	public String getPhasedesc() {
		return phasedesc;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public void setPhasedesc(String phasedesc) {
		this.phasedesc = phasedesc;
	}
}
