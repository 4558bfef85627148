/*
 * Runs a tap-timing game: a diamond and a red stick both start at the same point on a ring and are
 * rotated about the screen centre by ball_angle and stick_angle. init must run first; it builds
 * the paths, sizes the ring drawn by the lower view and fills the activity's counter, and onDraw
 * draws nothing until then. Each tap either starts play, restarts after a miss, or tests whether
 * the rotated stick overlaps the diamond. A hit flips direction, jumps the diamond to a new angle
 * and updates the count or level; a miss freezes play and may store a high score. Play is started
 * and stopped by posting or removing the activity's stickRunnable on its handler.
 */
package com.veltario.gamelibrary.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Region.Op;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dev.online.tracker.R;

import java.util.Random;

public class CustomUpperImageView extends ImageView {

	GameActivity activity;
	CustomLowerImageView lowerView;
	int screenWidth;
	int screenHeight;
	Path ball;
	Path stick;
	float bx;
	float by;
	float radius_outer;
	float radius_inner;
	float ball_radius;
	float stick_width;
	float stick_height;
	RectF rectF;
	/**
	 * Rotation angles in degrees about the screen centre; the stick is reset to
	 * DEFAULT_stick_angle on every restart or new level.
	 */
	float stick_angle = 0;
	float ball_angle = 0;
	float DEFAULT_stick_angle = 0;
	Paint paint_ball;
	Paint paint_stick;

	Path temp_ball;
	Path temp_stick;
	Region region_ball;
	Region region_stick;
	Matrix matrix_ball;
	Matrix matrix_stick;
	Bitmap ball_bitmap;

	int level = 1;
	/**
	 * In level mode a level needs as many hits as its number, so balls_left starts at level.
	 */
	int balls_left = 1;

	int balls_hit = 0;
	/**
	 * Sign (+1 or -1) applied to the next angle jump in getUpdatedBallAngle.
	 */
	int direction = 1;
	int angle_threshold_constant = 45;
	int angle_threshold_mode = 180;

	float angle_increment_constant = 2.5f;
	float level_speed_multiplier = 1.2f;

	float textSize = 1;
	Rect bounds = new Rect();

	/**
	 * Set by a miss; while true, the next tap restarts the level instead of hit-testing.
	 */
	boolean freezed = false;

	MediaPlayer tapPlayer;

	MediaPlayer gameOverPlayer;

	MediaPlayer levelUpPlayer;

	int death = 0;

	String mode = "medium";
	String modeType = "levels";

	int highest = 0;

	public CustomUpperImageView(Context context) {
		super(context);
		this.setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The matrices are created only in init, so this skips drawing before init has run.
		if (matrix_ball != null && matrix_stick != null) {
			// Reload the unrotated base paths each frame so rotations do not accumulate; the
			// rotated copies are also what the touch hit test reads.
			temp_ball.set(ball);
			temp_stick.set(stick);

			matrix_ball.reset();
			matrix_ball.postRotate(ball_angle, screenWidth / 2, screenHeight / 2);

			matrix_stick.reset();
			matrix_stick.postRotate(stick_angle, screenWidth / 2, screenHeight / 2);

			temp_ball.transform(matrix_ball);
			temp_stick.transform(matrix_stick);

			matrix_ball.reset();

			// The bitmap is 2 * val wide (see init), so offsetting by val centres it on (bx, by),
			// and applying the same rotation as the ball path keeps the picture on the hit-test
			// circle.
			float val = ball_radius * 0.6f;
			matrix_ball.postTranslate(bx - val, by - val);

			matrix_ball.postRotate(ball_angle, screenWidth / 2, screenHeight / 2);

			canvas.drawBitmap(ball_bitmap, matrix_ball, null);
			canvas.drawPath(temp_stick, paint_stick);
		}
	}

