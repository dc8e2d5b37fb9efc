/*
 * Captures 16 kHz mono 16-bit audio, Speex-encodes each chunk and passes the encoded bytes in
 * batches to the Handler given to the constructor. A looper thread created in the constructor
 * receives the AudioRecord's periodic callbacks. There, mNotification reads, measures and encodes
 * audio and offers it to a shared queue. VoiceSendThread drains that queue in groups of mSplitCnt
 * and posts each group with a sequence number, while VolumeNotification posts the latest level
 * every 40 ms. The call order is: construct, then start or startDelayed once, then stopProcess;
 * detection 1 or stopProcess(true) ends sending after a final batch.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.voice_control;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import jp.co.elbevik.Demo.speex.Speex;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.NotificationListener;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;

import org.apache.log4j.Logger;

public class Recorder{
	private final Logger log = Logger.getLogger(Recorder.class);

	private static final long VOLUME_NOTIFY_SPAN_MILLIS = 40;

	public static final int MSG_WHAT_RECORDER = 10;
	public static final int STATUS_SPLITING = 0;
	public static final int STATUS_END = 1;
	public static final int VOLUME = 2;
	private Handler _aHandler;
	private Handler _handler;
	private AudioRecord _audioRecord;
    /**
     * Minimum capture buffer in bytes as reported by the platform; the constructor adjusts it to
     * whole Speex frames.
     */
    private int AUDIO_BUFFER_SIZE = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_FREQ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private NotificationListener _notificationListener = null;
    private mNotification _notificaiotn;
    /**
     * Bytes per Speex frame: 320 16-bit samples, which is 20 ms at 16 kHz.
     */
    private static final int SPEEX_FRAME_SIZE = 640;
    private static final int AUDIO_SAMPLE_FREQ = 16000;
    /**
     * Set in startDelayed and cleared in stopProcess; the send thread returns without a final
     * batch if this is false and no finish was requested.
     */
    public volatile boolean isRecording = false;
    private volatile byte[] _audioBuffer = null;
    /**
     * False during the startDelayed delay, when callbacks drain audio without encoding it.
     */
    private volatile boolean _acceptData;
    private Thread _thread;
    private Thread _volumeThread;
    private Thread _httpThread;
    private int mSplitCnt = 13;
    private volatile short _volume;
    /**
     * Set by stopProcess(true), or by the encoder reporting detection 1; it tells the send thread
     * to flush the queue and stop.
     */
    private volatile boolean _sendFinish;
    private LinkedBlockingQueue<byte[]> _httpSendStackList;

	public Recorder(Handler handler)
	{
		mSplitCnt = VAData.latestVA01Response.identificationInfo.VoiceCnt;

		// Keeps the buffer at least four frames and a whole number of frames: a 1280-byte minimum
		// becomes 2560, and a 4000-byte one rounds down to 6*640 = 3840.
		if(AUDIO_BUFFER_SIZE < SPEEX_FRAME_SIZE*4){
			AUDIO_BUFFER_SIZE = SPEEX_FRAME_SIZE*4;

		}else if((AUDIO_BUFFER_SIZE%SPEEX_FRAME_SIZE)>0){
			AUDIO_BUFFER_SIZE = ((int)(Math.floor(AUDIO_BUFFER_SIZE/SPEEX_FRAME_SIZE)))*SPEEX_FRAME_SIZE;
		}

		// Chunks joined per message, computed as 16000 divided by the buffer size in bytes and
		// clamped to 4..26; with 2560 bytes this gives 6.
		mSplitCnt = ((int) Math.floor(AUDIO_SAMPLE_FREQ/AUDIO_BUFFER_SIZE));
		if(mSplitCnt<4){
			mSplitCnt =4;
		}else if(mSplitCnt > 26){
			mSplitCnt = 26;
		}
		this._aHandler = handler;
		_httpSendStackList=new LinkedBlockingQueue<byte[]>();

		_sendFinish = false;

		// Starts a looper thread and spins until its Handler exists, because the AudioRecord
		// listener registered below is bound to that Handler and its callbacks run on that thread.
		if(_thread ==null){
	        _thread = new Thread(new Runnable(){
	            public void run(){
	                Looper.prepare();
	                _handler = new Handler(Looper.myLooper());
	                Looper.loop();
	            }
	        }, "AudioRecordHandlerThread");
	        _thread.start();
	        while (_handler == null) {
	            Log.d("TEST", "wait handler");
	            try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	        }
		}

		_volumeThread = new Thread(new Runnable(){
			public void run(){
				while(true){
					if(Thread.interrupted()){
						break;
					}
					try {
						Thread.sleep(VOLUME_NOTIFY_SPAN_MILLIS);
					} catch (InterruptedException e) {
						break;
					}
					// arg1 is VOLUME and arg2 is the latest averaged level; interrupting this
					// thread in stopProcess ends the loop.
					Message msg = Message.obtain(_aHandler, MSG_WHAT_RECORDER, VOLUME, _volume);
					_aHandler.sendMessage(msg);
				}
			}
		}, "VolumeNotification");
		_volumeThread.setPriority(Thread.MIN_PRIORITY);

		_httpThread = new Thread(new Runnable(){
			public void run(){
				int pollSize;
				boolean isSendFinish = false;
				int mSeqNo = 0;

				ByteArrayOutputStream bo = new ByteArrayOutputStream();

				while(!isSendFinish){
					// Queue size and finish flag are read under the lock the producer uses, so
					// when detection sets the flag right after offering a chunk, that chunk is in
					// the count.
					synchronized(_httpSendStackList){
						pollSize = _httpSendStackList.size();
						isSendFinish = _sendFinish;
					}

					if(!isSendFinish&&!isRecording){
						//イレギュラー終了・録音終了ができないので強制終了！
						return;
					}

					// At most mSplitCnt chunks go in one message, and the finish flag is held back
					// while more remain. With mSplitCnt 6 and 9 queued at finish, 6 go with flag
					// 0, then 3 with flag 1, and the loop ends.
					if(pollSize > mSplitCnt){
						pollSize = mSplitCnt;
						isSendFinish = false;
					}

					if(pollSize < mSplitCnt && !isSendFinish){
						SystemClock.sleep(10);
					}else{
			            log.debug(pollSize+"個で結合 終端FLG["+_sendFinish+"]");

						byte[] retBuf = null;
						// On finish with an empty queue, retBuf stays null and a final message is
						// still sent.
						if(pollSize > 0){
							bo.reset();

							while (pollSize>0) {
								try {
									bo.write(_httpSendStackList.poll());
									--pollSize;
								} catch (IOException e) {
									return;
								}
							}
							retBuf = bo.toByteArray();
						}

						// Sequence numbers start at 1 and rise by one per message.
						++mSeqNo;
						sendMessageActivity(isSendFinish?1:0,mSeqNo,retBuf);
					}
				}
			}
		}, "VoiceSendThread");
		_httpThread.setPriority(Thread.MIN_PRIORITY);

        _audioRecord = new AudioRecord(AudioSource.VOICE_RECOGNITION, AUDIO_SAMPLE_FREQ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, AUDIO_BUFFER_SIZE*2);

    	Log.i("TAG", "PositionNotificationPeriod: " + _audioRecord.getPositionNotificationPeriod());
		// The period is counted in frames: 320 mono 16-bit frames are 640 bytes, one Speex frame,
		// so the callback fires about every 20 ms.
		_audioRecord.setPositionNotificationPeriod(SPEEX_FRAME_SIZE/2);
    	Log.i("TAG", "PositionNotificationPeriod: " + _audioRecord.getPositionNotificationPeriod());

        _notificaiotn = new mNotification();
        _audioRecord.setRecordPositionUpdateListener(_notificaiotn,_handler);

        log.info("Recoder constructor: " + Thread.currentThread().getName());
	}

	public void start(){
		startDelayed(0);
	}

	/**
	 * Each Recorder can be started only once, because both worker threads are started here and a
	 * Thread cannot be started twice. With a positive delay, audio captured during the delay is
	 * read and discarded.
	 */
	public void startDelayed(final int delayMillis){
		Log.i("TAG", "start recording: " + Thread.currentThread().getName());
		// Allocated here so that stopProcess and the callback have a lock object; stopProcess
		// therefore needs start to have run first.
		_audioBuffer = new byte[AUDIO_BUFFER_SIZE*2];
		synchronized (_audioBuffer) {
			_audioRecord.startRecording();
			// The first block read right after recording starts goes into the shared buffer and is
			// not encoded.
			_audioRecord.read(_audioBuffer, 0, _audioBuffer.length);
			_acceptData = delayMillis <= 0;
		}

		if(!_acceptData){
			new Thread(new Runnable(){
				public void run(){
					SystemClock.sleep(delayMillis);
					_acceptData = true;
				}
			}, "AcceptRecordingThread").start();
		}

		isRecording = true;
		_volumeThread.start();
		_httpThread.start();
	}

	public synchronized void stopProcess(){
		stopProcess(true);
	}

	/**
	 * With isSend false, the send thread sees recording stopped with no finish request and
	 * returns, leaving queued chunks unsent. With true, it sends what remains with flag 1.
	 */
	public synchronized void stopProcess(boolean isSend) {
		Log.d("TAG", "stopProcess");

        _sendFinish = isSend;

		if (_audioRecord != null) {
			// Stopping and releasing under the buffer lock keeps onPeriodicNotification from
			// reading a released AudioRecord, since it checks isRecording under the same lock.
			synchronized (_audioBuffer) {
				_audioRecord.stop();
				_audioRecord.release();
				_audioRecord = null;

				isRecording = false;
			}
		}
		_encCnt = 0;
		_volumeThread.interrupt();

		if(_handler !=null){
			_handler.getLooper().quit();
			_handler = null;
        }
	}

	public void setNotificationListener(NotificationListener listener)
	{
    	_notificationListener = listener;
	}

	public void removeNotificationListener()
	{
	    _notificationListener = null;
	}

    /**
     * Count of chunks encoded since the last stopProcess; it also numbers the debug output files.
     */
    private int _encCnt = 0;

	/**
	 * Periodic listener that reads one buffer of PCM, updates the volume, Speex-encodes the data
	 * and queues the result; each Recorder has one encoder, locked during encode.
	 */
	public class mNotification implements AudioRecord.OnRecordPositionUpdateListener
	{
		Speex _speexEncorder = new Speex();

		public mNotification() {
			_speexEncorder.initialize();
		}

		@Override
		public void onMarkerReached(AudioRecord recorder){
			log.debug("onMarkerReached");
        }

		@Override
		public void onPeriodicNotification(AudioRecord recorder)
		{

			byte[] buffer = null;
			int size;
			synchronized (_audioBuffer) {
				if(!isRecording) {
					return;
				}

				// While the delay is active, it drains what is available into the shared buffer
				// until nothing is left or acceptance starts, and encodes nothing.
				if(_acceptData){
					buffer = new byte[_audioBuffer.length];
					size = recorder.read(buffer, 0, buffer.length);
				}else{
					while(recorder.read(_audioBuffer, 0, _audioBuffer.length)>0 && !_acceptData);
					size = 0;
				}
			}
			if (size > 0) {
				long cnt = 0;
				// The level is the mean absolute value of the raw bytes from index 1, divided by
				// size; for bytes 0, 10, -20 with size 3, it is 30/3 = 10.
				for (int i = 1; i < size; ++i) {
					cnt += Math.abs(buffer[i]);
				}
				_volume = (short)(cnt/size);

	            log.info(isRecording+":"+_encCnt+":"+size);
				try {
	                byte[] encBuf = new byte[buffer.length];

	                Data detectionData = new Data();

	                synchronized(_speexEncorder){
		                // The encoder fills encBuf and reports the encoded length and the
		                // detection flag in detectionData.
		                _speexEncorder.encode(size, buffer, encBuf, detectionData);
	                }

        			buffer = new byte[detectionData.distLength];
        			System.arraycopy(encBuf, 0, buffer, 0, detectionData.distLength);

                    synchronized(_httpSendStackList)
                    {
                    	_httpSendStackList.offer(buffer);

                    	// Detection 1 sets the finish flag inside the queue lock after this chunk
                    	// is queued, so the send thread flushes the chunk with the last batch.
                    	if(detectionData.detection==1){
                    		_sendFinish = true;
                    	}
                    }

        			//通知処理を入れる
        			if(_notificationListener!=null){

                        // Listeners receive the detection value as the event status.
                        DataEvent event = new DataEvent(this);
                        event.status = detectionData.detection;
                        _notificationListener.onNotification(event);
                    }

				} catch (Exception ex) {
				}
				++_encCnt;
			}
		}
	}

	private void sendMessageActivity(int flag,int seqno,Object obj)
	{
		// arg1 is 1 on the last batch, arg2 is the sequence number, and obj holds the joined bytes
		// or null.
		Message msg = Message.obtain(_aHandler, MSG_WHAT_RECORDER, flag, seqno, obj);
		msg.what = MSG_WHAT_RECORDER;
		msg.arg1 = flag;
		msg.arg2 = seqno;
		msg.obj = obj;
 		_aHandler.sendMessage(msg);
	}

    /**
     * Discards encoded chunks that the send thread has not yet taken.
     */
    public void clearStackList()
    {
    	_httpSendStackList.clear();
    }

	private int getBufSize(List<byte[]> list){
		int ret = 0;
		int idx = 0;

		for (byte[] sub : list) {
			ret += sub.length;
			if(++idx == mSplitCnt){
				break;
			}
		}
		return ret;
	}

	private void outputFile(int size,byte[] buffer,String outName){
		// The file name ends with the encode count padded to five digits, so 12 becomes .00012;
		// writes append to the file.
		File fname = new File(Environment.getExternalStorageDirectory()+"/VoiceAgent/speextest/"+outName+"/"+outName+"."+String.format("%05d", _encCnt));

		//初回ファイル作るときだけフォルダ作成
		if(_encCnt == 0){
			// On the first chunk, an existing folder makes the method write nothing; otherwise the
			// folder is created.
			if(fname.getParentFile().exists()){
				return;
			}
			fname.getParentFile().mkdirs();
		}

		try {
			FileOutputStream out = new FileOutputStream(fname,true);
			out.write(buffer, 0, size);
			out.flush();
			out.close();
		} catch (Exception e) {

		}
	}

	private void deleteOutputFile(){
		File out = new File(Environment.getExternalStorageDirectory()+"/VoiceAgent/speextest/speex/");
		// listFiles returns null when the folder is missing, and then nothing is deleted.
		File[] list = out.listFiles();
		if(list !=null){
			for (File file : list) {
				file.delete();
			}

		}
	}
}
