// Stand-in for AMap search's WalkStep: one stretch of a walk, its instruction, its action and its length in metres.
package com.amap.api.services.route;

public class WalkStep {

	private final String instruction;
	private String action;
	private final float distance;

	WalkStep(String instruction, String action, float distance) {
		this.instruction = instruction;
		this.action = action;
		this.distance = distance;
	}

	public String getInstruction() {
		return instruction;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public float getDistance() {
		return distance;
	}
}
