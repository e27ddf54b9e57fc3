/*
 * Shows a dialog for editing an occupation value and writes the result back into a caller's
 * TextView. EditZhiYe prefills the field from that view, keeps the dialog and views in fields, and
 * registers this object for the back and check icons that onClick handles.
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

public class ZhiYeTools extends BelencreBaseActivity {

	private TextView tx_zhiye;
	private EditText et_zhiye;
	private ImageView zhiye_back;
	private ImageView zhiye_duihao;
	private Dialog dialog;
	private Context context;
	/**
	 * Must be called before onClick can run, since onClick uses the dialog and views assigned
	 * here.
	 */
	public void EditZhiYe(Context context,TextView tv) {
		this.context = context;
		tx_zhiye = tv;
		LayoutInflater factory = LayoutInflater.from(context);
		final View editEntryView = factory.inflate(
				R.layout.edit_information, null);
		et_zhiye = (EditText) editEntryView.findViewById(R.id.et_zhiye);
		
		zhiye_back = (ImageView) editEntryView.findViewById(R.id.zhiye_back);
		zhiye_duihao = (ImageView) editEntryView.findViewById(R.id.zhiye_duihao);
		
		zhiye_back.setOnClickListener(this);
		zhiye_duihao.setOnClickListener(this);
		
		// Because the field is prefilled from the view, confirming without typing rewrites the
		// same text.
		et_zhiye.setText(tv.getText());
		dialog = new AlertDialog.Builder(context).setView(editEntryView)
				.setPositiveButton("完成", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String zhiye = et_zhiye.getText().toString();
						tx_zhiye.setText(zhiye);
					}
				}).show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhiye_back:   //退出弹框,不保存数据
			// Cancelling closes without copying, so the TextView keeps its earlier value.
			dialog.cancel();
			break;
		case R.id.zhiye_duihao:  //完成设置后保存选择数据
			String zhiye = et_zhiye.getText().toString();
			tx_zhiye.setText(zhiye);
			dialog.cancel();
			break;
		}

	}

}
