/*
 * Implements the ad service interface with a ShowAD that does no work.
 */
package com.Belvaren.Service;

import com.Belvaren.Service.InterFace.IADService;

public class ADService implements IADService
{
	@Override
	public final void ShowAD() 
	{
		;
	}
}
