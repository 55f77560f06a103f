/*
 * Callback through which a module adds its components to Glide's Registry.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Registry;

@Deprecated
public interface RegistryModule
{
	void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry);
}
