/*
 * Keeps one lazily created instance that holds a PPConfigs and the user, payment and GS services
 * built from it. Init must run first. Every InitXxx and GetXxx call then checks that configs is
 * set and throws a RuntimeException if it is not. A getter returns null for any service whose Init
 * method has not been called yet. Calling Init again replaces configs but leaves the services that
 * were already built unchanged.
 */
package com.Belvaren;

import com.Belvaren.Plugin.PayMent.GooglePayV3.GooglePayV3Plugin;
import com.Belvaren.Service.GSService;
import com.Belvaren.Service.Listener.GSServiceListener;
import com.Belvaren.Service.PaymentService;
import com.Belvaren.Service.UserService;

public class PPServiceManager {
	private static PPServiceManager pPServiceManager = null;
	
	private PPConfigs configs;
	
	private UserService userService;
	private PaymentService paymentService;
	private GSService gsService;
	
	private PPServiceManager()
	{
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PPServiceManager GetInstance()
	{
		if (pPServiceManager == null)
		{
			pPServiceManager = new PPServiceManager();
		}
		return pPServiceManager;
	}
	
	public final PPConfigs GetPPConfigs()
	{
		// This only confirms that configs is set. The returned service may still be null.
		checkPPConfigs();
		return configs;
	}
	
	public final UserService GetUserService()
	{
		checkPPConfigs();
		return userService;
	}
	
	public final PaymentService GetPaymentService()
	{
		checkPPConfigs();
		return paymentService;
	}
	
	public final GSService GetGSService()
	{
		checkPPConfigs();
		return gsService;
	}

	//初始化PPServiceManager的方式
	//1. 首先，构造PPConfigs对象并调用其init(...)方法初始化
	//2. 使用 "PPServiceManager.GetInstance().Init(PPConfigs)" 将PPConfigs传递给 PPServiceManager
	//3. 使用 "PPServiceManager.GetInstance().InitPaymentService()" 初始化支付服务
	//4. 使用 "PPServiceManager.GetInstance().InitUserService()" 初始化用户服务
	//5. 使用 "PPServiceManager.GetInstance().InitGSService(GSServiceListener)" 初始化GS服务
	public final void Init(PPConfigs ppConfigs)
	{
		// Stores the reference. Passing null is accepted here, but every later call will throw.
		configs = ppConfigs;
	}
	
	//初始化用户服务
	public final void InitUserService()
	{
		//检查是否已经初始化了PPConfigs
		checkPPConfigs();		
		// Each call builds a new UserService and replaces any earlier one.
		this.userService = new UserService(configs);
	}
	
	//初始化支付服务
	public final void InitPaymentService()
	{
		//检查是否已经初始化了PPConfigs
		checkPPConfigs();
		//初始化Google支付
	    GooglePayV3Plugin.Init(configs.context);
		// The plugin is initialised with the activity from configs before PaymentService is
		// created from the same configs.
		this.paymentService = new PaymentService(configs);
	}
	
	//初始化GS服务
	public final void InitGSService(GSServiceListener gSServiceListener)
	{
		//检查是否已经初始化了PPConfigs
		checkPPConfigs();
		
		this.gsService = new GSService(configs, gSServiceListener);
	}
	
	private void checkPPConfigs()
	{
		if (configs == null)
		{
			// Unchecked exception, so callers that skip Init fail at the first service call rather
			// than later on a null configs.
			throw new RuntimeException("PPConfigs is not initialized, please call InitPPConfigs first");
		}
	}
}
