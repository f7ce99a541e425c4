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
     * channelName:渠道名称（与GetPayChannels方法获取到的渠道名称一致）
     */
    void GetPayChannelProducts(String channelName, ServerActionCallBack callBack);

    /**
     * 发起一笔购买请求
     *
     * @param payChannel：支付渠道
     * @param productId产品ID
     * @param productName：   产品名称
     * @param productPrice：  产品价格
     * @param productCount:   产品数量
     * @param gsId:           游戏服Id
     * @param extraInfo：额外信息
     */
    void Pay(PayChannel payChannel, String productId,
             String productName, String productPrice,
             String productCount,
             String gsId, String extraInfo, ServerActionCallBack callBack);

    /**
     * 易宝支付获取支付参数
     *
     * @param payChannel:     支付渠道
     * @param productId：    产品Id
     * @param productName：  产品名称
     * @param productPrice：产品价格
     * @param productCount:  产品数量
     * @param gsId：        游戏服Id
     * @param extraInfo：额外信息
     */
    void YeePay(PayChannel payChannel, String productId,
                String productName, String productPrice,
                String productCount,
                String gsId, String extraInfo,
                String cardNo, ServerActionCallBack callBack);

    void Pay(PayChannelProductInfo productInfo, String udid,
             String userName, String gameRoleId, ServerActionCallBack callBack);


}
