/*
 * Receives a campaign and one of its message instances as parcelled intent extras, marks the
 * campaign shown through AppMessagesManager, and builds one of three non-cancelable screens. The
 * listener objects get this activity and reach back through performAction, closeMessage, retry and
 * sendRating. performAction reports the action to AppMessagesManager.handleMessage under what 3
 * before it opens the message's URL.
 */
package com.rallevan.appmessages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Shows the campaign that AppMessagesManager.launchActivity put in the intent: a text dialog, an
 * image from ImageCache, or, for a RATE campaign in STARS mode, the stars dialog.
 */
public class AppMessagesActivity extends Activity {

	CampainHolder holder;
	CampainMessage message;
	/**
	 * Stays 0 until something sets it; retry and sendRating compare it with defaultStarsCount, and
	 * retry treats 0 as no star chosen.
	 */
	int rating;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		holder = intent.getParcelableExtra("CampainHolder");
		message = intent.getParcelableExtra("CampainMessage");
		// The flag defaults to false when the extra is absent, so a launcher that omits it gets a
		// normal window.
		if (intent.getBooleanExtra("is_full_screen", false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		AppMessagesManager manager = AppMessagesManager.getInstance();
		// markShown runs only when the manager exists and reports itself initialized, so a launch
		// without it still shows the message.
		if (manager != null && manager.initialized.get()) {
			manager.markShown(holder.id);
		}

		// The RATE and STARTS test comes first, so a rating campaign shows stars even when its
		// message is an image; the text layout is set as the backdrop behind the dialog.
		if (holder.campaignType == CampaignType.RATE && holder.mode == RatingStyle.STARTS) {
			setContentView(LayoutResources.appmessages_activity_text);
			showStarsDialog();
		} else if (message.isImage) {
			showImage();
		} else {
			setContentView(LayoutResources.appmessages_activity_text);
			showTextDialog();
		}
	}

	private void showTextDialog() {
		new AlertDialog.Builder(this)
				.setTitle(message.title)
				.setMessage(message.text)
				.setPositiveButton(message.actionButtonLabel, new DialogActionListener(this))
				.setNegativeButton(message.closeButtonLabel, new DialogCloseListener(this))
				.setOnKeyListener(new SearchKeyListener(this))
				.setCancelable(false)
				.show();
	}

	private void showImage() {
		setContentView(LayoutResources.appmessages_activity_image);
		// isPortrait decides which of the two images is used; a missing image leaves a null
		// bitmap, so the ImageView shows nothing but still takes clicks.
		CampainImageHolder image = message.isPortrait ? message.portraitImage : message.landscapeImage;
		Bitmap bitmap = image == null ? null : ImageCache.getInstance().getCachedBitmap(image.imageUrl);
		ImageView imageView = (ImageView) findViewById(IdResources.appmessages_image);
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new ButtonClickListener(this));
		findViewById(IdResources.appmessages_close).setOnTouchListener(new TouchDismissListener(this));
	}

	/**
	 * The stars; "rate" goes on through retry() with the chosen rating, "close" closes.
	 */
	private void showStarsDialog() {
		View view = getLayoutInflater().inflate(LayoutResources.appmessages_dialog_stars, null);
		((TextView) view.findViewById(IdResources.appmessages_starts_message)).setText(StringResources.rate_dialog_message);
		RatingBar ratingBar = (RatingBar) view.findViewById(IdResources.appmessages_starts_rating);
		// defaultStarsCount sets both the number of stars drawn and the bar's max.
		ratingBar.setNumStars(holder.defaultStarsCount);
		ratingBar.setMax(holder.defaultStarsCount); // one step a star
		ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
		new AlertDialog.Builder(this)
				.setTitle(message.title)
				.setView(view)
				.setPositiveButton(StringResources.rate, new RetryClickListener(this))
				.setNegativeButton(StringResources.close, new DialogDismissListener(this))
				.setOnKeyListener(new DialogSearchKeyBlocker(this))
				.setCancelable(false)
				.show();
	}

	void performAction() {
		Message msg = new Message();
		// The receiver gets what 3 with the holder and message in the data bundle, under the same
		// keys the click and impression runnables read.
		msg.what = 3;
		Bundle bundle = msg.getData();
		bundle.putParcelable("CampainHolder", holder);
		bundle.putParcelable("CampainMessage", message);
		AppMessagesManager.handleMessage(RESULT_OK, msg);
		// The URL is opened only after the report, and the activity finishes even when no app can
		// open it.
		openUrl(new Intent(Intent.ACTION_VIEW, Uri.parse(message.rightButtonUrl)));
		finish();
	}

	void closeMessage() {
		// Nothing is reported here; only performAction passes the campaign on to
		// AppMessagesManager.
		finish();
	}

	/**
	 * A high rating goes to the campaign's URL as its action; a low one to a mail for support.
	 */
	void sendRating() {
		// With defaultStarsCount 5, rating 3 gives 6 > 5 and counts as high, while rating 2 gives
		// 4 and counts as low; with an even count such as 4, exactly half (2, giving 4) is low.
		if (rating * 2 > holder.defaultStarsCount) {
			performAction();
		} else {
			// A bare mailto: leaves the recipient to the user, and the chooser lets them pick
			// which mail app sends it.
			Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			mail.putExtra(Intent.EXTRA_SUBJECT, getString(StringResources.support_subject));
			mail.putExtra(Intent.EXTRA_TEXT, getString(StringResources.support_message));
			openUrl(Intent.createChooser(mail, getString(StringResources.support)));
		}
	}

	/**
	 * After "rate": no star yet asks again; a high rating offers the store, a low one support.
	 * Either answer rates (ExitClickListener); "no thanks" closes unrated.
	 */
	void retry() {
		// Reopening the stars dialog builds a new bar, so the user has to pick a star before going
		// on.
		if (rating == 0) {
			showStarsDialog();
			return;
		}
		// Uses the same threshold as sendRating.
		boolean high = rating * 2 > holder.defaultStarsCount;
		new AlertDialog.Builder(this)
				.setMessage(high ? StringResources.rate_thanks : StringResources.support_dialog_message)
				.setPositiveButton(high ? StringResources.rate : StringResources.support, new ExitClickListener(this))
				.setNegativeButton(StringResources.no_thanks, new FinishClickListener(this))
				.setOnKeyListener(new SearchKeyBlocker(this))
				.setCancelable(false)
				.show();
	}

	private void openUrl(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// nothing can open it here
		}
	}
}