	public void init(int screenWidth, int screenHeight, GameActivity activity, CustomLowerImageView lowerView, int level) {
		tapPlayer = MediaPlayer.create(getContext(), R.raw.diamond_tap);
		gameOverPlayer = MediaPlayer.create(getContext(), R.raw.game_over);
		levelUpPlayer = MediaPlayer.create(getContext(), R.raw.diamond_up);

		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.activity = activity;

		this.lowerView = lowerView;

		this.level = level;
		this.balls_left = level;
		this.balls_hit = 0;

		// mode defaults to "medium", giving 1.2.
		this.level_speed_multiplier = levelSpeeds();

		matrix_ball = new Matrix();
		matrix_stick = new Matrix();

		paint_ball = new Paint();
		paint_ball.setAntiAlias(true);
		paint_ball.setStyle(Paint.Style.FILL);
		paint_ball.setFilterBitmap(true);

		paint_stick = new Paint();
		paint_stick.setColor(Color.RED);
		paint_stick.setAntiAlias(true);

		// Setting radius of circles
		radius_outer = (float) (screenWidth / 2.0 / 2.0) * 1.1f;
		// With screenWidth 1080: radius_outer = 270 * 1.1 = 297, ball_radius = 54, stick_width =
		// 28.8, radius_inner = 297 - 108 = 189, stick_height = 108 * 0.85 = 91.8.
		ball_radius = screenWidth / 20.0f;
		stick_width = screenWidth / 37.5f;

		radius_inner = radius_outer - 2 * ball_radius;
		stick_height = (radius_outer - radius_inner) * 0.85f;

		// setting ball position
		bx = screenWidth / 2;
		by = (screenHeight - (2 * radius_outer)) / 2.0f + ball_radius;

		// creating ball path
		ball = new Path();
		temp_ball = new Path();
		ball.addCircle(bx, by, ball_radius * 0.6f, Path.Direction.CW);

		ball_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_diamond);
		ball_bitmap = Bitmap.createScaledBitmap(ball_bitmap, (int) (ball_radius * 0.6f * 2), (int) (ball_radius * 0.6f * 2), true);

		// rotation angles
		stick_angle = DEFAULT_stick_angle;
		// nextInt(240) gives 0 to 239, so the diamond starts 60 to 299 degrees from the stick's
		// starting angle of 0.
		int val = (new Random()).nextInt(240);
		ball_angle = val + 60;

		// creating stick path
		float left = bx - stick_width / 2;
		float right = bx + stick_width / 2;
		float top = by - stick_height / 2;
		float bottom = by + stick_height / 2;
		stick = new Path();
		stick.moveTo(left, top);
		stick.lineTo(right, top);
		stick.lineTo(right, bottom);
		stick.lineTo(left, bottom);
		stick.close();
		temp_stick = new Path();

		// Collision regions
		region_ball = new Region();
		region_stick = new Region();
		rectF = new RectF();

		// Lower View updation
		lowerView.cx = screenWidth / 2;
		lowerView.cy = screenHeight / 2;

		lowerView.paint = new Paint();
		lowerView.paint.setColor(Color.argb(0xFF, 0xfa, 0xc5, 0x27));
		// Radius at the middle of the band with a stroke as wide as the band covers radius_inner
		// to radius_outer; for width 1080 that is radius 243 and stroke 108.
		lowerView.radius = radius_inner + (radius_outer - radius_inner) / 2.0f;
		lowerView.paint.setStyle(Paint.Style.STROKE);
		lowerView.paint.setAntiAlias(true);

		lowerView.paint.setStrokeWidth(radius_outer - radius_inner);
		// For width 1080 the cap becomes 360 by 51 pixels.
		lowerView.ringTop = Bitmap.createScaledBitmap(lowerView.ringTop, screenWidth / 3, (int) (screenWidth * (0.5 / 3.5) / 3), true);

