package app.glide;

import android.content.Context;

import com.bumptech.glide.i_2;

@Deprecated
public interface RegistryModule
{
	/**
	 * Implementations receive the context and may add components through the registry argument.
	 */
	void registerComponents(Context context, com.bumptech.glide.b_2 glide, i_2 registry);
}
