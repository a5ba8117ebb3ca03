/*
 * Shows and edits the user's profile: name, mobile, password, sex, city, birthday and head
 * picture. Values are read from ECApp's user and ECSettingService, and edits are written back
 * through ECSettingService setters. The btn_modify toggle switches modes. Checked means display
 * mode: text views are shown and the pending sex and birthday are saved. Unchecked means edit
 * mode: the radio group and birthday field are shown and the password row becomes clickable. A new
 * head picture goes from gallery or camera, through a crop activity, into savePic, which stores
 * the file path for the next load.
 */
package com.obvolia.ecim;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obvolia.ecim.data.ECDataManager;
import com.obvolia.ecim.data.ECUser;
import com.obvolia.ecim.service.ECSettingService;
import com.obvolia.ecim.service.RZClientService;
import com.obvolia.ecim.service.RZClientServiceImpl;
import com.obvolia.ecim.widget.ECDatePickerDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * @Description: 个人帐号信息管理Activity
 */

public class ECAccountManageActivity extends Activity {
	private RZClientService m_client;
	/**
	 * The order matters: showHeadSetDialog maps index 0 to gallery() and index 1 to camera().
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/* 头像名称 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Assigned only in the camera branch of onActivityResult and deleted after the crop result
	 * arrives.
	 */
	private File tempFile;

	/* 请求码 */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	/**
	 * Each startActivityForResult call uses one of these codes, and onActivityResult branches on
	 * them to know which step finished.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	private Bitmap bitmap;
	/**
	 * Starts disabled and is enabled only in edit mode while logged in, so the change-password
	 * dialog can be opened only then.
	 */
	private LinearLayout layoutChangePwd;
	View etPwdView;
	AlertDialog.Builder etPwdDialog;

	private RadioGroup rgSex;
	private RadioButton rbSex;
	private TextView tvSex;

	private TextView tvBirthday;
	private EditText etBirthday;

	private TextView tvPlace;
	private EditText etPlace;
	private TextView tvPwd;
	/**
	 * Captured once at creation, so the birthday picker always opens on the date the screen was
	 * created.
	 */
	private Calendar calendar; // 用来装日期的
	/**
	 * Text of the most recently checked radio button; it stays null until the user picks one and
	 * is saved when the toggle returns to display mode.
	 */
	private String sexStr;
	private ImageButton ib_return; // 返回
	private ImageView iv_user_head; // 用户头像
	private ImageButton ib_edit_mark; // 编辑头像
	private TextView tv_name; // 姓名
	private EditText et_name;
	private TextView tv_mobile; // 手机号码
	private EditText et_mobile;
	private ToggleButton btn_modify; // 编辑

