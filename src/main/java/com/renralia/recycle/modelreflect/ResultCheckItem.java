/*
 * A check whose check method returns a new CheckResult without probing any hardware, saving
 * anything or notifying listeners.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;

public class ResultCheckItem extends CheckItem {
	void ResultCheckItem(){

	}
	@Override
	public CheckResult check(Context context) {
		CheckResult result = new CheckResult();


		return result;
	}
}
