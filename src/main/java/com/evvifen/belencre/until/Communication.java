/*
 * Holds the server endpoint URLs and static helpers that call them. Each helper adds URL-encoded
 * query parameters to an endpoint, sends a blocking HTTP GET through showResult, and reads the
 * "state" field of the JSON reply. On the login path, login passes the reply to getUserBean, which
 * stores the user, ID, type and password flag on the BelencreApplication instance; getMyThreeScore
 * later reads app.userID, so a login must succeed first. Most failures come back as 0, null or an
 * empty string rather than as exceptions; getJSONObject and getMyBooklist are the exceptions and
 * let parse errors reach the caller.
 */
package com.evvifen.belencre.until;

import android.text.TextUtils;

import com.evvifen.belencre.BelencreApplication;
import com.evvifen.belencre.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class keeps no per-instance state; the endpoint fields are public
 * and not final, so any caller can reassign them.
 */
public class Communication {

	/**
	 * Read once when the class loads, and every endpoint below is built from it at that moment, so
	 * reassigning BASE_URL later changes none of them; to use another server, set the
	 * belencre.server system property before this class is first used.
	 */
	public static String BASE_URL = System.getProperty("belencre.server", "http://203.0.113.43:8086/api/");
	/**
	 * 注册连接接口
	 */
	public static String REGISTER = BASE_URL + "user.sp?sendVeriCode";
	/**
	 * 邀请码接口
	 */
	public static String FCODE = BASE_URL + "user.sp?selectFcode";
	/**
	 * 验证码接口
	 */
	public static String yanzhengma = BASE_URL + "user.sp?sendIdenCode";

	/**
	 * 修改密码
	 */
	public static String SETPASSWORD = BASE_URL + "user.sp?setPassWord";

	/**
	 * 获取用户信息
	 */
	public static String USER_DETAIL = BASE_URL + "user.sp?getInfoHome";
	/**
	 * 更新用户信息
	 */
	public static String UPDATEUSER = BASE_URL + "user.sp?updateUser";
	/**
	 * 取消或添加兴趣爱好
	 */
	public static String USER_INTEREST = BASE_URL + "user.sp?setUserCategory";
	/**
	 * 完善信息
	 */
	public static String PERSION_INFO_SHOW = BASE_URL
			+ "user.sp?updateInfoStatus";
	/**
	 * 查找朋友
	 */
	public static String FRIEND_SHOW = BASE_URL + "user.sp?updateFriStatus";
	/**
	 * 他人主页
	 */
	public static String PERSON_PAGE = BASE_URL + "user.sp?getHomePageByID";
	/**
	 * 他人留言
	 */
	public static String PERSON_MESSAGE = BASE_URL + "user.sp?getCommentsByID";
	/**
	 * 他人留言回复
	 */
	public static String PERSON_MESSAGE_REPLY = BASE_URL
			+ "user.sp?addMsgCard";
	/**
	 * 广告详情
	 */
	public static String AD_DETAIL = BASE_URL + "homepage.sp?getAdByID";
	/**
	 * 注册接口
	 */
	public static String PHONE = BASE_URL + "user.sp?userRegist";
	/**
	 * 修改密码接口
	 */
	public static String MODIFYPASS = BASE_URL + "user.sp?updatePassword";
	/**
	 * 第一次修改密码接口
	 */
	public static String firstupdate = BASE_URL + "user.sp?setPwd";
	/**
	 * 第一次设置密码接口
	 */
	public static String SETPASS = BASE_URL + "user.sp?setPwd";
	/**
	 * 登录接口
	 */
	public static String LOGIN = BASE_URL + "user.sp?userLogin";
	/**
	 * 首页
	 */
	public static String HOME = BASE_URL + "homepage.sp?homepage";
	/**
	 * 我的书单
	 */
	public static String MY_BOOKLIST = BASE_URL + "user.sp?getMyBookList";
	/**
	 * 书籍介绍
	 */
	public static String BOOK_INTRO = BASE_URL + "book.sp?getBookByBkID";
	/**
	 * 话题坊全部话题
	 */
	public static String HOT_ALL_TOPIC = BASE_URL + "topic.sp?getAllTopic";