	private ECApp mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_activity_user_info);
		mApplication = ECApp.getInstance();
		initCompoment();
		registerListener();
	}

	/**
	 * 初始化组件
	 */
	private void initCompoment() {
		ib_return = (ImageButton) findViewById(R.id.ib_return6);
		iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
		ib_edit_mark = (ImageButton) findViewById(R.id.ib_edit_mark);
		tv_name = (TextView) findViewById(R.id.tv_name);
		et_name = (EditText) findViewById(R.id.et_name);

		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		et_mobile = (EditText) findViewById(R.id.et_mobile);

		tvPwd = (TextView) findViewById(R.id.tvPwd);

		tvSex = (TextView) findViewById(R.id.tvSex);
		rgSex = (RadioGroup) findViewById(R.id.rgSex);

		tvPlace = (TextView) findViewById(R.id.tvPlace);
		etPlace = (EditText) findViewById(R.id.etPlace);

		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		etBirthday = (EditText) findViewById(R.id.etBirthday);

		btn_modify = (ToggleButton) findViewById(R.id.btn_modify);
		calendar = Calendar.getInstance();

		layoutChangePwd = (LinearLayout) findViewById(R.id.layoutChangePwd);
		layoutChangePwd.setEnabled(false);
		// 帐号信息
		if (mApplication.getLoginStatus() == 0L) {
			ECUser user = mApplication.getUser();
			tv_name.setText(user.getDisplay());
			tv_mobile.setText(user.m_strMobile);
			tvPwd.setText("******");
		}

		m_client = RZClientServiceImpl.getService();
		if (m_client.isLogin()) {

			ECDataManager manager = ECDataManager.getDataManager();
			tvPlace.setText(manager.settingGetValue(ECSettingService.SETTING_CURRENT_CITY));
			tv_name.setText(ECSettingService.getUsername());
			// The stored password is put in the view, but the password input type makes it appear
			// masked.
			tvPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			tvPwd.setText(ECSettingService.getPassword());
			// Birthday and sex replace the layout's text only when the stored value is non-empty.
			if (null != ECSettingService.getUserbirth() && !ECSettingService.getUserbirth().equals("")) {
				tvBirthday.setText(ECSettingService.getUserbirth());
			}
			if (null != ECSettingService.getUsersex() && !ECSettingService.getUsersex().trim().equals("")) {
				tvSex.setText(ECSettingService.getUsersex());
			}

			String headpath = ECSettingService.getUserHeadPath();

			if (headpath != null && !headpath.equals("")) {
				// A null result leaves the layout's default head image in place.
				Bitmap bmp = getImageContentInSize(headpath);
				if (bmp != null) {
					iv_user_head.setImageBitmap(bmp);
				}

			}
		} else {

			// When not logged in, hints ask the user to log in and complete the information
			// instead of showing values.
			tvPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			tvPwd.setHint("您还未登录");
			tvPlace.setHint("请完善信息");
		}

	}

	/**
	 * Decodes the whole file at its original size. Both an exception and BitmapFactory returning
	 * null for an unreadable file give null.
	 */
	private Bitmap getImageContentInSize(String path) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(path);

			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 绑定监听器
	 */
	private void registerListener() {

		layoutChangePwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view is inflated fresh on every tap, so all three password fields start
				// empty.
				etPwdView = View.inflate(ECAccountManageActivity.this, R.layout.ec_changepwd_edittext_view, null);
				etPwdDialog = new AlertDialog.Builder(ECAccountManageActivity.this).setTitle("修改密码")
						.setView(etPwdView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								EditText cengOld = (EditText) etPwdView.findViewById(R.id.et_Pwd_old);
								EditText cengFirst = (EditText) etPwdView.findViewById(R.id.et_Pwd_first);
								EditText cengSecond = (EditText) etPwdView.findViewById(R.id.et_Pwd_second);
								// The new password is saved only when the old entry matches the
								// stored password and both new entries are equal; otherwise a
								// toast explains why. The dialog closes in every case.
								if (cengOld.getText().toString().equals(ECSettingService.getPassword())) {
									if (TextUtils.isEmpty(cengFirst.getText())
											&& TextUtils.isEmpty(cengSecond.getText())) {
										Toast.makeText(ECAccountManageActivity.this, "输入的新密码不能为空", Toast.LENGTH_SHORT)
												.show();
									} else if (cengFirst.getText().toString()
											.equals(cengSecond.getText().toString())) {

										// Only the stored value changes here. tvPwd is refreshed
										// from the store when the toggle is next checked.
										ECSettingService.setPassword(cengSecond.getText().toString());
									} else {
										Toast.makeText(ECAccountManageActivity.this, "两次新密码输入不一致", Toast.LENGTH_SHORT)
												.show();
									}
								} else {
									Toast.makeText(ECAccountManageActivity.this, "旧密码输入不正确", Toast.LENGTH_SHORT).show();
								}

							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
							}
						});

				etPwdDialog.create().show();
			}
		});

		ib_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ib_edit_mark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeadSetDialog();
			}
		});
		rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				rbSex = (RadioButton) group.findViewById(checkedId);
				sexStr = rbSex.getText().toString();
			}
		});

		etBirthday.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The picker opens only on ACTION_DOWN, so one touch does not open several
				// dialogs. Returning false leaves the normal EditText touch handling in place.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					new ECDatePickerDialog(ECAccountManageActivity.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based. Picking 5 March 1990 gives 2 here, so the
							// text becomes "1990年3月5日", and that exact string is what gets saved
							// as the birthday.
							int mon = monthOfYear + 1;
							etBirthday.setText(year + "年" + mon + "月" + dayOfMonth + "日");
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
							.show();
				}
				return false;
			}

		});

		btn_modify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Checked means leaving edit mode: editors are hidden, text views are shown, and
				// edits are saved if logged in.
				if (isChecked) {

					tvPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					layoutChangePwd.setEnabled(false);
					rgSex.setVisibility(View.GONE);
					tvSex.setVisibility(View.VISIBLE);
					tvBirthday.setVisibility(View.VISIBLE);
					if (m_client.isLogin()) {

						tvPwd.setText(ECSettingService.getPassword());
						// An empty or unset selection keeps the previously stored sex; birthday
						// below follows the same rule.
						if (sexStr != null && !sexStr.trim().equals("")) {
							ECSettingService.setUsersex(sexStr);
						}

						tvSex.setText(ECSettingService.getUsersex());
						if (null != etBirthday.getText().toString() && !etBirthday.getText().toString().trim().equals(""))
							ECSettingService.setUserBirth(etBirthday.getText().toString());
						tvBirthday.setText(ECSettingService.getUserbirth());
					}
					// Hidden only after its text has been copied into the store and into
					// tvBirthday.
					etBirthday.setVisibility(View.GONE);

				} else {
					rgSex.setVisibility(View.VISIBLE);
					tvSex.setVisibility(View.GONE);
					etBirthday.setVisibility(View.VISIBLE);
					tvBirthday.setVisibility(View.GONE);
					if (m_client.isLogin()) {

						// In edit mode the password row shows a prompt instead of the password and
						// becomes clickable.
						tvPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						tvPwd.setText("点击修改密码");
						layoutChangePwd.setEnabled(true);

						if (null != ECSettingService.getUsersex() && !ECSettingService.getUsersex().equals("")) {
							// The stored sex is the text of the button that was checked.
							for (int i = 0; i < rgSex.getChildCount(); i++) {
								rbSex = (RadioButton) rgSex.getChildAt(i);
								if (rbSex.getText().toString().equals(ECSettingService.getUsersex()))
									rbSex.setChecked(true);
							}
						}
						if (null != ECSettingService.getUserbirth() && !ECSettingService.getUserbirth().equals(""))
							etBirthday.setHint(ECSettingService.getUserbirth());
						else {
							// Shown only when no birthday has been stored yet.
							etBirthday.setHint("请选择生日       ");
						}
					}

				}
			}
		});
	}

	protected void showHeadSetDialog() {
		new AlertDialog.Builder(ECAccountManageActivity.this).setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into items, matching that array's order.
						switch (which) {
						case 0:
							gallery();
							break;
						case 1:
							camera();
							break;
						default:
							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/*
	 * 从相册获取
	 */
	protected void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 从相机获取
	 */
	protected void camera() {
		// 激活相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			// With external storage mounted, the camera writes a full photo to a fixed file in the
			// storage root. Without it, no output file is given and the result branch shows a
			// toast instead of cropping.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	/**
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancel at any of the three steps ends the chain without changes.
		if (resultCode == RESULT_CANCELED) {
			// 用户没有进行有效的设置操作，不做处理
		} else if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				// The gallery's content URI goes straight to the crop step; no local copy is made.
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			if (hasSdcard()) {
				// Rebuilds the same path that camera() passed as EXTRA_OUTPUT, so crop reads the
				// photo just taken.
				tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(ECAccountManageActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				// The cropped bitmap comes back inline because crop() sets return-data to true.
				bitmap = data.getParcelableExtra("data");
				savePic(bitmap);
				iv_user_head.setImageBitmap(bitmap);

				boolean success = tempFile.delete();
				System.out.println("delete = " + success);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Forwarded after handling so the base class still sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存图片到缓存目录
	 */

	private void savePic(Bitmap bm) {

		// A millisecond timestamp name gives each save a new file; earlier files are not removed.
		String picName = System.currentTimeMillis() + ".jpg";
		String file = getCacheDir().getAbsolutePath() + "/sysfiles/temp/" + picName;
		// Strips the file name to get the folder, for example ".../sysfiles/temp/123.jpg" becomes
		// ".../sysfiles/temp".
		String dir = getDir(file);
		File fstore = new File(dir);
		fstore.mkdirs();
		if (!fstore.exists()) {
			Toast.makeText(ECAccountManageActivity.this, "无法创建SD卡目录,图片无法保存", Toast.LENGTH_LONG).show();
		}

		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			// JPEG at quality 75.
			bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
			bos.close();
			// The path is stored only after the write succeeds; initCompoment decodes it on the
			// next visit.
			ECSettingService.setUserHeadPath(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getDir(String cur) {
		// Callers here always pass a path containing '/'. With none, lastIndexOf returns -1 and
		// substring throws.
		return cur.substring(0, cur.lastIndexOf('/'));
	}

	private void crop(Uri uri) {
		// Asks an external crop activity for a square 1:1 selection scaled to 250 by 250, with
		// face detection off and the bitmap returned in the result.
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

		// The result arrives in the PHOTO_REQUEST_CUT branch of onActivityResult.
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