		textSize = radius_inner * 0.85f;
		this.balls_left = level;
		activity.balls_left.setText("" + balls_left);
		activity.balls_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored before init (activity still null) and while the activity reports an
		// animation; true is returned anyway, so the event is consumed.
		if (activity != null && activity.inAnimation == false) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN : {
					// Three cases: the first tap starts the ring animation, a tap after a miss
					// restarts, and any other tap is a hit test.
					if (activity != null && activity.tapVisible == true && freezed == false) {
						activity.tapVisible = false;
						activity.tap.setVisibility(View.INVISIBLE);

						activity.animateRing(0, 100);
					} else if (freezed == true) {
						// Resets state just as unFreeze does, and also fades the ring back in.
						int val = (new Random()).nextInt(240);
						ball_angle = val + 60;

						stick_angle = DEFAULT_stick_angle;

						freezed = false;

						balls_left = level;
						balls_hit = 0;
						if (modeType.equalsIgnoreCase("endless"))
							activity.balls_left.setText("" + balls_hit);
						else
							activity.balls_left.setText("" + balls_left);

						if (activity != null)
							activity.angle_equal = false;

						if (activity != null) {
							activity.handle.postDelayed(activity.stickRunnable, 16);
							activity.tapVisible = false;
							activity.tap.setVisibility(View.INVISIBLE);
						}

						activity.alphaAnimateRing(1, 300);
					}
					else {
						// Each region is clipped to its path's bounding box, and the paths hold
						// the rotation from the last onDraw, so the test matches what is on
						// screen.
						rectF.setEmpty();
						temp_ball.computeBounds(rectF, true);
						region_ball.setPath(temp_ball, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
						rectF.setEmpty();
						temp_stick.computeBounds(rectF, true);
						region_stick.setPath(temp_stick, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));

						// Check for touch/intersect

						if (region_ball.op(region_stick, Op.INTERSECT)) {
							tapPlayer.start();
							// The direction flips before the new angle is chosen, so successive
							// jumps alternate sides.
							direction = -direction;
							ball_angle = getUpdatedBallAngle();

							if (modeType.equalsIgnoreCase("endless")) {
								balls_hit++;
								activity.balls_left.setText("" + balls_hit);
							} else {
								balls_left--;
								activity.balls_left.setText("" + balls_left);

								// Reaching zero finishes the level in level mode.
								if (balls_left == 0)
									levelUp();

							}

							if (activity != null)
								activity.angle_equal = false;

						} else {
							// Missed: game over

							activity.alphaAnimateRing(0, 300);

							activity.tap.setText("Try Again");
							gameOverPlayer.start();

							death++;

							showInterAd();

							if (modeType.equalsIgnoreCase("endless")) {
								// The stored best is replaced only when this run's hit count is
								// strictly greater.
								int preference_highest = activity.preferenceFile.getInt(activity.HIGHEST_SCORE, 0);

								if (this.balls_hit > preference_highest) {
									activity.editPreference.putInt(activity.HIGHEST_SCORE, this.balls_hit);
									activity.editPreference.apply();

									preference_highest = this.balls_hit;
									activity.text.setText("Highest : " + preference_highest);
								}
							}

							// Stops the stick runnable and shows the tap prompt, which by now
							// reads "Try Again".
							freeze();
						}
					}
				}
				break;

			}
		}

		return true;
	}

	/**
	 * Stops the stick runnable and shows the tap prompt; state stays frozen until a tap or
	 * unFreeze resets it.
	 */
	public void freeze() {
		freezed = true;
		if (activity != null) {
			activity.angle_equal = false;
			activity.tapVisible = true;
			activity.tap.setVisibility(View.VISIBLE);
		}

		if (activity != null)
			activity.handle.removeCallbacks(activity.stickRunnable);
	}

	/**
	 * Restarts the current level: new random diamond angle, stick at default, counters reset and
	 * the stick runnable posted after 16 ms.
	 */
	public void unFreeze() {
		int val = (new Random()).nextInt(240);
		ball_angle = val + 60;

		stick_angle = DEFAULT_stick_angle;

		freezed = false;

		balls_left = level;
		balls_hit = 0;

		if (activity != null)
			activity.angle_equal = false;

		if (activity != null) {
			activity.handle.postDelayed(activity.stickRunnable, 16);
			activity.tapVisible = false;
			activity.tap.setVisibility(View.INVISIBLE);

			if (modeType.equalsIgnoreCase("endless"))
				activity.balls_left.setText("" + balls_hit);
			else
				activity.balls_left.setText("" + balls_left);
		}
	}

	/**
	 * Stops the stick runnable and shows the "Tap" prompt without changing freezed.
	 */
	public void pause() {
		if (activity != null) {
			activity.handle.removeCallbacks(activity.stickRunnable);
			activity.tapVisible = true;
			activity.tap.setText("Tap");
			activity.tap.setVisibility(View.VISIBLE);
		}
	}

	public void resume() {
		// pause removes any pending stickRunnable first, so the repost leaves only one pending;
		// the tap prompt stays visible afterwards.
		pause();
		if (freezed == false) {
			if (activity != null)
				activity.handle.postDelayed(activity.stickRunnable, 16);
		}
	}

	/**
	 * Same overlap test as a touch; region_ball is left holding the intersection.
	 */
	public boolean isOverlapping() {
		rectF.setEmpty();
		temp_ball.computeBounds(rectF, true);
		region_ball.setPath(temp_ball, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
		rectF.setEmpty();
		temp_stick.computeBounds(rectF, true);
		region_stick.setPath(temp_stick, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));

		// Check for touch/intersect
		return (region_ball.op(region_stick, Op.INTERSECT));
	}

	void showInterAd() {
		if (activity != null)
			activity.gameAdShow();
	}

	/**
	 * Advances the level, resets the counters and the angles, and resets direction to 1; the stick
	 * runnable is not stopped here.
	 */
	public void levelUp() {
		showInterAd();
		level++;
		balls_left = level;
		balls_hit = 0;

		levelUpPlayer.start();

		if (activity != null) {
			activity.text.setText("LEVEL : " + level);
			activity.text.invalidate();

			activity.tapVisible = true;
			activity.tap.setText("Next Level");
			activity.tap.setVisibility(View.VISIBLE);

			if (modeType.equalsIgnoreCase("endless"))
				activity.balls_left.setText("" + balls_hit);
			else
				activity.balls_left.setText("" + balls_left);

			activity.animateRing(-screenHeight / 15, 750);
		}

		stick_angle = DEFAULT_stick_angle;
		int val = (new Random()).nextInt(240);
		ball_angle = val + 60;

		direction = 1;

		level_speed_multiplier = levelSpeeds();
	}

	/**
	 * Any mode other than "easy" or "medium" gives 1.4.
	 */
	public float levelSpeeds() {
		if (mode.equalsIgnoreCase("easy")) {
			return 1.0f;
		} else if (mode.equalsIgnoreCase("medium")) {
			return 1.2f;
		} else {
			return 1.4f;
		}
	}

	/**
	 * Picks the diamond's next angle by jumping a random distance from its current one in the
	 * current direction.
	 */
	public float getUpdatedBallAngle() {
		Random r = new Random();
		int val = r.nextInt(1000);

		if (level < 6) {
			angle_threshold_mode = 180;
			angle_threshold_constant = 45;
		} else if (level <= 10) {
			angle_threshold_mode = 160;
			angle_threshold_constant = 45;
		} else if (level < 20) {
			angle_threshold_mode = 140;
			angle_threshold_constant = 30;
		} else {
			angle_threshold_mode = 120;
			angle_threshold_constant = 30;
		}

		// Endless mode ignores the level and uses the 140 / 30 pair.
		if (modeType.equalsIgnoreCase("endless")) {
			angle_threshold_mode = 140;
			angle_threshold_constant = 30;
		}

		// Jump size is constant to constant + threshold - 1 degrees; for level 3 (180 / 45) that
		// is 45 to 224.
		val = val % angle_threshold_mode + angle_threshold_constant;

		int val2 = r.nextInt(1000);

		if (val2 % 2 == 0) {
		}

		val *= direction;

		// Java's % keeps the sign, so a negative sum needs 360 added: ball_angle 100, jump -150
		// gives -50, then 310.
		float x = (ball_angle + val) % 360;

		if (x < 0) {
			x += 360;
		}

		// Clamping keeps the result between 11 and 349, outside a 10-degree band either side of 0.
		if (x <= 10)
			x = 10 + 1;

		if (x >= 350)
			x = 350 - 1;

		return x;
	}
}