	/**
	 * 根据ID查询话题
	 */
	public static String TOPIC_BY_ID = BASE_URL + "topic.sp?getAllTopic";
	/**
	 * 热门活动
	 */
	public static String HOT_ALL_ACTIV = BASE_URL
			+ "activities.sp?getAllActivities";
	/**
	 * 我的话题
	 */
	public static String MY_ALL_TOPIC = BASE_URL + "topic.sp?getMyTopic";
	/**
	 * 我的发布
	 */
	public static String MY_RELEASE_TOPIC = BASE_URL + "topic.sp?getUserTopic";
	/**
	 * 我的活动
	 */
	public static String MY_ALL_ACTIV = BASE_URL
			+ "activities.sp?getMyActivities";
	/**
	 * 我参与的活动
	 */
	public static String MY_RELEASE_ACTIV = BASE_URL
			+ "activities.sp?getUserActivities";
	/**
	 * 我的消息列表
	 */
	public static String MY_ALL_MESSAGE = BASE_URL + "user.sp?getUserMsg";
	/**
	 * 我的消息列表
	 */
	public static String MY_MESSAGE_LIST = BASE_URL + "user.sp?getMessageByID";
	/**
	 * 回复消息
	 */
	public static String MY_MESSAGE_REPLY = BASE_URL + "user.sp?replyMsg";
	/**
	 * 全部关注列表
	 */
	public static String MY_ALL_ATTENTION = BASE_URL + "user.sp?getMyAtten";
	/**
	 * 全部粉丝列表
	 */
	public static String MY_ALL_FANS = BASE_URL + "user.sp?getMyFans";
	/**
	 * 我的评论列表
	 */
	public static String MY_ALL_COMMENTS = BASE_URL + "book.sp?getBCByUserID";

	/**
	 * 我的中计分数
	 */
	public static String MY_THREE_SCORE = BASE_URL + "user.sp?getUserScore";

	/**
	 * 搜索所有朋友的接口
	 */
	public static String SeartchAllfriend = BASE_URL + "user.sp?findFrient";
	/**
	 * 搜索一个朋友的接口
	 */
	public static String Seartchonefriend = BASE_URL + "user.sp?searchFrient";
	/**
	 * 关注一个人
	 */
	public static String addMyAtten = BASE_URL + "user.sp?addMyAtten";
	/**
	 * 取消关注一个人
	 */
	public static String delMyAtten = BASE_URL + "user.sp?delMyAtten";
	/**
	 * 搜索
	 */
	public static String seartch = BASE_URL + "homepage.sp?selectAll";
	/**
	 * 分类
	 */
	public static String allleimu = BASE_URL + "category.sp?getAllCategory";
	/**
	 * 书籍
	 */
	public static String seartchbook = BASE_URL + "book.sp?getBookByCID";
	/**
	 * 创建活动
	 */
	public static String HUODONG_ADD = BASE_URL + "activities.sp?addActivitie";

	/**
	 * 阅读历史榜单
	 */
	public static String History_bangdan = BASE_URL
			+ "homepage.sp?getHistoryList";
	/**
	 * 热门上榜
	 */
	public static String HOT_LIST = BASE_URL + "homepage.sp?getHotList";
	/**
	 * 删除书单
	 */
	public static String DEL_MYBOOKLIST = BASE_URL + "user.sp?delMyBookList";
	/**
	 * 根据ID查询活动
	 */
	public static String activityHead = BASE_URL + "activities.sp?getAcByID";

	/**
	 * 请求书籍评论
	 */
	public static String USER_BOOK_COMMENT = BASE_URL
			+ "book.sp?getBkCommentsByID";
	/**
	 * 请求媒体评论
	 */
	public static String MEITI_BOOK_COMMENT = BASE_URL
			+ "book.sp?getBCMediaByID";
	/**
	 * 书籍评论回复
	 */
	public static String USER_BOOK_COMMENT_REPLY = BASE_URL
			+ "book.sp?getCommentsByID";
	/**
	 * 读后感根据书籍名搜索相关话题
	 */
	public static String USER_READ_BOOK_DISCUSS = BASE_URL
			+ "topic.sp?getTpByName";
	/**
	 * 读后感根据书籍名搜索相关活动
	 */
	public static String USER_READ_BOOK_ACTIV = BASE_URL
			+ "activities.sp?getAcByName";

