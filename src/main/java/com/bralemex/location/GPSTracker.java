package com.bralemex.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * Detects the current location of the customer from the network or GPS
 * provider.
 */
public class GPSTracker extends Service implements LocationListener
{

	// flag for GPS status
	private boolean isGPSEnabled = false;

	// flag for network status
	private boolean isNetworkEnabled = false;

	// flag for whether GPS or network is enabled
	private boolean canGetLocation = false;

	private Location location; // location
	public double latitude; // latitude
	public double longitude; // longitude
	// The minimum distance to change Updates in meters

	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10

	// meters
	// The minimum time between updates in milliseconds

	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

	// Declaring a Location Manager
	protected LocationManager locationManager;
	private final Context mContext;

	/**
	 * The lookup runs at once, so latitude and longitude may already be set when construction
	 * returns.
	 */
	public GPSTracker(Context context)
	{
		this.mContext = context;
		getLocation();
	}

	/**
	 * Registers this listener with each enabled provider and seeds latitude and longitude from the
	 * last known fix. It returns null if no fix exists yet or an exception was caught.
	 */
	public Location getLocation()
	{
		try
		{
			locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

			// getting GPS status
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!isGPSEnabled && !isNetworkEnabled)
			{

			} else
			{
				// canGetLocation stays false when neither provider is enabled.
				this.canGetLocation = true;
				if (isNetworkEnabled)
				{
					// Updates come at most every 60000 ms (1000 * 60 * 1) and only after 10 m of
					// movement.
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
							MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					Log.d("Network", "Network");
					if (locationManager != null)
					{
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null)
						{
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				}
				// if GPS Enabled get lat/long using GPS Services
				if (isGPSEnabled)
				{
					// GPS is asked only when the network gave no last known fix, so a network fix
					// takes priority.
					if (location == null)
					{
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
								MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
						Log.d("GPS Enabled", "GPS Enabled");
						if (locationManager != null)
						{
							location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (location != null)
							{
								latitude = location.getLatitude();
								longitude = location.getLongitude();
							}
						}
					}
				}
			}

		} catch (Exception e)
		{
			// A failure here, such as a SecurityException when location permission is missing, is
			// logged, and the current location is returned unchanged.
			e.printStackTrace();
		}

		return location;
	}

	public void stopUsingGPS()
	{
	}

	/**
	 * Function to get latitude
	 */
	public double getLatitude()
	{
		// Prefers the newest fix. Without one, it returns the stored value, which stays 0.0 if no
		// fix has arrived.
		if (location != null)
		{
			latitude = location.getLatitude();
		}

		// return latitude
		return latitude;
	}

	/**
	 * Function to get longitude
	 */
	public double getLongitude()
	{
		if (location != null)
		{
			longitude = location.getLongitude();
		}

		// return longitude
		return longitude;
	}

	/**
	 * Function to check GPS/network enabled
	 * 
	 * @return boolean
	 */
	public boolean canGetLocation()
	{
		return this.canGetLocation;
	}

	/**
	 * Each update replaces the stored fix; the public latitude and longitude fields change only
	 * through the getters.
	 */
	@Override
	public void onLocationChanged(Location location)
	{
		this.location = location;
		Log.d("Cano Location :", location + "");
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		Log.v("", "");
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		Log.v("", "");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		Log.v("", "");
	}

	/**
	 * Returning null means clients cannot bind to this service.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		Log.v("", "");
		return null;
	}

}
