package com.zalrera.lovephotoart;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The panels of the editor. Stickers, emoji and memes are drawables named sticker_N, emoji_N and
 * meme_N from 1 up; a tap in a grid adds the drawable id to arrayListSticker, which
 * hlvStickerAdapter shows, and MainActivity turns the chosen ones into overlays. The text panel
 * previews what is typed in tvFinal.
 */
public class MyActivity extends Activity {
	protected ArrayList<Integer> arrayListSticker = new ArrayList<Integer>();
	protected DrawableAdapter hlvStickerAdapter, emojiAdapter, memeAdapter;
	protected GridView gridViewEmoji;
	protected Button btnOk, btnOkMeme, btnDone, btnCancel;
	protected TextView tvFinal;
	/** 1 when gridViewEmoji shows emoji, 0 when it shows memes. */
	protected int typeME;

	protected void initSticker() {
		hlvStickerAdapter = new DrawableAdapter(arrayListSticker);
		((GridView) findViewById(R.id.hlv_sticker)).setAdapter(hlvStickerAdapter);
		GridView gridViewSticker = (GridView) findViewById(R.id.gridViewSticker);
		gridViewSticker.setAdapter(new DrawableAdapter(drawables("sticker_")));
		emojiAdapter = new DrawableAdapter(drawables("emoji_"));
		memeAdapter = new DrawableAdapter(drawables("meme_"));
		gridViewEmoji = (GridView) findViewById(R.id.gridViewEmoji);
		AdapterView.OnItemClickListener choose = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				arrayListSticker.add((Integer) parent.getItemAtPosition(position));
				hlvStickerAdapter.notifyDataSetChanged();
			}
		};
		gridViewSticker.setOnItemClickListener(choose);
		gridViewEmoji.setOnItemClickListener(choose);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOkMeme = (Button) findViewById(R.id.btnOk_meme);
	}

	protected void initText() {
		tvFinal = (TextView) findViewById(R.id.tvFinal);
		((EditText) findViewById(R.id.et_text)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tvFinal.setText(s);
			}

			public void afterTextChanged(Editable s) {
			}
		});
		btnDone = (Button) findViewById(R.id.btnDone);
		btnCancel = (Button) findViewById(R.id.btnCancel);
	}

	/**
	 * The drawables named name1, name2 and on, up to the first that is missing.
	 */
	private ArrayList<Integer> drawables(String name) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		int id;
		while ((id = getResources().getIdentifier(name + (ids.size() + 1), "drawable", getPackageName())) != 0) {
			ids.add(id);
		}
		return ids;
	}

	class DrawableAdapter extends ArrayAdapter<Integer> {

		DrawableAdapter(ArrayList<Integer> ids) {
			super(MyActivity.this, 0, ids);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
			imageView.setImageResource(getItem(position));
			return imageView;
		}
	}
}
