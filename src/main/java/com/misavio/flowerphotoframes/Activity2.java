package com.misavio.flowerphotoframes;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * "Text Style": the fonts in the order MainActivity.onResume reads them. A tap stores its position
 * as "pos" in the "onexmobile" preferences and goes back, where onResume applies that font.
 */
public class Activity2 extends ListActivity {

	/**
	 * The index here is what gets stored as "pos", so reordering or inserting names changes which
	 * font an already stored position selects.
	 */
	static final String[] FONTS = { "Open Sans Bold", "Open Sans Light", "Alex Brush", "Arizonia",
			"Vtks Revolt", "Daniel Black", "Trek Disruptor Blast", "Great Vibes", "Pacifico", "Sail",
			"Princess", "Ostrich Rounded", "Ostrich Dashed", "Admiration Pains", "Broadcast Titling",
			"Drift", "Gang Bang Crime" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, FONTS));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// commit writes at once, so the new position is stored before finish returns to the screen
		// that reads it.
		getSharedPreferences("onexmobile", Context.MODE_PRIVATE).edit().putInt("pos", position).commit();
		finish();
	}
}
