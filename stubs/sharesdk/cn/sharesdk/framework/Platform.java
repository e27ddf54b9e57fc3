// Stand-in for the ShareSDK sharing service: a sharing platform (none is available).
package cn.sharesdk.framework;

public class Platform {
}
