/*
 * Shows the user's profile and edits it one field at a time. The id and token come from
 * preferences once, and the head image, nickname and mobile come from the starting intent. Tapping
 * a row opens a bottom popup whose buttons are wired back to this same onClick. That handler reads
 * the popup's input and calls save, which posts the field and, on success, updates the row and
 * dismisses the popup. The head image takes a longer path: camera or gallery, then crop, then a
 * Base64 upload through onActivityResult. The shared mPop field ties these steps together, so it
 * must always point at the popup that is currently open.
 */
package com.example.kuaixiao.v1;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.AddCollect;
import com.example.kuaixiao.popwindow.PersonData_headimg_pop;
import com.example.kuaixiao.popwindow.PersonData_nickname_pop;
import com.example.kuaixiao.popwindow.PersonData_sex;
import com.example.kuaixiao.popwindow.PersonData_signature_pop;
import com.example.kuaixiao.utils.Constants;
import com.example.kuaixiao.utils.PhotoUtil;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.UILUtils;
import com.suiyuchen.VolleyListener;

import java.util.HashMap;

/** 个人资料 */
public class PersonDataActivity extends KxrActivity implements View.OnClickListener {

	/**
	 * Read once in onCreate and reused by every save request; a later login does not refresh these
	 * values.
	 */
	private String userid;
	private String token;
	private TextView mNickname, mSex, mSignature;
	private ImageView mHeadImg;
	/**
	 * Set by pop() each time a popup opens. popText, the cancel button and save's success handler
	 * all act on whichever popup was opened last.
	 */
	private PopupWindow mPop;
	/**
	 * Filled only when the camera is chosen and read back in onActivityResult. The camera writes
	 * its picture to this Uri instead of returning it in the result intent.
	 */
	private Uri mPhotoUri;// 拍照保存的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_data);
		SharedPreferences sp = getSharedPreferences("userdata", MODE_PRIVATE);
		userid = sp.getString("userid", "");
		token = sp.getString("token", "");
		((TextView) findViewById(R.id.title_text)).setText("个人资料");
		// These rows all share this listener; title_back has no case of its own and reaches the
		// default branch, which finishes.
		for (int id : new int[] {R.id.title_back, R.id.person_head, R.id.person_nickname, R.id.person_sex, R.id.person_signature}) {
			findViewById(id).setOnClickListener(this);
		}
		mHeadImg = (ImageView) findViewById(R.id.person_headimg);
		mNickname = (TextView) findViewById(R.id.person_nickname);
		mSex = (TextView) findViewById(R.id.person_sex);
		mSignature = (TextView) findViewById(R.id.person_signature);
		Intent intent = getIntent();
		UILUtils.displayImageNoAnim(intent.getStringExtra("nickimg"), mHeadImg);
		// Only the nickname and mobile are filled at start; mSex and mSignature show no value
		// until a save of that field succeeds.
		show(mNickname, intent.getStringExtra("nickname"));
		show((TextView) findViewById(R.id.person_mobile), intent.getStringExtra("mobile"));
	}

	// the row's tag is its label
	private void show(TextView tv, String value) {
		// The label and the value are joined by plain concatenation. For example, a tag of "昵称："
		// and a value of "小王" gives "昵称：小王". A null tag or a null value prints as "null".
		tv.setText(tv.getTag() + value);
	}

	/**
	 * Stores the popup before wiring it, so clicks on the listed ids, which all land in onClick,
	 * can find it through mPop.
	 */
	private void pop(PopupWindow pop, int... ids) {
		mPop = pop;
		for (int id : ids) {
			pop.getContentView().findViewById(id).setOnClickListener(this);
		}
		pop.showAtLocation(findViewById(R.id.person_layout), Gravity.BOTTOM, 0, 0);
	}

	private String popText(int id) {
		// Valid only while the popup holding this EditText is mPop; the cast fails if the id
		// belongs to a non-EditText view.
		return ((EditText) mPop.getContentView().findViewById(id)).getText().toString();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.person_nickname:
			pop(new PersonData_nickname_pop(this), R.id.pop_queding);
			break;
		case R.id.person_sex:
			pop(new PersonData_sex(this), R.id.pop_sex_man, R.id.pop_sex_woman);
			break;
		case R.id.person_signature:
			pop(new PersonData_signature_pop(this), R.id.pop_send);
			break;
		case R.id.person_head:
			pop(new PersonData_headimg_pop(this), R.id.headimg_camera, R.id.headimg_gallery, R.id.pop_quxiao);
			break;
		case R.id.pop_queding:
			save("nick_name", popText(R.id.pop_nickname_et), mNickname, null);
			break;
		case R.id.pop_sex_man:
		case R.id.pop_sex_woman:
			// The tapped button's own label becomes the value sent as "sex".
			save("sex", ((TextView) v).getText().toString(), mSex, null);
			break;
		case R.id.pop_send:
			save("signature", popText(R.id.pop_signature_et), mSignature, null);
			break;
		case R.id.pop_quxiao:
			// Only the head-image popup wires pop_quxiao, so this dismisses that popup.
			mPop.dismiss();
			break;
		case R.id.headimg_camera:// 拍照
			mPop.dismiss();
			// Inserting an empty MediaStore row yields a content Uri the camera app can write
			// into.
			mPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
			startActivityForResult(intent, Constants.INTENT.PHOTO_REQUEST_CAMERA);
			break;
		case R.id.headimg_gallery:// 相册
			mPop.dismiss();
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, Constants.INTENT.PHOTO_REQUEST_GALLERY);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result for any request code is ignored, leaving the profile
		// unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == Constants.INTENT.PHOTO_REQUEST_CAMERA) {
			crop(mPhotoUri);
		} else if (requestCode == Constants.INTENT.PHOTO_REQUEST_GALLERY) {
			// The gallery picker returns the chosen image's Uri in data, and that Uri is handed to
			// the same crop step as the camera's.
			crop(data.getData());
		} else if (requestCode == Constants.INTENT.PHOTO_REQUEST_CUT) {
			// The crop intent asked for return-data, so the cropped image comes back inline under
			// "data".
			Bitmap bitmap = data.getParcelableExtra("data");
			// The bitmap is turned into bytes by PhotoUtil and Base64-encoded into the "img"
			// field. No TextView is passed, because success shows the bitmap itself.
			save("img", Base64.encodeToString(PhotoUtil.bmpToByteArray(bitmap, false), Base64.DEFAULT), null, bitmap);
		}
	}

	// 裁剪
	private void crop(Uri uri) {
		// Asks a crop activity for a 200×200 result returned in the intent. The read-permission
		// flag lets that activity open the content Uri, and the result arrives as
		// PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, Constants.INTENT.PHOTO_REQUEST_CUT);
	}

	// 保存一项 (bitmap: 上传头像); 成功后显示
	private void save(String key, final String value, final TextView tv, final Bitmap bitmap) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userid);
		map.put("token", token);
		map.put(key, value);
		// The bitmap argument chooses the endpoint: null posts to ChangePersonData for text
		// fields, and non-null posts to UpLoadHeadImg.
		HTTPUtils.post(this, bitmap == null ? Constants.URL.ChangePersonData : Constants.URL.UpLoadHeadImg, map, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				AddCollect result = new Gson().fromJson(response, AddCollect.class);
				if (result.getStatus().getSucceed().equals("1") && result.getData().getStatus().equals("1")) {
					// The head-image path does not dismiss anything, because its popup was already
					// dismissed before the camera or gallery opened.
					if (bitmap != null) {
						mHeadImg.setImageBitmap(bitmap);
					} else {
						show(tv, value);
						mPop.dismiss();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
