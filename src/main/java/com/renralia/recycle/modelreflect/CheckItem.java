package com.renralia.recycle.modelreflect;

import android.content.Context;

import com.renralia.recycle.R;
import com.renralia.recycle.util.Logger;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * One automatic check of the phone. check() runs on the checker's worker thread and blocks until the
 * check is done; the item keeps its status and result text for its row, and each check stores its
 * outcome in the check_result table.
 */
public abstract class CheckItem {
	public static final int STATUS_INIT = 0;
	public static final int STATUS_CHECKING = 1;
	public static final int STATUS_TRUE = 2;
	public static final int STATUS_FALSE = 3;

	/** The local database holding the check_result table. */
	public static final DbManager.DaoConfig DB_CONFIG = new DbManager.DaoConfig().setDbName("recycle_check.db").setDbVersion(1);

	/** Told when an item has its result. */
	public interface OnCheckedFinishedListener {
		void onCheckedFinished(CheckItem item);
	}

	private String itemNum;
	private String itemName;
	private int resourceId;
	private int percent;
	private volatile int status = STATUS_INIT;
	private volatile String resultText;
	private OnCheckedFinishedListener listener;

	public CheckItem() {
	}

	/** itemNum: the item's code in the check_result table; itemName: its name; resourceId: the string resource of its name. */
	public CheckItem(String itemNum, String itemName, int resourceId) {
		this.itemNum = itemNum;
		this.itemName = itemName;
		this.resourceId = resourceId;
	}

	public abstract CheckResult check(Context context);

	/** The string resource naming the item in its row. */
	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	/** The item's share of the progress ring, in percent. */
	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** The result text of the last check, null before it. */
	public String getResultText() {
		return resultText;
	}

	public void setOnCheckedFinishedListener(OnCheckedFinishedListener listener) {
		this.listener = listener;
	}

	protected void setResultAvailable(Context context, CheckResult result) {
		result.setStatus(STATUS_TRUE);
		result.setCheckResult(context.getString(R.string.available));
	}

	protected void setResultException(Context context, CheckResult result) {
		result.setStatus(STATUS_FALSE);
		result.setCheckResult(context.getString(R.string.exception));
	}

	/** Keeps the result for the item's row. */
	public void setResult(CheckResult result) {
		resultText = result.getCheckResult();
		status = result.getStatus();
	}

	/** Keeps the result for the item's row and tells the listener. */
	protected void notifyCheckedFinshedListener(CheckResult result) {
		setResult(result);
		if (listener != null) {
			listener.onCheckedFinished(this);
		}
	}

	/** Stores the outcome (CheckResultTableModel.STATUS_RESULT_*) under the item's code, named by nameRes. */
	protected void saveTestResultToDb(Context context, String code, int nameRes, int status) {
		try {
			x.getDb(DB_CONFIG).saveOrUpdate(new CheckResultTableModel(code, context.getString(nameRes), status));
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
}
