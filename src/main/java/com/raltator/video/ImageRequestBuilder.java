package com.raltator.video;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Request builder whose option setters keep the options object as ImageRequestOptions so typed
 * option calls are available.
 */
public class ImageRequestBuilder<TranscodeType> extends com.a.a.k<TranscodeType> implements Cloneable {

	// Overrides returning the base type delegate to the typed variants below.
	@Override
	public com.a.a.k a(com.a.a.g.g options) {
		return applyOptions(options);
	}

	@Override
	public com.a.a.k a(Object model) {
		return loadModel(model);
	}

	@Override
	public com.a.a.k a(String string) {
		return loadString(string);
	}

	@Override
	public com.a.a.k b() {
		return copyRequest();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copyRequest();
	}

	/**
	 * Package-private, so builders are only created through ImageRequestManager.
	 */
	ImageRequestBuilder(com.a.a.e_2 glide, com.a.a.l requestManager, Class<TranscodeType> transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	/**
	 * If the current options are not yet the typed subclass, they are copied into a new
	 * ImageRequestOptions first, so earlier settings carry over. The other setters below follow
	 * the same pattern.
	 */
	public ImageRequestBuilder<TranscodeType> placeholder(Drawable placeholderDrawable) {
		if (a() instanceof ImageRequestOptions) {
			b = ((ImageRequestOptions) a()).placeholder(placeholderDrawable);

		} else {
			b = new ImageRequestOptions().applyOptions(b).placeholder(placeholderDrawable);
		}

		return this;
	}

	public ImageRequestBuilder<TranscodeType> placeholder(int placeholderId) {
		if (a() instanceof ImageRequestOptions) {
			b = ((ImageRequestOptions) a()).placeholderResource(placeholderId);

		} else {
			b = new ImageRequestOptions().applyOptions(b).placeholderResource(placeholderId);
		}

		return this;
	}

	public ImageRequestBuilder<TranscodeType> error(int errorId) {
		if (a() instanceof ImageRequestOptions) {
			b = ((ImageRequestOptions) a()).errorResource(errorId);

		} else {
			b = new ImageRequestOptions().applyOptions(b).errorResource(errorId);
		}

		return this;
	}

	public ImageRequestBuilder<TranscodeType> fallback(int fallbackId) {
		if (a() instanceof ImageRequestOptions) {
			b = ((ImageRequestOptions) a()).fallbackResource(fallbackId);

		} else {
			b = new ImageRequestOptions().applyOptions(b).fallbackResource(fallbackId);
		}

		return this;
	}

	/**
	 * Casts assume the base chaining methods return this builder.
	 */
	public ImageRequestBuilder<TranscodeType> applyOptions(com.a.a.g.g options) {
		return (ImageRequestBuilder<TranscodeType>) super.a(options);
	}

	public ImageRequestBuilder<TranscodeType> loadModel(Object model) {
		return (ImageRequestBuilder<TranscodeType>) super.a(model);
	}

	public ImageRequestBuilder<TranscodeType> loadString(String string) {
		return (ImageRequestBuilder<TranscodeType>) super.a(string);
	}

	public ImageRequestBuilder<TranscodeType> copyRequest() {
		return (ImageRequestBuilder<TranscodeType>) super.b();
	}

}
