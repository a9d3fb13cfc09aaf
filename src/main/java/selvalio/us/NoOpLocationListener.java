/*
 * Implements every LocationListener callback with an empty body, so location updates and provider
 * status changes are received and ignored; only the Enter activity passed to the constructor is
 * kept.
 */
package selvalio.us;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class NoOpLocationListener implements LocationListener
{

	final Enter activity;

	NoOpLocationListener(Enter activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onLocationChanged(Location location)
	{
		// NoOp
	}

	@Override
	public final void onProviderEnabled(String provider)
	{
		// NoOp
	}

	@Override
	public final void onProviderDisabled(String provider)
	{
		// NoOp
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras)
	{
		// NoOp
	}
}
