/*
 * Shows a payment dialog with two panels, one for Alipay/WeChat payment and one for phone recharge
 * cards, filled from a parameter object, a QQ contact text and a request root URL that are set
 * before the view is built. The top radio group picks the panel and sets status. The pay buttons
 * turn status into an index into payTypeArray, and the value at that index goes to f.a together
 * with payParameter, rootUrl and this fragment as the HttpResultCallback. onSuccessCall reads code
 * and data.url from the reply, hands the url to d.a and closes the dialog, or else shows the
 * reply's msg in a toast.
 */
package com.melmelia.sdk.p.widget;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melmelia.sdk.http.HttpResultCallback;
import com.melmelia.sdk.p.SYSWPay;
import com.melmelia.sdk.p.b.a;
import com.melmelia.sdk.p.resloader.ReflectResource;
import com.melmelia.sdk.p.util.d;
import com.melmelia.sdk.p.util.f;
import com.melmelia.sdk.p.util.g;
import com.melmelia.sdk.p.util.h;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyMethodDialog extends DialogFragment implements HttpResultCallback{
	
	/**支付宝支付索引**/
	private static final int ALIPAY = 0;
	/**支付宝扫码支付索引**/
	private static final int ALIPAYQR = 1;
	/**微信支付索引**/
	private static final int WECHAT = 2;
	/**微信扫码支付索引**/
	private static final int WECHATQR = 3;
	/**中国移动充值卡索引**/
	private static final int CMCC = 4;
	/**中国电信充值卡索引**/
	private static final int CDMA = 6;
	/**中国联通充值卡索引**/
	private static final int WCDMA = 5;
	/**支付类型对应标记数组**/
	int[] payTypeArray = {2,1,4,3,7,8,9};
	/**移动、联通面额数组**/
    int[] denominations = {10,20,30,50,100,200,300,500};
	/**电信面额数组**/
	int[] cdmaDenominations = {10,20,30,50,100,200,300};
	/**联系QQ**/
	private String qq="";
	/**联系QQ路径**/
	String qqUrl = "";
	
	/**支付类型标记**/
	int payType;
	/**支付方式(0支付宝，1微信，2充值卡)**/
	int status;
	Context mContext;
	ReflectResource resource;
	/**
	 * Read by initView, by both panels' labels and by the card check; if it is still null when
	 * onCreateView runs, initView finds no widgets and attaches no listeners, so
	 * setSYSWPayParameter must be called before the dialog is shown.
	 */
	a payParameter;
	/**充值卡面额适配器**/
	DenominationAdapter adapter;
	/**
	 * Filled by calculateDialogSize from g.a(mContext); dp10 is set once in onCreateView and used
	 * as the margin unit in both size formulas.
	 */
	private int statusHeight,screenHeight,screenWidth,dp10;
	/**请求订单号URL**/
	private String rootUrl = "";
	
	private RadioGroup radioGroup;
	private TextView alipayWechatAccountTv,alipayWechatAmountTv,alipayWechatQqTv,alipayWechatQrTv;
	TextView alipayWechatPayTv;
	private TextView cardAccountTv,cardAmountTv,cardQqTv,cardPayTv;
	private GridView cardGridView;
	RadioGroup cardRadioGroup;
	private View alipayWechatPayView;
	private View cardPayView;
	private ImageView closeView;
	EditText cardNumEt;
	EditText cardPwdEt;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext is assigned the host activity here, so it is null until the view is created.
		resource = ReflectResource.getInstance(mContext = getActivity());
		dp10 = g.a(mContext).a();
		View view = resource.getLayoutView("layout_pay");
		Window window = getDialog().getWindow();
		window.clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Drawable background = resource.getDrawable("border_radius_gray");
		window.setBackgroundDrawable(background);
		
		getDialog().setCanceledOnTouchOutside(false);
		initView(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onStart() {
		// Sizing runs on each start, before super.onStart, using the screen values read at that
		// moment.
		calculateDialogSize();
		super.onStart();
		
	}
	
	private void calculateDialogSize() {
		
		statusHeight = g.a(mContext).d();
		
		screenHeight = g.a(mContext).c();
		
		screenWidth = g.a(mContext).b();
		
		int width,height;
		
		// When g.b returns false, height is the shorter screen side less the status height and
		// four dp10, and width is four thirds of height; 1080x1920 with status 60 and dp10 30
		// gives 1080-60-120 = 900 high and 900/3*4 = 1200 wide. Dividing first truncates, so 901
		// also gives 1200.
		if(!g.b(mContext)){
			
			height = screenHeight>screenWidth?screenWidth:screenHeight;
			height = height-statusHeight-dp10*4;
			width = height/3*4;
			
		}else{
			
			// Otherwise width is the screen width less four dp10 and height is half of what
			// remains below the status height; 1080x1920 with status 60 and dp10 30 gives 960 by
			// (1920-60)/2 = 930.
			width = screenWidth - dp10 * 4;
			height = (screenHeight-statusHeight)/2;
		}
	
	
		
		h.a("statusHeight is "+statusHeight+" screenHeight is "+screenHeight+" screenWidth is "+screenWidth+" height is "+height);
		getDialog().getWindow().setLayout(width, height);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Screen values are read again here, so the window is resized for the new configuration.
		calculateDialogSize();
	}
	
	public void setSYSWPayParameter(a payParameters) {
		// toString is called on the argument before it is stored, so a null argument throws here.
		h.a("payParams is " + payParameters.toString());
		this.payParameter = payParameters;
	}
	/**
	 * 联系QQ
	 * @param qq QQ值
	 */
	public void setQq(String qq){
		// The text is copied into both QQ labels only while the view is built, so a later call
		// does not change what is shown.
		this.qq = qq;
	}
	/**
	 * 设置QQ路径
	 * @param qqUrl 路径
	 */
	public void setQqUrl(String qqUrl){
		// Read on every tap of the QQ label, so a change takes effect while the dialog is open.
		this.qqUrl = qqUrl;
	}
	
	/**
	 * 请求路径
	 * @param rootUrl 路径
	 */
	public void setRootUrl(String rootUrl){
		// Read each time pay and onSuccessCall run, not when the view is built.
		this.rootUrl = rootUrl;
	}

	private void initView(View view){
		h.a("initView");
		if (payParameter != null) {
			findById(view);
			setAlipayWechatPayView();
			setCardPayView();
			// Listeners come last, after setCardPayView has created the adapter that the method
			// listener uses.
			initListener(view);
		}
	}

	private void findById(View view) {
		radioGroup = (RadioGroup) resource.getWidgetView(view, "id_payment_method_radiogroup");
		closeView = (ImageView) resource.getWidgetView(view, "id_payment_method_close");
		
		cardPayView = resource.getWidgetView(view, "rechargeable_card");
		alipayWechatPayView = resource.getWidgetView(view, "alipay_wechat");
		
		alipayWechatAccountTv = (TextView) resource.getWidgetView(view, "id_alipy_wechat_account");
		alipayWechatAmountTv = (TextView) resource.getWidgetView(view, "id_alipy_wechat_amount");
		alipayWechatQqTv = (TextView) resource.getWidgetView(view, "id_alipy_wechat_qq");
		alipayWechatPayTv = (TextView) resource.getWidgetView(view, "id_alipay_wechat_payTv");
		alipayWechatQrTv = (TextView) resource.getWidgetView(view, "id_alipay_wechat_qrTv");
		
		cardAccountTv = (TextView) resource.getWidgetView(view, "id_rechargeable_card_type_account");
		cardAmountTv = (TextView) resource.getWidgetView(view, "id_rechargeable_card_type_amount");
		cardQqTv = (TextView) resource.getWidgetView(view, "id_rechargeable_card_qq");
		cardPayTv = (TextView) resource.getWidgetView(view, "id_rechargeable_card_recharge_now");
		
		cardGridView = (GridView) resource.getWidgetView(view, "id_rechargeable_card_gridView");
		cardNumEt = (EditText) resource.getWidgetView(view, "id_rechargeable_card_cardNum");
		cardPwdEt = (EditText) resource.getWidgetView(view, "id_rechargeable_card_cardPwd");
		cardRadioGroup = (RadioGroup) resource.getWidgetView(view, "id_rechargeable_card_type_radiogroup");
		
		View phoneView = resource.getWidgetView(view, "id_payment_method_phone");
		// The phone-card option is hidden, yet its id is still compared in the method listener.
		phoneView.setVisibility(View.GONE);
	}
	
	private void initListener(View view){
		closeView.setOnClickListener(new com.melmelia.sdk.p.a.a() {
			@Override
			protected void onNoDoubleClick(View v) {
				dismiss();
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int idPayPhone = resource.getWidgetViewID("id_payment_method_phone");
				int idPayAlipay = resource.getWidgetViewID("id_payment_method_alipay");
				
				// A checked phone id shows the card panel (flag 1); any other id shows the
				// Alipay/WeChat panel.
				setViewVisibility(checkedId==idPayPhone?1:0);
				alipayWechatPayTv.setText(checkedId==idPayAlipay?"支付宝支付":"微信支付");
				// status becomes 0 for Alipay, 2 for the phone card and 1 for every other id, so
				// any other id counts as WeChat.
				status = checkedId==idPayAlipay?0:checkedId==idPayPhone?2:1; 
				if(checkedId == idPayPhone){
					// Choosing cards resets the index to CMCC (payTypeArray value 7), selects grid
					// position 0, clears both card fields and checks the CMCC type.
					payType = CMCC;
					if(adapter!=null){
						adapter.setCurrentItem(0);
						cardNumEt.setText("");
						cardPwdEt.setText("");
						cardRadioGroup.check(resource.getWidgetViewID("id_rechargeable_card_type_CMCC"));
					}
				}
			}
		});
		
		int id = resource.getWidgetViewID("id_payment_method_alipay");
		// The listener is registered first so that checking Alipay here runs it when the checked
		// id changes, giving status 0 and the Alipay panel at start.
		radioGroup.check(id);
		RadioButton alipayButton = (RadioButton) resource.getWidgetView(view, "id_payment_method_alipay");
		alipayButton.setBackgroundColor(resource.getColor("pay_bt_bg"));
		
		setOnClickListener();
	}

	private void setOnClickListener() {
		alipayWechatPayTv.setOnClickListener(new com.melmelia.sdk.p.a.a() {

			@Override
			protected void onNoDoubleClick(View view) {
				// Only status 0 and 1 choose an index; any other status keeps the payType last
				// set.
				if (status == 0) {
					payType = ALIPAY;
				} else if (status == 1) {
					payType = WECHAT;
				}
				// payType is an index, not the value sent: Alipay sends payTypeArray[0] = 2 and
				// WeChat sends payTypeArray[2] = 4.
				pay(payTypeArray[payType]);

			}
		});
		
		alipayWechatQrTv.setOnClickListener(new com.melmelia.sdk.p.a.a() {
			
			@Override
			protected void onNoDoubleClick(View view) {
				
				if(status == 0){
					payType = ALIPAYQR;
				}else if(status == 1){
					payType = WECHATQR;
				}
				// The scan-code indices send payTypeArray[1] = 1 for Alipay and payTypeArray[3] =
				// 3 for WeChat.
				pay(payTypeArray[payType]);
			}
		});

		cardPayTv.setOnClickListener(new com.melmelia.sdk.p.a.a() {
			
			@Override
			protected void onNoDoubleClick(View v) {
				// Acts only when status is 2; it then checks card number, password and that the
				// chosen face value is not below payParameter.c(), the amount shown in the amount
				// label, and shows a toast for the first check that fails.
				if(status == 0 || status == 1)return ;
				String cardNum = cardNumEt.getText().toString();
				String cardPwd = cardPwdEt.getText().toString();
				if(TextUtils.isEmpty(cardNum)){
					Toast.makeText(mContext, "请输入充值卡卡号!", Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(cardPwd)){
					Toast.makeText(mContext, "请输入充值卡密码!", Toast.LENGTH_SHORT).show();
					return ;
				}
				if(adapter.getDenomination()<payParameter.c()){
					Toast.makeText(mContext, "充值卡面额小于充值金额!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		alipayWechatQqTv.setOnClickListener(new com.melmelia.sdk.p.a.a() {
			
			@Override
			protected void onNoDoubleClick(View v) {
				// A null or blank qqUrl makes the tap do nothing.
				if(qqUrl==null||qqUrl.trim().length()==0)return;
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(qqUrl));
					getActivity().startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
					AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
					alert.setMessage("未检测到QQ客户端，请安装后重试。")
					.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse("https://im.qq.com");
							Intent i = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(i);
						}
					})
					.setNegativeButton("取消", null)
					.show();
				}
			}
		});
		
	}
	
	/**
	 * Flag 0 shows the Alipay/WeChat panel and hides the card panel, flag 1 does the reverse, and
	 * any other value changes nothing; visibility is set only when it differs.
	 */
	final void setViewVisibility(int flag){
		if(flag == 0){
			if(cardPayView.getVisibility()!=View.GONE){
				cardPayView.setVisibility(View.GONE);
			}
			if(alipayWechatPayView.getVisibility()!=View.VISIBLE){
				alipayWechatPayView.setVisibility(View.VISIBLE);
			}
		}else if(flag == 1){
			if(alipayWechatPayView.getVisibility()!=View.GONE){
				alipayWechatPayView.setVisibility(View.GONE);
			}
			if(cardPayView.getVisibility()!=View.VISIBLE){
				cardPayView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setAlipayWechatPayView() {
		h.a("setAlipayWechatPayView");
		alipayWechatAccountTv.setText("角色名:"+payParameter.d());
		alipayWechatAmountTv.setText("充值金额:"+payParameter.c());
		alipayWechatQqTv.setText(qq);
		alipayWechatQrTv.setText("扫码支付");
		alipayWechatPayTv.setText("支付宝支付");
	}

	private void setCardPayView() {
		h.a("setCardPayView");
		cardAccountTv.setText("角色名:"+payParameter.d());
		cardAmountTv.setText("充值金额:"+payParameter.c());
		cardQqTv.setText(qq);
		cardPayTv.setText("立即充值");
		// The grid starts with the eight-value list; the card-type listener swaps in the
		// seven-value list for CDMA.
		adapter = new DenominationAdapter(denominations, mContext);
		
		cardGridView.setAdapter(adapter);
		
		cardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				adapter.setCurrentItem(position);
			}
		});
		
		cardRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int idCMCC = resource.getWidgetViewID("id_rechargeable_card_type_CMCC");
				int idWCDMA = resource.getWidgetViewID("id_rechargeable_card_type_WCDMA");
				int idCDMA = resource.getWidgetViewID("id_rechargeable_card_type_CDMA");
				// Each line keeps payType unless checkedId matches its card type, so an unknown id
				// keeps the previous index; indices 4, 5 and 6 map to payTypeArray values 7, 8 and
				// 9.
				payType = checkedId==idCMCC?CMCC:payType;
				payType = checkedId==idWCDMA?WCDMA:payType;
				payType = checkedId==idCDMA?CDMA:payType;
				if(checkedId == idCDMA){
					adapter.setDenominations(cdmaDenominations);
				}else{
					adapter.setDenominations(denominations);
				}
				// Selection returns to position 0 after each swap, so a selection at position 7 in
				// the eight-value list cannot point past the end of the seven-value list.
				adapter.setCurrentItem(0);
			}
		});
	}
	

	/**
	 * The parameter holds the payTypeArray value and hides the payType index field; this fragment
	 * is passed as the HttpResultCallback.
	 */
	final void pay(int payType) {
		h.b("status is " + status+ " payType is " + payType);
		f.a(payParameter, rootUrl, payType, this);
	}
	
	//支付回调
	@Override
	public void onSuccessCall(JSONObject result) {
		h.b("请求成功");
		try {
			// Only code 1 counts as success: data.url goes to d.a with payParameter.a() and
			// rootUrl, then the dialog closes; any other code shows the reply's msg in a toast and
			// leaves the dialog open.
			int code = result.getInt("code");
			if(1 == code){
				JSONObject data = result.getJSONObject("data");
				String url = data.getString("url");
				d.a(getActivity(),payParameter.a(),rootUrl,url);
				dismiss();
			}else{
				Toast.makeText(getActivity(), result.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			h.c(e.getMessage());
			e.printStackTrace();
		}
	}
	
	@Override
	public void onErrorCall(String msg) {
		h.c(msg);
		// The error is logged and passed on to SYSWPay.getCallback().a(); the dialog is not
		// dismissed here.
		SYSWPay.getCallback().a();
	}
	
}
