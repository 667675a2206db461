// Stand-in for the Ad Generation banner SDK, which no registry serves: a blank View that
// takes Search's calls, keeps the banner's room and shows no ad.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.view.View;

public class ADG extends View {

	// Banner sizes in dp.
	public enum AdFrameSize {
		SP(320, 50);

		final int width, height;

		AdFrameSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	private AdFrameSize size = AdFrameSize.SP;

	public ADG(Context context) {
		super(context);
	}

	/**
	 * Ignores the id; the real SDK uses it to choose which ad slot to load.
	 */
	public void setLocationId(String locationId) {
	}

	public void setAdFrameSize(AdFrameSize size) {
		this.size = size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float dp = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int)(size.width * dp), (int)(size.height * dp));
	}
}
