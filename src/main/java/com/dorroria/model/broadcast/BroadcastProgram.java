/*
 * Serializable holder pairing one BroadcastADTO with one ProgramADTO; the fields are set only by
 * the two-argument constructor, and the no-argument one leaves both null.
 */
package com.dorroria.model.broadcast;

import com.norrarex.trespuntocero.core.model.android.BroadcastADTO;
import com.norrarex.trespuntocero.core.model.android.ProgramADTO;

import java.io.Serializable;

public class BroadcastProgram implements Serializable {

	private BroadcastADTO broadcast;
	private ProgramADTO program;

	public BroadcastProgram() {
	}

	public BroadcastProgram(BroadcastADTO broadcast, ProgramADTO program) {
		this.broadcast = broadcast;
		this.program = program;
	}

	public BroadcastADTO getBroadcast() {
		return this.broadcast;
	}

	public ProgramADTO getProgram() {
		return this.program;
	}

}
