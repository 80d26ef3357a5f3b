/*
 * Shows a list of bitmaps in a horizontal Gallery and paints one indicator dot per image over its
 * bottom padding. The images list is the single store the inner adapter reads, so every change to
 * it is followed by notifyDataSetChanged. dispatchDraw reads the same list and the selected
 * position to draw the dots after the children.
 */
package com.nordato.appkz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery of images with a row of position dots under them: the selected position shows the
 * selected dot. Images can be replaced one by one as they arrive.
 */
@SuppressWarnings("deprecation")
public class ImageGallery extends Gallery {
	private final List<Bitmap> images = new ArrayList<Bitmap>();
	private final ImageAdapter adapter = new ImageAdapter();
	private final int itemHeight;
	private Bitmap dot;
	private Bitmap dotSelected;

	public ImageGallery(Context context) {
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public ImageGallery(Context context, int itemHeight) {
		super(context);
		// Every item view gets this height; the one-argument constructor passes WRAP_CONTENT.
		this.itemHeight = itemHeight;
		setAdapter(adapter);
	}

	public void setPlaceholders(Bitmap dot, Bitmap dotSelected) {
		this.dot = dot;
		this.dotSelected = dotSelected;
		invalidate();
	}

	public void setImages(List<Bitmap> list) {
		images.clear();
		images.addAll(list);
		adapter.notifyDataSetChanged();
	}

	public void setImage(Bitmap image, int index) {
		// An out-of-range index is ignored rather than throwing, so setImages must have sized the
		// list first.
		if (index >= 0 && index < images.size()) {
			images.set(index, image);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dot == null || dotSelected == null || images.isEmpty()) {
			return;
		}
		int step = dot.getWidth() * 2;
		// Dots sit one dot-width apart and are centred: for a 300 px view, 10 px dots and 3
		// images, step is 20 and x is (300 - 60 + 10) / 2 = 125, so the dots span 125 to 175
		// around the centre 150.
		int x = (getWidth() - step * images.size() + dot.getWidth()) / 2;
		// Centres the dot in the bottom padding: height 200, padding 20 and dot height 10 give y =
		// 185, so the dot covers 185 to 195.
		int y = getHeight() - getPaddingBottom() / 2 - dot.getHeight() / 2;
		for (int i = 0; i < images.size(); i++) {
			canvas.drawBitmap(i == getSelectedItemPosition() ? dotSelected : dot, x + i * step, y, null);
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a view the Gallery hands back when it is already an ImageView.
			ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
			view.setImageBitmap(images.get(position));
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setAdjustViewBounds(true);
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight));
			return view;
		}
	}
}
