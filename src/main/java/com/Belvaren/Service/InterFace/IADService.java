package com.Belvaren.Service.InterFace;

/**
 * 广告服务 抽象接口
 */
public interface IADService {
	void ShowAD();

}