	/**
	 * 为书籍评论添加回复
	 */
	public static String BOOK_COMMENT_REPLY = BASE_URL
			+ "book.sp?addCommrentReply";
	/**
	 * 书籍评论点赞
	 */
	public static String PRAISE = BASE_URL + "user.sp?setPraise";

	/**
	 * 书籍添加评论
	 */
	public static String BOOK_COMMENT_SUBMIT = BASE_URL + "book.sp?addBkComment";

	/**
	 * Builds exactly the same URL as DEL_MYBOOKLIST above.
	 */
	public static String DEL_MY_BOOKLIST = BASE_URL + "user.sp?delMyBookList";
	/**
	 * 加入书单
	 */
	public static String ADD_MY_BOOKLIST = BASE_URL + "user.sp?addMyBookList";
	/**
	 * 话题坊评论
	 */
	public static String HUATIBANG_COMMENT = BASE_URL
			+ "topic.sp?getCommentsByID";

	/**
	 * 话题坊评论回复接口
	 */
	public static String HUATIBANG_COMMENT_REPLY = BASE_URL
			+ "topic.sp?addTopComment";

	/**
	 * 话题坊详情根据话题id
	 */
	public static String HUATIBANG_DETAIL = BASE_URL + "topic.sp?getTCByID";

	/**
	 * 添加话题
	 */
	public static String HUATIBANG_ADD = BASE_URL + "topic.sp?addTopic";

	/**
	 * 活动详情
	 */
	public static String ACTIV_DETAIL = BASE_URL + "activities.sp?getAcByID";

	/**
	 * 活动评论
	 */
	public static String ACTIV_COMMENT = BASE_URL + "activities.sp?getCommentsByID";

	/**
	 * 活动评论回复
	 */
	public static String ACTIV_COMMENT_REPLY = BASE_URL + "activities.sp?addActComment";
	
	/**
	 *点击推送信息调取接口信息
	 */
	
	public static String PUSH = BASE_URL +"homepage.sp?pushMessage";
	

