/*
 * Coupon activation screen, with fields for the coupon and phone number, a rules text containing a
 * tappable phone link, and a finish button. Pressing the button opens a confirm dialog. Only its
 * positive button calls couponUsage, which validates both fields through checkIsNull, sends a
 * CouponUsageRequest and reports the result by toast.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.net.BaseEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.net.ResponseListener;
import com.easy.cn.app.daijia.user.huiyue.net.Sender;
import com.easy.cn.app.daijia.user.huiyue.request.CouponUsageRequest;
import com.easy.cn.app.daijia.user.huiyue.util.MyPost;
import com.easy.cn.app.daijia.user.huiyue.util.ProgressDialog;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

/**
 * @ClassName: CouponUsageActivity
 * @Inferface: 优惠券激活
 * 
 */
public class CouponUsageActivity extends BaseActivity implements View.OnClickListener {

	private EditText coupon_number, phone_number;
	private Button btn_finish;
	private ProgressDialog dialog;
	private TextView tv_alerm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_usage);

		initView();
		setListener();
		setData();
	}

	private void initView() {
		coupon_number = (EditText) findViewById(R.id.coupon_number);
		phone_number = (EditText) findViewById(R.id.phone_number);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		// The progress dialog is created once here and reused by every couponUsage call.
		dialog = showDialog();
		tv_alerm = (TextView) findViewById(R.id.tv_alerm);

	}

	private void setListener() {
		btn_finish.setOnClickListener(this);
	}

	private void setData() {
		if (getIsLogin()) {
			// Logged-in users get their saved phone number filled in; others must type it.
			phone_number.setText(getUserPhone());
		}
		String info1 = "1.您可以通过安行代驾发放的优惠劵或短信获取优惠劵号码;\n";
		String info2 = "2.一个新手机号只能使用一次优惠劵,通过微信第一次叫代驾也可以使用优惠券;\n3.VIP客户按公司优惠领取优惠券;\n";
		String info3 = "4.充值成功后，只要通过APP或者微信呼叫司机使用代驾，该优惠劵可立即生效；\n";
		String info4 = "5.优惠劵使用的最终解释权归安行代驾所有，如有疑问请拨打400-1234567咨询;\n";
		SpannableString sp = new SpannableString(info4);
		URLSpan urlSpan = new URLSpan("tel:4001234567");
		// The span starts just after the two characters of "拨打" (hence the +2) and ends before
		// "咨询", so only the number between them becomes a dialable link.
		sp.setSpan(urlSpan, info4.indexOf("拨打") + 2, info4.lastIndexOf("咨询"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// concat keeps the span so the number stays clickable
		tv_alerm.setText(TextUtils.concat("充值说明：\n", info1, info2, info3, sp));
		// Without LinkMovementMethod, the URLSpan is drawn but tapping it does nothing.
		tv_alerm.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * btn_finish is the only view registered with this listener, so any click here means a submit
	 * attempt.
	 */
	@Override
	public void onClick(View v) {
		showDialog("温馨提示", "是否现在充值？", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				couponUsage();
			}
		});

	}

	public void couponUsage() {
		if (!checkIsNull()) {
			dialog.show();
			// Both fields are sent exactly as typed, with no trimming and no format check such as
			// isMobileNO.
			CouponUsageRequest request = new CouponUsageRequest(coupon_number.getText().toString(), phone_number.getText().toString(), "");
			Sender sender = new Sender();
			sender.send(request, new ResponseListener<BaseEntity>() {

				@Override
				public void onReceived(final BaseResultEntity<BaseEntity> result) {
					// The dismiss and success toast run only when the response code is "000".
					if (result.getRespCode().equals("000")) {
						MyPost.post(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
								showToast("优惠券激活成功");
							}
						});
					}
				}

				@Override
				public void onError(final Exception e, HttpBaseRequest<?> request) {
					MyPost.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							showToast(e.getMessage());
						}
					});
				}
			});
		}
	}

	/**
	 * Returns true when a field is empty, after showing a toast that names it. The coupon field is
	 * checked first, so at most one message appears.
	 */
	public boolean checkIsNull() {
		if (ValidateUtil.isNull(coupon_number.getText().toString())) {
			Toast.makeText(CouponUsageActivity.this, "优惠劵号码不能为空，请重新输入", Toast.LENGTH_SHORT).show();
			return true;
		}
		if (ValidateUtil.isNull(phone_number.getText().toString())) {
			Toast.makeText(CouponUsageActivity.this, "手机号码不能为空，请重新输入", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

}
