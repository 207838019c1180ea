/*
 * Lists the .jpeg files in the FlowerPhotoFrames folder on external storage as square thumbnails,
 * three to a row, and hands a tapped one to whatever activity can view images. onCreate builds the
 * list once. The adapter and the click listener share that list, so a grid position indexes it
 * directly.
 */
package com.misavio.flowerphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The pictures that MainActivity.saveBitmap wrote to FlowerPhotoFrames/ on external storage,
 * newest first. A tap opens one in the picture viewer.
 */
public class ViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view);

		final ArrayList<File> pictures = new ArrayList<File>();
		// listFiles gives null when the folder is missing or can't be read; the check below then
		// leaves the grid empty instead of throwing.
		File[] files = new File(Environment.getExternalStorageDirectory(), "FlowerPhotoFrames").listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".jpeg")) {
					pictures.add(file);
				}
			}
		}
		// The names are the save time in milliseconds, so the reverse name order is newest first.
		Collections.sort(pictures, Collections.reverseOrder());

		// A third of the screen width, e.g. 360 on a screen 1080 pixels wide. It sets both the
		// cell size and the decode size, so Picasso loads no more pixels than a cell shows.
		final int size = getResources().getDisplayMetrics().widthPixels / 3;
		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(new ArrayAdapter<File>(this, 0, pictures) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(getContext());
					image.setLayoutParams(new GridView.LayoutParams(size, size));
				}
				Picasso.with(getContext()).load(getItem(position)).resize(size, size).centerCrop()
						.into(image);
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(pictures.get(position)), "image/*");
				startActivity(intent);
			}
		});
	}
}
