/*
 * Shows a dialog for editing a home page value and writes the result back into a caller's
 * TextView. EditZhuYe inflates the layout, prefills it from that view and stores the dialog, so
 * onClick can close it from the back or check icon.
 */
package com.evvifen.belencre.until;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;

public class ZhuYeTools extends BelencreBaseActivity{
	
	private TextView tx_zhuye;
	private EditText et_zhuye;
	private ImageView zhuye_back;
	private ImageView zhuye_duihao;
	private Dialog dialog;
	private Context context;
	
	/**
	 * Must run before onClick, since the dialog, the field and the target view used there are only
	 * assigned here.
	 */
	public void EditZhuYe(Context context, TextView tv) {
		this.context = context;
		tx_zhuye = tv;
		LayoutInflater factory = LayoutInflater.from(context);
		final View editEntryView = factory.inflate(R.layout.edit_home_page, null);
		et_zhuye = (EditText) editEntryView.findViewById(R.id.et_zhuye);

		zhuye_back = (ImageView) editEntryView.findViewById(R.id.zhuye_back);
		zhuye_duihao = (ImageView) editEntryView.findViewById(R.id.zhuye_duihao);

		zhuye_back.setOnClickListener(this);
		zhuye_duihao.setOnClickListener(this);

		et_zhuye.setText(tv.getText());
		dialog = new AlertDialog.Builder(context)
				.setView(editEntryView)
				.setPositiveButton("完成", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String zhuye = et_zhuye.getText().toString();
						tx_zhuye.setText(zhuye);
					}
				}).show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuye_back: // 退出弹框,不保存数据
			dialog.cancel();
			break;
		case R.id.zhuye_duihao: // 完成设置后保存选择数据
			String zhuye = et_zhuye.getText().toString();
			tx_zhuye.setText(zhuye);
			dialog.cancel();
			break;
		}
	}
}
