/*
 * A Toast whose view is the TextView inflated from the toast_view layout, so that layout's root
 * must be a TextView. The shorter overloads default to LENGTH_SHORT and resolve string resources,
 * then delegate to the main makeText.
 */
package avatar.movie.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import avatar.movie.R;

public class MyToast extends Toast
{

	public MyToast(Context context)
	{
		super(context);
	}

	public static MyToast makeText(Context context, String text, int duration)
	{
		MyToast toast = new MyToast(context);
		TextView mView = (TextView) LayoutInflater.from(context).inflate(
				R.layout.toast_view, null);
		mView.setText(text);
		toast.setView(mView);
		toast.setDuration(duration);
		return toast;
	}

	public static MyToast makeText(Context context, String text)
	{
		return makeText(context, text, Toast.LENGTH_SHORT);
	}

	public static MyToast makeText(Context context, int resId)
	{
		return makeText(context, context.getResources().getString(resId));
	}

}
