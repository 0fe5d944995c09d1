// Part of the billing stand-in (see IabHelper): the outcome of a billing call, 0 for success.
package com.example.android.trivialdrivesample.util;

public class IabResult{
	private final int response;

	/**
	 * Takes no message, unlike the sample's IabResult.
	 */
	IabResult(int response)
	{
		this.response = response;
	}

	public boolean isSuccess()
	{
		return response == 0;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}
}
