/*
 * Draws a draggable round shutter button as a bitmap centred on (posX, posY) and reports taps to a
 * listener. A touch that starts inside the bitmap's square bounds swaps in a pressed image. Moves
 * beyond the system touch slop drag the centre, clamped to the screen, and a release without a
 * drag calls onTap. setImageResource changes the base image, which in turn chooses the pressed
 * variant through getPressedRes.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.camera.ga.R;

public class FloatingCameraButton extends View {

	Context context;
	private Paint paint;
	private int touchSlop;
	private float posX;
	private float posY;
	private float touchDownX;
	private float touchDownY;
	/**
	 * Half the bitmap height, using integer division: a 121-pixel-tall image gives 60. It is used
	 * to offset drawing and as the margin for hit tests and clamping.
	 */
	private float radius = 0;
	private OnFloatingCBClickListener listener;
	private Bitmap bitmap;
	/**
	 * Set once a move exceeds touchSlop and cleared on release, so the next gesture can count as a
	 * tap.
	 */
	private boolean dragged = false;
	private int imageResId;
	private int screenWidth;
	private int screenHeight;

	public FloatingCameraButton(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public FloatingCameraButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public FloatingCameraButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
		imageResId = R.drawable.ic_floating_take_photo;
		bitmap = BitmapFactory.decodeResource(getResources(), imageResId);
		radius = bitmap.getHeight()/2;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		// Starts at the left edge and vertically centred, with the image fully on screen.
		posX = radius ;
		posY = screenHeight / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.RED);
		radius = bitmap.getHeight()/2;
		canvas.drawBitmap(bitmap, posX - radius, posY - radius, paint);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.getVisibility() != View.VISIBLE)
			return false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			// The hit test uses the square around the centre, not the circle. Returning false on
			// down means the rest of this gesture is not delivered to this view.
			if(touchDownY < (posY - radius)
					|| touchDownY > (posY + radius)
					|| touchDownX < (posX - radius)
					|| touchDownX > (posX + radius)){
				
				return false;
			}
			bitmap = BitmapFactory.decodeResource(getResources(), getPressedRes());
			break;
		case MotionEvent.ACTION_UP:
			if (dragged) { 
				dragged = false;
			} else {
				listener.onTap();
			}
			bitmap = BitmapFactory.decodeResource(getResources(), imageResId);
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = event.getX();
			float moveY = event.getY();
			if (Math.abs(moveX - touchDownX) > touchSlop
					|| Math.abs(moveY - touchDownY) > touchSlop) {
				dragged = true;
				// Each axis is clamped separately. With radius 60 and width 1080, posX follows
				// only for 60 < x < 1020 and otherwise keeps its last value.
				if(moveX > radius && moveX < screenWidth - radius)
					posX = moveX;
				if(moveY > radius && moveY < screenHeight - radius)
					posY = moveY;
			}
			break;
		default:
			break;
		}
		// Every handled event redraws, which shows the image swaps made on down and up.
		invalidate();
		return true;
	}

	public void setOnFloatingCBClickListener(OnFloatingCBClickListener l) {
		listener = l;
	}

	public void setImageResource(int resId) {
		imageResId = resId;		
		bitmap = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}
	interface OnFloatingCBClickListener {
		abstract public void onTap();
	}
	
	/**
	 * Maps the current base image to its pressed variant; any other image falls back to the
	 * generic take-photo pressed drawable.
	 */
	public int getPressedRes() {
		int res;
		switch (imageResId) {
		case R.drawable.ic_floating_take_photo:
			res = R.drawable.ic_floating_take_photo_pressed;
			break;
		case R.drawable.ic_record:
			res = R.drawable.ic_record_pressed;
			break;
		case R.drawable.ic_record_end:
			res = R.drawable.ic_record_end_pressed;
			break;
		default:
			res = R.drawable.ic_take_photo_pressed;
		}
		return res;
	}
}
