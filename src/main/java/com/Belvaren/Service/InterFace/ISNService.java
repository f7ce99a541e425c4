/*
 * Social network operations: inviting friends, sharing a text and fetching friends.
 */
package com.Belvaren.Service.InterFace;

/**
 * 社交网络服务 接口
 */
public interface ISNService {

	void InviteFriends();

	void Share(String shareString);

	void GetFriends();

}
