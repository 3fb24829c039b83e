/*
 * Declares a final class that holds only state: a context, three raw maps, an executor service, a
 * handler and two static fields.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.c.p;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager {
	Context c;
	/**
	 * Being static and final, this single object is shared by every instance and is never
	 * reassigned.
	 */
	static final Object a = new Object();
	Map h;
	Map i;
	Map j;
	ExecutorService e;
	Handler d;
	p g;
	b f;
	/**
	 * Static but not final, so every instance shares this raw set unless it is reassigned.
	 */
	static HashSet b = new HashSet();
	

}
