package com.velrora.sdk;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for text-to-speech functionality (calls OS's engine).
 * Texts are queued until the engine has been initialized.
 */
class TextToSpeechHelper
{
	
	private Context mContext;
	TextToSpeech mTextToSpeech;
	List mQueue = new ArrayList();
	boolean mTextToSpeechInitialized = false;

	TextToSpeechHelper(Context context)
	{
		mContext = context;
	}

	/**
	 * Builds the engine on the first call. Queued texts are spoken in order with QUEUE_ADD only
	 * after onInit reports SUCCESS; until then they stay in mQueue.
	 */
	final void performTextToSpeech()
	{
		try
		{
			if (mTextToSpeech == null)
			{
				mTextToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener()
					{
						@Override
						public void onInit(int status)
						{
	
							if (status == TextToSpeech.SUCCESS)
							{
								mTextToSpeechInitialized = true;
								// This re-entry takes the else branch and flushes the texts queued
								// while the engine was starting.
								performTextToSpeech();
							}
	
						}
	
					});
			}
			else
			{
				if (mTextToSpeechInitialized)
				{
					for (Object str : mQueue)
						mTextToSpeech.speak((String)str, TextToSpeech.QUEUE_ADD, null /*hashmap*/);
					mQueue.clear();
				}
			}
		}
		catch(Exception ex)
		{
			VelroraDebug.log(Log.ERROR, ex.getMessage());
		}

	}
	
	/**
	 * Call this function to de-init TTS (conserves memory).
	 */
	public void shutdown()
	{
		if (mTextToSpeech != null)
		{
			mTextToSpeech.shutdown();
			// With the engine nulled, the next speak() creates a new one, and texts stay in mQueue
			// until that one reports SUCCESS.
			mTextToSpeech = null;
			mTextToSpeechInitialized = false;
		}
	}

	public void speak(String text)
	{
		mQueue.add(text);
		performTextToSpeech();
	}

}
