/*
 * Shows the personal-center screen as a list of seven fixed titles, where the tapped row's
 * position picks the action: an account, feedback or about activity, a push-settings dialog, a
 * background dialog, a share dialog or an exit confirmation. The background dialog writes straight
 * to ECMainActivity's static content frame and stores the chosen index as "diy_bg_flag" in the
 * "user_data" preferences that ECMainActivity reads at startup. A camera or gallery pick feeds a
 * crop step through startActivityForResult request codes 1, 2 and 3, and the cropped bitmap
 * becomes the content background.
 */
package com.obvolia.ecim;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.obvolia.ecim.service.ECSettingService;
import com.obvolia.ecim.share.weixin.SendToWX;
import com.obvolia.ecim.share.xinlang.SendToWB;
import com.obvolia.ecim.widget.ECDialog;
import com.obvolia.ecim.widget.ECMainFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人中心
 */
public class ECPersonalFragment extends ECMainFragment {
	private static final String TAG = "PersonalFragment";

	private Activity mActivity;
	private ListView listView;
    private ArrayList<HashMap<String, Object>> datas;
    private SimpleAdapter adapter;
    /**
     * The order here must match the positions handled in onItemClick; adding or reordering titles
     * means changing those cases too.
     */
    private String[] text_title = {"账号管理", "背景自定义","推送设置", "用户反馈", "推荐给好友", "关于我们", "退出"};

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
	
	// 背景图片编辑
    private final static int BGPHOTO_REQUEST_CAMERA = 1;
    private final static int BGPHOTO_REQUEST_GALLERY = 2;
    private final static int BGPHOTO_REQUEST_CUT = 3;
    private final static String BGPHOTO_FILE_NAME = "temp_bgphoto.jpg";
    private File tempFile;
    private ScrollView scrollView_context;
    private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The views are looked up through the activity in onActivityCreated because by then the
		// layout inflated in onCreateView is attached to the activity's view tree.
		mActivity = getActivity();
		
