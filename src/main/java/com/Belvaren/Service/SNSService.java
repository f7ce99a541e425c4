/*
 * Implements the social service interface with Share, GetFriends and InviteFriends all doing
 * nothing.
 */
package com.Belvaren.Service;

import com.Belvaren.Service.InterFace.ISNService;

public class SNSService implements ISNService
{
	@Override
	public final void Share(String message) 
	{
		;
	}
	@Override
	public final void GetFriends() 
	{
		;
	}
	@Override
	public final void InviteFriends() 
	{
		;
	}
	
}
