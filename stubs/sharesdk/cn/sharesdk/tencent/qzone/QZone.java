// Stand-in for the ShareSDK sharing service: the QQ Zone platform's name.
package cn.sharesdk.tencent.qzone;

public class QZone {

	public static final String NAME = "QZone";
}