		preferences = mActivity.getSharedPreferences("user_data", Context.MODE_PRIVATE); 
		initCompoment(mActivity);
	}
	
	private void initCompoment(final Activity mActivity){
		listView = (ListView) mActivity.findViewById(R.id.listView);
		//添加并且显示  
		adapter = new SimpleAdapter(mActivity,getDatas(),R.layout.ec_setting_layout_listview_item,  
	        new String[] { "text_title"},  
	        new int[] { R.id.text_title });  
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position equals the title's index in text_title, because getDatas builds one
				// row per title in array order.
				switch (position) {
				case 0:
					Intent intent = new Intent(mActivity,ECAccountManageActivity.class);
					startActivity(intent);
					break;
				case 1:
					showBgSettingDialog();
					break;
				case 2:
					new ECDialog(mActivity,R.style.MyDialog).show();
					break;
				case 3:
					Intent feedbackIntent = new Intent(mActivity,ECFeedbackActivity.class);
					startActivity(feedbackIntent);
					break;
				case 4:
					showSuggestionDialog();
					break;
				case 5:
					Intent aboutIntent = new Intent(mActivity,ECAboutUsActivity.class);
					startActivity(aboutIntent);
					break;
				// After the exit dialog, control falls into default, which only breaks, so nothing
				// more happens.
				case 6:
					exitDialog();
				default:
					break;
				}
				
			}
			
		});
	}
	
	/**
	 * Rebuilds the row list on each call with one map per title, keyed "text_title" to match the
	 * from-key SimpleAdapter binds to R.id.text_title.
	 */
	private ArrayList<HashMap<String, Object>> getDatas(){

		datas = new ArrayList<HashMap<String, Object>>();
		
		for (int i = 0; i < text_title.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text_title", text_title[i]);
			datas.add(map);
		}
		
		return datas;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ec_setting_layout, container, false);
	}

	protected void showVersionUpgradeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("版本升级").setMessage("  功能尚未开通...").setPositiveButton("升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Toast.makeText(mActivity,"执行升级的方法待添加",Toast.LENGTH_SHORT).show();
			}
		});
		builder.setNeutralButton("取消", null).create().show();
	}

	protected void showServerSettingDialog() {
		final EditText et = new EditText(mActivity);
		// The field is prefilled with the current server URL and selects it all on focus, so
		// typing replaces it. The set button stores the text as entered, and the neutral cancel
		// button does nothing.
		et.setText(ECSettingService.getServerUrl(true));
		et.setSelectAllOnFocus(true);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setView(et).setTitle("设置服务器").setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				ECSettingService.setServerUrl(et.getText().toString());
			}
		});
		builder.setNeutralButton("取消", null).create().show();
	}
	
	/**
	 * 推荐给好友方式选择弹框
	 */
	protected void showSuggestionDialog() {
		String[] strings = {"推荐给新浪微博好友","推荐给微信好友","推荐到微信朋友圈"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("推荐给好友")
		.setItems(strings, onShowSuggestionSelect)
		.create().show();
		
	}

	/**
	 * The which value is the index into showSuggestionDialog's labels. Row 0 shares through
	 * SendToWB, and rows 1 and 2 both use SendToWX with the same link, title, text and icon,
	 * differing only in the final boolean, which is false for row 1 and true for row 2.
	 */
	DialogInterface.OnClickListener onShowSuggestionSelect = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String string = null;
			
			switch (which) {
			case 0:
				Toast.makeText(mActivity, "推荐给新浪微博好友", Toast.LENGTH_SHORT).show();
				SendToWB wb = new SendToWB(getActivity());
				string = "我在用掌上城市手机客户端";
				wb.suggestToWB("www.baidu.com",
						string, 
						"随时随地查看最新资讯，天气和团购优惠信息。", 
						R.drawable.ic_ecim);
				break;
			case 1:
				SendToWX wx = new SendToWX(getActivity());
				string = "我在用掌上城市手机客户端";
				wx.suggestToWX("www.baidu.com",
						string, 
						"随时随地查看最新资讯，天气和团购优惠信息。", 
						R.drawable.ic_ecim,false);
				break;
			case 2:
				SendToWX v = new SendToWX(getActivity());
				string = "我在用掌上城市手机客户端";
				v.suggestToWX("www.baidu.com",
						string, 
						"随时随地查看最新资讯，天气和团购优惠信息。", 
						R.drawable.ic_ecim,true);
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * 界面背景自定义弹框
	 */
	protected void showBgSettingDialog() {
		String[] strings = {"无","背景一","背景二","背景三"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("选择图片类型")
		.setItems(strings, onShowBgSettingSelect).create().show();
	}
	
	/**
	 * The which value runs 0 to 3 in the order of showBgSettingDialog's labels. Row 0 sets white
	 * and rows 1 to 3 set user_diy_bg1 to user_diy_bg3, which matches the arithmetic
	 * ECMainActivity uses to restore the choice at startup.
	 */
	DialogInterface.OnClickListener onShowBgSettingSelect = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				ECMainActivity.content.setBackgroundColor(Color.parseColor("#ffffffff"));
				
				break;
			case 1:
				ECMainActivity.content.setBackgroundResource(R.drawable.user_diy_bg1);
				
				break;
			case 2:
				ECMainActivity.content.setBackgroundResource(R.drawable.user_diy_bg2);
				
				break;
			case 3:
				ECMainActivity.content.setBackgroundResource(R.drawable.user_diy_bg3);
				
				break;
			default:
				break;
			}
			
			// The index is saved after the background has already been applied, and commit writes
			// it synchronously, so a restart restores the same choice.
			editor = preferences.edit();
			editor.putInt("diy_bg_flag", which);
			editor.commit();
			
		}
	};

	protected void exitDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
		builder.setMessage("确认退出？");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// System.exit ends the whole process, not only the current activity.
				System.exit(0);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	 
	/**
	 * An output file on external storage is requested only when storage is mounted; otherwise the
	 * camera intent is started without an output path.
	 */
	protected void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), BGPHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, BGPHOTO_REQUEST_CAMERA);	
	}
	
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	protected void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, BGPHOTO_REQUEST_GALLERY);	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks, shots and crops are ignored.
		if (resultCode != Activity.RESULT_CANCELED) {
			if (requestCode == BGPHOTO_REQUEST_GALLERY) {
				// 从相册返回的数据
				if (data != null) {
					// 得到图片的全路径
					Uri uri = data.getData();
					crop(uri);
				}
			} else if (requestCode == BGPHOTO_REQUEST_CAMERA) {
				// 从相机返回的数据
				if (hasSdcard()) {
					// The camera branch crops a file with the same name, located under
					// ECSettingService's client directory.
					tempFile = new File(ECSettingService.getClientDirPath(true), BGPHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(mActivity, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
					
				}
			} else if (requestCode == BGPHOTO_REQUEST_CUT) {
				// 从剪切图片返回的数据
				System.out.println("背景图片进来了");
				try {
				// If the crop returns no intent, data is null and the call throws; the catch
				// prints the error and leaves the background unchanged.
				bitmap = data.getParcelableExtra("data");
				BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
				if (scrollView_context != null) {
					scrollView_context.setBackground(drawable);
				}
				// The cropped image is applied only to the live frame and diy_bg_flag is not
				// updated, so the next launch restores the last list choice instead.
				ECMainActivity.content.setBackgroundDrawable(drawable);
					
					
					
				}catch (Exception e) {
					e.printStackTrace();
				}

			}
			
		}
		// The superclass still receives every result, including cancelled ones and codes this
		// fragment does not use.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Asks the crop handler for a square 250 by 250 JPEG returned inline, because "return-data" is
	 * true. The BGPHOTO_REQUEST_CUT branch then reads it back from the "data" extra.
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为BGPHOTO_REQUEST_CUT
		startActivityForResult(intent, BGPHOTO_REQUEST_CUT);
	}
	
}
