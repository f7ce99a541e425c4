package com.Belvaren.Service.InterFace;

import com.Belvaren.Enum.PayChannel;
import com.Belvaren.Model.PayChannelProductInfo;

/**
 * 支付服务 接口
 */
public interface IPaymentService {
    /**
     * 获取支付渠道信息
     */
    void GetPayChannels(ServerActionCallBack callBack);

    /*
     * 获取支付渠道的商品
     * pcId:渠道Id（与GetPayChannels方法获取到的渠道pcId一致）
     */
    void GetPayChannelProducts(String pcId, ServerActionCallBack callBack);

    /**
     * 发起一笔购买请求
     *
     * @param payChannel：支付渠道
     * @param udid：      设备UDID
     * @param userName：  用户名
     * @param gameRoleId：游戏角色Id
     * @param productId： 产品ID
     * @param appId：     应用Id
     * @param price：     产品价格
     */
    void Pay(PayChannel payChannel, String udid,
             String userName, String gameRoleId,
             String productId,
             String appId, String price, ServerActionCallBack callBack);

    /**
     * 易宝支付获取支付参数
     *
     * @param payChannel:  支付渠道
     * @param userName：   用户名
     * @param gameRoleId： 游戏角色Id
     * @param productId：  产品Id
     * @param quantity:    商品数量
     * @param pa7CardAmt： 卡面额
     * @param pa8CardNo：  卡号
     * @param pa9CardPwd： 卡密码
     */
    void YeePay(PayChannel payChannel, String userName,
                String gameRoleId, String productId,
                String quantity,
                String pa7CardAmt, String pa8CardNo,
                String pa9CardPwd, ServerActionCallBack callBack);

    void Pay(PayChannelProductInfo productInfo, String udid,
             String userName, String gameRoleId, ServerActionCallBack callBack);


}
