/*
 * Shows the result of a QR scan that the scanner passes in through the static fields rawResult and
 * barcode, which it sets before starting this screen. onCreate first tries to read the text as
 * account JSON, and on success it stores the credentials and switches to ManageActivity. Otherwise
 * it shows the bitmap and the raw text, parses a position from the text, and fills in its name and
 * its floor-plan and building names. Both static fields are cleared once they are read and again
 * in onDestroy, so an old scan is never shown twice. The view button opens the parsed position,
 * while the scan and title-back buttons return to QRCodeActivity.
 */
package com.test.conf.activity.venue;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.activity.ManageActivity;
import com.test.conf.activity.base.VenueBaseActivity;
import com.test.conf.data.AccountManager;
import com.test.conf.data.QRCodeResult;
import com.test.conf.db.data.FloorPlan;
import com.test.conf.tool.ConfActivityTool;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.SwitchActivityTool;
import com.test.conf.tool.ToolToast;

import org.json.JSONObject;

public class QRCodeResultActivity extends VenueBaseActivity implements View.OnClickListener {
	/**
	 * 结果，当系统要跳转到本界面的时被修改
	 */
	public static Result rawResult = null;
	/**
	 * 位图，当系统要跳转到本界面的时被修改
	 */
	public static Bitmap barcode = null;
	
	ImageView imageViewQRCode;
	TextView textViewResult;
	TextView textViewBuilding;
	TextView textViewName;
	
	public QRCodeResult mResult = null;
	
	private FloorPlan mFloorPlan = null;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		rawResult = null;
		barcode = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_result);
		setTitle(R.string.qrcode_result_title);
		
		// The title back button is rerouted to rescan instead of simply going back.
		View view = addTitleBackButton();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonScan();
			}
		});
		
		// goToManageActivity runs only for a non-null result. When it returns true, none of the
		// views below are bound.
		if (rawResult == null || !goToManageActivity(rawResult.getText())) {
			// 显示二维码图画
			imageViewQRCode = (ImageView) findViewById(R.id.imageViewQRCode);

			// 显示结果
			textViewResult = (TextView) findViewById(R.id.textViewResult);
			// 显示楼宇
			textViewBuilding = (TextView) findViewById(R.id.textViewBuilding);
			// 名字
			textViewName = (TextView) findViewById(R.id.textViewName);

			// 查看的按钮
			Button buttonView = (Button) findViewById(R.id.buttonView);
			buttonView.setOnClickListener(this);
			// 扫描的按钮
			Button buttonScan = (Button) findViewById(R.id.buttonScan);
			buttonScan.setOnClickListener(this);

			if (barcode == null)
				imageViewQRCode.setImageBitmap(null);
			else
				imageViewQRCode.setImageBitmap(barcode);

			if (rawResult == null)
				textViewResult.setText("[null]");
			else {
				// 设置文字的显示
				textViewResult.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				textViewResult.getPaint().setAntiAlias(true);

				textViewResult.setText(rawResult.getText());

				String text = rawResult.getText();
				// 尝试解析
				if (text != null)
					mResult = QRCodeResult.parseQRCode(text);
			}
			
			//检查有效性
			if (mResult != null && mResult.position != null)
			{
				//更新名字
				String name = mResult.position.getName();
				if (name == null)
					textViewName.setText("[null]");
				else
					textViewName.setText(name);
				
				//更新楼宇的显示
				mFloorPlan = DBCall.getFloorPlan(mResult.position.fpid, true);
				if (mFloorPlan == null)
					textViewBuilding.setVisibility(View.GONE);
				else
				{
					textViewBuilding.setVisibility(View.VISIBLE);
					// Builds text such as "Floor 2, Main Hall". If the floor name is null but the
					// building name is present, the text starts with ", ".
					String showStr = "";
					if (mFloorPlan.name != null)
						showStr += mFloorPlan.name;
					if (mFloorPlan.building != null && mFloorPlan.building.name != null)
						showStr += ", " + mFloorPlan.building.name;
					textViewBuilding.setText(showStr);
				}
			}
			else
			{
				//隐藏不合理按钮
				buttonView.setVisibility(View.GONE);
				textViewBuilding.setVisibility(View.GONE);
				textViewName.setVisibility(View.GONE);
			}
			
			// 消除影响
			barcode = null;
			rawResult = null;
		}
	}
	
	/**
	 * 判断登陆跳转的有效性
	 */
	private boolean goToManageActivity(String qrText) {
		boolean isPasswordChanged = false;
		// A cheap substring test comes before JSON parsing. A parse error is caught and logged,
		// and false is returned so the scan is shown as ordinary text.
		if (qrText != null && qrText.indexOf("account") >= 0) {
				try {
					JSONObject jsonObject = new JSONObject(qrText);
					// optString with a null fallback returns null for a missing key, so the
					// account and password must both be present before anything is stored.
					String account = jsonObject.optString("account", null);
					if (account == null) {
						LogTool.d(this, "null account");
					} else {
						String password = jsonObject.optString("password", null);
						if (password == null) {
							LogTool.d(this, "null password");
						} else {
							ToolToast.ShowUIMsg("account: " + account);
							AccountManager.setUploadPassword(account, password);

							// 消除影响
							barcode = null;
							rawResult = null;

							SwitchActivityTool.Switch(this, ManageActivity.class, true);

							isPasswordChanged = true;
						}
					}
				} catch (Exception e) {
					LogTool.e(this, "goToManageActivity:" + e + ":" + e.getMessage());
				}
		}
		return isPasswordChanged;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonView:
			onButtonView();
			break;
		case R.id.buttonScan:
			onButtonScan();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 重新扫描
	 */
	private void onButtonScan(){
		SwitchActivityTool.Switch(this, QRCodeActivity.class, true);
	}
	
	/**
	 * 查看定位的物体
	 */
	private void onButtonView() {
		//检查有效性
		if (mResult != null && mResult.position != null)
		{
			ConfActivityTool.switchToFloorPlanActivity(mResult.position, this);
		}
		else
			ToolToast.ShowUIMsg(R.string.invalid_position);
		
	}
	
	

}
