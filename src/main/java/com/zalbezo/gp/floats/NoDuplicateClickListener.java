/*
 * Forwards a click to onNoDuplicateClick only when ClickUtil does not report a fast repeat for the
 * view's id.
 */
package com.zalbezo.gp.floats;

import android.view.View;

import com.zalbezo.gp.utils.ClickUtil;

public abstract class NoDuplicateClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		if (!ClickUtil.isFastClick(v.getId())) {
			onNoDuplicateClick(v);
		}
	}

	public abstract void onNoDuplicateClick(View v);
}
