package app.glide;

import android.content.Context;

import com.bumptech.glide.i_2;

/**
 * Registers nothing by default; subclasses override only the hooks they need.
 */
public abstract class ModuleBase implements RegistryModule
{
	@Override
	public void registerComponents(Context context, com.bumptech.glide.b_2 glide, i_2 registry)
	{

	}
}
