/*
 * Draws five star images left to right, each chosen by how much of the score remains for its slot.
 * The images are loaded once into a static list shared by all instances, by looking up star_0,
 * star_1 and so on as fields of the generated R.drawable class. Star size and spacing come from
 * XML attributes and default to 30 and 5.
 */
package avatar.movie.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import avatar.movie.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 星级评分控件，星星位图依次取自drawable中的star_0到star_9，star_0表示空星
 */
public class MyRatingBar extends View
{

	private static final int NumOfStars=5;
	
	private static final float maxScore = NumOfStars;

	private float starDrawableSize = 30;

	private float starInterval = 5;

	private float score = 0;

	private static List<Drawable> stars = null;

	private Resources res;

	public MyRatingBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		res = context.getResources();
		initStarDrawables();
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.MyRatingBar);
		starDrawableSize = ta.getDimension(R.styleable.MyRatingBar_starSize, starDrawableSize);
		starInterval = ta.getDimension(R.styleable.MyRatingBar_starInterval, starInterval);
		ta.recycle();
	}

	public MyRatingBar(Context context)
	{
		this(context, null);
	}

	private void initStarDrawables()
	{
		if (stars == null)
		{
			stars = new ArrayList<Drawable>();
			Class[] classes = R.class.getClasses();
			Class draw=null;
			for (Class c : classes)
			{
				if (c.getSimpleName().equals("drawable"))
				{
					 draw = c;
					 break;
				}
			}
			for (int i = 0; i < 10; i++)
			{
				try {
					
					Field f = draw.getField("star_" + i);
					stars.add(res.getDrawable(f.getInt(null)));
				} catch (Exception e) {
					// Stops at the first missing field and keeps the images found so far.
					return;
				}
			}
		}
	}

	
	/**
	 * 设置当前评分，最大为maxScore
	 * 
	 * @param score
	 */
	public void setRating(float score)
	{
		this.score = score > maxScore?maxScore:score;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (stars != null && stars.size() != 0)
		{
			float leftScore = score;
			float left = 0;
			// Star i starts at i times (size plus interval), e.g. 0, 35, 70, 105 and 140 with the
			// defaults; each slot gets the score minus i.
			for (int i = 0; i < NumOfStars; i++)
			{
				Drawable star = getStarByScore(leftScore);
				leftScore -= 1;
				star.setBounds((int) left, 0, (int) (left + starDrawableSize),
						(int) starDrawableSize);
				left += starDrawableSize + starInterval;
				star.draw(canvas);
			}
		}
	}

	private Drawable getStarByScore(float score)
	{
		int totalStarCount = stars.size();
		Drawable drawable;
		if (score < 0)
		{
			drawable = stars.get(0);
		} else if (score > 1)
		{
			drawable = stars.get(totalStarCount - 1);
		} else
		{
			// Rounds the fraction to the nearest image: with 10 images, a score of 0.5 gives index
			// 5 (9 × 0.5 + 0.5 = 5.0), and 1 gives the last image.
			int i = (int) ((totalStarCount - 1) * score + 0.5);
			drawable = stars.get(i);
		}
		return drawable;
	}
}
