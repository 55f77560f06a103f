/*
 * Default RegistryModule whose registerComponents adds nothing to Glide's Registry.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Registry;

public abstract class ModuleBase implements RegistryModule
{
	@Override
	public void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry)
	{

	}
}
