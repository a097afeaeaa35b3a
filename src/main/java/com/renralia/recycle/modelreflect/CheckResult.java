package com.renralia.recycle.modelreflect;

/**
 * What one check found: its status (CheckItem.STATUS_*) and the text shown in its row.
 */
public class CheckResult {
	private int status = CheckItem.STATUS_INIT;
	private String checkResult;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}
}
