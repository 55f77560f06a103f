/*
 * Implementers receive the Context and the GlideBuilder and set options on the builder.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/**
 * A module that changes Glide's options before Glide is built.
 */
public interface OptionsModule
{
	void applyOptions(Context context, GlideBuilder builder);
}
