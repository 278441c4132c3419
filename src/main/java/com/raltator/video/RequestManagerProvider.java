/*
 * Casts Glide's manager for a context to ImageRequestManager, which Glide must be set up to
 * create.
 */
package com.raltator.video;

import android.content.Context;

public final class RequestManagerProvider {

	public static ImageRequestManager getRequestManager(Context context) {
		return (ImageRequestManager) com.bumptech.glide.Glide.with(context);
	}

}
