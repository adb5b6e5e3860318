/*
 * Persists the floating button's position and side in preferences; x and y read as 0 and the side
 * flag as false until they are set.
 */
package com.zalbezo.gp.floats;

import android.content.Context;

import com.zalbezo.gp.utils.PrefsUtil;

public class FloatPositionStore {
	private final Context context;

	public FloatPositionStore(Context context) {
		this.context = context;
	}

	public float getX() {
		// The cast assumes the stored value is a Float, which setX and the 0f default both keep
		// true.
		return (Float) PrefsUtil.get(context, "floatX", 0f);
	}

	public float getY() {
		return (Float) PrefsUtil.get(context, "floatY", 0f);
	}

	public void setX(float x) {
		PrefsUtil.put(context, "floatX", x);
	}

	public void setY(float y) {
		PrefsUtil.put(context, "floatY", y);
	}

	public boolean isRightSide() {
		return (Boolean) PrefsUtil.get(context, "floatRight", false);
	}

	public void setRightSide(boolean rightSide) {
		PrefsUtil.put(context, "floatRight", rightSide);
	}
}
