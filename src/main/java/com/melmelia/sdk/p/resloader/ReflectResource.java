/*
 * Resolves resource names to ids at run time with getIdentifier in the context's own package, then
 * turns those ids into inflated layouts, found widgets, drawables and colours. Every public method
 * goes through getId, and each getInstance call makes a new instance around the given context.
 */
package com.melmelia.sdk.p.resloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks resources up by name in the app's package, so that the pay module needs no R class.
 */
public class ReflectResource {
	private final Context context;

	private ReflectResource(Context context) {
		this.context = context;
	}

	public static ReflectResource getInstance(Context context) {
		return new ReflectResource(context);
	}

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists, and the callers pass
	 * that 0 on without a check.
	 */
	private int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public View getLayoutView(String name) {
		return LayoutInflater.from(context).inflate(getId(name, "layout"), null);
	}

	public View getWidgetView(View view, String name) {
		return view.findViewById(getWidgetViewID(name));
	}

	public int getWidgetViewID(String name) {
		return getId(name, "id");
	}

	public Drawable getDrawable(String name) {
		return context.getDrawable(getId(name, "drawable"));
	}

	public int getColor(String name) {
		return context.getColor(getId(name, "color"));
	}
}
