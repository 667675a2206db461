// Stand-in for the Ad Generation banner SDK, which no registry serves: a blank View that
// takes Search's calls and shows no ad.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.view.View;

public class ADG extends View {

	public enum AdFrameSize { SP }

	public ADG(Context context) {
		super(context);
	}

	public void setLocationId(String locationId) {
	}

	public void setAdFrameSize(AdFrameSize size) {
	}
}
