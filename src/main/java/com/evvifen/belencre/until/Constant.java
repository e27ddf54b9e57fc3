/*
 * Shared integer codes. The values 100 and 1000 to 1006 are distinct status codes, while response
 * states, profile-page origin, follow status and content type each reuse small numbers from 0 to
 * 5, so a code's meaning depends on which group it is compared against.
 */
package com.evvifen.belencre.until;

/**
 * Every field is static, and game is the only one that is not final, so it can change at run time.
 */
public class Constant {
	/**更新广告图片*/
	public static final int CHANGE_ADVERTS = 100;
	
	/**从服务器获取数据成功*/
	public static final int SUCCESS = 1002;
	/**从服务器获取数据失败*/
	public static final int FAIL = 1001;
	/**网络开小差*/
	public static final int NET_ERROR = 1000;
	/**无数据返回*/
	public static final int  NO_DATA = 1003;
	/**数据为null*/
	public static final int  DATA_EMPTY = 1004;
	
	/**添加好友成功*/
	public static final int seartchfriend_SUCCESS=1005;
	
	/**关注成功或者取消成功*/
	public static final int attent_SUCCESS=1006;

	/** 响应成功 */
	public static final int RESPONSE_SUCCESS = 1;

	/** 响应失败 */
	public static final int RESPONSE_FAIL = 0;

	/** 到他人主页来源 我 */
	public static final int TO_PERSION_PAGE_STATUS_ME = 1;

	/** 到他人主页来源 他 */
	public static final int TO_PERSION_PAGE_STATUS_HE = 0;

	/** 已互关 */
	public static final int FRIEND_STATUS_DOUBLE = 2;

	/** 已关注 */
	public static final int FRIEND_STATUS_SINGLE = 1;

	/** 未关注 */
	public static final int FRIEND_STATUS_NONE = 0;
	
	/**最开始的游戏*/
	public static int game=0;
	/**广告*/
	public static final int TYPE_AD = 1;
	/**书籍*/
	public static final int TYPE_BOOK = 2;
	/**话题*/
	public static final int TYPE_TOPIC = 3;
	/**活动*/
	public static final int TYPE_ACTIV = 4;	
	/**书单*/
	public static final int TYPE_BOOKLIST = 5;	
	
}
