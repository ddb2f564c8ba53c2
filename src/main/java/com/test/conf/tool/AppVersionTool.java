/*
 * Keeps the newest and oldest-supported version codes from setNewVersion in static fields, and
 * checkVersion uses them to decide whether to show an upgrade dialog over the given activity. A
 * version code packs three parts into one int: one byte each for the second and third parts, and
 * the bits above for the first. The two format helpers convert between the packed and dotted
 * forms. checkVersion does nothing until setNewVersion has stored a non-negative newest code. It
 * keeps a single static dialog, so a dialog already on screen is never stacked with another.
 */
package com.test.conf.tool;

import android.app.Activity;

import com.test.conf.APPSetting;
import com.test.conf.R;
import com.test.conf.common.BroadcastCenter;
import com.test.conf.dialog.AlertViewDialog;

public class AppVersionTool {

	static AlertViewDialog dialogVersion;
	private static int lastest_version = -1;
	private static int oldest_version = -1;
	private static int ignore_version = -1;
	private static long ignore_time = -1;

	/**
	 * 将int型表示的版本号生成为XXX.YYY.ZZZ格式的字符串
	 * 
	 * @param versionCode
	 * @return
	 */
	public static final String getAppVersionForShow(int versionCode) {
		// Example: 66051 (from getAppVersionCode(1, 2, 3)) gives main 66051>>16 = 1, sub
		// (66051-65536)>>8 = 2 and third 66051 % 256 = 3, shown as "1.2.3".
		int main_version = (versionCode >> 16);
		int sub_version = (versionCode - (main_version << 16)) >> 8;
		int third_version = versionCode % 256;
		String strVersion = String.format("%d.%d.%d", main_version,
				sub_version, third_version);
		return strVersion;
	}

	/**
	 * 根据版本号各部分生成整数型版本号
	 * 
	 * @param main_version
	 * @param sub_version
	 * @param third_version
	 * @return
	 */
	public static final int getAppVersionCode(int main_version, int sub_version, int third_version) {
		// Sub and third parts must stay within 0..255, or they spill into the part above and no
		// longer decode to the same numbers; (1, 2, 3) gives 65536 + 512 + 3 = 66051.
		int versionCode = (main_version << 16) + (sub_version << 8) + third_version;
		return versionCode;
	}

	/**
	 * 获取后台提供的最新版本号
	 * 
	 * @return
	 */
	public static String getLastestVersionString() {
		return getAppVersionForShow(lastest_version);
	}

	/**
	 * 在收到新版本号后调用本函数，保存版本号并发送版本广播
	 * @param new_ver 最新版本号
	 * @param old_ver 仍支持的最老版本号
	 */
	public static void setNewVersion(int new_ver, int old_ver) {
		//保存版本号
		lastest_version = new_ver;
		// Both codes are stored before the broadcast, so a receiver that calls checkVersion
		// already sees the new pair.
		oldest_version = old_ver;
		LogTool.e("AppVersionTool: new version: (" + new_ver + "," + old_ver + ")");
		// 发送广播
		BroadcastCenter.sendBroadcastVersion();
	}