	/**
	 * 根据登录请求返回 user对象
	 * 
	 * @param app
	 * @param result
	 * @return
	 */
	public static UserBean getUserBean(BelencreApplication app, String result) {
		UserBean userBeanTmp = null;
		try {
			JSONObject jsonUser = new JSONObject(result);
			int responseState = jsonUser.getInt("state");
			// States 1 and 2 both carry a user object and differ only in the hasPassword value set
			// below: state 1 gives 0 and state 2 gives 1.
			if ((1 == responseState) || (2 == responseState)) {
				JSONObject jsonUserTmp = jsonUser.getJSONObject("user");
				GsonBuilder gsonb = new GsonBuilder();
				Gson g = gsonb.create();
				userBeanTmp = g.fromJson(jsonUserTmp.toString(), UserBean.class);
				// The head image path is copied from headImg by hand; if that key is missing,
				// getString throws and the method returns null before any app field has changed.
				userBeanTmp.setHeadImagepath(jsonUserTmp.getString("headImg"));
				// The app fields are written only after the bean and headImg parsed, so userID and
				// userType always come from the same bean.
				app.userBean = userBeanTmp;
				app.userID = app.userBean.getId();
				app.userType = app.userBean.getUserType();

				if (1 == responseState) {
					app.hasPassword = 0;
				} else if (2 == responseState) {
					app.hasPassword = 1;
				}
			} else if (responseState == 0) {
				app.userBean = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		userBeanTmp = app.userBean;
		return userBeanTmp;
	}

	/**
	 * Sends a GET to the full URL and returns the reply's state as an int. An empty body, non-JSON
	 * text, a missing state or a non-numeric one all give 0, which the caller cannot tell apart
	 * from a real state of 0.
	 */
	private static int returnIntState(String url) {
		String temp = showResult(url);
		int rState = 0;
		try {
			JSONObject jTemp = new JSONObject(temp);
			// getString also accepts a numeric state because org.json returns its text form, so
			// both 1 and "1" become 1.
			rState = Integer.valueOf(jTemp.getString("state"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rState;
	}

	/**
	 * 
	 * 注册下一步
	 */
	public static int requestPhone(String fcode, String password,
			String mobile, String email) {

		// Every user-supplied value goes through encode so that characters such as & cannot split
		// the query; for example, a password of a&b is sent as a%26b.
		String temp = PHONE + "&" + "fcode=" + encode(fcode) + "&passWord=" + encode(password)
				+ "&mobile=" + encode(mobile) + "&email=" + encode(email);
		return returnIntState(temp);
	}

	/**
	 * 注册第一步
	 * 
	 * @param fcode
	 * @return
	 */
	public static int requestFcode(String fcode) {
		String temp = FCODE + "&" + "fcode=" + encode(fcode);
		return returnIntState(temp);
	}

	/**
	 * 注册第二步
	 * 
	 * @param fcode
	 * @param password
	 * @param mobile
	 * @param email
	 * @return
	 */
	public static int register(String fcode, String password, String mobile,
			String email) {
		// Sends the same four parameters as requestPhone, but to the REGISTER endpoint instead of
		// PHONE.
		String temp = REGISTER + "&" + "fcode=" + encode(fcode) + "&passWord="
				+ encode(password) + "&mobile=" + encode(mobile) + "&email=" + encode(email);
		return returnIntState(temp);
	}

	/**
	 * 修改密码
	 * 
	 * @param id
	 * @param oldPass
	 * @param newPass
	 * @return
	 */
	public static int modifyPassWord(Integer id, String oldPass, String newPass) {
		// The numeric id is appended as is; only the two password strings are encoded.
		String temp = MODIFYPASS + "&" + "id=" + id + "&oldPass=" + encode(oldPass)
				+ "&newPass=" + encode(newPass);
		return returnIntState(temp);
	}

	public static int firstmodifyPassWord(Integer id, String oldPass,
			String newPass) {
		// Sends only the new password, under the passWord parameter, to the setPwd endpoint.
		String temp = firstupdate + "&" + "id=" + id + "&passWord=" + encode(newPass);
		return returnIntState(temp);
	}

	/**
	 * 忘记密码
	 * 
	 * @param mobile
	 * @param newPass
	 * @return
	 */
	public static int forgetPassword(String mobile, String newPass) {
		// Finds the account by mobile number instead of by id.
		String temp = SETPASSWORD + "&" + "mobile=" + encode(mobile) + "&passWord="
				+ encode(newPass);
		return returnIntState(temp);
	}

	/**
	 * 密码登录 返回登录成功的用户信息，如果登录不成功返回null
	 * 
	 * @param app
	 * @param mobile
	 * @param passWord
	 * @return
	 */
	public static UserBean login(BelencreApplication app, String mobile,
			String passWord) {

		// devicetoken is always sent empty.
		String temp = LOGIN + "&mobile=" + encode(mobile) + "&passWord=" + encode(passWord)
				+ "&devicetoken=";
		String str = showResult(temp);
		// getUserBean updates the shared app state as a side effect, so a successful login also
		// sets the app.userID that getMyThreeScore needs.
		return getUserBean(app, str);
	}

	public static int getState(BelencreApplication app, String mobile,
			String passWord) {

		String temp = LOGIN + "&mobile=" + encode(mobile) + "&passWord=" + encode(passWord)
				+ "&devicetoken=";
		// Sends its own login request, separate from login, and returns only the raw state; a
		// network or parse failure also gives 0.
		String str = showResult(temp);
		int state = 0;
		try {
			JSONObject jsonObject = new JSONObject(str);
			state = jsonObject.getInt("state");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * ** 首页 Home***
	 * 
	 * @param app
	 * @param page
	 * @return
	 */
	public static JSONObject getHomeData(BelencreApplication app, int page) {
		JSONObject json = null;

		String temp = HOME + "&page=" + page;
		String str = showResult(temp);

		try {
			json = new JSONObject(str);

		} catch (JSONException e) {
			// A failed request leaves showResult's result empty, which is not valid JSON, so
			// network failures also end up here and return null.
			return null;
		}
		return json;
	}

	/**
	 * 获取一个JSONObject
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static JSONObject getJSONObject(String url) throws Exception {
		JSONObject temp = null;
		// An empty URL or an empty reply gives null without any request or parsing, while
		// malformed JSON throws JSONException to the caller.
		if (!TextUtils.isEmpty(url)) {
			String str = showResult(url);
			if (!TextUtils.isEmpty(str)) {
				temp = new JSONObject(str);
			}
		}
		return temp;
	}

	/**
	 * 请求我的书单并解析返回状态，传参数为用户ID，目前始终返回null
	 * 
	 * @param userID
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public static List<Map<String, Object>> getMyBooklist(int userID, int page)
			throws Exception {

		List<Map<String, Object>> result = null;
		StringBuffer sb = new StringBuffer();

		sb.append(MY_BOOKLIST).append("&userID=").append(userID).append("&page=")
				.append(page);
		String str = showResult(sb.toString());

		// Parse and number errors reach the caller through the throws clause; a network failure
		// shows up as a JSONException from parsing the empty result.
		JSONObject jsonObject = new JSONObject(str);
		String state = jsonObject.getString("state");
		// throws if the state is not a number
		Integer.parseInt(state);
		return result;
	}

	/**
	 * 获取我的中书计分
	 */

	public static JSONObject getMyThreeScore(BelencreApplication app) {
		JSONObject json = null;

		// Relies on app.userID having been set by a successful getUserBean call; the query uses
		// whatever value that field currently holds.
		String temp = MY_THREE_SCORE + "&userID=" + app.userID;
		String str = showResult(temp);

		try {
			json = new JSONObject(str);

		} catch (JSONException e) {
			return null;
		}
		return json;
	}

	// URL参数编码
	private static String encode(String value) {
		try {
			// Uses form encoding, so a space becomes + and & becomes %26; for example, "a b&c" is
			// sent as a+b%26c. The Java platform always supports UTF-8, so the fallback below is
			// not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	// 根据地址得到一个String
	private static String showResult(String path) {
		// Starts as the empty string so that every early exit returns "" rather than null; callers
		// test for it with TextUtils.isEmpty or meet it as a parse error.
		String result = "";
		// A new client is created on every call, so requests share no connection or cookie state.
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		HttpGet request = new HttpGet(path);
		InputStream inStream = null;

		try {
			// Both timeouts are 5000 ms, so a silent server makes the call give up after about
			// five seconds, either while connecting or while waiting between reads.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParams,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
			// execute blocks the calling thread; on Android, network use on the main thread
			// throws, and the catch below turns that into an empty result.
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			// A reply without a body returns the empty string; the HTTP status is never checked,
			// so an error page's body is returned like any other.
			if (entity == null) {
				return result;
			}
			inStream = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inStream, Charset.forName("UTF-8")), 8192);
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					// Each line gets a trailing newline, so a one-line JSON reply ends in \n,
					// which JSON parsing ignores.
					sb.append(line + "\n");
				}
				result = sb.toString();
			} catch (Exception readError) {
				// a failed read leaves the result empty, as a failed request does
			}
		} catch (Exception ex) {
			result = "";
			ex.printStackTrace();
			return result;
		} finally {
			try {
				inStream.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Sends the same login request and parses it the same way as getUserBean, but leaves the
	 * application state untouched. It returns the user only for state 1 or 2, and null for every
	 * other state or any failure.
	 */
	public static UserBean loginAddAccout(String mobile, String passWord) {

		String temp = LOGIN + "&mobile=" + encode(mobile) + "&passWord=" + encode(passWord)
				+ "&devicetoken=";
		String str = showResult(temp);

		UserBean userBeanTmp = null;
		try {
			JSONObject jsonUser = new JSONObject(str);
			int responseState = jsonUser.getInt("state");
			if ((1 == responseState) || (2 == responseState)) {
				JSONObject jsonUserTmp = jsonUser.getJSONObject("user");
				GsonBuilder gsonb = new GsonBuilder();
				Gson g = gsonb.create();
				userBeanTmp = g.fromJson(jsonUserTmp.toString(), UserBean.class);
				if (userBeanTmp != null) {
					userBeanTmp
							.setHeadImagepath(jsonUserTmp.getString("headImg") == null ? ""
									: jsonUserTmp.getString("headImg"));
				}
				return userBeanTmp;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

}
