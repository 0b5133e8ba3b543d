/*
 * Keeps an ordered list of FlashModes and two indices: shownIndex, the item highlighted during a
 * drag, and currentIndex, the committed choice that getSelectedMode returns. Dragging changes the
 * view's own scrollX, clamped so the end items can reach the centre, and reports colour changes as
 * the highlight moves. Release commits the nearest index and posts WheelScrollTask. Drawing places
 * each label at its index times itemWidth in scrolled space.
 */
package com.rallevan.flashlight.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rallevan.flashlight.util.ColorPalette;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal wheel of flash modes: SOS, steady "0", then the blink speeds "1" to "9". Dragging
 * scrolls it; on release it snaps to the item under the centre through WheelScrollTask.
 */
public class WheelView extends View {
	/**
	 * Colour codes stored in each FlashMode; paletteColor maps them to palette colours.
	 */
	public static final int COLOR_STEADY = 111;
	public static final int COLOR_SOS = 222;
	public static final int COLOR_NUMBER = 333;
	/**
	 * Index of the steady "0" mode, which follows SOS at index 0; it is the selection when the
	 * view is created.
	 */
	private static final int STEADY_INDEX = 1;
	private static final int BLINK_SPEEDS = 9;

	private final List<FlashMode> modes = new ArrayList<>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ModeChangeListener listener;
	private float lastTouchX;
	private int shownIndex = STEADY_INDEX;
	private boolean screenLit = false;

	int currentIndex = STEADY_INDEX;
	/**
	 * The index last reported; notifyIndexChanged skips the listener while currentIndex still
	 * equals it.
	 */
	int lastIndex = STEADY_INDEX;
	float itemWidth;
	// scroll that puts an item's left edge where the centred item starts
	float scrollOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// 64 dp in pixels, for example 128 px at density 2.
		itemWidth = 64 * density;
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(22 * density);

		modes.add(new FlashMode(COLOR_SOS, "SOS", FlashMode.createSosPattern()));
		modes.add(new FlashMode(COLOR_STEADY, "0", FlashMode.createSteadyPattern()));
		// "1" blinks slowest (1000 ms on, 1000 ms off), "9" fastest
		for (int speed = 1; speed <= BLINK_SPEEDS; speed++) {
			// Integer division: speed 3 gives 333 and speed 7 gives 142.
			modes.add(new FlashMode(COLOR_NUMBER, String.valueOf(speed), FlashMode.createBlinkPattern(1000 / speed)));
		}
	}

	/**
	 * The palette colour that goes with a mode colour code; other codes get the activated colour.
	 */
	public static int paletteColor(int modeColor) {
		switch (modeColor) {
			case COLOR_STEADY:
				return ColorPalette.colorZeroBg;
			case COLOR_SOS:
				return ColorPalette.colorSos;
			case COLOR_NUMBER:
				return ColorPalette.colorNumber;
			default:
				return ColorPalette.colorActivated;
		}
	}

	public void setModeChangeListener(ModeChangeListener listener) {
		this.listener = listener;
	}

	public FlashMode getSelectedMode() {
		return modes.get(currentIndex);
	}

	/**
	 * Scrolls to the item at once; the listener hears of it when the index changes.
	 */
	public void selectItem(int index) {
		currentIndex = index;
		new WheelScrollTask(this).run();
	}

	/**
	 * Tells the listener of a new selected mode; WheelScrollTask then records it as lastIndex.
	 */
	void notifyIndexChanged() {
		shownIndex = currentIndex;
		if (currentIndex != lastIndex && listener != null) {
			listener.onModeChanged(getSelectedMode());
		}
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * The screen lights white behind the wheel: its items turn dark to stay readable.
	 */
	public void onFlashOn() {
		screenLit = true;
		invalidate();
	}

	public void onFlashOff() {
		screenLit = false;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For example, a width of 720 px and an item width of 128 px give 296, so scrollX -296
		// centres item 0.
		scrollOffset = (w - itemWidth) / 2;
		new WheelScrollTask(this).run();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = event.getX();
				// Returning true on ACTION_DOWN is what lets the view receive the MOVE and UP
				// events that follow.
				return true;
			case MotionEvent.ACTION_MOVE:
				// With 11 modes, itemWidth 128 and scrollOffset 296, maxScroll is 10 * 128 - 296 =
				// 984 and the minimum is -296, so the first or last item can sit centred but the
				// wheel goes no further.
				float maxScroll = (modes.size() - 1) * itemWidth - scrollOffset;
				// Moving the finger left, to a smaller x, raises scrollX by the same distance and
				// slides the items left.
				float x = Math.max(-scrollOffset, Math.min(maxScroll, getScrollX() + lastTouchX - event.getX()));
				lastTouchX = event.getX();
				scrollTo((int) x, 0);
				int index = indexAtScroll();
				// The listener hears only when the highlighted item changes, not on every move.
				if (index != shownIndex) {
					shownIndex = index;
					if (listener != null) {
						listener.onValueChanged(modes.get(index).getColor());
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				currentIndex = indexAtScroll();
				// The index is committed now, and post runs the snap after this event has been
				// handled.
				post(new WheelScrollTask(this));
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	private int indexAtScroll() {
		// Rounds to the nearest item: scrollX -200 with offset 296 gives 96 / 128 = 0.75, which is
		// index 1; the clamp keeps the result inside the list.
		int index = Math.round((getScrollX() + scrollOffset) / itemWidth);
		return Math.max(0, Math.min(modes.size() - 1, index));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centres the text vertically. Ascent is negative, so with height 200, ascent -20 and
		// descent 5 the baseline is 100 + 7.5 = 107.5.
		float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = 0; i < modes.size(); i++) {
			FlashMode mode = modes.get(i);
			if (i == shownIndex) {
				textPaint.setColor(paletteColor(mode.getColor()));
				textPaint.setFakeBoldText(true);
			} else {
				// Items that are not highlighted are drawn dark on a lit screen and white
				// otherwise.
				textPaint.setColor(screenLit ? ColorPalette.colorDarkBg : ColorPalette.colorWhite);
				textPaint.setFakeBoldText(false);
			}
			// x is in scrolled coordinates because the canvas arrives already shifted by scrollX,
			// so item i is centred at i * itemWidth plus half a width.
			canvas.drawText(mode.getMode(), i * itemWidth + itemWidth / 2, baseline, textPaint);
		}
	}
}