	/**
	 * 检查本地版本号和last_version的关系，如果需要升级，则弹出提示框，最后会返回结果（是否通知过用户）
	 * 
	 * @param activity
	 *            用于在弹出提示框时，弹在哪个activity上
	 * @param checkByUser
	 *            这个参数设置弹框的策略：checkByUser==true表示该提示框是用户主动操作查看的,则必须弹；不是用户主动操作的，则
	 *            checkByUser==false，用户选择不再提示后，固定时间(4小时)内不再显示
	 * @return 是否显示过升级提示
	 */
	public static boolean checkVersion(Activity activity, boolean checkByUser) {
		//返回值为false 未通知过用户，true 已经通知用户
		boolean resultRecNewVersion = false;

		// 尚未获取到最新版本号，不需要操作了
		if (lastest_version < 0)
			return false;

		// Versions compare as packed codes, so 1.2.3 (66051) is older than 1.3.0 (66304).
		int cur_version = APPSetting.APP_VERSION;
		if (cur_version < lastest_version) { // 需要升级
			// 本次请求是否需要弹出提示框
			boolean bAlertForNewVersion = false;
			//是否是必须升级(本地版本号低于支持的最老版本，自然要立即升级)
			boolean mustUpdateNow = false;
			// 当前时间(用户选择不再提示后，判定能否再现时，必须考虑时间间隔)
			long time_now = System.currentTimeMillis();

			// Below the oldest supported code the dialog is shown whether or not the user asked,
			// and any earlier cancel is ignored.
			if (cur_version <  oldest_version) {
				// AlertView提示：必须升级新版本
				bAlertForNewVersion = true;
				mustUpdateNow = true;
			} else if (cur_version >= oldest_version && cur_version < lastest_version) {
				if (checkByUser) { // 用户主动操作的，直接提示
					bAlertForNewVersion = true;
				} else { // 非用户主动操作的检查
					// The skip holds only while the cancelled code is at least the newest one. If
					// setNewVersion later stores a higher code, the dialog shows again even inside
					// the waiting time.
					if (ignore_version >= lastest_version && time_now - ignore_time < 1.44E07F) { // 不提示后4小时内不再显示
						bAlertForNewVersion = false; // 版本号匹配且时间未到，因为用户选了不通知
					} else {
						bAlertForNewVersion = true;
					}
				}
			}

			if (bAlertForNewVersion) { // 弹框提示升级新版本
				// 本地维持的对话框为空，或者此对话框并未显示的时候，才生成新的对话框
				if (dialogVersion != null && dialogVersion.isShowing()) {
					// A dialog already on screen counts as the user having been told, and no
					// second dialog is built over it.
					resultRecNewVersion = true;
				} else {
					if (mustUpdateNow) {
						// In the forced dialog, cancel records nothing, so ignore_version can
						// never hold back a required upgrade; OK opens the download page through
						// goToUpdate.
						dialogVersion = new AlertViewDialog(activity, R.string.app_version_alertview_new_version_title, -1, new AlertViewDialog.AlertViewDialogListener() {
							public void onOkClick() {
								goToUpdate(activity);
							}

							public void onCancelClick() {
							}
						});
						// 显示必须升级的提示
						String strShow = StringTool.loadString(R.string.app_version_alertview_must_update_msg, getAppVersionForShow(APPSetting.APP_VERSION), getLastestVersionString());
						dialogVersion.setMessageText(strShow);
						dialogVersion.setOKButtonText(R.string.app_version_alertview_ok);
						dialogVersion.setCancelButtonText(-1);
						// 弹框也一样不能取消
						dialogVersion.setCancelable(false);
						dialogVersion.setCanceledOnTouchOutside(false);
					} else {
						dialogVersion = new AlertViewDialog(activity, R.string.app_version_alertview_new_version_title, -1, new AlertViewDialog.AlertViewDialogListener() {
							public void onOkClick() {
								goToUpdate(activity);
							}

							// Stores the current newest code and the time, which the automatic
							// check above compares against to stay silent.
							public void onCancelClick() {
								ignore_version = lastest_version;
								ignore_time = System.currentTimeMillis();
							}
						});
						// 显示有新版本的提示
						String strShow = StringTool.loadString(R.string.app_version_alertview_new_version_msg, getAppVersionForShow(APPSetting.APP_VERSION), getLastestVersionString());
						dialogVersion.setMessageText(strShow);
						dialogVersion.setOKButtonText(R.string.app_version_alertview_ok);
						dialogVersion.setCancelButtonText(R.string.app_version_alertview_cancel);
					}
					// 显示升级提示
					dialogVersion.show();
					resultRecNewVersion = true;
				}
			} else {
				// 未显示提示，直接设置
				resultRecNewVersion = false;
			}
		} else { // 当前版本已是最新
			resultRecNewVersion = false;
		}

		return resultRecNewVersion;
	}

	/**
	 * 跳转到更新页面
	 * 
	 * @param activity
	 */
	private static void goToUpdate(Activity activity) {
		ConfActivityTool.switchToUrlPage(activity, APPSetting.getNewVersionDownloadUrl());
	}
}
