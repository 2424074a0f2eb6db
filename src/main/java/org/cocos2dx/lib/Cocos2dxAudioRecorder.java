/*
 * Records microphone audio to a file as AMR narrowband through one shared static MediaRecorder,
 * and can raise the music stream to its maximum volume and later put it back. A non-null recorder
 * means a recording is running, and mOldVolume holds the saved level, or -1 when none is saved.
 * init must supply the Context before either volume method runs; without it, the error is caught
 * and only logged.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import java.io.IOException;

public class Cocos2dxAudioRecorder {
	private static final String TAG = "Cocos2dxAudioRecorder";
	/**
	 * Non-null exactly while a recording is running; startRecord refuses to start a second one
	 * while it is set.
	 */
	private static MediaRecorder mMediaRecorder = null;
	private static Context mContext = null;
	/**
	 * -1 means no volume is saved, so restoreStreamVolume does nothing.
	 */
	private static int mOldVolume = -1;
	
	
	public static void init(Context context){
		Cocos2dxAudioRecorder.mContext = context;
	}
	public static boolean startRecord(String path){
		// A second start while recording returns false and leaves the current recording untouched.
		if(null == mMediaRecorder){
			try{
				mMediaRecorder = new MediaRecorder(); 				
				// MediaRecorder needs source, then format, then encoder and output file, all
				// before prepare; a different order throws IllegalStateException.
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mMediaRecorder.setAudioEncodingBitRate(16000);
				mMediaRecorder.setOutputFile(path);
				mMediaRecorder.prepare();
				mMediaRecorder.start();
				return true;
			}
			catch(IllegalStateException e){
				// stopRecord releases the half-configured recorder and clears the field, so a
				// later startRecord can try again.
				stopRecord();
				return false;
			}
			catch(IOException e){
				stopRecord();
				return false;
			}
			catch (Exception e) {
				stopRecord();
				return false;
			}
			
		}else{
			return false;
		}
	}
	
	public static boolean stopRecord(){
		if(null != mMediaRecorder){
			boolean recorded = true;
			try{
				mMediaRecorder.stop();
			}catch (Exception e) {
				recorded = false;
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
			return recorded;
		}else{
			return false;
		}
	}
	public static void toggleMaxStreamVolume()
    {
		try{
            AudioManager am = (AudioManager) mContext.getSystemService( Context.AUDIO_SERVICE );
            // A second call before a restore overwrites the saved level with the maximum, so the
            // first level is lost.
            mOldVolume = am.getStreamVolume( AudioManager.STREAM_MUSIC );
            int max = am.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
            am.setStreamVolume( AudioManager.STREAM_MUSIC, max, 0 );
		}catch (Exception e) {
			e.printStackTrace();
		}

    }
    public static void restoreStreamVolume()
    {
        if( mOldVolume >= 0 )
        {
        	try{
	            AudioManager am = ( (AudioManager) mContext.getSystemService( Context.AUDIO_SERVICE ) );
	            am.setStreamVolume( AudioManager.STREAM_MUSIC, mOldVolume, 0 );
        	}catch (Exception e) {
    			e.printStackTrace();
    		}
            // Cleared even if setting the volume failed, so a later restore will not retry.
            mOldVolume = -1;
        }
    }
}
