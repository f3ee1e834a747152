/*
 * Turns accelerometer readings into left and right move events. Each reading's first axis is
 * queued in a bounded queue; once ten are held, the detector checks that the newest two have
 * settled within [-1, 1], then looks for a reading above 3.5 in magnitude among the newest five
 * and reports its sign to the listener, at most once per second. The constructor registers for
 * sensor updates, and unRegisterListenner stops them.
 */
package avatar.movie.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.util.QueueArray;

import java.util.Date;
import java.util.List;

public class MovementDetector implements SensorEventListener {
	enum RType{
		/**
		 * Fit is the settled band that isStable checks readings against.
		 */
		Fit(-1, 1), HighRange(3.5f, 100), LowRange(-100, -3.5f);
		public float h, l;
		RType(float l, float h){
			this.h = h;
			this.l = l;
		}
	}
	private QueueArray<Float> qArray;
	private OnMoveListener onMoveListener;
	private long lastDate;
	private SensorManager sensorManager;
	private int MinMoveInterval = 1000;
	
	private static final int maxListSize = 100;
	private static final int StableLimit = 2;
	
	public MovementDetector(Context context) {
	   sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);   
	   List<Sensor> sl = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
	   // No listener is registered in this branch, so onSensorChanged is never called and the
	   // queue is never needed.
	   if(sl.size()==0){
		   LogUtils.Logd(LogTag.SENSOR, "GSensor is not available");
	   }
	   else{
		   Sensor s = sl.get(0);
		   sensorManager.registerListener(this, s,  SensorManager.SENSOR_DELAY_NORMAL);
		   qArray = new QueueArray<Float>(maxListSize, true);
	   }   
	   
	   
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int newAccuracy) {
	}	
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] fv =  event.values;
		// Only three-axis events count, and only the first axis is kept.
		if(fv.length == 3){
			qArray.enqueue(fv[0]);
		}
		else return;
		if(qArray.getSize()< 10) return; 

		float[] absArray = new float[10];
		for(int i=0;i < 10;i++){
			absArray[i] = qArray.getAt(i);
		}
		if(!isStable()){
			return;
		}
		// take the last strong reading among the newest five samples
		int start = qArray.getSize() - 5 >= 0? qArray.getSize() - 5 : 0;
		float max = 0;
		for(int i = start; i < qArray.getSize(); i++){
			float a = qArray.getAt(i);
			if(Math.abs(a) > 3.5){
				max = a;
			}
		}
		if(onMoveListener == null) return;
		
		long curDate = (new Date()).getTime();
		// The timestamp resets whenever this gate passes, even if no strong reading is found
		// afterwards.
		if(curDate - lastDate < MinMoveInterval) return;	
		lastDate = (new Date()).getTime();

	    // A swing of 4.2 reports Left and -4.2 reports Right; max stays 0 when no recent reading
	    // passed 3.5, so nothing is reported.
	    if(max > 3.5f){
	    	onMoveListener.onMove(MoveType.Left);
	    }
	    else if(max < -3.5f){
	    	onMoveListener.onMove(MoveType.Right);
	    }

    }
	
	 public boolean isStable(){
	    boolean stable = true;
	    int size = qArray.getSize();
	    // Checks at most the newest StableLimit (two) readings; any one outside Fit's [-1, 1]
	    // marks the queue unstable.
	    for(int i = size -1;i >= size - StableLimit && i >= 0;i --){
	    	float a = qArray.getAt(i);
	    	if(a < RType.Fit.l || a > RType.Fit.h){
	    		stable = false;
	    		break;
	    	}
	    }
	    return stable;
    }
	 
	public void setOnMoveListenner(OnMoveListener mOnMoveListener) {
		onMoveListener = mOnMoveListener;
	}

	public void unRegisterListenner() {
		sensorManager.unregisterListener(this);
	}
	
	public enum MoveType{
		Left,
		Right
	}
	
	public interface OnMoveListener{
		public void onMove(MoveType type);
	}
}
