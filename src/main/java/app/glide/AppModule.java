/*
 * Glide module base that leaves the GlideBuilder unchanged and keeps manifest parsing turned on.
 */
package app.glide;

import android.content.Context;

public abstract class AppModule extends ModuleBase implements OptionsModule
{
	@Override
	public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder)
	{
	}

	public boolean isManifestParsingEnabled()
	{
		return true;
	}
}
