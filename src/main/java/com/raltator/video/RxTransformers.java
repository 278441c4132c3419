package com.raltator.video;

import c.a.g_2;
import c.a.h_2;

public class RxTransformers {

	/**
	 * Subscribes upstream on one scheduler and observes on another. The same pair of schedulers is
	 * used for Single and Completable.
	 */
	public static <T> h_2<T, T> schedulersSingle() {
		return new h_2<T, T>() {
			@Override
			public g_2<T> a(c.a.f_2<T> upstream) {
				return upstream.b(c.a.h.a_2.a()).a(c.a.a.b.a_2.a());
			}
		};
	}
	
	public static <T> c.a.d_2 schedulersCompletable() {
		return new c.a.d_2() {
			@Override
			public c.a.c_2 a(c.a.a_2 upstream) {
				return upstream.b(c.a.h.a_2.a()).a(c.a.a.b.a_2.a());
			}
		};
	}
}
